/*
 * Draws one of two local bitmaps over its bounds according to a checked flag and reports the flag
 * to an optional listener. setChecked notifies and redraws only when the flag really changes, and
 * toggle flips it through that same path. Each state's bitmap is fetched from LocalBitmapCache on
 * the first draw of that state and then kept in a field.
 */
package fm.qingting.framework.base.view.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import fm.qingting.framework.base.cache.LocalBitmapCache;

public class QtCheckBoxWidget extends QtWidget {
	private Paint mPaint = new Paint();
	private OnChangedListener mOnCheckChangeListener;
	private boolean mChecked = false;
	// 显示图片资源
	private Bitmap mCheckedBitmap;
	private int mCheckImage;
	private Bitmap mUnCheckBitmap;
	private int mUnCheckImage;

	public QtCheckBoxWidget(Context context) {
		super(context);
	}

	public interface OnChangedListener {
		public abstract void onChanged(QtCheckBoxWidget widget, boolean checked);
	}

	public void setCheckedImage(int resource_id) {
		mCheckImage = resource_id;
	}

	public void setUnCheckedImage(int resource_id) {
		mUnCheckImage = resource_id;
	}

	public void setCheckedBackgroundColor(int color) {
		mPaint.setColor(color);
	}

	public void setOnChangedListener(OnChangedListener changedListener) {
		mOnCheckChangeListener = changedListener;
	}

	public void setChecked(boolean checked) {
		if (mChecked != checked) {
			mChecked = checked;
			if (mOnCheckChangeListener != null) {
				mOnCheckChangeListener.onChanged(this, mChecked);
			}
			invalidate();
		}
	}

	public boolean isChecked() {
		return mChecked;
	}

	public void toggle() {
		setChecked(!mChecked);
	}

	/**
	 * A click does not toggle the flag. It reports the current state to the listener and returns
	 * true only when a listener is set.
	 */
	@Override
	public boolean performClick() {
		super.performClick();
		boolean handled = false;
		if (mOnCheckChangeListener != null) {
			mOnCheckChangeListener.onChanged(this, mChecked);
			handled = true;
		}
		return handled;
	}

	@Override
	protected void onDrawWidget(Canvas canvas) {
		canvas.save();
		drawImage(canvas);
		canvas.restore();
	}

	private void drawImage(Canvas canvas) {
		if (mChecked) {
			// Each bitmap is loaded once and then reused, so an image id set after the first draw
			// of that state is not picked up. Drawing is skipped while the cache yields no bitmap.
			if (mCheckedBitmap == null) {
				mCheckedBitmap = LocalBitmapCache.getInstance().get(mCheckImage);
			}
			if (mCheckedBitmap != null) {
				// A null source rect stretches the whole bitmap over mBound.
				canvas.drawBitmap(mCheckedBitmap, null, mBound, new Paint());
			}
		} else {
			if (mUnCheckBitmap == null) {
				mUnCheckBitmap = LocalBitmapCache.getInstance().get(mUnCheckImage);
			}
			if (mUnCheckBitmap != null) {
				canvas.drawBitmap(mUnCheckBitmap, null, mBound, new Paint());
			}
		}
	}

}
