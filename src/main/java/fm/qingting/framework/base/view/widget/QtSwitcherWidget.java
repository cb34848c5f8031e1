/*
 * Draws a two-state toggle as a pill-shaped track with a round thumb, and moves the thumb by
 * animation, by dragging and by tapping. mOffsetFactor, from 0 at the left to 1 at the right,
 * places the thumb; animator frames, drag moves and setOffsetFactor all write it and redraw. The
 * track's look comes from resource slot 1 when on and slot 0 when off, while the thumb has its own
 * image or color. measure must run before drawing or touch handling, since it sets the track
 * rectangle and the thumb's travel that both depend on.
 */
package fm.qingting.framework.base.view.widget;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;

import fm.qingting.framework.base.cache.LocalBitmapCache;
import fm.qingting.framework.base.helper.AnimationHelper;

@SuppressLint("NewApi")
public class QtSwitcherWidget extends QtWidget implements
        ValueAnimator.AnimatorUpdateListener {
    public interface OnChangeListener {
        public void onChange(QtSwitcherWidget view, boolean isOn);
    }

    private ValueAnimator mAnimator;
    private OnChangeListener mListener;
    /**
     * -1 means no thumb image, so drawThumb paints a circle in mThumbColor instead.
     */
    private int mThumbImage = -1;
    private int mThumbColor = 0xFF888888;
    /**
     * Thumb position as a fraction of mMaxOffset: 0 is the off end, 1 the on end.
     */
    private float mOffsetFactor = 0;
    /**
     * Thumb travel in pixels, 40% of the widget width, set in measure; drag steps are divided by
     * it, so measure must have run before a move arrives.
     */
    private float mMaxOffset;
    /**
     * Holds the x of the latest down or move event, not only the down, so each move adds just the
     * step since the previous one.
     */
    private float mTouchDownX;
    /**
     * Set by the first move of a gesture and cleared on release, to tell a drag from a tap.
     */
    private boolean mHasMoved;
    /**
     * Decides which background slot is drawn; it can change before the thumb finishes animating.
     */
    private boolean mIsSwitcherOn = false;
    private RectF mBackgroundRectF = new RectF();

    public QtSwitcherWidget(Context context) {
        super(context);
        // Default track colors; an image set later in the same slot takes precedence in
        // drawBackground.
        setBackgroundColor(0xffff0000, 0xff888888);
        mAnimator = AnimationHelper.getVauleAnimator();
        mAnimator.addUpdateListener(this);
    }

    // resource slot 0 holds the "off" state, slot 1 the "on" state
    public void setBackgroundImage(int onImage, int offImage) {
        super.setImage(0, offImage);
        super.setImage(1, onImage);
    }

    public void setBackgroundColor(int onColor, int offColor) {
        super.setColor(0, offColor);

        super.setColor(1, onColor);

    }

    public void setThumbImage(int image) {
        mThumbImage = image;
    }

    public void setThumbColor(int color) {
        mThumbColor = color;
    }

    /**
     * Only a real change animates; the background flips at once and the thumb follows. Unlike a
     * touch release, this never calls the listener.
     */
    public void setSwitch(boolean isOn) {
        if ((mIsSwitcherOn == isOn) == false) {
            mIsSwitcherOn = isOn;
            if (mIsSwitcherOn) {
                startAnimator(0f, 1f);
            } else {
                startAnimator(1f, 0f);
            }
        }
    }

    public void setOnChangeListener(OnChangeListener listener) {
        mListener = listener;
    }

    @Override
    public void measure(int width, int height) {
        super.measure(width, height);
        // Travel and track height both derive from width. For width 100: travel 40, track 100 by
        // 60, thumb radius 28.5, so the thumb's center runs from left+28.5 to left+68.5 and its
        // right edge stays inside the track at 97.
        mMaxOffset = (float) (0.4 * mLayoutParams.getWidth());
        mBackgroundRectF.set(mLayoutParams.getLeft(), mLayoutParams.getTop(),
                mLayoutParams.getRight(), (float) (mLayoutParams.getTop() + mLayoutParams
                        .getWidth() * 0.6));
    }

    @Override
    protected void onDrawWidget(Canvas canvas) {
        canvas.save();
        // draw background
        drawBackground(canvas);
        // draw thumb
        drawThumb(canvas);
        canvas.restore();
    }

    private void drawBackground(Canvas canvas) {
        Paint tmpPaint = new Paint();
        // -1 marks an unset image in the slot; then the slot's color fills a rounded rectangle
        // whose corner radius is half its height, giving a pill.
        int tmpBg = -1;
        if (mIsSwitcherOn) {
            tmpBg = mUIResource[1].image;
        } else {
            tmpBg = mUIResource[0].image;
        }
        if (tmpBg != -1) {
            Bitmap tmpBitmap = LocalBitmapCache.getInstance().get(tmpBg);
            canvas.drawBitmap(tmpBitmap, null, mBackgroundRectF, tmpPaint);
        } else {
            tmpPaint.setColor(mIsSwitcherOn ? mUIResource[1].color
                    : mUIResource[0].color);
            canvas.drawRoundRect(mBackgroundRectF,
                    mBackgroundRectF.height() / 2, mBackgroundRectF.height() / 2,
                    tmpPaint);
        }
    }

    private void drawThumb(Canvas canvas) {
        Paint tmpPaint = new Paint();
        // 95% of the track's half-height leaves a small gap between the thumb and the track edge.
        float tmpRadius = (float) (mBackgroundRectF.height() / 2 * 0.95);
        float tmpCurrentOffset = mOffsetFactor * mMaxOffset;
        // At factor 0 the thumb's left edge touches the track's left; the offset moves it right.
        float tmpX = mBackgroundRectF.left + tmpCurrentOffset + tmpRadius;
        float tmpY = mBackgroundRectF.centerY();
        if (mThumbImage != -1) {
            Bitmap tmpBitmap = LocalBitmapCache.getInstance().get(mThumbImage);
            RectF tmpRectF = new RectF(tmpX - tmpRadius, tmpY - tmpRadius, tmpX
                    + tmpRadius, tmpY + tmpRadius);
            canvas.drawBitmap(tmpBitmap, null, tmpRectF, tmpPaint);
        } else {
            tmpPaint.setColor(mThumbColor);
            canvas.drawCircle(tmpX, tmpY, tmpRadius, tmpPaint);
        }
    }

    /**
     * Without an animator the factor jumps straight to the end value.
     */
    private void startAnimator(float from, float to) {
        if (mAnimator != null) {
            mAnimator.setFloatValues(from, to);
            mAnimator.start();
        } else {
            setOffsetFactor(to);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean ret = false;
        // Events are handled only from a down or while a gesture is in progress. Coordinates are
        // shifted back by the view's translation before testing against mBound.
        if (event.getAction() == MotionEvent.ACTION_DOWN || mInTouchMode) {
            int x = (int) (event.getX() - getTranslationX());
            int y = (int) (event.getY() - getTranslationY());
            if (mBound.contains(x, y) == false) {
                // Leaving the bounds mid-gesture ends it as a release would: snap to the nearer
                // end, notify the listener and leave touch mode, while the event is reported as
                // unhandled.
                if (mInTouchMode) {
                    float tmpFrom = mOffsetFactor;
                    // Example: 0.7 snaps to 1 (on), 0.3 to 0, and exactly 0.5 to 0.
                    float tmpTo = mOffsetFactor > 0.5f ? 1 : 0;
                    mIsSwitcherOn = tmpTo == 1f ? true : false;
                    startAnimator(tmpFrom, tmpTo);
                    if (mListener != null) {
                        mListener.onChange(this, mIsSwitcherOn);
                    }
                    mInTouchMode = false;
                }
            } else {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mInTouchMode = true;
                        mTouchDownX = x;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (mHasMoved == false) {
                            mHasMoved = true;
                        }
                        // Clamped to 0..1 so the thumb never leaves the track. During the drag,
                        // the on state follows the halfway point. Each move adds only the distance
                        // since the previous event.
                        mOffsetFactor += (x - mTouchDownX) / mMaxOffset;
                        mTouchDownX = x;
                        if (mOffsetFactor > 1f) {
                            mOffsetFactor = 1f;
                        }
                        if (mOffsetFactor < 0f) {
                            mOffsetFactor = 0f;
                        }
                        mIsSwitcherOn = mOffsetFactor >= 0.5f ? true : false;
                        invalidate();
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        // A drag snaps to the nearer end. A tap with no move flips the thumb, so 0
                        // goes to 1 and 1 goes to 0. Either way the listener hears the result once.
                        if (mHasMoved) {
                            float tmpFrom = mOffsetFactor;
                            float tmpTo = mOffsetFactor > 0.5f ? 1 : 0;
                            mIsSwitcherOn = tmpTo == 1f ? true : false;
                            startAnimator(tmpFrom, tmpTo);
                        } else {
                            float tmpFrom = mOffsetFactor;
                            float tmpTo = 1 - mOffsetFactor;
                            mIsSwitcherOn = tmpTo == 1f ? true : false;
                            startAnimator(tmpFrom, tmpTo);
                        }
                        mInTouchMode = false;
                        mHasMoved = false;
                        if (mListener != null) {
                            mListener.onChange(this, mIsSwitcherOn);
                        }
                        break;
                }
                // Any event inside the bounds is consumed.
                ret = true;
            }
        }
        return ret;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // Each animation frame writes the interpolated factor and redraws, so the thumb glides
        // from the start to the end value.
        setOffsetFactor((Float) animation.getAnimatedValue());
    }

    private void setOffsetFactor(float value) {
        mOffsetFactor = value;
        invalidate();
    }
}
