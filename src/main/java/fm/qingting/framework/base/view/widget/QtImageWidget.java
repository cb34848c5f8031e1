/*
 * Draws a resource image for the normal or highlight UI state. Each bitmap is cut to rounded
 * corners at the bound size and corner radius, and is cached until its image is replaced. The
 * highlight state falls back to the normal bitmap when it has no image or none loads.
 * startRotation runs a self-reposting Runnable on the application Handler that redraws and
 * advances the angle 10 degrees every 40 ms, so either bitmap is drawn rotated until stopRotation.
 */
package fm.qingting.framework.base.view.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;

import fm.qingting.framework.base.app.MyApplication;
import fm.qingting.framework.base.cache.LocalBitmapCache;
import fm.qingting.framework.base.helper.BitmapHelper;

public class QtImageWidget extends QtWidget {
	/**
	 * Cached rounded bitmap; setting it to null makes the next draw rebuild it.
	 */
	private Bitmap mNormalBitmap;
	private Rect mNormalSrc;
	private Bitmap mHighlightBitmap;
	private Rect mHighlightSrc;

	private Paint mImagePaint = new Paint();
	private Handler mHandler = MyApplication.getInstance().getHandler();
	private RotationRunnable mRunnable = new RotationRunnable();
	private int mDegree;
	private boolean mIsRotation = false;

	public QtImageWidget(Context context) {
		super(context);
	}

	public void setImage(int res_id) {
		// Clearing the cached bitmap makes the next draw load and round the new image.
		mNormalBitmap = null;
		super.setImage(UI_STATE_NORMAL, res_id);
	}

	public void setHighlightImage(int res_id) {
		mHighlightBitmap = null;
		super.setImage(UI_STATE_HIGHLIGHT, res_id);
	}

	@Override
	public void setBorderColor(int borderColor) {
		super.setBorderColor(borderColor);
	}

	@Override
	public void setBorderWidth(int borderWidth) {
		super.setBorderWidth(borderWidth);
	}

	/**
	 * The filter affects only unrotated drawing, because drawRationImage uses a fresh Paint.
	 */
	public void setColorFilter(ColorMatrixColorFilter colorFilter) {
		mImagePaint.setColorFilter(colorFilter);
		invalidate();
	}

	@Override
	public boolean isEnable() {
		return super.isEnable();
	}

	@Override
	public void setEnable(boolean enable) {
		super.setEnable(enable);
	}

	@Override
	public void setOnClickListener(OnClickListener listener) {
		super.setOnClickListener(listener);
	}

	@Override
	protected void onDrawWidget(Canvas canvas) {
		canvas.save();
		drawImage(canvas);
		canvas.restore();
	}

	private void drawImage(Canvas canvas) {
		// Any state other than normal or highlight draws nothing.
		switch (mUIState) {
		case UI_STATE_NORMAL:
			drawNormalBitmap(canvas);
			break;
		case UI_STATE_HIGHLIGHT:
			drawHighlightBitmap(canvas);
			break;
		default:
			break;
		}
	}

	private void drawNormalBitmap(Canvas canvas) {
		if (mNormalBitmap == null) {
			mNormalBitmap = getBitmap(mUIResource[UI_STATE_NORMAL].image);
		}
		if (mNormalBitmap != null) {
			if (mIsRotation) {
				drawRationImage(canvas, mNormalBitmap);
			} else {
				// With mNormalSrc left null, the whole bitmap is stretched over mBound.
				canvas.drawBitmap(mNormalBitmap, mNormalSrc, mBound, mImagePaint);
			}
		}
	}

	private void drawHighlightBitmap(Canvas canvas) {
		// An image id of -1 means the highlight state has no image, so the normal bitmap is drawn
		// instead.
		if (mHighlightBitmap == null && mUIResource[UI_STATE_HIGHLIGHT].image != -1) {
			mHighlightBitmap = getBitmap(mUIResource[UI_STATE_HIGHLIGHT].image);
			mHighlightSrc = BitmapHelper.getBitmapRect(mHighlightBitmap, mLayoutParams.getWidth(), mLayoutParams.getHeight());
		}
		if (mHighlightBitmap != null) {
			if (mIsRotation) {
				drawRationImage(canvas, mHighlightBitmap);
			} else {
				canvas.drawBitmap(mHighlightBitmap, null, mBound, mImagePaint);
			}
		} else {
			drawNormalBitmap(canvas);
		}
	}

	private void drawRationImage(Canvas canvas, Bitmap bitmap) {
		Matrix matrix = new Matrix();
		RectF src = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
		RectF dst = new RectF(mBound);
		// The bitmap is stretched to fill mBound. preRotate applies the angle in bitmap
		// coordinates before that scaling.
		matrix.setRectToRect(src, dst, Matrix.ScaleToFit.FILL);
		matrix.preRotate(mDegree, bitmap.getWidth() / 2, bitmap.getWidth() / 2);
		canvas.drawBitmap(bitmap, matrix, new Paint());
	}

	/**
	 * The rounded copy is sized to mBound at the time of the first draw, and since it is cached, a
	 * later change to the bounds shows only after the image is set again.
	 */
	private Bitmap getBitmap(int id) {
		Bitmap bitmap = LocalBitmapCache.getInstance().get(id);
		bitmap = BitmapHelper.getRoundCornerBitmap(bitmap, mBound.width(), mBound.height(), mRadius, mRadius);
		return bitmap;
	}

	public void startRotation() {
		// The angle is reset and any pending tick removed before posting, so the first frame is
		// drawn at once and only one chain runs.
		mDegree = 0;
		mIsRotation = true;
		mHandler.removeCallbacks(mRunnable);
		mHandler.post(mRunnable);
	}

	public void stopRotation() {
		// The angle is reset without a redraw, so the unrotated image appears at the next
		// invalidate.
		mDegree = 0;
		mIsRotation = false;
		mHandler.removeCallbacks(mRunnable);
	}

	class RotationRunnable implements Runnable {
		@Override
		public void run() {
			invalidate();
			// The redraw is requested before the angle advances; 350 wraps to 0.
			mDegree = (mDegree + 10) % 360;
			mHandler.postDelayed(mRunnable, 40);
		}
	}
}
