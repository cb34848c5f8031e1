/*
 * Main activity of the app. On creation it registers itself with the application and starts the
 * media center and environment. It then fires two background requests whose replies are cached in
 * the key-value store: the ad switch under "adon" and the data-center list under
 * "datacenter.list". After that it shows BootView and handles the intent it was started with.
 * Intents from notifications pass a BaseInfo to the next controller, and reservations and alarms
 * also open the player on the matching channel. The back and menu keys walk the controller stack
 * and toggle the popup menu.
 */
package fm.qingting.radio;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;

import fm.qingting.framework.base.app.AppEnvironment;
import fm.qingting.framework.base.app.MyApplication;
import fm.qingting.framework.base.controller.ControllerManager;
import fm.qingting.framework.base.entity.BaseInfo;
import fm.qingting.framework.base.helper.NotificationHelper;
import fm.qingting.framework.media.center.MediaCenter;
import fm.qingting.framework.media.media.entity.AlarmInfo;
import fm.qingting.framework.media.player.LivePlayerAgent;
import fm.qingting.radio.componet.MediaPlayerController;
import fm.qingting.radio.componet.popup.popup.PopupHelper;
import fm.qingting.radio.helper.EverestAPI;
import fm.qingting.radio.helper.KeyValueStore;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeActivity extends Activity
{
    /**
     * True once the menu key opened the popup. A later menu press dismisses a popup only when this
     * is set, so a popup opened some other way stays open.
     */
    private boolean mShowMenu;

    /**
     * The client's reply handler holds an AsyncHttpResponseHandler only weakly, so the activity
     * keeps its handlers: one that nothing holds may be collected before its reply is handled, and
     * the reply is then dropped.
     */
    private AsyncHttpResponseHandler mAdHandler;
    private AsyncHttpResponseHandler mDatacenterHandler;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        MyApplication.getInstance().setActivity(this);

        MediaCenter.getInstance();

        AppEnvironment.initialize();

        // The requests go out before the boot view is built, and their replies arrive later.
        // BillboardController reads "adon" only in its constructor, so a reply that lands after
        // that screen is built does not change its layout.
        refreshDatabase();

        mShowMenu = false;

        UmengUpdateAgent.setUpdateCheckConfig(false);

        start();
    }

    private void refreshAD()
    {
        // Expects a JSON object whose "data" field is the ad switch: true stores "yes" and false
        // stores "no" under "adon". A reply without "data" leaves the stored value unchanged. A
        // malformed reply, or a value getBoolean cannot read, raises JSONException, which is only
        // printed.
        EverestAPI.getInstance(this).isAdEnabled(mAdHandler = new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String data)
            {
                try
                {
                    JSONObject json = new JSONObject(data);
                    Log.d("addon", data);
                    if (json.has("data"))
                    {
                        boolean isadon = json.getBoolean("data");
                        if (!isadon)
                        {
                            KeyValueStore.getInstance(HomeActivity.this).put("adon", "no");
                        }
                        else
                            KeyValueStore.getInstance(HomeActivity.this).put("adon", "yes");

                    }

                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }

            }
        });
    }

    private void refreshDatacenter()
    {
        EverestAPI.getInstance(this).getDataCenter(mDatacenterHandler = new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String data)
            {
                // A null or empty reply is skipped, so the cached list is never overwritten with
                // nothing.
                if (data == null || "".equals(data))
                    return;
                else
                    KeyValueStore.getInstance(HomeActivity.this).put("datacenter.list", data);
            }
        });
    }

    private void refreshDatabase()
    {
        refreshAD();
        refreshDatacenter();
    }

    private void start()
    {
        // Building BootView starts HomeController, so handIntentMessage afterwards can put the
        // player controller on top of the home screen.
        final BootView bootView = new BootView(this);
        setContentView(bootView);
        handIntentMessage();
        UmengUpdateAgent.setDefault();
        /* 直接提示用户是否更新 */
        UmengUpdateAgent.update(this);
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);

        MyApplication.getInstance().setActivity(this);

        // Without setIntent, getIntent would still return the first launch intent, and
        // handIntentMessage would act on the old action and extras.
        setIntent(intent);

        handIntentMessage();
    }

    /**
     * Acts only when the intent has both an action and extras. The base info goes to the next
     * controller for any action, but only the reservation and alarm actions switch the live
     * channel and open the player.
     */
    private void handIntentMessage()
    {
        Intent intent = getIntent();
        String action = intent.getAction();
        Bundle bundle = intent.getExtras();

        if (action != null && bundle != null)
        {
            BaseInfo baseInfo = (BaseInfo) intent.getExtras().get(NotificationHelper.INTENT_EXTRA_BASEINFO);
            MyApplication.getInstance().setBaseInfoForNextController(baseInfo);

            if (action.equals(NotificationHelper.INTENT_ACTION_NOTIFICATION_RESERVATION) || action.equals(NotificationHelper.INTENT_ACTION_NOTIFICATION_ALARM))
            {
                // An alarm names its channel; a reserved programme's up level is its channel.
                LivePlayerAgent.getInstance().setChannelIdentity(baseInfo instanceof AlarmInfo ? ((AlarmInfo) baseInfo).getChannelIdentity() : baseInfo.getUplevelIdentity());

                // The live channel is set first, so the player controller starts with the channel
                // taken from the notification.
                ControllerManager.getInstance().startController(MediaPlayerController.class);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        switch (event.getKeyCode())
        {
        case KeyEvent.KEYCODE_BACK:
        {
            // Zero controllers ends the application. One controller sends the task to the back, so
            // the home screen is kept rather than finished. With more controllers, an open popup
            // is closed first; otherwise the top controller is popped.
            switch (ControllerManager.getInstance().controllerSize())
            {
            case 0:
            {
                MyApplication.getInstance().onTerminate();
                break;
            }
            case 1:
            {
                // Returning true consumes the key, so the default back handling never finishes the
                // activity.
                moveTaskToBack(true);
                return true;
            }
            default:
            {
                // With a popup open, back only closes the popup and leaves the controller stack as
                // it is.
                if (PopupHelper.hasPopup())
                {
                    PopupHelper.dismiss();
                    return true;
                }
                ControllerManager.getInstance().backController();
                return true;
            }
            }
            // with no controller left, falls through to the menu handling
        }
        case KeyEvent.KEYCODE_MENU:
        {
            AppEnvironment.hideImme();
            // With a popup from the menu key, the press closes it and clears the flag. With a
            // popup from elsewhere, the press does nothing. With no popup, it opens the menu. In
            // every case the key is consumed.
            if (PopupHelper.hasPopup())
            {
                if (mShowMenu)
                {
                    mShowMenu = false;
                    PopupHelper.dismiss();
                }
            }
            else
            {
                mShowMenu = true;
                PopupHelper.popupMenu();
            }

            return true;
        }
        }

        // Reached only for keys other than back and menu.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Killing the process after destroy means every static singleton, such as
        // ControllerManager and MediaCenter, is built afresh on the next launch.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Paired with MobclickAgent.onPause in onPause, so each visible period is reported as one
        // session.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause()
    {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
