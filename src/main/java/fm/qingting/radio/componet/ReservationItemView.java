/*
 * Shows one reserved live program as a list row with its name, channel, a today/tomorrow tag and
 * its start–end time, and also serves as a selectable row for deletion. A list adapter drives it
 * through update. UPDATE_SET_DATA loads the program by identity and resets the row to plain mode,
 * while UPDATE_SET_POSITION and UPDATE_SET_LISTENER store what the click handler later reports.
 * UPDATE_SET_CHOICE switches the row to edit mode; because UPDATE_SET_DATA clears that mode, the
 * choice event has to arrive after the data event to stick. A click plays the program's channel in
 * plain mode or flips the row's checked state in edit mode.
 */
package fm.qingting.radio.componet;

import android.content.Context;
import android.text.Layout;
import android.view.View;

import com.valvalia.radio.R;

import fm.qingting.framework.base.controller.ControllerManager;
import fm.qingting.framework.base.helper.TimeHelper;
import fm.qingting.framework.base.view.adapter.CommonAdapter;
import fm.qingting.framework.base.view.widget.QtCheckBoxWidget;
import fm.qingting.framework.base.view.widget.QtLineWidget;
import fm.qingting.framework.base.view.widget.QtTextWidget;
import fm.qingting.framework.base.view.wrapper.QtListView;
import fm.qingting.framework.base.view.wrapper.QtView;
import fm.qingting.framework.media.media.entity.LiveProgramInfo;
import fm.qingting.framework.media.media.helper.MediaHelper;
import fm.qingting.framework.media.player.LivePlayerAgent;

/**
 * 预约节目列表项
 * */
class ReservationItemView extends QtView {

    /**
     * 初始化界面元素
     * @param context
     * */
    public ReservationItemView(Context context) {
        // Widgets are built before layout and listener setup, since both of those use the fields
        // that setView fills.
        super(context);
        setView();
        setLayout();
        setListener();
        setBackgroundResource(R.color.background_base);
    }

    /**
     * 初始化UI组件
     * */
    private void setView() {
        Context context = getContext();
        mChoiceBv = new QtCheckBoxWidget(context);
        mChoiceBv.setCheckedImage(R.drawable.common_logo_checked);
        mChoiceBv.setUnCheckedImage(R.drawable.common_logo_unchecked);
        // The check box starts hidden and only UPDATE_SET_CHOICE shows it, so a fresh row is in
        // plain mode.
        mChoiceBv.setvisiblity(View.INVISIBLE);
        addView(mChoiceBv);
        mNameTw = new QtTextWidget(context);
        mNameTw.setTextSizeResource(R.integer.font_size_middle);
        mNameTw.setTextColorResource(R.color.font_base);
        addView(mNameTw);
        mChannelNameTw = new QtTextWidget(context);
        mChannelNameTw.setTextSizeResource(R.integer.font_size_little);
        mChannelNameTw.setTextColorResource(R.color.font_reference);
        addView(mChannelNameTw);
        mTimeTipTw = new QtTextWidget(context);
        mTimeTipTw.setAlignment(Layout.Alignment.ALIGN_CENTER);
        mTimeTipTw.setRoundCorner(2);
        mTimeTipTw.setBackgroundColorResource(R.color.highlight_base);
        mTimeTipTw.setTextSizeResource(R.integer.font_size_little);
        mTimeTipTw.setTextColorResource(R.color.font_inverse);
        addView(mTimeTipTw);
        mTimePeriodTw = new QtTextWidget(context);
        mTimePeriodTw.setTextSizeResource(R.integer.font_size_little);
        mTimePeriodTw.setTextColorResource(R.color.highlight_reference);
        addView(mTimePeriodTw);
        mBottomLv = new QtLineWidget(context);
        addView(mBottomLv);
    }

    /**
     * 设置UI组件布局
     * */
    private void setLayout() {
        // Every call shares the leading pair 720, 120, the size given to the row itself, so the
        // child placements below are stated in that same frame.
        setQtLayoutParams(720, 120, 720, 120, 0, 0);
        mChoiceBv.setQtLayoutParams(720, 120, 100, 100, 0, 10);
        mNameTw.setQtLayoutParams(720, 120, 400, 45, 30, 25);
        mChannelNameTw.setQtLayoutParams(720, 120, 400, 45, 30, 65);
        mTimeTipTw.setQtLayoutParams(720, 120, 60, 30, 450, 45);
        mTimePeriodTw.setQtLayoutParams(720, 120, 400, 30, 520, 45);
        mBottomLv.setQtLayoutParams(720, 120, 720, 1, 0, 119);
    }

    /**
     * 初始化事件函数
     * */
    private void setListener() {
        setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Plain mode needs mProgram from an earlier UPDATE_SET_DATA; the channel identity
                // is handed to the player agent before the player controller is started.
                if (!mEditable) {
                    //播放直播
                    LivePlayerAgent.getInstance().setChannelIdentity(mProgram.getUplevelIdentity());
                    ControllerManager.getInstance().startController(MediaPlayerController.class);
                } else {
                    //选择删除项
                    mChoiceBv.toggle();
                    mChecked = !mChecked;
                    mListener.onItemClick(v, mPosition, mChecked);
                }
            }
        });
    }

    @Override
    public void update(String event, Object param) {
        if (event.equals(CommonAdapter.UPDATE_SET_DATA)) {
            //设置节目信息
            String identity = (String) param;
            // The param is the program's identity string, resolved to full program info through
            // MediaHelper.
            mProgram = MediaHelper.getLiveProgram(identity);
            mNameTw.setText(mProgram.getName());
            mChannelNameTw.setText(mProgram.getChanneName());
            // Only a match with today's weekday gives 今天; any other weekday shows 明天.
            mTimeTipTw.setText(mProgram.getDayOfWeek() == TimeHelper.todayWeek()?"今天":"明天");
            // Start and end times each go through getClockTime and are joined with a spaced dash.
            mTimePeriodTw.setText(TimeHelper.getClockTime(mProgram.getStartTime()) + " - " + TimeHelper.getClockTime(mProgram.getEndTime()));
            //恢复默认状态
            mEditable =false;
            // Resetting to plain mode here means a row that was in edit mode leaves it whenever
            // new data is set.
            mChoiceBv.setvisiblity(View.INVISIBLE);
            mNameTw.setTranslationX(0);
            mChannelNameTw.setTranslationX(0);
        } else if (event.equals(CommonAdapter.UPDATE_SET_POSITION)) {
            //设置位置
            mPosition = (Integer)param;
        } else if (event.equals(CommonAdapter.UPDATE_SET_LISTENER)) {
            //设置监听器
            mListener = (QtListView.OnItemClickListener) param;
        } else if (event.equals(CommonAdapter.UPDATE_SET_CHOICE)) {
            //设置选择项
            mEditable = true;
            mChoiceBv.setvisiblity(View.VISIBLE);
            // The param's boolean seeds mChecked, and later clicks toggle from that value.
            mChecked = (Boolean) param;
            mChoiceBv.setChecked(mChecked);
            // The name and channel texts move 60 to the right to make room for the now visible
            // check box; UPDATE_SET_DATA moves them back to 0.
            mNameTw.setTranslationX(60);
            mChannelNameTw.setTranslationX(60);
        }
    }


    /**
     * 是否可编辑标识
     */
    private boolean mEditable = false;
    /**
     * 选择删除按钮
     */
    private QtCheckBoxWidget mChoiceBv;
    /**
     * 选择标识
     */
    private boolean mChecked;
    /**
     * 节目名称
     */
    private QtTextWidget mNameTw;
    /**
     * 频道名称
     */
    private QtTextWidget mChannelNameTw;
    /**
     * 今天/明天提示
     */
    private QtTextWidget mTimeTipTw;
    /**
     * 时间段
     */
    private QtTextWidget mTimePeriodTw;
    /**
     * 底部分割线
     */
    private QtLineWidget mBottomLv;
    /**
     * 监听器
     */
    private QtListView.OnItemClickListener mListener;
    /**
     * 位置
     */
    private int mPosition;
    /**
     * 数据
     */
    private LiveProgramInfo mProgram;
}
