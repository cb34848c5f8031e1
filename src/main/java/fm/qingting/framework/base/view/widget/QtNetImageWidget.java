/*
 * Draws an image fetched by URL into the widget's bound, after its background border. The image is
 * looked up lazily on draw, from the network cache or from the blur cache when blur is on. When a
 * bitmap is ready, onCompleted or OnBlurCompleted stores it, applies rounding and the blur source
 * rect, and redraws. Until then the normal-state local image resource, if set, is drawn instead. A
 * normal-state color, if set, is drawn as a rounded rectangle over the image.
 */
package fm.qingting.framework.base.view.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

import fm.qingting.framework.base.cache.BlurBitmapCache;
import fm.qingting.framework.base.cache.LocalBitmapCache;
import fm.qingting.framework.base.cache.NetBitmapCache;
import fm.qingting.framework.base.helper.BitmapHelper;

/**
 * Draws a network image, optionally blurred and with rounded corners, falling back to the local
 * image of the normal state.
 */
public class QtNetImageWidget extends QtWidget implements NetBitmapCache.OnCompletedListener, BlurBitmapCache.OnBlurCompletedListener {
	private Bitmap mBitmap;
	/**
	 * Never null, because setImageUrl maps null to the empty string.
	 */
	private String mImageUrl = "";
	private Paint mImagePaint;

	public QtNetImageWidget(Context context) {
		super(context);
		mImagePaint = new Paint();
	}

	// 修改背景色
	public void setBackgroundColor(int color) {
		super.setColor(UI_STATE_NORMAL, color);
	}

	/*
	 * 设置背景图片URL
	 */
	public void setImageUrl(String url) {
		if (url == null) {
			url = "";
		}
		if (mImageUrl != url) {
			mImageUrl = url;
			// Clearing the bitmap makes the next draw fetch the new URL.
			mBitmap = null;
			this.invalidate();
		}
	}

	/*
	 * 设置背景图片
	 */
	public void setImage(int resId) {
		super.setImage(UI_STATE_NORMAL, resId);
	}

	// 设置背景透明度
	public void setAlpha(int alpha) {
		super.setAlpha(UI_STATE_NORMAL, alpha);
	}

	// 设置背景高亮透明度
	public void setHighlightAlpha(int alpha) {
		super.setAlpha(UI_STATE_HIGHLIGHT, alpha);
	}

	//设置圆角大小
	@Override
	public void setRoundCorner(int radius) {
		super.setRoundCorner(radius);
	}
	
	// 设置背景矩阵映射
	public void setColorFilter(ColorMatrixColorFilter filter) {
		mImagePaint.setColorFilter(filter);
		this.invalidate();
	}

	@Override
	public boolean isEnable() {
		return super.isEnable();
	}

	@Override
	public void setEnable(boolean isEnable) {
		super.setEnable(isEnable);
	}

	@Override
	public void setOnClickListener(OnClickListener l) {
		super.setOnClickListener(l);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	/**
	 * Source rect for drawBitmap; set only while blur is on and not cleared when blur is turned
	 * off. A null source draws the whole bitmap.
	 */
	private Rect mBlurRect;
	private boolean mIsBlur = false;

	public void setBlur(boolean isBlur) {
		// Only redraws; a bitmap already held is kept, so the other cache is used on the next
		// fetch.
		if (mIsBlur != isBlur) {
			mIsBlur = isBlur;
			this.invalidate();
		}
	}

	@Override
	protected void onDrawWidget(Canvas canvas) {
		canvas.save();
		super.drawBackgroundBorder(canvas);
		drawImage(canvas);
		canvas.restore();
	}

	private void drawImage(Canvas canvas) {
		int alpha = mUIResource[UI_STATE_NORMAL].aplha;

		// In the highlight state its alpha is used only when it is not 255.
		if (mUIState == UI_STATE_HIGHLIGHT && mUIResource[UI_STATE_HIGHLIGHT].aplha != 255)
			alpha = mUIResource[UI_STATE_HIGHLIGHT].aplha;

		if (mBitmap == null || mBitmap.isRecycled()) {
			if (mIsBlur == false) {
				// The widget passes itself as the listener, matching the callback interfaces it
				// implements.
				mBitmap = NetBitmapCache.getInstance().get(this, mImageUrl);
			} else {
				mBitmap = BlurBitmapCache.getInstance().get(this, mImageUrl);
			}

			// Falls back to the local image when the cache has nothing yet; because mBitmap is
			// then non-null, later draws skip the cache until the bitmap is cleared or recycled.
			if (mBitmap == null && mUIResource[UI_STATE_NORMAL].image != -1) {
				mBitmap = LocalBitmapCache.getInstance().get(
						mUIResource[UI_STATE_NORMAL].image);
			}

			if (mRadius != 0) {
				// The rounded copy replaces mBitmap, so rounding happens once per fetch rather
				// than on every draw. The blur rect below is then taken from that copy, as in
				// setBitmap.
				mBitmap = BitmapHelper.getRoundCornerBitmap(mBitmap,
						mBound.width(), mBound.height(), mRadius, mRadius);
			}
			
			if (mIsBlur) {
				mBlurRect = BitmapHelper.getBitmapRect(mBitmap, mBound.width(),
						mBound.height());
			}
		}

		if (mBitmap != null) {
			int saveCount = canvas.save();
			mImagePaint.setAlpha(alpha);
			// mBound is the destination, so the bitmap is stretched to fill the widget's bound.
			canvas.drawBitmap(mBitmap, mBlurRect, mBound, mImagePaint);
			canvas.restoreToCount(saveCount);
		}

		// -1 marks an unset color, so the overlay is drawn only when a color was set.
		if (mUIResource[UI_STATE_NORMAL].color != -1) {
			mImagePaint.setColor(mUIResource[UI_STATE_NORMAL].color);
			canvas.drawRoundRect(mLayoutParams.getRectF(), mRadius, mRadius,
					mImagePaint);
		}
	}

	@Override
	public void onCompleted(Bitmap bitmap, String url) {
		// A null result is ignored, leaving what is currently drawn.
		if (bitmap != null) {
			mBitmap = bitmap;
			setBitmap();
		}
	}

	@Override
	public void OnBlurCompleted(Bitmap bitmap) {
		if (bitmap != null) {
			mBitmap = bitmap;
			setBitmap();
		}
	}

	private void setBitmap() {
		if (mRadius != 0) {
			// Same rounding as in drawImage, so callback bitmaps match lazily fetched ones.
			mBitmap = BitmapHelper.getRoundCornerBitmap(mBitmap, mBound.width(), mBound.height(), mRadius, mRadius);
		}

		if (mIsBlur) {
			mBlurRect = BitmapHelper.getBitmapRect(mBitmap, mBound.width(),
					mBound.height());
		}

		this.invalidate();
	}
}
