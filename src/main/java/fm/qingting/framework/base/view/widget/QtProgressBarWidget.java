/*
 * Draws a horizontal progress bar in three layers, indexed in the UI resources as 0 background, 1
 * progress and 2 thumb, each drawn from an image or a color. Progress is kept in 0..mMax and
 * mirrored as the fraction mProgressFactor, which sets how far the filled part and the thumb reach
 * across the laid-out width. With a change listener set, the bar can be dragged: touches inside
 * the bound move the progress, and the listener gets the final value on release, on cancel, or
 * when a press leaves the bound. Without a listener, touches are not consumed, no thumb is drawn
 * and the track is thicker.
 */
package fm.qingting.framework.base.view.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;

import fm.qingting.framework.base.cache.LocalBitmapCache;

public class QtProgressBarWidget extends QtWidget {
	public interface OnProgressChangeListener {
		abstract void onProgressChange(QtProgressBarWidget view, int progress);
	}

	private OnProgressChangeListener mListener;
	private int mMax = 100;
	private int mProgress = 0;
	/**
	 * Fraction of the width that is filled, mProgress / mMax; e.g. 30 of 100 gives 0.3.
	 */
	private float mProgressFactor = 0;

	// 当前进度条下进度条的半径
	private int mPorgressRadius = 0;

	private Rect mTmpRect = new Rect();
	private Paint mProgressPaint, mThumbPaint;

	public QtProgressBarWidget(Context context) {
		super(context);
		mProgressPaint = new Paint();
		mThumbPaint = new Paint();
		mProgressPaint.setStyle(Paint.Style.FILL);
		mThumbPaint.setStyle(Paint.Style.FILL);
		mProgressPaint.setColor(0xFFFF0000);
		mThumbPaint.setColor(0xFFFFFF00);
	}

	public int getMax() {
		return mMax;
	}

	public int getProgress() {
		return mProgress;
	}

	public void setMax(int max) {
		if(max <= 0) {
			// Non-positive maximums fall back to 100.
			max = 100;
		}
		if (this.mMax != max) {
			this.mMax = max;
			// Clamps the current progress to the new maximum.
			if (mProgress >= mMax) {
				this.mProgress = mMax;
			}
			invalidate();
		}
	}

	public void setProgress(int progress) {
		if (progress < 0)
			progress = 0;
		if (progress > mMax) {
			progress = mMax;
		}
		if (mProgress != progress) {
			this.mProgress = progress;
			// Float division keeps the fraction, e.g. 25 / 200 gives 0.125.
			mProgressFactor = (float) mProgress / mMax;
			invalidate();
		}
	}

	public void setLayoutSpec(QtLayoutParams layoutSpec) {
		mLayoutParams = layoutSpec;
	}

	public void setBackgroundImage(int resId) {
		// Slot 0 is the background layer; slots 1 and 2 below are progress and thumb.
		super.setImage(0, resId);
	}

	public void setBackgroundColor(int color) {
		super.setColor(0, color);
	}

	public void setBackgroundColorResource(int resId) {
		super.setColorResource(0, resId);
	}

	public void setProgressImage(int resId) {
		super.setImage(1, resId);
	}

	public void setProgressColor(int color) {
		super.setColor(1, color);
	}

	public void setProgressColorResource(int resId) {
		super.setColorResource(1, resId);
	}

	public void setThumbImage(int resId) {
		super.setImage(2, resId);
	}

	public void setThumbColor(int color) {
		super.setColor(2, color);
	}

	public void setThumbColorResource(int resId) {
		super.setColorResource(2, resId);
	}

	public void setOnProgressChangeListener(OnProgressChangeListener listener) {
		mListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean consumed = false;
		if (mListener != null) {
			// Without an active press, any event other than DOWN only resets the visual state and
			// is not consumed.
			if (event.getAction() != MotionEvent.ACTION_DOWN && !mInTouchMode) {
				setUIState(UI_STATE_NORMAL);
			} else {
				// Subtracts the layout translation before testing against mBound.
				int lastMotionX = (int) event.getX()
						- mLayoutParams.getTranslationX();
				int lastMotionY = (int) event.getY()
						- mLayoutParams.getTranslationY();

				// Leaving the bound during a press ends it, takes the exit position as the final
				// value and reports it.
				if (!mBound.contains(lastMotionX, lastMotionY)) {
					if (mInTouchMode) {
						mInTouchMode = false;
						mPressed = false;
						setUIState(UI_STATE_NORMAL);
						trackTouchEvent(event);
						mListener.onProgressChange(this, mProgress);
					}
				} else {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						mInTouchMode = true;
						mPressed = true;
						setUIState(UI_STATE_HIGHLIGHT);
						trackTouchEvent(event);
						break;
					case MotionEvent.ACTION_UP:
					case MotionEvent.ACTION_CANCEL:
						mInTouchMode = false;
						mPressed = false;
						setUIState(UI_STATE_NORMAL);
						trackTouchEvent(event);
						mListener.onProgressChange(this, mProgress);
						break;
					}
					// Any event inside the bound is consumed, including a MOVE, which does not
					// change the progress here.
					consumed = true;
				}
			}
		}
		return consumed;
	}

	private void trackTouchEvent(MotionEvent event) {
		float x = event.getX();
		// Maps x across the laid-out width; e.g. left 0, width 400 and x 100 give factor 0.25,
		// which with max 100 gives progress 25.
		mProgressFactor = (x - getLeft()) / mLayoutParams.getWidth();
		// 触点可能在控件之外, 限制在 [0, 1] 之间
		mProgressFactor = Math.max(0f, Math.min(1f, mProgressFactor));
		int progress = (int) (mProgressFactor * mMax);
		setProgress(progress);
	}

	@Override
	protected void onDrawWidget(final Canvas canvas) {
		if (mPorgressRadius == 0)
			mPorgressRadius = (mListener == null ? mLayoutParams.getHeight() / 2 : mLayoutParams
					.getHeight() / 16);
		canvas.save();
		drawBackground(canvas);
		drawProgress(canvas);
		drawThumb(canvas);
		canvas.restore();
	}

	private void drawBackground(final Canvas canvas) {
		// -1 marks an unset color, so no background is drawn.
		if (mUIResource[0].color == -1)
			return;
		mProgressPaint.setColor(mUIResource[0].color);
		mTmpRect.set(getLeft(), mBound.centerY() - mPorgressRadius, getRight(),
				mBound.centerY() + mPorgressRadius);
		canvas.drawRect(mTmpRect, mProgressPaint);

	}

	private void drawProgress(final Canvas canvas) {
		int progressWidth = (int) (mProgressFactor * mLayoutParams.getWidth());
		int centerY = mBound.centerY();
		RectF tmpRectF = new RectF(getLeft(), centerY - mPorgressRadius,
				getLeft() + progressWidth, centerY + mPorgressRadius);
		// An image takes precedence over a color and is stretched over the filled part.
		if (mUIResource[1].image != -1) {
			Bitmap bitmap = LocalBitmapCache.getInstance().get(
					mUIResource[1].image);
			canvas.drawBitmap(bitmap, null, tmpRectF, mProgressPaint);
		} else {
			if (mUIResource[1].color != -1) {
				mProgressPaint.setColor(mUIResource[1].color);
			}

			// With no progress color set, the paint's current color is used: the background color
			// if one was just drawn, else the initial red.
			canvas.drawRect(tmpRectF, mProgressPaint);
		}
	}

	private void drawThumb(final Canvas canvas) {
		if (mListener == null) {
			return;
		}

		int progressWidth = (int) (mProgressFactor * mLayoutParams.getWidth());
		int centerY = mBound.centerY();

		// The thumb radius is twice the track half-thickness.
		int thumbRadius = mPorgressRadius * 2;

		if (mUIResource[2].image != -1) {
			// The thumb is centred on the end of the filled part.
			int thumbX = getLeft() + progressWidth;
			RectF tmpRectF = new RectF(thumbX - thumbRadius, centerY
					- thumbRadius, thumbX + thumbRadius, centerY
					+ thumbRadius);
			Bitmap bitmap = LocalBitmapCache.getInstance().get(
					mUIResource[2].image);
			canvas.drawBitmap(bitmap, null, tmpRectF, mThumbPaint);
		} else {
			if (mUIResource[2].color != -1) {
				mThumbPaint.setColor(mUIResource[2].color);
			}
			canvas.drawCircle(getLeft() + progressWidth, centerY,
					thumbRadius * 2, mThumbPaint);
		}
	}
}
