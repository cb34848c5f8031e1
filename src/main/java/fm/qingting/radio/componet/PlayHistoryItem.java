/*
 * A play-history list row that shows a title and the time play started, filled by a CommonAdapter
 * through update(type, parameter). The adapter sends the entry key, the row position, the click
 * listener and the check state as separate update calls. UPDATE_SET_DATA puts the row back into
 * normal mode, and UPDATE_SET_CHOICE turns on edit mode, showing the checkbox and moving both
 * texts right. A click either redirects to playback of the entry or, in edit mode, toggles the
 * check and reports the position and new state to the listener.
 */
package fm.qingting.radio.componet;

import android.content.Context;
import android.view.View;

import com.valvalia.radio.R;

import fm.qingting.framework.base.helper.TimeHelper;
import fm.qingting.framework.base.view.adapter.CommonAdapter;
import fm.qingting.framework.base.view.widget.QtCheckBoxWidget;
import fm.qingting.framework.base.view.widget.QtLineWidget;
import fm.qingting.framework.base.view.widget.QtTextWidget;
import fm.qingting.framework.base.view.wrapper.QtListView;
import fm.qingting.framework.base.view.wrapper.QtView;
import fm.qingting.framework.media.constants.MediaConstants;
import fm.qingting.framework.media.media.local.PlayHistoryCenter;
import fm.qingting.framework.media.player.entity.PlayHistoryInfo;
import fm.qingting.radio.helper.RedirectHelper;

class PlayHistoryItem extends QtView{
	private QtCheckBoxWidget mChoiceBv;//选择框
	private QtTextWidget mTitleTv;//播放名称
	private QtTextWidget mPlayTimeTv;//播放时间
	private QtLineWidget mBottomLv;//底部线条
	
	private boolean mEditable = false;//是否可编辑状态
	private boolean mChecked;//是否勾选
	private int mPosition;//位置
	
	private PlayHistoryInfo mProgram;//节目数据
	private QtListView.OnItemClickListener mListener;//点击监听
	
	public PlayHistoryItem(Context context) {
		super(context);
		setView();
		setLayout();
		setListener();
		setBackgroundResource(R.color.background_base);
	}
	
	private void setView(){
		Context context = getContext();
		mChoiceBv = new QtCheckBoxWidget(context);
		mChoiceBv.setCheckedImage(R.drawable.common_logo_checked);
		mChoiceBv.setUnCheckedImage(R.drawable.common_logo_unchecked);
		// The checkbox stays hidden until UPDATE_SET_CHOICE turns on edit mode.
		mChoiceBv.setvisiblity(View.INVISIBLE);
		addView(mChoiceBv);
		
		mTitleTv = new QtTextWidget(context);
		mTitleTv.setTextSizeResource(R.integer.font_size_middle);
		mTitleTv.setTextColorResource(R.color.font_base);
		addView(mTitleTv);
		
		mPlayTimeTv = new QtTextWidget(context);
		mPlayTimeTv.setTextSizeResource(R.integer.font_size_little);
		mPlayTimeTv.setTextColorResource(R.color.font_reference);
		addView(mPlayTimeTv);
		
		mBottomLv = new QtLineWidget(context);
		addView(mBottomLv);
	}
	
	private void setLayout(){
		this.setQtLayoutParams(720, 120, 720, 120, 0, 0);
		// The checkbox covers x 0 to 100, and edit mode moves the texts from x 30 to x 90 so they
		// clear most of it.
		mChoiceBv.setQtLayoutParams(720, 120, 100, 100, 0, 10);
		mTitleTv.setQtLayoutParams(720, 120, 660, 45, 30, 20);
		mPlayTimeTv.setQtLayoutParams(720, 120, 400, 45, 30, 65);
		mBottomLv.setQtLayoutParams(720, 120, 720, 1, 0, 119);
	}
	
	private void setListener(){
		this.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (!mEditable) {//非编辑状态，执行播放操作
					//跳转播放
					RedirectHelper.redirect(mProgram);
				}else {//编辑状态，执行勾选操作
					// The widget and mChecked are flipped separately and must stay in step. The
					// listener must already have been set through UPDATE_SET_LISTENER, because an
					// edit-mode click calls it without a null check.
					mChoiceBv.toggle();
					mChecked = !mChecked;
					mListener.onItemClick(v, mPosition, mChecked);
				}
			}
		});
	}
	

	@Override
	public void update(String type, Object parameter) {
		// The parameter is a String key. The full PlayHistoryInfo is looked up in
		// PlayHistoryCenter rather than passed in.
		if (type.equals(CommonAdapter.UPDATE_SET_DATA)) {//设置数据
			//数据需要从PlayHistoryCenter获取
			mProgram = PlayHistoryCenter.get((String) parameter);
			//如果是直播，显示节目名，否则，显示专辑名
			if (mProgram.getSourceType().equalsIgnoreCase(MediaConstants.MEDIA_LIVECHANNEL)) {
				// For live channels the title joins the channel name and sub-program name with
				// "-", for example "name-subname".
				mTitleTv.setText(mProgram.getName()+"-"+mProgram.getSubProgramName());
			} else{
				mTitleTv.setText(mProgram.getName());
			}
			// The start time is formatted with the year-month-day hour-minute pattern after a
			// fixed label.
			mPlayTimeTv.setText("播放时间："+TimeHelper.getFormatTime(TimeHelper.FORMAT_YYYY_MM_DD_HH_MM, mProgram.getStartPlayTime()));
			// A reused row is reset to normal mode on every data set, so UPDATE_SET_CHOICE has to
			// arrive after UPDATE_SET_DATA for the row to stay editable.
			mEditable = false;
			mChoiceBv.setvisiblity(View.INVISIBLE);
			mTitleTv.setTranslationX(0);
			mPlayTimeTv.setTranslationX(0);
		}else if (type.equals(CommonAdapter.UPDATE_SET_POSITION)) {//设置位置
			// The parameter must be an Integer; the cast and unboxing fail on any other type or on
			// null.
			mPosition = (Integer) parameter;
		}else if (type.equals(CommonAdapter.UPDATE_SET_LISTENER)) {//设置监听器
			mListener = (QtListView.OnItemClickListener) parameter;
		}else if (type.equals(CommonAdapter.UPDATE_SET_CHOICE)) {//是否可编辑
			mEditable = true;
			mChoiceBv.setvisiblity(View.VISIBLE);
			// The parameter must be a Boolean, and it becomes both the flag and the checkbox
			// state.
			mChecked = (Boolean) parameter;
			mChoiceBv.setChecked(mChecked);
			mTitleTv.setTranslationX(60);
			mPlayTimeTv.setTranslationX(60);
		}
	}
	

}
