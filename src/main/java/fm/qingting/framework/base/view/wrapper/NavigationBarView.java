/*
 * A title bar laid out in a 720x100 reference space, with a back icon on the left, a centred
 * title, an initially hidden right item, two hidden vertical separators and a hidden bottom line,
 * added at child indices 0 to 5. setLeftItem and setRightItem reuse the current item when it
 * already has the requested type (image or text); otherwise they build a new widget of that type,
 * add it at index 0 or 4 and point the item field at it. The text styling setters act only when
 * the item is currently a text widget and do nothing otherwise. Left taps go to the left listener,
 * or step back through ControllerManager when none is set.
 */
package fm.qingting.framework.base.view.wrapper;

import android.content.Context;
import android.text.Layout;

import com.valvalia.radio.R;

import fm.qingting.framework.base.controller.ControllerManager;
import fm.qingting.framework.base.view.widget.QtImageWidget;
import fm.qingting.framework.base.view.widget.QtLineWidget;
import fm.qingting.framework.base.view.widget.QtTextWidget;
import fm.qingting.framework.base.view.widget.QtWidget;

public class NavigationBarView extends QtView implements QtWidget.OnClickListener {
	
	private static final String TAG = "NavigationBarView";
	
	/**
	 * When null, a left tap falls back to ControllerManager.backController.
	 */
	private OnLeftItemClickListener mLeftListener;
	private OnRightItemClickListener mRightListener;

	private QtTextWidget mTitleTw;
	private QtLineWidget mBottomLv;
	/**
	 * Typed as QtWidget so it can hold either an image or a text widget; the setters use
	 * instanceof to tell which one is current.
	 */
	private QtWidget mLeftItemWt;
	private QtWidget mRightItemWt;
	private QtLineWidget mLeftSeperatorLw;
	private QtLineWidget mRightSeperatorLw;

	public NavigationBarView(Context context) {
		super(context);
		setView();
		setLayout();
		setListener();
		setBackgroundResource(R.color.background_navigation);
	}

	private void setView() {
		Context context = getContext();

		QtImageWidget defaultLeftIw = new QtImageWidget(context);
		defaultLeftIw.setImage(R.drawable.navigation_logo_back);
		// The explicit indices fix the child order that setLeftItem and setRightItem rely on when
		// they insert at 0 and 4.
		addView(defaultLeftIw, 0);
		mLeftItemWt = defaultLeftIw;

		mLeftSeperatorLw = new QtLineWidget(context);
		mLeftSeperatorLw.setOrientation(QtLineWidget.VERTICAL);
		// Both separators start hidden; setSeperatorVisiblity is the way to show them.
		mLeftSeperatorLw.setvisiblity(INVISIBLE);
		addView(mLeftSeperatorLw, 1);
		
		mTitleTw = new QtTextWidget(context);
		mTitleTw.setAlignment(Layout.Alignment.ALIGN_CENTER);
		mTitleTw.setTextSizeResource(R.integer.font_size_big);
		mTitleTw.setTextColorResource(R.color.font_inverse);
		addView(mTitleTw, 2);
		
		mRightSeperatorLw = new QtLineWidget(context);
		mRightSeperatorLw.setOrientation(QtLineWidget.VERTICAL);
		mRightSeperatorLw.setvisiblity(INVISIBLE);
		addView(mRightSeperatorLw, 3);
		
		QtImageWidget defaultRightIw = new QtImageWidget(context);
		// The right item stays invisible until setRightItem gives it content.
		defaultRightIw.setvisiblity(INVISIBLE);
		addView(defaultRightIw, 4);
		mRightItemWt = defaultRightIw;

		mBottomLv = new QtLineWidget(context);
		mBottomLv.setvisiblity(INVISIBLE);
		addView(mBottomLv, 5);
	}

	private void setLayout() {
		setQtLayoutParams(720, 100, 720, 100, 0, 0);
		// The left item covers x 0 to 100, a 1x60 separator at top 20 sits centred in the 100-unit
		// height, the title spans x 130 to 590, and the bottom line fills the last 2 units from
		// top 98.
		mLeftItemWt.setQtLayoutParams(720, 100, 100, 100, 0, 0);
		mLeftSeperatorLw.setQtLayoutParams(720, 100, 1, 60, 100, 20);
		mTitleTw.setQtLayoutParams(720, 100, 460, 100, 130, 0);
		mRightSeperatorLw.setQtLayoutParams(720, 100, 1, 60, 620, 20);
		mRightItemWt.setQtLayoutParams(720, 100, 100, 100, 620, 0);
		mBottomLv.setQtLayoutParams(720, 100, 720, 2, 0, 98);
	}

	private void setListener() {
		mLeftItemWt.setOnClickListener(this);
		mRightItemWt.setOnClickListener(this);
	}

	public void setSeperatorColor(int color){
		mLeftSeperatorLw.setBackgroundColor(color);
		mRightSeperatorLw.setBackgroundColor(color);
	}
	
	public void setSeperatorVisiblity(int visiblity){
		mLeftSeperatorLw.setvisiblity(visiblity);
		mRightSeperatorLw.setvisiblity(visiblity);
	}

	public void setSeperatorColorResource(int resourceId){
		mLeftSeperatorLw.setBackgroundColorResource(resourceId);
		mRightSeperatorLw.setBackgroundColorResource(resourceId);
	}
	
	public void setOnLeftClickListener(OnLeftItemClickListener listener){
		mLeftListener = listener;
	}

	public void setOnRightClickListener(OnRightItemClickListener listener){
		mRightListener = listener;
	}

	/**
	 * For example, after setLeftItem("Done") the current item is a text widget, so a later
	 * setLeftItem(image) takes the else branch and builds a fresh image widget.
	 */
	public void setLeftItem(int image){
		if (mLeftItemWt instanceof QtImageWidget) {
			QtImageWidget leftItemIw = (QtImageWidget) mLeftItemWt;
			leftItemIw.setImage(image);
		} else {
			QtImageWidget leftItemIw = new QtImageWidget(getContext());
			leftItemIw.setImage(image);
			// setListener and setLayout ran only for the original widget, so a newly built item
			// needs its own click listener and layout here.
			leftItemIw.setOnClickListener(this);
			leftItemIw.setQtLayoutParams(720, 100, 100, 100, 0, 0);
			addView(leftItemIw, 0);
			mLeftItemWt = leftItemIw;
		}
	}
	
	public void setLeftItem(String text) {
		if (mLeftItemWt instanceof QtTextWidget) {
			QtTextWidget leftItemTw = (QtTextWidget) mLeftItemWt;
			leftItemTw.setText(text);
		} else {
			QtTextWidget leftItemTw = new QtTextWidget(getContext());
			leftItemTw.setText(text);
			leftItemTw.setAlignment(Layout.Alignment.ALIGN_CENTER);
			leftItemTw.setTextSizeResource(R.integer.font_size_middle);
			leftItemTw.setTextColorResource(R.color.font_inverse);
			leftItemTw.setOnClickListener(this);
			leftItemTw.setQtLayoutParams(720, 100, 100, 100, 0, 0);
			addView(leftItemTw, 0);
			mLeftItemWt = leftItemTw;
		}
	}

	/**
	 * Has no effect while the left item is an image.
	 */
	public void setLeftTextColor(int color){
		if (mLeftItemWt instanceof QtTextWidget) {
			QtTextWidget leftItemTw = (QtTextWidget) mLeftItemWt;
			leftItemTw.setTextColor(color);
		}
	}
	
	public void setLeftTextColorResource(int resourceId){
		if (mLeftItemWt instanceof QtTextWidget) {
			QtTextWidget leftItemTw = (QtTextWidget) mLeftItemWt;
			leftItemTw.setTextColorResource(resourceId);
		}
	}

	public void setLeftTextSize(float size){
		if (mLeftItemWt instanceof QtTextWidget) {
			QtTextWidget leftItemTw = (QtTextWidget) mLeftItemWt;
			leftItemTw.setTextSize(size);
		}
	}

	public void setLeftTextSizeResource(int resourceId){
		if (mLeftItemWt instanceof QtTextWidget) {
			QtTextWidget leftItemTw = (QtTextWidget) mLeftItemWt;
			leftItemTw.setTextSizeResource(resourceId);
		}
	}


	/**
	 * Both branches force VISIBLE because the default right widget starts invisible.
	 */
	public void setRightItem(int image) {
		if (mRightItemWt instanceof QtImageWidget) {
			mRightItemWt.setvisiblity(VISIBLE);
			QtImageWidget rightItemIw = (QtImageWidget) mRightItemWt;
			rightItemIw.setImage(image);
		} else {
			QtImageWidget rightItemIw = new QtImageWidget(getContext());
			rightItemIw.setImage(image);
			// An image built here sits at left 600, while the default right slot and a text item
			// built below sit at 620.
			rightItemIw.setQtLayoutParams(720, 100, 100, 100, 600, 0);
			rightItemIw.setOnClickListener(this);
			addView(rightItemIw, 4);
			mRightItemWt = rightItemIw;
			mRightItemWt.setvisiblity(VISIBLE);
		}
	}
	
	public void setRightItem(String text) {
		if (mRightItemWt instanceof QtTextWidget) {
			mRightItemWt.setvisiblity(VISIBLE);
			QtTextWidget rightItemTw = (QtTextWidget) mRightItemWt;
			rightItemTw.setText(text);
		} else {
			QtTextWidget rightItemTw = new QtTextWidget(getContext());
			rightItemTw.setAlignment(Layout.Alignment.ALIGN_CENTER);
			rightItemTw.setText(text);
			rightItemTw.setOnClickListener(this);
			rightItemTw.setTextSizeResource(R.integer.font_size_middle);
			rightItemTw.setTextColorResource(R.color.font_inverse);
			rightItemTw.setQtLayoutParams(720, 100, 100, 100, 620, 0);
			addView(rightItemTw, 4);
			mRightItemWt = rightItemTw;
			mRightItemWt.setvisiblity(VISIBLE);
		}
	}

	/**
	 * Has no effect while the right item is an image.
	 */
	public void setRightTextColor(int color){
		if (mRightItemWt instanceof QtTextWidget) {
			QtTextWidget rightItemTw = (QtTextWidget) mRightItemWt;
			rightItemTw.setTextColor(color);
		}
	}

	public void setRightTextColorResource(int resourceId){
		if (mRightItemWt instanceof QtTextWidget) {
			QtTextWidget rightItemTw = (QtTextWidget) mRightItemWt;
			rightItemTw.setTextColorResource(resourceId);
		}
	}

	public void setRightTextSize(float size){
		if (mRightItemWt instanceof QtTextWidget) {
			QtTextWidget rightItemTw = (QtTextWidget) mRightItemWt;
			rightItemTw.setTextSize(size);
		}
	}

	public void setRightTextSizeResource(int resourceId){
		if (mRightItemWt instanceof QtTextWidget) {
			QtTextWidget rightItemTw = (QtTextWidget) mRightItemWt;
			rightItemTw.setTextSizeResource(resourceId);
		}
	}


	public void setTitle(String title) {
		mTitleTw.setText(title);
	}

	public void setTitleColorResource(int resourceId) {
		mTitleTw.setTextColorResource(resourceId);
	}

	public void setBottomLineVisiblity(int visiblity){
		mBottomLv.setvisiblity(visiblity);
	}

	/**
	 * Setting a colour also makes the line visible, so no separate setBottomLineVisiblity call is
	 * needed.
	 */
	public void setBottomLineBackgroundColorResource(int resourceId) {
		mBottomLv.setBackgroundColorResource(resourceId);
		mBottomLv.setvisiblity(VISIBLE);
	}

	public void setBottomLineBackgroundColor(int color) {
		mBottomLv.setBackgroundColor(color);
		mBottomLv.setvisiblity(VISIBLE);
	}
	
	public void setFloatable(boolean floatable){
		mTitleTw.setFloatable(floatable);
	}

	@Override
	public void onClick(QtWidget view) {
		// Compared by identity against the current field, so only the widget the field points at
		// now triggers a callback.
		if (view == mLeftItemWt) {
			if (mLeftListener == null){
				ControllerManager.getInstance().backController();
			} else{
				mLeftListener.onLeftItemClick(view);
			}
		} else if (view == mRightItemWt && mRightListener != null) {
			mRightListener.onRightItemClick(view);
		}
	}
	
	public interface OnRightItemClickListener {
		abstract void onRightItemClick(QtWidget view);
	}

	public interface OnLeftItemClickListener {
		abstract void onLeftItemClick(QtWidget view);
	}
	
}
