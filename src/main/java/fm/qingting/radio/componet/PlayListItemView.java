/*
 * A play-list row that shows a program's name and formatted duration, with a vertical highlight
 * bar marking the row that is playing. A CommonAdapter fills it through update calls carrying a
 * program key, the position, the listener and a playing flag. Clicking a row not yet marked sets
 * its flag, tells the list listener so the earlier mark can be cleared, and asks PlayerAgent to
 * play the program. Clicking the marked row does nothing.
 */
package fm.qingting.radio.componet;

import android.content.Context;
import android.view.View;

import com.valvalia.radio.R;

import fm.qingting.framework.base.helper.TimeHelper;
import fm.qingting.framework.base.view.adapter.CommonAdapter;
import fm.qingting.framework.base.view.widget.QtLineWidget;
import fm.qingting.framework.base.view.widget.QtTextWidget;
import fm.qingting.framework.base.view.wrapper.QtListView;
import fm.qingting.framework.base.view.wrapper.QtView;
import fm.qingting.framework.media.media.entity.ProgramInfo;
import fm.qingting.framework.media.media.helper.MediaHelper;
import fm.qingting.framework.media.player.PlayerAgent;

class PlayListItemView extends QtView implements View.OnClickListener{

	private QtTextWidget mNameTv;//标题栏
	private QtTextWidget mDurationTv;//播放时长
	private QtLineWidget mLabelLv;//播放标识
	private QtLineWidget mBottomLv;//底部线条
	
	private ProgramInfo mProgram;//节目数据
	private int mPosition;//位置
	private QtListView.OnItemClickListener mListener;//列表点击监听器
	private boolean mChecked;//是否播放

	public PlayListItemView(Context context) {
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
		mLabelLv = new QtLineWidget(context);
		// The label is a vertical bar in the highlight colour, 10 units wide along the left edge.
		// It shows the playing row.
		mLabelLv.setBackgroundColorResource(R.color.highlight_base);
		mLabelLv.setOrientation(QtLineWidget.VERTICAL);
		addView(mLabelLv);
		
		mNameTv = new QtTextWidget(context);
		mNameTv.setTextSizeResource(R.integer.font_size_middle);
		mNameTv.setTextColorResource(R.color.font_base);
		addView(mNameTv);
		
		mDurationTv = new QtTextWidget(context);
		mDurationTv.setTextSizeResource(R.integer.font_size_little);
		mDurationTv.setTextColorResource(R.color.font_base);
		addView(mDurationTv);
		
		mBottomLv = new QtLineWidget(context);
		addView(mBottomLv);
	}
	
	/**
	 * 设置各控件的布局
	 */
	private void setLayout(){
		this.setQtLayoutParams(720, 100, 720, 100, 0, 0);
		mLabelLv.setQtLayoutParams(720, 100, 10, 100, 0, 0);
		mNameTv.setQtLayoutParams(720, 100, 500, 100, 30, 0);
		// The duration takes x 600 to 700 at full row height, to the right of the 500-wide name.
		mDurationTv.setQtLayoutParams(720, 100, 100, 100, 600, 0);
		mBottomLv.setQtLayoutParams(720, 100, 720, 1, 0, 99);
	}

	@Override
	public void update(String type, Object parameter) {
		if (type.equals(CommonAdapter.UPDATE_SET_DATA)) {//初始化数据
			// The program is looked up by its String key through MediaHelper.
			mProgram = MediaHelper.getProgram((String) parameter);
			mNameTv.setText(mProgram.getName());
			mDurationTv.setText(TimeHelper.getFormatTime(mProgram.getDuration()));
			//是否正在播放状态，默认不播放
			mLabelLv.setvisiblity(View.INVISIBLE);
		}else if (type.equals(CommonAdapter.UPDATE_SET_POSITION)) {//设置位置
			mPosition = (Integer) parameter;
		}else if (type.equals(CommonAdapter.UPDATE_SET_LISTENER)) {//设置点击监听器
			mListener = (QtListView.OnItemClickListener) parameter;
		}else if (type.equals(CommonAdapter.UPDATE_SET_CHOICE)) {//设置是否播放
			// A false value leaves the bar as it is, so it relies on UPDATE_SET_DATA having hidden
			// it first.
			mChecked = (Boolean) parameter;
			if (mChecked) {
				mLabelLv.setvisiblity(View.VISIBLE);
			}
		}
	}

	/**
	 * 设置点击监听器
	 */
	private void setListener(){
		// The row itself is the click target, handled by onClick below.
		this.setOnClickListener(this);
	}

	/**
	 * The flag is set to true before the listener is called, so the listener receives true. The
	 * bar is not shown here; it appears only when the adapter later sends UPDATE_SET_CHOICE with
	 * true. The listener must have been set first, because it is called without a null check.
	 */
	@Override
	public void onClick(View v) {
		//未播放，开始播放
		if (!mChecked) {
			//重置标识符
			mChecked = true;
			//通知列表控件，重置之前的播放标识
			mListener.onItemClick(PlayListItemView.this, mPosition, mChecked);
			//更新播放器
			PlayerAgent.getInstance().play(mProgram);
		}
	}
}
