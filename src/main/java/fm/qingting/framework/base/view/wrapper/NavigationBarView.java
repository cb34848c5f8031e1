package fm.qingting.framework.base.view.wrapper;

import android.content.Context;
import android.text.Layout;

import com.valvalia.radio.R;

import fm.qingting.framework.base.controller.ControllerManager;
import fm.qingting.framework.base.view.widget.QtImageWidget;
import fm.qingting.framework.base.view.widget.QtLineWidget;
import fm.qingting.framework.base.view.widget.QtTextWidget;
import fm.qingting.framework.base.view.widget.QtWidget;

/**
 * Top bar with a left item, a centred title and a right item. By default the left item is a back
 * arrow and the right item is hidden.
 */
public class NavigationBarView extends QtView implements QtWidget.OnClickListener {
	
	private static final String TAG = "NavigationBarView";
	
	private OnLeftItemClickListener mLeftListener;
	private OnRightItemClickListener mRightListener;

	private QtTextWidget mTitleTw;
	private QtLineWidget mBottomLv;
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

		QtImageWidget mDefaultLeftIw = new QtImageWidget(context);
		mDefaultLeftIw.setImage(R.drawable.navigation_logo_back);
		// Explicit indexes fix the drawing order: left item, left separator, title, right
		// separator, right item, bottom line.
		addView(mDefaultLeftIw, 0);
		mLeftItemWt = mDefaultLeftIw;

		mLeftSeperatorLw = new QtLineWidget(context);
		mLeftSeperatorLw.setOrientation(QtLineWidget.VERTICAL);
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
		
		QtImageWidget mDefaultRightIw = new QtImageWidget(context);
		mDefaultRightIw.setvisiblity(INVISIBLE);
		addView(mDefaultRightIw, 4);
		mRightItemWt = mDefaultRightIw;

		mBottomLv = new QtLineWidget(context);
		mBottomLv.setvisiblity(INVISIBLE);
		addView(mBottomLv, 5);
	}

	private void setLayout() {
		// The design space is 720 x 100. The left item covers 0 to 100 and the right item 620 to
		// 720, with separators at x 100 and 620.
		setQtLayoutParams(720, 100, 720, 100, 0, 0);
		mLeftItemWt.setQtLayoutParams(720, 100, 100, 100, 0, 0);
		mLeftSeperatorLw.setQtLayoutParams(720, 100, 1, 60, 100, 20);
		// The title spans 130 to 590 (130 + 460), leaving a 30 gap beside each separator.
		mTitleTw.setQtLayoutParams(720, 100, 460, 100, 130, 0);
		mRightSeperatorLw.setQtLayoutParams(720, 100, 1, 60, 620, 20);
		mRightItemWt.setQtLayoutParams(720, 100, 100, 100, 620, 0);
		// The line is 2 high at top 98, so it covers the last two rows of the 100-high bar.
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
	 * Reuses the current left item when it is already an image. Otherwise it builds a new image
	 * item with the same click handler and bounds, and makes it the left item.
	 */
	public void setLeftItem(int image){
		if (mLeftItemWt instanceof QtImageWidget) {
			QtImageWidget mTmpLeftItemIw = (QtImageWidget) mLeftItemWt;
			mTmpLeftItemIw.setImage(image);
		} else {
			QtImageWidget mTmpLeftItemIw = new QtImageWidget(getContext());
			mTmpLeftItemIw.setImage(image);
			mTmpLeftItemIw.setOnClickListener(this);
			mTmpLeftItemIw.setQtLayoutParams(720, 100, 100, 100, 0, 0);
			addView(mTmpLeftItemIw, 0);
			mLeftItemWt = mTmpLeftItemIw;
		}
	}
	
	/**
	 * Same as the image variant, but for a centred text item.
	 */
	public void setLeftItem(String text) {
		if (mLeftItemWt instanceof QtTextWidget) {
			QtTextWidget mTmpLeftItemTw = (QtTextWidget) mLeftItemWt;
			mTmpLeftItemTw.setText(text);
		} else {
			QtTextWidget mTmpLeftItemTw = new QtTextWidget(getContext());
			mTmpLeftItemTw.setText(text);
			mTmpLeftItemTw.setAlignment(Layout.Alignment.ALIGN_CENTER);
			mTmpLeftItemTw.setTextSizeResource(R.integer.font_size_middle);
			mTmpLeftItemTw.setTextColorResource(R.color.font_inverse);
			mTmpLeftItemTw.setOnClickListener(this);
			mTmpLeftItemTw.setQtLayoutParams(720, 100, 100, 100, 0, 0);
			addView(mTmpLeftItemTw, 0);
			mLeftItemWt = mTmpLeftItemTw;
		}
	}

	/**
	 * This and the other left text setters act only while the left item is a text widget.
	 * Otherwise they do nothing.
	 */
	public void setLeftTextColor(int color){
		if (mLeftItemWt instanceof QtTextWidget) {
			QtTextWidget mTmpLeftItemTw = (QtTextWidget) mLeftItemWt;
			mTmpLeftItemTw.setTextColor(color);
		}
	}
	
	public void setLeftTextColorResource(int resourceId){
		if (mLeftItemWt instanceof QtTextWidget) {
			QtTextWidget mTmpLeftItemTw = (QtTextWidget) mLeftItemWt;
			mTmpLeftItemTw.setTextColorResource(resourceId);
		}
	}

	public void setLeftTextSize(float size){
		if (mLeftItemWt instanceof QtTextWidget) {
			QtTextWidget mTmpLeftItemTw = (QtTextWidget) mLeftItemWt;
			mTmpLeftItemTw.setTextSize(size);
		}
	}

	public void setLeftTextSizeResource(int resourceId){
		if (mLeftItemWt instanceof QtTextWidget) {
			QtTextWidget mTmpLeftItemTw = (QtTextWidget) mLeftItemWt;
			mTmpLeftItemTw.setTextSizeResource(resourceId);
		}
	}


	/**
	 * The right item starts invisible, so setting its content also makes it visible.
	 */
	public void setRightItem(int image) {
		if (mRightItemWt instanceof QtImageWidget) {
			mRightItemWt.setvisiblity(VISIBLE);
			QtImageWidget mTmpRightItemIw = (QtImageWidget) mRightItemWt;
			mTmpRightItemIw.setImage(image);
		} else {
			QtImageWidget mTmpRightItemIw = new QtImageWidget(getContext());
			mTmpRightItemIw.setImage(image);
			mTmpRightItemIw.setQtLayoutParams(720, 100, 100, 100, 600, 0);
			mTmpRightItemIw.setOnClickListener(this);
			addView(mTmpRightItemIw, 4);
			mRightItemWt = mTmpRightItemIw;
			mRightItemWt.setvisiblity(VISIBLE);
		}
	}
	
	public void setRightItem(String text) {
		if (mRightItemWt instanceof QtTextWidget) {
			mRightItemWt.setvisiblity(VISIBLE);
			QtTextWidget mTmpRightItemTw = (QtTextWidget) mRightItemWt;
			mTmpRightItemTw.setText(text);
		} else {
			QtTextWidget mTmpRightItemTw = new QtTextWidget(getContext());
			mTmpRightItemTw.setAlignment(Layout.Alignment.ALIGN_CENTER);
			mTmpRightItemTw.setText(text);
			mTmpRightItemTw.setOnClickListener(this);
			mTmpRightItemTw.setTextSizeResource(R.integer.font_size_middle);
			mTmpRightItemTw.setTextColorResource(R.color.font_inverse);
			mTmpRightItemTw.setQtLayoutParams(720, 100, 100, 100, 620, 0);
			addView(mTmpRightItemTw, 4);
			mRightItemWt = mTmpRightItemTw;
			mRightItemWt.setvisiblity(VISIBLE);
		}
	}

	/**
	 * Like the left ones, the right text setters do nothing unless the right item is a text
	 * widget.
	 */
	public void setRightTextColor(int color){
		if (mRightItemWt instanceof QtTextWidget) {
			QtTextWidget mTmpRightItemTw = (QtTextWidget) mRightItemWt;
			mTmpRightItemTw.setTextColor(color);
		}
	}

	public void setRightTextColorResource(int resourceId){
		if (mRightItemWt instanceof QtTextWidget) {
			QtTextWidget mTmpRightItemTw = (QtTextWidget) mRightItemWt;
			mTmpRightItemTw.setTextColorResource(resourceId);
		}
	}

	public void setRightTextSize(float size){
		if (mRightItemWt instanceof QtTextWidget) {
			QtTextWidget mTmpRightItemTw = (QtTextWidget) mRightItemWt;
			mTmpRightItemTw.setTextSize(size);
		}
	}

	public void setRightTextSizeResource(int resourceId){
		if (mRightItemWt instanceof QtTextWidget) {
			QtTextWidget mTmpRightItemTw = (QtTextWidget) mRightItemWt;
			mTmpRightItemTw.setTextSizeResource(resourceId);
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
	 * The bottom line starts hidden, so giving it a colour also shows it.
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

	/**
	 * With no left listener, the left item acts as a back button. Right clicks are ignored unless
	 * a right listener is set.
	 */
	@Override
	public void onClick(QtWidget view) {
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
