/*
 * Builds the settings screen as one list whose rows are all header views. Each row is wired to a
 * setting, a child screen or app termination, and the timed-close row shows a live countdown to
 * the scheduled shutdown. The constructor reads the stored "adon" flag first, because building and
 * laying out the views both depend on it. It then builds the views, lays them out, attaches
 * listeners and loads the current values. Switch rows write straight to AppSetting. The countdown
 * runs on the application's shared Handler through one reused TimerRunnable, which is restarted or
 * stopped when TimerCenter reports the shutdown being set or deleted.
 */
package fm.qingting.radio.componet;

import android.content.Context;
import android.os.Handler;
import android.view.View;

import com.valvalia.radio.R;

import fm.qingting.framework.base.app.AppSetting;
import fm.qingting.framework.base.app.MyApplication;
import fm.qingting.framework.base.controller.Controller;
import fm.qingting.framework.base.controller.ControllerManager;
import fm.qingting.framework.base.helper.TimeHelper;
import fm.qingting.framework.base.view.adapter.CommonAdapter;
import fm.qingting.framework.base.view.wrapper.BottomBarView;
import fm.qingting.framework.base.view.wrapper.NavigationBarView;
import fm.qingting.framework.base.view.wrapper.QtLineView;
import fm.qingting.framework.base.view.wrapper.QtListView;
import fm.qingting.framework.base.view.wrapper.QtViewInterface;
import fm.qingting.framework.media.media.local.TimerCenter;
import fm.qingting.radio.helper.KeyValueStore;

public class SettingController extends Controller implements View.OnClickListener, OnOffSettingItemView.OnSwitchListener, TimerCenter.OnShutdownListener {
    private NavigationBarView mTopBarView;
    private BottomBarView mBottomBarView;
    private QtListView mListView;
    private OnOffSettingItemView mAutoPlayItemView;
    private OnOffSettingItemView mWifiItemView;
    private SettingItemView mTimeOffItemView;
    private SettingItemView mFeedbackItemView;
    private SettingItemView mExitView;
    private CommonAdapter.AdapterFactory mFactory;
    private CommonAdapter mAdapter;
    private QtLineView mSeperatorOneLv;
    private QtLineView mSeperatorTwoLv;
    private QtLineView mSeperatorThreeLv;
    private QtLineView mSeperatorFourLv;
    private QtLineView mSeperatorFiveLv;
    /**
     * True only when the stored "adon" value is exactly "yes". It decides whether the bottom bar
     * is attached and whether the list is shortened to make room for it.
     */
    private boolean ad = false;

    private Handler mHandler;
    private int mWaitTime;
    private TimerRunnable mRunnable;

    public SettingController(Context context) {
        super(context);
        String adon = KeyValueStore.getInstance(context).getValue("adon");
        if (adon != null && "yes".equals(adon)) {
            ad = true;
        }
        // The handler and runnable must exist before setData runs, since setData calls
        // startRunnable, which posts to them.
        mHandler = MyApplication.getInstance().getHandler();
        mRunnable = new TimerRunnable();

        setView();
        setLayout();
        setList();
        setListener();
        setData();
        setThemeResource(R.color.background_undertone);
    }

    private void setView() {
        Context context = getContext();

        mTopBarView = new NavigationBarView(context);
        mTopBarView.setTitle("设置");
        addView(mTopBarView);

        mListView = new QtListView(context);
        addView(mListView);

        mSeperatorOneLv = new QtLineView(context);
        mSeperatorOneLv.setBackgroundColorResource(R.color.background_undertone);
        // Rows are added as list headers in display order, and the adapter is never given data, so
        // this order is the on-screen order.
        mListView.addHeaderView(mSeperatorOneLv);

        mTimeOffItemView = new SettingItemView(context);
        mTimeOffItemView.setTitle("定时关闭");
        mTimeOffItemView.setDescritionColorResource(R.color.highlight_base);
        mListView.addHeaderView(mTimeOffItemView);

        mFeedbackItemView = new SettingItemView(context);
        mFeedbackItemView.setTitle("意见反馈");
        mListView.addHeaderView(mFeedbackItemView);

        mSeperatorTwoLv = new QtLineView(context);
        mSeperatorTwoLv.setBackgroundColorResource(R.color.background_undertone);
        mListView.addHeaderView(mSeperatorTwoLv);

        mAutoPlayItemView = new OnOffSettingItemView(context);
        mAutoPlayItemView.setTitle("自动播放");
        mAutoPlayItemView.setDescription("打开应用后自动播放最近播放电台");
        mListView.addHeaderView(mAutoPlayItemView);

        mWifiItemView = new OnOffSettingItemView(context);
        mWifiItemView.setTitle("仅Wifi可听");
        mWifiItemView.setDescription("只会在WiFi网络中收听在线节目");
        mListView.addHeaderView(mWifiItemView);

        mSeperatorThreeLv = new QtLineView(context);
        mSeperatorThreeLv.setBackgroundColorResource(R.color.background_undertone);
        mListView.addHeaderView(mSeperatorThreeLv);

        mSeperatorFourLv = new QtLineView(context);
        mSeperatorFourLv.setBackgroundColorResource(R.color.background_undertone);
        mListView.addHeaderView(mSeperatorFourLv);

        mExitView = new SettingItemView(context);
        mExitView.setTitle("退出");
        mListView.addHeaderView(mExitView);

        mSeperatorFiveLv = new QtLineView(context);
        mSeperatorFiveLv.setBackgroundColorResource(R.color.background_undertone);
        mListView.addHeaderView(mSeperatorFiveLv);

        mBottomBarView = new BottomBarView(context);
        // The bottom bar is always created so setLayout can size it, but it is only attached when
        // the flag is set.
        if (ad) {
            addView(mBottomBarView);
        }
    }

    private void setLayout() {
        int gap = 0;
        if (ad) {
            gap = 100;
        }
        mTopBarView.setQtLayoutParams(720, 1200, 720, 100, 0, 0);
        // With the flag set, gap is 100, so the list runs from 100 to 1100 and the bottom bar
        // fills 1100 to 1200. Without the flag, the list runs all the way to 1200.
        mListView.setQtLayoutParams(720, 1200, 720, 1100 - gap, 0, 100);
        mSeperatorOneLv.setQtLayoutParams(720, 1200, 720, 20, 0, 0);
        mSeperatorTwoLv.setQtLayoutParams(720, 1200, 720, 20, 0, 0);
        mSeperatorThreeLv.setQtLayoutParams(720, 1200, 720, 20, 0, 0);
        mSeperatorFourLv.setQtLayoutParams(720, 1200, 720, 20, 0, 0);
        mSeperatorFiveLv.setQtLayoutParams(720, 1200, 720, 20, 0, 0);
        mBottomBarView.setQtLayoutParams(720, 1200, 720, 100, 0, 1100);
    }

    private void setList() {
        mFactory = new CommonAdapter.AdapterFactory() {

            @Override
            public QtViewInterface createView(int viewtype) {
                return null;
            }
        };
        mAdapter = new CommonAdapter(mFactory);
        mListView.setAdapter(mAdapter);
    }

    private void setListener() {
        mFeedbackItemView.setOnClickListener(this);
        mTimeOffItemView.setOnClickListener(this);
        mExitView.setOnClickListener(this);
        mAutoPlayItemView.setOnSwitchListener(this);
        mWifiItemView.setOnSwitchListener(this);
        // Registers this screen with TimerCenter so its onSet and onDelete callbacks drive the
        // countdown.
        TimerCenter.setListener(this);
    }

    private void setData() {
        mAutoPlayItemView.setSwitch(AppSetting.getAutoPlay());
        mWifiItemView.setSwitch(AppSetting.getOnlyWifi());
        // Starts the countdown at once if a shutdown is already pending when the screen opens.
        startRunnable();
    }

    @Override
    public void onClick(View v) {
        // Every row shares this one listener, so rows are told apart by identity.
        if (v == mTimeOffItemView) {
            ControllerManager.getInstance().startController(TimerController.class);
        } else if (v == mFeedbackItemView) {
            ControllerManager.getInstance().startController(FeedbackController.class);
        } else if (v == mExitView) {
            MyApplication.getInstance().onTerminate();
        }
    }

    @Override
    public void onChange(OnOffSettingItemView view, boolean on) {
        if (view == mAutoPlayItemView) {
            // Each toggle is saved immediately, and the value written is the switch's new state.
            AppSetting.setAutoPlay(on);
        } else if (view == mWifiItemView) {
            AppSetting.setOnlyWifi(on);
        }
    }

    private void startRunnable() {
        // Integer division truncates, so a shutdown 90,500 ms away gives 90. A result of zero or
        // less means no shutdown is pending, or the pending one has already passed, and nothing is
        // posted.
        mWaitTime = (int) ((TimerCenter.getShutdownMillis() - System.currentTimeMillis()) / 1000);
        if (mWaitTime > 0) {
            // Removing first keeps only one tick chain alive when the shutdown is set again during
            // a countdown. Using post rather than postDelayed shows the first value immediately.
            mHandler.removeCallbacks(mRunnable);
            mHandler.post(mRunnable);
        }
    }

    private void stopRunnable() {
        mHandler.removeCallbacks(mRunnable);
        // Passing an empty description also moves the row's title back to its centred position.
        mTimeOffItemView.setDescription("");
    }

    @Override
    public void onSet() {
        // A new or changed shutdown time restarts the countdown from the freshly computed
        // remaining seconds.
        startRunnable();
    }

    @Override
    public void onDelete() {
        stopRunnable();
    }

    // Shows the remaining seconds until shutdown, ticking once per second.
    class TimerRunnable implements Runnable {

        @Override
        public void run() {
            mTimeOffItemView.setDescription(TimeHelper.getFormatTime(mWaitTime));
            // Starting from 2, the runnable shows 2, then 1, then 0. After showing 0 the count
            // drops to -1 and no further tick is posted, so 0 stays visible until stopRunnable
            // clears it.
            mWaitTime--;
            if (mWaitTime >= 0) {
                mHandler.postDelayed(mRunnable, 1000);
            }
        }

    }

}
