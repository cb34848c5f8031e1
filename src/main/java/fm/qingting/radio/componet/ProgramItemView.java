/*
 * A list row for a program showing its name, a date line and a time line, filled by a
 * CommonAdapter through update calls. The program is looked up in DownloadCenter by a String key.
 * Live programs show a start-to-end clock range and a year-month-day update date. Other programs
 * show their formatted duration and TimeHelper's update-time text. UPDATE_SET_CHOICE turns on edit
 * mode, showing a checkbox and moving the texts right by 60. Clicks then toggle the check;
 * otherwise a click sets the live player's channel from the program and starts
 * MediaPlayerController.
 */
package fm.qingting.radio.componet;

import android.content.Context;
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
import fm.qingting.framework.media.media.entity.ProgramInfo;
import fm.qingting.framework.media.media.local.DownloadCenter;
import fm.qingting.framework.media.player.LivePlayerAgent;

/**
 * 节目数据列表子项view
 */
class ProgramItemView extends QtView implements View.OnClickListener{

	private QtTextWidget mNameTv;//标题栏
	private QtTextWidget mUpdateTimeTv;//更新时间
	private QtTextWidget mDurationTv;//播放时长
	private QtLineWidget mBottomLv;//底部线条
	private QtCheckBoxWidget mChoiceCb;//是否可编辑状态及选中状态
	private boolean mEditable;//是否可编辑状态
	private boolean mChecked;//是否选中
	
	private ProgramInfo mProgram;//节目数据
	private int mPosition;//列表子项下标位置
	private QtListView.OnItemClickListener mListener;//子项点击事件监听器

	public ProgramItemView(Context context) {
		super(context);
		setView();
		setLayout();
		setListener();
		setBackgroundResource(R.color.background_base);
	}
	
	/**
	 * 创建控件并放入容器
	 */
	private void setView(){
		Context context = getContext();
		mChoiceCb = new QtCheckBoxWidget(context);
		mChoiceCb.setCheckedImage(R.drawable.common_logo_checked);
		mChoiceCb.setUnCheckedImage(R.drawable.common_logo_unchecked);
		mChoiceCb.setvisiblity(View.INVISIBLE);//默认不可编辑
		addView(mChoiceCb);
		
		mNameTv = new QtTextWidget(context);
		mNameTv.setTextSizeResource(R.integer.font_size_middle);
		mNameTv.setTextColorResource(R.color.font_base);
		addView(mNameTv);
		
		mUpdateTimeTv = new QtTextWidget(context);
		mUpdateTimeTv.setTextSizeResource(R.integer.font_size_little);
		mUpdateTimeTv.setTextColorResource(R.color.font_reference);
		addView(mUpdateTimeTv);
		
		mDurationTv = new QtTextWidget(context);
		mDurationTv.setTextSizeResource(R.integer.font_size_little);
		mDurationTv.setTextColorResource(R.color.font_reference);
		addView(mDurationTv);
		
		mBottomLv = new QtLineWidget(context);
		addView(mBottomLv);
	}
	
	/**
	 * 设置各控件的布局
	 */
	private void setLayout(){
		this.setQtLayoutParams(720, 120, 720, 120, 0, 0);
		// The texts start at x 30. The 60-unit edit shift moves the duration from 450 to 650 over
		// to 510 to 710, still inside the 720 width.
		mChoiceCb.setQtLayoutParams(720, 120, 100, 100, 0, 10);
		mNameTv.setQtLayoutParams(720, 120, 660, 45, 30, 20);
		mUpdateTimeTv.setQtLayoutParams(720, 120, 250, 45, 30, 65);
		mDurationTv.setQtLayoutParams(720, 120, 200, 45, 450, 65);
		mBottomLv.setQtLayoutParams(720, 120, 720, 1, 0, 119);
	}

	/**
	 * 设置子项点击事件监听器
	 */
	private void setListener(){
		this.setOnClickListener(this);
	}

	@Override
	public void update(String type, Object parameter) {
		if (type.equals(CommonAdapter.UPDATE_SET_DATA)) {//初始化数据
			// The key is resolved through DownloadCenter, not passed in as a program object.
			mProgram = DownloadCenter.getProgram((String) parameter);
			mNameTv.setText(mProgram.getName());
			if (mProgram instanceof LiveProgramInfo) {//对于直播节目
				// A live program shows a range such as "start - end", built from getClockTime of
				// its start and end times.
				mDurationTv.setText(TimeHelper.getClockTime(mProgram.getStartTime())+" - "+TimeHelper.getClockTime(mProgram.getEndTime()));
				mUpdateTimeTv.setText(TimeHelper.getFormatTime(TimeHelper.FORMAT_YYYY_MM_DD, mProgram.getUpdateTime()));
			}else {//对于非直播节目
				mDurationTv.setText(TimeHelper.getFormatTime(mProgram.getDuration()));
				mUpdateTimeTv.setText(TimeHelper.getUpdateTime(mProgram.getUpdateTime()));
			}
			//重置编辑状态，取消选中
			mEditable = false;
			// Rows are reused, so each data set clears edit mode, hides the checkbox and undoes
			// the 60-unit shift. UPDATE_SET_CHOICE must come afterwards to edit again.
			mChoiceCb.setvisiblity(View.INVISIBLE);
			mNameTv.setTranslationX(0);
			mDurationTv.setTranslationX(0);
			mUpdateTimeTv.setTranslationX(0);
		}else if (type.equals(CommonAdapter.UPDATE_SET_POSITION)) {//设置子项下标位置
			mPosition = (Integer) parameter;
		}else if (type.equals(CommonAdapter.UPDATE_SET_LISTENER)) {//设置子项点击事件监听器
			mListener = (QtListView.OnItemClickListener) parameter;
		}else if (type.equals(CommonAdapter.UPDATE_SET_CHOICE)) {//设置编辑和选中状态
			mEditable = true;
			mChoiceCb.setvisiblity(View.VISIBLE);
			// The parameter must be a Boolean, and it sets both the flag and the checkbox.
			mChecked = (Boolean) parameter;
			mChoiceCb.setChecked(mChecked);
			mNameTv.setTranslationX(60);
			mDurationTv.setTranslationX(60);
			mUpdateTimeTv.setTranslationX(60);
		}
	}

	/**
	 * In edit mode the flag and checkbox flip together, then the listener gets the new state; it
	 * must have been set, as it is called without a null check. Otherwise the channel is set from
	 * the program's uplevel identity before the player controller starts.
	 */
	@Override
	public void onClick(View v) {
		//编辑状态下，切换勾选状态
		if (mEditable) {
			mChecked = !mChecked;
			mChoiceCb.setChecked(mChecked);
			mListener.onItemClick(this, mPosition, mChecked);
		}else {
			//设置直播播放信息
			LivePlayerAgent.getInstance().setChannelIdentity(mProgram.getUplevelIdentity(), true);
			//启动播放器
			ControllerManager.getInstance().startController(MediaPlayerController.class);
		}
	}
}
