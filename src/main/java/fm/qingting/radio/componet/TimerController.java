/*
 * Presents the timed-close screen: a switch in the top bar, a list of preset durations and a
 * footer that states the clock time at which the app will close. All state lives in TimerCenter.
 * The switch and each preset write a shutdown time there, and setData reads it back to set the
 * switch and the footer, so the screen reflects what TimerCenter holds. The switch either sets a
 * fixed 30-minute shutdown or deletes it. Tapping a preset sets a shutdown at now plus that
 * preset's minutes and returns to the previous screen.
 */
package fm.qingting.radio.componet;

import android.content.Context;
import android.text.Layout;
import android.view.View;

import com.valvalia.radio.R;

import fm.qingting.framework.base.controller.Controller;
import fm.qingting.framework.base.controller.ControllerManager;
import fm.qingting.framework.base.helper.TimeHelper;
import fm.qingting.framework.base.view.adapter.CommonAdapter;
import fm.qingting.framework.base.view.widget.QtLineWidget;
import fm.qingting.framework.base.view.widget.QtSwitcherWidget;
import fm.qingting.framework.base.view.widget.QtTextWidget;
import fm.qingting.framework.base.view.wrapper.NavigationBarView;
import fm.qingting.framework.base.view.wrapper.QtListView;
import fm.qingting.framework.base.view.wrapper.QtTextView;
import fm.qingting.framework.base.view.wrapper.QtView;
import fm.qingting.framework.base.view.wrapper.QtViewInterface;
import fm.qingting.framework.media.media.local.TimerCenter;
import fm.qingting.radio.config.PopupConfig;
import fm.qingting.radio.config.SettingConfig;
import fm.qingting.radio.config.info.TimeOffItemInfo;

public class TimerController extends Controller {
    private CommonAdapter.AdapterFactory mFactory;
    private CommonAdapter mAdapter;
    private NavigationBarView mTopBarView;
    private QtListView mListView;
    private QtSwitcherWidget mSwitcherSw;
    private QtTextView mReminderView;

    public TimerController(Context context) {
        super(context);
        setView();
        setLayout();
        setList();
        // setData runs before setListener, so the initial switch state is applied before the
        // change listener is attached.
        setData();
        setListener();
        setThemeResource(R.color.background_undertone);
    }

    private void setView() {
        Context context = getContext();
        mTopBarView = new NavigationBarView(context);
        mTopBarView.setTitle("定时关闭");
        addView(mTopBarView);

        mSwitcherSw = new QtSwitcherWidget(context);
        mSwitcherSw.setBackgroundImage(R.drawable.switcher_background_on, R.drawable.switcher_background_off);
        mSwitcherSw.setThumbImage(R.drawable.switcher_logo_thumb);
        mTopBarView.addView(mSwitcherSw);

        mListView = new QtListView(context);
        addView(mListView);

        mReminderView = new QtTextView(context);
        mReminderView.setText("哈哈哈");
        // INVISIBLE, unlike GONE, keeps the footer's 100-unit slot in the list while no shutdown
        // is pending.
        mReminderView.setVisibility(View.INVISIBLE);
        mReminderView.setAlignment(Layout.Alignment.ALIGN_CENTER);
        mReminderView.setTextColorResource(R.color.highlight_base);
        mReminderView.setTextSizeResource(R.integer.font_size_middle);
        mReminderView.setBackgroundResource(R.color.background_base);
        mListView.addFooterView(mReminderView);
    }

    private void setLayout() {
        mTopBarView.setQtLayoutParams(720, 1200, 720, 100, 0, 0);
        // The switch is a child of the top bar, so these coordinates place it within the bar, near
        // its right edge.
        mSwitcherSw.setQtLayoutParams(720, 120, 96, 58, 585, 21);
        mListView.setQtLayoutParams(720, 1200, 720, 1100, 0, 100);
        mReminderView.setQtLayoutParams(720, 1200, 720, 100, 0, 0);
    }

    private void setList() {
        mFactory = new CommonAdapter.AdapterFactory() {

            @Override
            public QtViewInterface createView(int viewtype) {

                return new TimeOffItemView(getContext());
            }
        };
        mAdapter = new CommonAdapter(mFactory);
        mListView.setAdapter(mAdapter);
        // Rows come from SettingConfig's time-off list, and the factory builds every row as a
        // TimeOffItemView.
        mAdapter.setData(SettingConfig.getTimeOffList());
    }

    private void setListener() {
        mSwitcherSw.setOnChangeListener(new QtSwitcherWidget.OnChangeListener() {

            @Override
            public void onChange(QtSwitcherWidget view, boolean on) {
                if (on) {
                    // 30 * 60 * 1000 = 1,800,000 ms, so turning the switch on always schedules
                    // closing 30 minutes from now, whatever the presets say.
                    TimerCenter.setShutdown(System.currentTimeMillis() + 30 * 60 * 1000);
                } else {
                    TimerCenter.deleteShutdown();
                }
                // Re-reading TimerCenter after the change brings the switch, footer text and
                // footer visibility in line with the stored state.
                setData();
            }
        });
    }

    private void setData() {
        if (TimerCenter.hasShutdown()) {
            mSwitcherSw.setSwitch(true);
            // The shutdown millis are formatted with an HH:mm pattern, which gives the wall-clock
            // close time rather than the time remaining.
            mReminderView.setText(TimeHelper.getFormatTime("应用将在HH:mm", TimerCenter.getShutdownMillis()) + "关闭");
            mReminderView.setVisibility(View.VISIBLE);
        } else {
            mSwitcherSw.setSwitch(false);
            mReminderView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * One preset row. It keeps the TimeOffItemInfo it was last bound to, so a click can read that
     * preset's duration.
     */
    class TimeOffItemView extends QtView implements View.OnClickListener {
        private TimeOffItemInfo mItem;
        private QtTextWidget mNameTv;
        private QtLineWidget mBottomLv;

        public TimeOffItemView(Context context) {
            super(context);
            setView();
            setLayout();
            setOnClickListener(this);
            setBackgroundResource(R.color.background_base);
        }

        private void setView() {
            Context context = getContext();
            mNameTv = new QtTextWidget(context);
            mNameTv.setTextSizeResource(R.integer.font_size_middle);
            mNameTv.setTextColorResource(R.color.font_base);
            addView(mNameTv);

            mBottomLv = new QtLineWidget(context);
            addView(mBottomLv);
        }

        private void setLayout() {
            setQtLayoutParams(720, 100, 720, 100, 0, 0);
            mNameTv.setQtLayoutParams(720, 100, 400, 100, 30, 0);
            mBottomLv.setQtLayoutParams(720, 100, 720, 1, 0, 99);
        }

        @Override
        public void update(String type, Object param) {
            // The param is a key string that is looked up in PopupConfig and cast to
            // TimeOffItemInfo. An entry of any other type would throw ClassCastException here.
            mItem = (TimeOffItemInfo) PopupConfig.getItem((String) param);
            mNameTv.setText(mItem.getName());
        }

        @Override
        public void onClick(View v) {
            // Minutes are converted to milliseconds, so a 15-minute preset gives 15 * 60 * 1000 =
            // 900,000 ms after now. The screen then closes at once instead of refreshing its own
            // switch and footer.
            TimerCenter.setShutdown(System.currentTimeMillis() + mItem.getTimeOff() * 60 * 1000);
            ControllerManager.getInstance().backController();
        }

    }
}
