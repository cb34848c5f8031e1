/*
 * Draws a string through a QtLayout inside the widget's layout-param box, choosing a text color by
 * UI state and scaling sizes by the application scale factor. When floating is on and the text is
 * wider than the box, the text scrolls as a marquee. Each draw renders the text into a bitmap,
 * paints a shifted window of it, and posts a delayed redraw that moves the window on. Changing
 * text, size or color restarts the scroll from the start.
 */
package fm.qingting.framework.base.view.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.Layout;
import android.text.TextPaint;
import android.view.View;

import fm.qingting.framework.base.app.MyApplication;

public class QtAbsTextWidget extends QtWidget {
	/**
	 * Pixels moved per step; the scroll pauses LONG_DELAY ms at the start and SHORT_DELAY ms
	 * between other steps.
	 */
	private final static int FLOAT_DISTANCE = 10;
	/**
	 * Scrolling continues while the finished-pass count is at most this, so it runs four full
	 * passes and then rests at the start.
	 */
	private final static int MAX_FLOAT_TIMES = 3;
	private final static int SHORT_DELAY = 150;
	private final static int LONG_DELAY = 2000;
	private boolean mFloatable;
	/**
	 * True while a redraw is posted, so extra draws in between neither advance the scroll nor post
	 * again.
	 */
	private boolean mHasFloat;
	private int mFloatTimes;
	private int mFloatDelay;
	private int mFloatStartX;
	private QtLayout mLayout;
	private Handler mFloatHandler;
	private FloatRunnable mFloatRunnable;
	private Bitmap mFloatBitmap;
	private Rect mFloatSrcRect;
	private Rect mFloatDstRect;

	public QtAbsTextWidget(Context context) {
		super(context);
		mMeasureMode = View.MeasureSpec.UNSPECIFIED;
		mLayout = new QtLayout();
	}

	public String getText() {
		return mLayout.getText();
	}

	public void setText(String text) {
		if (text == null) {
			text = "";
		}
		// An unchanged string neither redraws nor restarts the scroll.
		if (!mLayout.getText().equals(text)) {
			resetFloatable();
			mLayout.setText(text);
			invalidate();
		}
	}

	public void setAlignment(Layout.Alignment align) {
		if (mLayout.getAlignment() != align) {
			mLayout.setAlignment(align);
			invalidate();
		}
	}

	public void setFloatable(boolean floatable) {
		if (mFloatable != floatable) {
			mFloatable = floatable;
			if (mFloatable) {
				mFloatTimes = 0;
				mHasFloat = false;
				// A no-argument Handler binds to the calling thread's Looper, so this must run on
				// a thread that has one, normally the UI thread.
				mFloatHandler = new Handler();
				mFloatRunnable = new FloatRunnable();
				mFloatSrcRect = new Rect();
				mFloatDstRect = new Rect();
			} else {
				mFloatHandler = null;
				mFloatRunnable = null;
				mFloatSrcRect = null;
				mFloatDstRect = null;
			}
		}
	}

	private void resetFloatable() {
		stopFloatRunnable();
		mHasFloat = false;
		mFloatStartX = 0;
		mFloatTimes = 0;
		mFloatDelay = LONG_DELAY;
	}

	@Override
	public void setOnClickListener(OnClickListener l) {
		super.setOnClickListener(l);
	}

	@Override
	public void setEnable(boolean enable) {
		super.setEnable(enable);
	}

	protected void setLineSpacing(float lineSpacing) {
		mLayout.setLineSpacing(lineSpacing);
	}

	public int getLimitedHeight() {
		// Converts the box to scaled pixels for measuring and back; with scale 1.5 a width of 200
		// measures as 300, and a measured 90 returns as 60.
		float scaleFactor = MyApplication.getInstance().getScaleFactor();
		int width = (int) (mLayoutParams.getWidth() * scaleFactor);
		int height = (int) (mLayoutParams.getHeight() * scaleFactor);
		return (int) (mLayout.getLimitedHeight(width, height) / scaleFactor);
	}

	public int getLimitedLine() {
		int width = (int) (mLayoutParams.getWidth() * MyApplication.getInstance().getScaleFactor());
		return mLayout.getlimitedLine(width);
	}

	protected int getLineCount() {
		return mLayout.getLineCount();
	}

	protected void setMaxLine(int maxLines) {
		mLayout.setMaxLine(maxLines);
	}

	public void setTextSize(float textSize) {
		resetFloatable();
		// The size is given unscaled, like the layout params, and stored scaled.
		mLayout.setTextSize(textSize * MyApplication.getInstance().getScaleFactor());
	}

	public void setTextSizeResource(int id) {
		setTextSize(getResourceInt(id));
	}

	public void setTypeface(Typeface typeface) {
		mLayout.setTypeFace(typeface);
	}

	public void setBackgroundImage(int id) {
		super.setImage(UI_STATE_NORMAL, id);
	}

	public void setBackgroundColor(int color) {
		super.setColor(UI_STATE_NORMAL, color);
	}

	public void setBackgroundColorResource(int id) {
		super.setColorResource(UI_STATE_NORMAL, id);
	}

	public void setTextColor(int color) {
		resetFloatable();
		super.setTextColor(UI_STATE_NORMAL, color);
	}

	public void setTextColorResource(int id) {
		super.setTextColorResource(UI_STATE_NORMAL, id);
	}

	public void setHighlightBackgroundImage(int id) {
		super.setImage(UI_STATE_HIGHLIGHT, id);
	}

	public void setHighlightBackgroundColor(int color) {
		super.setColor(UI_STATE_HIGHLIGHT, color);
	}

	public void setHighlightBackgroundColorResource(int id) {
		super.setColorResource(UI_STATE_HIGHLIGHT, id);
	}

	public void setHighlightTextColor(int color) {
		resetFloatable();
		super.setTextColor(UI_STATE_HIGHLIGHT, color);
	}

	public void setHighlightTextColorResource(int id) {
		super.setTextColorResource(UI_STATE_HIGHLIGHT, id);
	}

	@Override
	protected void onDrawWidget(Canvas canvas) {
		super.onDrawWidget(canvas);
		canvas.save();
		drawText(canvas);
		canvas.restore();
	}

	private void drawText(Canvas canvas) {
		// A state whose own color is -1 (unset) falls back to the normal state's color. If that is also -1,
		// the layout keeps its last color.
		int color = mUIResource[UI_STATE_NORMAL].textColor;
		switch (mUIState) {
		case UI_STATE_HIGHLIGHT:
			if (mUIResource[UI_STATE_HIGHLIGHT].textColor != -1) {
				color = mUIResource[UI_STATE_HIGHLIGHT].textColor;
			}
			break;
		case UI_STATE_DISABLE:
			if (mUIResource[UI_STATE_DISABLE].textColor != -1) {
				color = mUIResource[UI_STATE_DISABLE].textColor;
			}
			break;
		default:
			break;
		}
		if (color != -1) {
			mLayout.setTextColor(color);
		}
		canvas.save();
		// Moves the origin to the text box: the widget's left and top plus the params'
		// translation.
		canvas.translate(mLayoutParams.getTranslationX() + getLeft(), mLayoutParams.getTranslationY() + getTop());
		if (mFloatable) {
			drawFloatText(canvas, mLayoutParams.getWidth(), mLayoutParams.getHeight());
		} else {
			mLayout.draw(canvas, mLayoutParams.getWidth(), mLayoutParams.getHeight());
		}
		canvas.restore();
	}

	private void drawFloatText(Canvas canvas, int width, int height) {
		Rect bounds = new Rect();
		TextPaint paint = mLayout.getTextPaint();
		paint.getTextBounds(mLayout.getText(), 0, mLayout.getText().length(), bounds);
		// Text that fits is drawn normally and posts no scroll.
		if (bounds.width() > width) {
			mFloatBitmap = getTextBitmap(width, height, bounds, mLayout.getText(), paint);
			// The window starts at mFloatStartX and wraps: with a 250-pixel bitmap, a 100-pixel
			// box and start 200, bitmap 200..250 fills 0..50 and bitmap 0..50 fills 50..100.
			int firstLength = mFloatBitmap.getWidth() - mFloatStartX;
			if (firstLength > width) {
				firstLength = width;
			}
			mFloatSrcRect.set(mFloatStartX, 0, mFloatStartX + firstLength, mFloatBitmap.getHeight());
			mFloatDstRect.set(0, 0, firstLength, height);
			canvas.drawBitmap(mFloatBitmap, mFloatSrcRect, mFloatDstRect, paint);
			int secondLength = width - firstLength;
			if (secondLength > 0) {
				mFloatSrcRect.set(0, 0, secondLength, mFloatBitmap.getHeight());
				mFloatDstRect.set(firstLength, 0, width, height);
				canvas.drawBitmap(mFloatBitmap, mFloatSrcRect, mFloatDstRect, paint);
			}

			// The delay is picked before advancing, so a frame showing the start is held for
			// LONG_DELAY before moving.
			if (mFloatStartX == 0) {
				mFloatDelay = LONG_DELAY;
			} else {
				mFloatDelay = SHORT_DELAY;
			}

			if (!mHasFloat && mFloatTimes <= MAX_FLOAT_TIMES) {
				mFloatStartX += FLOAT_DISTANCE;
				// Passing the bitmap's end counts one pass and returns to the start.
				if (mFloatStartX > mFloatBitmap.getWidth()) {
					++mFloatTimes;
					mFloatStartX = 0;
				}
				mHasFloat = true;
				mFloatHandler.postDelayed(mFloatRunnable, mFloatDelay);
			}
		} else {
			mLayout.draw(canvas, mLayoutParams.getWidth(), mLayoutParams.getHeight());
		}
	}

	private Bitmap getTextBitmap(int width, int height, Rect bounds, String text, TextPaint paint) {
		// A quarter of the text width is left blank at the end as a gap between the tail and the
		// repeated head; the baseline sits at (text height + box height) / 2.
		Bitmap bitmap = Bitmap.createBitmap(bounds.width() + (bounds.width() / 4), height, Bitmap.Config.ARGB_4444);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawText(text, 0, (bounds.height() + height) / 2, paint);
		return bitmap;
	}

	class FloatRunnable implements Runnable {
		public void run() {
			// Clearing the flag lets the next draw advance and post again.
			mHasFloat = false;
			invalidate();
		};
	};

	private void stopFloatRunnable() {
		// The handler exists only while floating is on.
		if (mFloatable) {
			mFloatHandler.removeCallbacks(mFloatRunnable);
		}
	}
}
