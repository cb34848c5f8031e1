/*
 * Draws a busy indicator in one of two styles: a bitmap spun about the widget centre, or a row of
 * dots with one of them highlighted. A Handler posts an inner Runnable every mIndicatorTime ms.
 * Each tick advances the angle by 10 degrees or moves the highlight to the next dot, redraws,
 * passes the current dot index to the waver listener and posts itself again. startIndicator clears
 * any pending tick before it schedules one, and stopIndicator or becoming invisible clears it. The
 * radii are scaled by the layout scale factor on the first measure.
 */
package fm.qingting.framework.base.view.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import com.valvalia.radio.R;

import fm.qingting.framework.base.cache.LocalBitmapCache;

public class QtActivityIndicatorWidget extends QtWidget {
	/**
	 * setIndicatorType accepts only the values from this constant to INDICATOR_TYPE_WAVER.
	 */
	public static final int INDICATOR_TYPE_LOADING = 1;
	public static final int INDICATOR_TYPE_WAVER = 2;
	private static final String TAG = "ActivityIndicator";

	// 动画控制
	private Handler mIndicatorHandle = new Handler();
	private IndicatorRunnable mIndicatorRunnable = new IndicatorRunnable();
	private int mIndicatorStyle = INDICATOR_TYPE_LOADING;
	/**
	 * Delay in milliseconds between ticks, passed to Handler.postDelayed.
	 */
	private int mIndicatorTime = 40;
	/**
	 * Rotation angle in degrees; each tick adds 10 and wraps it at 360.
	 */
	private int mDegree = 10;
	// 转轮样式
	private int mRatationRadius = 50;
	private int mIndicatorImage = R.drawable.indicator_logo_rotation;
	// 波纹样式 = 普通颜色，高亮颜色，圆点个数，圆点半径。
	private int mIndicatorColor = 0xFFFFFFFF;
	private int mIndicatorHighlightColor = 0xFF00FF00;
	private int mIndicatorNumber = 0;
	private int mIndicatorRadius = 6;
	/**
	 * Index of the highlighted dot, drawn one step of four radii per index to the right of the
	 * first dot.
	 */
	private int mCurrentIndicator = 0;
	private Paint mIndicatorPaint = new Paint();

	// 事件监听
	private OnWaverListener mListener;

	public interface OnWaverListener {
		public void onWaver(int index);
	}

	@Override
	public void measure(int widthMeasureSpec, int heightMeasureSpec) {
		// This runs only while the layout params report no measure, so the radii are scaled once.
		// Before scaling, the radius is capped at a quarter of the height, e.g. height 20 with
		// radius 6 gives 24 > 20, so the radius becomes 5.
		if (!mLayoutParams.hasMeasure()) {
			if (mIndicatorRadius * 4 > mLayoutParams.getHeight()) {
				mIndicatorRadius = mLayoutParams.getHeight() / 4;
			}

			super.measure(widthMeasureSpec, heightMeasureSpec);
			// The radii are scaled and truncated, e.g. factor 1.5 turns a radius of 6 into 9.
			float factor = mLayoutParams.getScaleFactor();
			mIndicatorRadius = (int) (factor * mIndicatorRadius);
			mRatationRadius = (int) (factor * mRatationRadius);
		}
	}

	public void setIndicatorType(int style) {
		if (style >= INDICATOR_TYPE_LOADING && style <= INDICATOR_TYPE_WAVER) {
			mIndicatorStyle = style;
		} else {
			Log.e(TAG, "Your input style is not perimited, please check it!");
			throw new IllegalArgumentException("Your input style is not perimited, please check it!");
		}
	}

	public void setDegree(int degree) {
		// An angle outside 0..360 falls back to 10 rather than being clamped.
		mDegree = (degree < 0 || degree > 360) ? 10 : degree;
	}

	public void setRatationRadius(int radius) {
		mRatationRadius = radius;
	}

	public void setIndicatorTime(int time) {
		// A negative delay falls back to 40; zero is accepted.
		mIndicatorTime = time < 0 ? 40 : time;
	}

	public void setIndicatorImage(int res_id) {
		mIndicatorImage = res_id;
	}

	public void setIndicatorColor(int color) {
		mIndicatorColor = color;
	}

	public void setIndicatorColorResource(int color_id) {
		int color = getResourceInt(color_id);
		setIndicatorColor(color);
	}

	public void setHighlightIndicator(int color) {
		mIndicatorHighlightColor = color;
	}

	public void setHighlightIndicatorResource(int color_id) {
		int color = getResourceInt(color_id);
		setHighlightIndicator(color);
	}

	public void setIndicatorNumber(int number) {
		mIndicatorNumber = number;
	}

	public void setCurrentIndicator(int currentIndicator) {
		// An index below 0 or above the dot count becomes 1. An index equal to the dot count is
		// kept. The widget redraws only when the index actually changes.
		if (currentIndicator < 0 || currentIndicator > mIndicatorNumber) {
			currentIndicator = 1;
		}
		if (mCurrentIndicator != currentIndicator) {
			mCurrentIndicator = currentIndicator;
			invalidate();
		}
	}

	public void setIndicatorRadius(int radius) {
		mIndicatorRadius = radius;
	}

	public void setOnWaverListener(OnWaverListener l) {
		mListener = l;
	}

	public QtActivityIndicatorWidget(Context context) {
		super(context);
	}

	public void startIndicator() {
		// Removing first keeps repeated starts from running two tick chains. The listener fires at
		// once with the current index, and the first tick follows after mIndicatorTime.
		mIndicatorHandle.removeCallbacks(mIndicatorRunnable);
		mIndicatorHandle.postDelayed(mIndicatorRunnable, mIndicatorTime);
		performWaverListener();
	}

	public void stopIndicator() {
		mIndicatorHandle.removeCallbacks(mIndicatorRunnable);
	}

	private void performWaverListener() {
		if (mListener != null) {
			mListener.onWaver(mCurrentIndicator);
		}
	}

	@Override
	public void setvisiblity(int visiblity) {
		// Only a real change is handled. Becoming INVISIBLE stops the ticks, and no other state
		// restarts them, so startIndicator must be called again.
		if (visiblity != getVisiblity()) {
			super.setvisiblity(visiblity);
			if (visiblity == View.INVISIBLE) {
				stopIndicator();
			}
		}
	}

	@Override
	protected void onDrawWidget(Canvas canvas) {
		canvas.save();
		// An unknown style draws nothing between save and restore.
		switch (mIndicatorStyle) {
		case INDICATOR_TYPE_LOADING:
			drawRationImage(canvas);
			break;
		case INDICATOR_TYPE_WAVER:
			drawWaver(canvas);
			break;
		}
		canvas.restore();
	}

	private void drawWaver(Canvas canvas) {
		int startX = mLayoutParams.getLeft() + mLayoutParams.getWidth() / 2;
		int startY = mLayoutParams.getTop() + mLayoutParams.getHeight() / 2;

		// This moves startX back to the first dot, with dots four radii apart. With 4 dots and
		// radius 6, the even count subtracts 3*2*6 = 36, so at step 24 the dots sit at centre -36,
		// -12, +12 and +36.
		startX -= mIndicatorNumber % 2 == 1 ? mIndicatorNumber * 2 * mIndicatorRadius : (mIndicatorNumber - 1) * 2 * mIndicatorRadius;
		int step = mIndicatorRadius * 4;
		mIndicatorPaint.setColor(mIndicatorColor);
		for (int i = 0; i < mIndicatorNumber; i++) {
			canvas.drawCircle(startX + i * step, startY, mIndicatorRadius, mIndicatorPaint);
		}
		// The highlight is drawn over the plain dot at the current index.
		startX += mCurrentIndicator * step;
		mIndicatorPaint.setColor(mIndicatorHighlightColor);
		canvas.drawCircle(startX, startY, mIndicatorRadius, mIndicatorPaint);
	}

	private void drawRationImage(Canvas canvas) {
		Matrix matrix = new Matrix();
		int x = mBound.centerX();
		int y = mBound.centerY();
		// The bitmap comes from LocalBitmapCache on every frame.
		Bitmap bitmap = LocalBitmapCache.getInstance().get(mIndicatorImage);
		RectF src = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
		RectF dst = new RectF(x - mRatationRadius, y - mRatationRadius, x + mRatationRadius, y + mRatationRadius);
		// FILL stretches the bitmap over the square. preRotate applies the rotation in bitmap
		// coordinates before that scaling.
		matrix.setRectToRect(src, dst, Matrix.ScaleToFit.FILL);
		matrix.preRotate(mDegree, bitmap.getWidth() / 2, bitmap.getWidth() / 2);
		canvas.drawBitmap(bitmap, matrix, new Paint());
	}

	class IndicatorRunnable implements Runnable {
		@Override
		public void run() {
			switch (mIndicatorStyle) {
			case INDICATOR_TYPE_LOADING:
				// The angle wraps, e.g. 350 becomes 0.
				mDegree = (mDegree + 10) % 360;
				break;
			case INDICATOR_TYPE_WAVER:
				// Wraps back to the first dot after the last one; with no dots set it stays at 0.
				mCurrentIndicator = (mCurrentIndicator + 1) % Math.max(mIndicatorNumber, 1);
				break;
			}
			// Redraw, notify, then repost: the chain continues until removeCallbacks clears the
			// pending post.
			invalidate();
			performWaverListener();
			mIndicatorHandle.postDelayed(mIndicatorRunnable, mIndicatorTime);
		}
	}
}
