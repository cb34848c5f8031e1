/*
 * Draws a lightweight widget that is not itself an Android View. A host View attaches itself with
 * setParent, calls measure once and draw on each pass, and forwards touch events to onTouchEvent.
 * Each of three UI states keeps its own image, background colour, border colour and text colour.
 * The current state picks what is drawn, and the setters store a value and call invalidate, which
 * redraws the parent. mBound holds the untranslated box: draw and invalidate shift it by the
 * translation and shift it back before returning.
 */
package fm.qingting.framework.base.view.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import fm.qingting.framework.base.cache.LocalBitmapCache;
import fm.qingting.framework.base.helper.BitmapHelper;

/**
 * Subclasses draw their content by overriding the protected onDrawWidget; the base version paints
 * border and background only.
 */
public abstract class QtWidget {

	private static final String TAG = "QtWidget";
	
	/**
	 * State values double as indexes into mUIResource, so the valid range is 0 to
	 * UI_STATE_DISABLE, and UI_STATE_NUMBER sizes the array.
	 */
	public static final int UI_STATE_NORMAL = 0;
	public static final int UI_STATE_HIGHLIGHT = 1;
	public static final int UI_STATE_DISABLE = 2;
	private static final int UI_STATE_NUMBER = 3;
	
	protected int mId;
	
	protected Context mContext;
	/**
	 * Kept from the first setParent call only; until then invalidate does nothing.
	 */
	protected View mParent;
	protected QtLayoutParams mLayoutParams;
	protected int mMeasureMode;
	
	protected boolean mEnable;
	protected boolean mPressed;
	protected boolean mInTouchMode;
	/**
	 * Given in unscaled units and multiplied by the layout scale factor once, in measure.
	 */
	protected int mRadius;
	
	protected int mUIState;
	protected UIStateResource[] mUIResource;
	/**
	 * When false, setUIState is ignored while a touch is in progress.
	 */
	private boolean mInTouchUIStateMode;
	
	protected int mVisiblity;
	
	protected OnClickListener mListener;
	
	private Paint mBackgroundPaint;
	protected int mBorderWidth;
	protected Paint mBorderPaint;
	
	/**
	 * Replaced by the layout rectangle in measure and held in untranslated coordinates.
	 */
	protected Rect mBound;
	
	private int mTouchDownX;
	private int mTouchDownY;
	
	private Handler mDelayHandler;
	private DelayRunnable mDelayRunnable;
	
	public QtWidget(Context context) {
		// Defaults to hashCode(), which does not promise a unique id across widgets.
		mId = hashCode();
		
		mContext = context;
		// Arguments follow the pw, ph, w, h, l, t order of setQtLayoutParams.
		mLayoutParams = new QtLayoutParams(1, 1, 1, 1, 0, 0);
		mEnable = true;
		mRadius = 0;
		
		mBackgroundPaint = new Paint();
		mBackgroundPaint.setStyle(Paint.Style.FILL);
		
		mUIState = UI_STATE_NORMAL;
		mUIResource = new UIStateResource[UI_STATE_NUMBER];
		// Each state gets its own record, starting with the -1 "unset" markers.
		for(int i = 0; i < UI_STATE_NUMBER; i++)
			mUIResource[i] = new UIStateResource();
		mInTouchUIStateMode = true;
		
		mMeasureMode = View.MeasureSpec.EXACTLY;
		
		mVisiblity = View.VISIBLE;
		mBound = new Rect();
		
		// A Handler built with no arguments binds to the calling thread's Looper, so the widget
		// must be constructed on a Looper thread.
		mDelayHandler = new Handler();
		mDelayRunnable = new DelayRunnable();
	}
	
	public int getId() {
		return this.mId;
	}
	
	public void setId(int id) {
		this.mId = id;
	}
	
	public Context getContext() {
		return mContext;
	}
	
	public View getParent() {
		return mParent;
	}
	
	public void setParent(View parent) {
		if (mParent == null)
			mParent = parent;
	}

	public QtLayoutParams getQtLayoutParams() {
		return mLayoutParams;
	}
	
	public void setQtLayoutParams(int pw, int ph, int w, int h, int l, int t) {
		mLayoutParams.setParams(pw, ph, w, h, l, t);
	}
	
	public void setQtLayoutParams(QtLayoutParams layout) {
		mLayoutParams = layout;
	}
	
	public int getRight(){
		return mLayoutParams.getRight();
	}
	
	public int getTop(){
		return mLayoutParams.getTop();
	}
	
	public int getLeft(){
		return mLayoutParams.getLeft();
	}
	
	public int getBottom(){
		return mLayoutParams.getBottom();
	}
	
	public int getWidth() {
		return mLayoutParams.getWidth();
	}
	
	public int getHeight() {
		return mLayoutParams.getHeight();
	}
	
	public void setBorderColor(int color) {
		this.setBorderColor(UI_STATE_NORMAL, color);
	}
	
	public void setBorderColorResource(int id) {
		this.setBorderColorResource(UI_STATE_NORMAL, id);
	}
	
	public void setHighlightColor(int color) {
		this.setBorderColor(UI_STATE_HIGHLIGHT, color);
	}
	
	public void setHighlightColorResource(int id) {
		this.setBorderColorResource(UI_STATE_HIGHLIGHT, id);
	}
	
	/**
	 * The border paint is created on first use, and drawBackgroundBorder draws only once it
	 * exists, so setting a width or any border colour turns the border on. A width of 0 leaves the
	 * Paint's default stroke width.
	 */
	public void setBorderWidth(int width) {
		if (mBorderPaint == null) {
			mBorderPaint = new Paint();
			mBorderPaint.setStyle(Paint.Style.STROKE);
		}
		mBorderWidth = width;
	}
	
	public void setRoundCorner(int radius) {
		// Negative radii are clamped to 0, so -4 draws square corners.
		mRadius = radius < 0 ? 0 : radius;
	}
	
	public int getTranslationX() {
		return mLayoutParams.getTranslationX();
	}
	
	public void setTranslationX(int delta) {
		// The canvas is redrawn only when the value differs from getOriginTranslationX.
		if (mLayoutParams.getOriginTranslationX() != delta) {
			mLayoutParams.setTranslationX(delta);
			invalidate();
		}
	}
	
	public int getTranslationY() {
		return mLayoutParams.getTranslationY();
	}
	
	public void setTranslationY(int delta) {
		if (mLayoutParams.getOriginTranslatonY() != delta) {
			mLayoutParams.setTranslationY(delta);
			invalidate();
		}
	}
	
	public int getMeasureMode() {
		return mMeasureMode;
	}
	
	public void setMeasureMode(int mode) {
		mMeasureMode = mode;
	}
	
	public int getVisiblity() {
		return mVisiblity;
	}
	
	public void setvisiblity(int visiblity) {
		if (mVisiblity != visiblity) {
			mVisiblity = visiblity;
			invalidate();
		}
	}
	
	public boolean isEnable() {
		return mEnable;
	}
	
	/**
	 * Enabling returns the widget to the normal state, and disabling moves it to the disabled
	 * state.
	 */
	protected void setEnable(boolean enable) {
		if (mEnable != enable) {
			mEnable = enable;
			if (mEnable)
				setUIState(UI_STATE_NORMAL);
			else
				setUIState(UI_STATE_DISABLE);
		}
	}
	
	protected boolean isPressed() {
		return mPressed;
	}
	
	public void setOnClickListener(OnClickListener listener) {
		mListener = listener;
	}
	
	/**
	 * 为false时，控件处于触摸中则setUIState不生效
	 */
	public void setTouchUIStateMode(boolean mode) {
		mInTouchUIStateMode = mode;
	}
	
	/**
	 * Out-of-range values fall back to normal instead of throwing, unlike the resource setters.
	 * For example, setUIState(5) gives UI_STATE_NORMAL. Redraws only on an actual change.
	 */
	public void setUIState(int state) {
		if(mInTouchMode && !mInTouchUIStateMode)
			return;
		if (state < UI_STATE_NORMAL || state > UI_STATE_DISABLE)
			state = UI_STATE_NORMAL;
		if (mUIState != state) {
			mUIState = state;
			invalidate();
		}
	}
	
	protected int getUIState() {
		return mUIState;
	}
	
	/**
	 * Throws IllegalArgumentException through checkUIState when uistate is outside 0 to 2.
	 */
	protected void setUIStateResource(int uistate, int backgroundColor, int backgroundResource, int textColor) {
		checkUIState(uistate);
		mUIResource[uistate].color = backgroundColor;
		mUIResource[uistate].image = backgroundResource;
		mUIResource[uistate].textColor = textColor;
		invalidate();
	}
	
	protected void setImage(int uistate, int id) {
		checkUIState(uistate);
		mUIResource[uistate].image = id;
		invalidate();
	}
	
	protected void setAlpha(int uistate, int Alpha) {
		checkUIState(uistate);
		// Out-of-range alpha becomes fully opaque, so both 300 and -1 are stored as 255.
		if(Alpha < 0 || Alpha > 255)
			Alpha = 255;
		mUIResource[uistate].aplha = Alpha;
		invalidate();
	}
	
	protected void setColor(int uistate, int backgroundColor) {
		checkUIState(uistate);
		mUIResource[uistate].color = backgroundColor;
		invalidate();
	}
	
	protected void setColorResource(int uistate, int backgroundColorResource) {
		// The id is read through Resources.getInteger, so it must name an integer resource.
		this.setColor(uistate, getResourceInt(backgroundColorResource));
	}
	
	protected void setBorderColor(int uistate, int borderColor) {
		checkUIState(uistate);
		if (mBorderPaint == null) {
			mBorderPaint = new Paint();
			mBorderPaint.setStyle(Paint.Style.STROKE);
		}
		mUIResource[uistate].borderColor = borderColor;
		invalidate();
	}
	
	protected void setBorderColorResource(int uistate, int borderColorResource) {
		this.setBorderColor(uistate, getResourceInt(borderColorResource));
	}
	
	protected void setTextColor(int uistate, int textColor) {
		checkUIState(uistate);
		mUIResource[uistate].textColor = textColor;
		invalidate();
	}
	
	protected void setTextColorResource(int uistate, int textColorResource) {
		this.setTextColor(uistate, getResourceInt(textColorResource));
	}
	
	/**
	 * Either throws or returns true.
	 */
	private boolean checkUIState(int uistate) {
		if (uistate < UI_STATE_NORMAL || uistate > UI_STATE_DISABLE) {
			Log.e(TAG, "UIState does't exist. the state value must between "
					+ UI_STATE_NORMAL + " to " + UI_STATE_DISABLE + ". please check it.");
			throw new IllegalArgumentException("UIState does't exist. the state value must between "
					+ UI_STATE_NORMAL + " to " + UI_STATE_DISABLE + " please check it.");
		}
		return true;
	}
	
	/* 本控件发生了变化，命令父控件重绘 */
	public void invalidate() {
		// The bound is shifted only for the duration of the parent's invalidate call, so it is
		// unchanged on return.
		if (mParent != null && mLayoutParams != null && mBound != null) {
			mBound.offset(mLayoutParams.getTranslationX(),
					mLayoutParams.getTranslationY());
			mParent.invalidate();
			mBound.offset(-mLayoutParams.getTranslationX(),
					-mLayoutParams.getTranslationY());
		}
	}
	
	public int getResourceInt(int id) {
		return mContext.getResources().getInteger(id);
	}
	
	public String getResourceString(int id) {
		return mContext.getResources().getString(id);
	}
	
	/**
	 * Only ACTION_DOWN, or any event during a press, is hit-tested. Coordinates are made local by
	 * removing the translation. For example, a down at (100,50) with translation (10,0) tests
	 * (90,50). Leaving the bound mid-press cancels the press, stops the timer and restores the
	 * normal state. An UP or CANCEL inside the bound clicks if it lies within 20 px of the down
	 * point on each axis, so an up at (95,60) clicks. A MOVE inside the bound is consumed with no
	 * change.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		if (!this.mEnable) return false;
		
		if (event.getAction() == MotionEvent.ACTION_DOWN || this.mInTouchMode) {
			int x = (int) event.getX() - mLayoutParams.getTranslationX();
			int y = (int) event.getY() - mLayoutParams.getTranslationY();
			if (!mBound.contains(x, y)) {
				if (mInTouchMode) {
					mInTouchMode = false;
					mPressed = false;
					removeDelayTimer();
					setUIState(UI_STATE_NORMAL);
				}
				
				return false;
			} else {
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						mInTouchMode = true;
						mPressed = true;
						mTouchDownX = x;
						mTouchDownY = y;
						setUIState(UI_STATE_HIGHLIGHT);
						startDelayTimer();
						break;
						
					case MotionEvent.ACTION_UP:
					case MotionEvent.ACTION_CANCEL:
						mInTouchMode = false;
						mPressed = false;
						setUIState(UI_STATE_NORMAL);
						// Schedules one more redraw after the tap timeout, once the state has
						// returned to normal.
						startDelayTimer();
						
						if (Math.abs(y - mTouchDownY) < 20 && Math.abs(x - mTouchDownX) < 20) 
							performClick();
						break;
				}
				return true;
			}
		} else {
			setUIState(UI_STATE_NORMAL);
			return false;
		}
	}
	
	/**
	 * hasMeasure makes this run once, so the radius and border width are scaled only once.
	 * Compound assignment narrows the product back to int, so a radius of 5 with a factor of 1.5
	 * becomes 7.
	 */
	public void measure(int widthMeasureSpec, int heightMeasureSpec) {
		if (!mLayoutParams.hasMeasure()) {
			mLayoutParams.measure(widthMeasureSpec, heightMeasureSpec);
			
			mRadius *= mLayoutParams.getScaleFactor();
			mBorderWidth *= mLayoutParams.getScaleFactor();
			mBound = mLayoutParams.getRect();
		}
	}
	
	public void draw(Canvas canvas) {
		// The save count lets restoreToCount undo any canvas changes a subclass makes in
		// onDrawWidget.
		int count = canvas.save();
		
		mBound.offset(mLayoutParams.getTranslationX(), mLayoutParams.getTranslationY());
		
		onDrawWidget(canvas);
		
		mBound.offset(-mLayoutParams.getTranslationX(), -mLayoutParams.getTranslationY());
		
		canvas.restoreToCount(count);
	}
	
	protected void onDrawWidget(Canvas canvas) {
		// Translation is applied to the canvas here and removed afterwards, so subclasses draw in
		// untranslated layout coordinates.
		canvas.translate(mLayoutParams.getTranslationX(), mLayoutParams.getTranslationY());
		
		// The border goes down first, and the background then covers the inner half of the stroke,
		// because strokes are centred on the rectangle edge.
		drawBackgroundBorder(canvas);
		drawBackground(canvas);
		
		canvas.translate(-mLayoutParams.getTranslationX(), -mLayoutParams.getTranslationY());
	}
	
	protected void drawBackgroundBorder(Canvas canvas) {
		if (mBorderPaint != null) {
			if (mBorderWidth != 0) 
				mBorderPaint.setStrokeWidth(mBorderWidth);
			
			int borderColor = -1;
		
			switch (mUIState) {
				case UI_STATE_NORMAL:
					borderColor = mUIResource[UI_STATE_NORMAL].borderColor;
					break;
					
				case UI_STATE_HIGHLIGHT:
					borderColor = mUIResource[UI_STATE_HIGHLIGHT].borderColor;
					break;
					
				case UI_STATE_DISABLE:
					borderColor = mUIResource[UI_STATE_DISABLE].borderColor;
					break;
			}
			
			// A state without its own border colour borrows the normal one.
			if (borderColor == -1) {
				borderColor = mUIResource[UI_STATE_NORMAL].borderColor;
			}

			mBorderPaint.setColor(borderColor);
			
			canvas.drawRoundRect(mLayoutParams.getRectF(), mRadius, mRadius, mBorderPaint);
		}
	}
	
	private void drawBackground(Canvas canvas) {
		// In each state an image takes priority over a colour. Highlight and disabled fall back to
		// the normal background when both are unset, while normal with neither draws nothing.
		switch (mUIState) {
			case UI_STATE_NORMAL:
				drawNormalBackground(canvas);
				break;
				
			case UI_STATE_HIGHLIGHT:
				drawHighlightBackground(canvas);
				break;
				
			case UI_STATE_DISABLE:
				drawDisableBackground(canvas);
				break;
		}
	}
	
	private void drawNormalBackground(Canvas canvas) {
		if (mUIResource[UI_STATE_NORMAL].image != -1) {
			drawBackgroundBitmap(canvas, mUIResource[UI_STATE_NORMAL].image);
		} else if (mUIResource[UI_STATE_NORMAL].color != -1) {
			drawBackgroundColor(canvas, mUIResource[UI_STATE_NORMAL].color);
		}
	}
	
	private void drawHighlightBackground(Canvas canvas) {
		if (mUIResource[UI_STATE_HIGHLIGHT].image != -1) {
			drawBackgroundBitmap(canvas, mUIResource[UI_STATE_HIGHLIGHT].image);
		} else if (mUIResource[UI_STATE_HIGHLIGHT].color != -1) {
			drawBackgroundColor(canvas, mUIResource[UI_STATE_HIGHLIGHT].color);
		} else {
			drawNormalBackground(canvas);
		}
	}
	
	private void drawDisableBackground(Canvas canvas) {
		if (mUIResource[UI_STATE_DISABLE].image != -1) {
			drawBackgroundBitmap(canvas, mUIResource[UI_STATE_DISABLE].image);
		} else if (mUIResource[UI_STATE_DISABLE].color != -1) {
			drawBackgroundColor(canvas, mUIResource[UI_STATE_DISABLE].color);
		} else {
			drawNormalBackground(canvas);
		}
	}
	
	private void drawBackgroundBitmap(Canvas canvas, int resourceID) {
		Bitmap bmp = LocalBitmapCache.getInstance().get(resourceID);

		// With a radius set, a rounded copy sized to mBound is built through BitmapHelper on every
		// draw.
		if (mRadius > 0) 
			bmp = BitmapHelper.getRoundCornerBitmap(bmp, mBound.width(), mBound.height(), mRadius, mRadius);
		
		// Drawn into the widget's box, as the colour background is.
		canvas.drawBitmap(bmp, null, mLayoutParams.getRectF(), mBackgroundPaint);
	}
	
	private void drawBackgroundColor(Canvas canvas, int color) {	
		mBackgroundPaint.setColor(color);
		canvas.drawRoundRect(mLayoutParams.getRectF(), mRadius, mRadius, mBackgroundPaint);
	}
	
	private void startDelayTimer() {
		// Removing first keeps at most one delayed redraw pending.
		mDelayHandler.removeCallbacks(mDelayRunnable);
		mDelayHandler.postDelayed(mDelayRunnable, ViewConfiguration.getTapTimeout());
	}
	
	private void removeDelayTimer() {
		mDelayHandler.removeCallbacks(mDelayRunnable);
	}
	
	private class DelayRunnable implements Runnable {
		@Override
		public void run() {
			invalidate();
		}
	}
	
	/**
	 * Returns whether a listener existed to receive the click.
	 */
	public boolean performClick() {
		if (mListener != null) {
			mListener.onClick(this);
			return true;
		}
		return false;
	}
	
	/**
	 * In this record -1 marks image, color, borderColor and textColor as unset. aplha starts fully
	 * opaque at 255.
	 */
	class UIStateResource {
		public int image = -1;
		public int aplha = 255;
		public int color = -1;
		public int borderColor = -1;
		public int textColor = -1;
	}
	
	public interface OnClickListener{
		public void onClick(QtWidget widget);
	}
}
