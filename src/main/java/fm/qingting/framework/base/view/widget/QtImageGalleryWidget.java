/*
 * Shows one image from a list of URLs and lets a horizontal drag slide it out while a neighbouring
 * image slides in. Touch handling turns the drag distance into mSlideFactor, a fraction of the
 * widget width that is positive when dragging right. On release, a slide of at least half the
 * width steps the index, wrapping around the list. A drag reports an image change and a tap
 * reports a click. Drawing reads bitmaps from NetBitmapCache, passing itself so that onCompleted
 * can redraw when a download finishes, and falls back to a local default image.
 */
package fm.qingting.framework.base.view.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

import fm.qingting.framework.base.cache.LocalBitmapCache;
import fm.qingting.framework.base.cache.NetBitmapCache;

import java.util.ArrayList;

public class QtImageGalleryWidget extends QtWidget implements NetBitmapCache.OnCompletedListener {
	private Paint mPaint = new Paint();
	private Rect mSrcRect = new Rect();
	private Rect mDstRect = new Rect();
	private int mDefaultImage;
	private ArrayList<String> mImageUrls;
	private int mCurrentIndex = 0;
	private int mNextIndex;
	/**
	 * Drag offset as a fraction of width, in roughly -1..1; 0 means no slide is in progress.
	 */
	private float mSlideFactor = 0;

	private boolean mHasMove;
	private int mTouchDownX, mTouchDownY;

	public interface OnImageClickListener {
		public void onImageClick(int id);
	}

	public interface OnImageChangeListener {
		public void onImageChange(int id);
	}

	private OnImageClickListener mClickListener;
	private OnImageChangeListener mChanageListener;

	public QtImageGalleryWidget(Context context) {
		super(context);
	}

	public void setDefaultImage(int res_id) {
		mDefaultImage = res_id;
	}

	/**
	 * The index is stored without a redraw or a check against the list; setImageUrls resets it
	 * when it is out of range.
	 */
	public void setCurrentIndex(int index) {
		if (mCurrentIndex != index) {
			mCurrentIndex = index;
		}
	}

	public void setImageUrls(ArrayList<String> imageUrls) {
		this.mImageUrls = imageUrls;
		// A list too short for the current image starts again at its first one.
		if (imageUrls != null && mCurrentIndex >= imageUrls.size()) {
			mCurrentIndex = 0;
		}
	}

	public void setOnImageChangeListener(OnImageChangeListener listener) {
		mChanageListener = listener;
	}

	public void setOnImageClickListener(OnImageClickListener listener) {
		mClickListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// && binds tighter here: any non-DOWN event is ignored unless a gesture is already in
		// progress.
		if (mImageUrls == null || mImageUrls.size() == 0 || event.getAction() != MotionEvent.ACTION_DOWN && mInTouchMode == false) {
			return false;
		}

		int x = (int) event.getX();
		int y = (int) event.getY();
		// Subtracting the translation puts the touch into the same coordinates as mBound.
		x -= mLayoutParams.getTranslationX();
		y -= mLayoutParams.getTranslationY();
		// Leaving the bounds ends the gesture without changing the image, which slides back.
		if (mBound.contains(x, y) == false) {
			if (mInTouchMode) {
				mInTouchMode = false;
				mHasMove = false;
				mSlideFactor = 0;
				invalidate();
			}
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mInTouchMode = true;
			mHasMove = false;
			mTouchDownX = x;
			mTouchDownY = y;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mInTouchMode = false;
			mPressed = false;
			// For example, with width 400 a drag of +220 gives 0.55, so the index decrements. From
			// index 0 with 5 images, (-1 + 5) % 5 = 4.
			if (Math.abs(mSlideFactor) >= 0.5) {
				mCurrentIndex += mSlideFactor > 0 ? -1 : 1;
				mCurrentIndex = (mCurrentIndex + mImageUrls.size()) % mImageUrls.size();
			}

			mSlideFactor = 0;
			invalidate();
			
			// Both listeners get the new index. Any MOVE event makes the gesture a change rather
			// than a click, even if the index stayed the same.
			if (mHasMove && mChanageListener != null) {
				mChanageListener.onImageChange(mCurrentIndex);
			}
			
			if (!mHasMove && mClickListener != null) {
				mClickListener.onImageClick(mCurrentIndex);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			mHasMove = true;
			mSlideFactor = ((float) (x - mTouchDownX)) / (mLayoutParams.getWidth() * 1.0f);
			invalidate();
			break;
		}
		return true;
	}

	@Override
	protected void onDrawWidget(Canvas canvas) {
		super.onDrawWidget(canvas);

		// Translating lets the source and destination rects use widget-local coordinates starting
		// at 0; the translation is undone afterwards.
		canvas.translate(mLayoutParams.getLeft(), mLayoutParams.getTop());
		drawImage(canvas);
		canvas.translate(-mLayoutParams.getLeft(), -mLayoutParams.getTop());
	}

	private void drawImage(Canvas canvas) {
		// 1. current image
		Bitmap bitmap = null;
		if (mImageUrls != null && mImageUrls.size() > 0) {
			bitmap = NetBitmapCache.getInstance().get(this, mImageUrls.get(mCurrentIndex));
		}

		if (bitmap == null) {
			bitmap = LocalBitmapCache.getInstance().get(mDefaultImage);
		}

		if (bitmap != null) {
			// For a rightward slide, the left (1 - f) part of the bitmap is shifted right by f of
			// the width. At f = 0.25 and width 400, the left 75% of the bitmap fills x 100..400.
			if (mSlideFactor >= 0) {
				mSrcRect.set(0, 0, (int) (bitmap.getWidth() * (1 - mSlideFactor)), bitmap.getHeight());
				mDstRect.set((int) (mLayoutParams.getWidth() * mSlideFactor), 0, mLayoutParams.getWidth(), mLayoutParams.getHeight());
			} else {
				// At -0.25 the right three quarters of the bitmap fill the widget from its left edge.
				mSrcRect.set((int) (bitmap.getWidth() * (-mSlideFactor)), 0, bitmap.getWidth(), bitmap.getHeight());
				mDstRect.set(0, 0, (int) (mLayoutParams.getWidth() * (mSlideFactor + 1)), mLayoutParams.getHeight());
			}

			canvas.drawBitmap(bitmap, mSrcRect, mDstRect, mPaint);
		}

		// 2. next image
		if (mSlideFactor == 0) {
			return;
		}
		if (mImageUrls != null) {
			// A rightward drag reveals the previous image and a leftward drag the next, wrapping
			// so that index 0 dragged right shows the last image.
			mNextIndex = mCurrentIndex + (mSlideFactor > 0 ? -1 : 1);
			mNextIndex = (mNextIndex + mImageUrls.size()) % mImageUrls.size();
			bitmap = NetBitmapCache.getInstance().get(this, mImageUrls.get(mNextIndex));
		}
		if (bitmap == null) {
			bitmap = LocalBitmapCache.getInstance().get(mDefaultImage);
		}

		if (bitmap != null) {
			// At f = 0.25, the right quarter of the neighbour fills the left quarter of the
			// widget, meeting the current image's edge.
			if (mSlideFactor > 0) {
				mSrcRect.set((int) (bitmap.getWidth() * (1 - mSlideFactor)), 0, bitmap.getWidth(), bitmap.getHeight());
				mDstRect.set(0, 0, (int) (mLayoutParams.getWidth() * mSlideFactor), mLayoutParams.getHeight());
			} else {
				mSrcRect.set(0, 0, (int) (bitmap.getWidth() * (-mSlideFactor)), bitmap.getHeight());
				mDstRect.set((int) (mLayoutParams.getWidth() * (mSlideFactor + 1)), 0, mLayoutParams.getWidth(), mLayoutParams.getHeight());
			}
			canvas.drawBitmap(bitmap, mSrcRect, mDstRect, mPaint);
		}
	}

	@Override
	public void onCompleted(Bitmap bitmap, String imageUrl) {
		// Any finished download triggers a redraw, whichever URL it was for.
		invalidate();
	}
}
