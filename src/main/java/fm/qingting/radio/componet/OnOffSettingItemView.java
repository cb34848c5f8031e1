/*
 * A settings row with a title, an optional description under it, an on/off switcher on the right
 * and a one-unit line along the bottom. The constructor builds the children, places them on a 720
 * by 100 grid and sets the background. Switch changes pass from the switcher to this view's
 * onChange and then to the registered OnSwitchListener, with this row given as the source. The
 * switcher only reports to this view after setOnSwitchListener has been called.
 */
package fm.qingting.radio.componet;

import android.content.Context;

import com.valvalia.radio.R;

import fm.qingting.framework.base.view.widget.QtLineWidget;
import fm.qingting.framework.base.view.widget.QtSwitcherWidget;
import fm.qingting.framework.base.view.widget.QtTextWidget;
import fm.qingting.framework.base.view.wrapper.QtView;

/**
 * 开关设置项，左侧标题，右侧开关
 * 
 */
class OnOffSettingItemView extends QtView implements QtSwitcherWidget.OnChangeListener {

	private QtTextWidget mTitleTv;//标题栏
	private QtTextWidget mDescriptionTw;//功能描述
	private QtSwitcherWidget mSwitcherSv;//开关
	private QtLineWidget mBottomLv;//底部线条

	private OnSwitchListener mListener;//选项开关状态监听器，实现开启关闭功能

	public OnOffSettingItemView(Context context) {
		super(context);
		setView();
		setLayout();
		setBackgroundResource(R.color.background_base);
	}

	/**
	 * 初始化控件
	 */
	private void setView() {
		Context context = getContext();
		mTitleTv = new QtTextWidget(context);
		mTitleTv.setTextColorResource(R.color.font_base);
		mTitleTv.setTextSizeResource(R.integer.font_size_middle);
		addView(mTitleTv);
		
		mDescriptionTw = new QtTextWidget(context);
		mDescriptionTw.setTextColorResource(R.color.font_reference);
		mDescriptionTw.setTextSizeResource(R.integer.font_size_little);
		addView(mDescriptionTw);
		
		mSwitcherSv = new QtSwitcherWidget(context);
		mSwitcherSv.setBackgroundImage(R.drawable.switcher_background_on,R.drawable.switcher_background_off);
		mSwitcherSv.setThumbImage(R.drawable.switcher_logo_thumb);
		addView(mSwitcherSv);
		
		mBottomLv = new QtLineWidget(context);
		addView(mBottomLv);
	}
	
	/**
	 * 设置控件布局
	 */
	private void setLayout(){
		// Every child is placed against the same 720 by 100 frame as the row, so the bottom line
		// at offset 99 with height 1 fills the last unit row.
		setQtLayoutParams(720, 100, 720, 100, 0, 0);
		mTitleTv.setQtLayoutParams(720, 100, 450, 40, 30, 30);
		mDescriptionTw.setQtLayoutParams(720, 100, 450, 40, 30, 50);
		mSwitcherSv.setQtLayoutParams(720, 100, 96, 58, 585, 21);
		mBottomLv.setQtLayoutParams(720, 100, 720, 1, 0, 99);
	}

	/**
	 * 设置选项标题
	 * @param title 标题
	 */
	public void setTitle(String title) {
		mTitleTv.setText(title);
	}
	
	/**
	 * 设置选项功能描述
	 * @param description 描述
	 */
	public void setDescription(String description){
		//如果描述为空，标题居中，否则，靠上
		if (description == null || description.equals("")) {//描述为空
			// With no description the title stays at offset 30 with height 40, which centres it in
			// the 100-unit row.
			mTitleTv.setTranslationY(0);
		}else {
			// Moving the title up 20 puts its top at 10, which leaves room for the description
			// placed at offset 50.
			mTitleTv.setTranslationY(-20);
		}
		mDescriptionTw.setText(description);
	}

	/**
	 * 设置选项按钮状态（开或关）
	 * @param isOn ture:表示开，false:表示关
	 */
	public void setSwitch(boolean isOn) {
		mSwitcherSv.setSwitch(isOn);
	}

	/**
	 * 按钮状态监听器
	 * @param listener 监听器
	 */
	public void setOnSwitchListener(OnSwitchListener listener) {
		mListener = listener;
		// The switcher is hooked to this view only here, so switch changes made before any
		// listener is set reach no callback.
		mSwitcherSv.setOnChangeListener(this);
	}

	@Override
	public void onChange(QtSwitcherWidget view, boolean isOn) {
		// The switcher is only hooked up through setOnSwitchListener, so mListener is null here
		// only when null was passed there.
		if (mListener != null) {
			mListener.onChange(this, isOn);
		}
	}

	/**
	 * 开关监听接口
	 * 
	 */
	public interface OnSwitchListener {
		public void onChange(OnOffSettingItemView settingView, boolean isOn);
	}

}
