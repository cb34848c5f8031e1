/*
 * Draws a vertical scrolling wheel of two-digit numbers for hours, minutes or seconds, wrapping
 * around the type's range, with the value in the middle band recolored and a unit label beside it.
 * mStartNumber is the fractional wheel position; drags, flings and animator frames write it, and
 * each draw normalizes it, rounds it into mTimeValue and lays items out outward from the center,
 * shrinking with distance. Number bitmaps are rendered once per value and cached. measure must run
 * before drawing, since item size, font size and the center line come from it.
 */
package fm.qingting.framework.base.view.widget;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Layout.Alignment;
import android.text.TextPaint;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import fm.qingting.framework.base.app.MyApplication;
import fm.qingting.framework.base.helper.AnimationHelper;

import java.util.HashMap;

@SuppressLint("UseSparseArrays")
public class QtTimePickerWidget extends QtWidget implements
        ValueAnimator.AnimatorUpdateListener {

    private static final String TAG = "QtTimePickerView";

    /**
     * Kind of value the wheel shows, each with a unit label, a count of values from 0 to
     * getRange()-1 and a starting value.
     */
    public enum TimeType {
        HOUR, MINUTE, SECOND;

        public String getUnit() {
            String ret = "unknow";
            switch (this) {
                case HOUR:
                    ret = "时";
                    break;
                case MINUTE:
                    ret = "分";
                    break;
                case SECOND:
                    ret = "秒";
                    break;
            }
            return ret;
        }

        /**
         * Values wrap modulo this count: 24 for hours, 60 for minutes and seconds.
         */
        public int getRange() {
            int ret = 0;
            switch (this) {
                case HOUR:
                    ret = 24;
                    break;
                case MINUTE:
                case SECOND:
                    ret = 60;
                    break;
            }
            return ret;
        }

        /**
         * 7 for hours and 0 for the others; used as the fallback in setTimeValue and setTimeType.
         */
        public int getDefaultValue() {
            int ret = 0;
            switch (this) {
                case HOUR:
                    ret = 7;
                    break;
                case MINUTE:
                    break;
                case SECOND:
                    break;
            }
            return ret;
        }

    }

    private Alignment mAlign = Alignment.ALIGN_NORMAL;
    private int mItemWidth;
    /**
     * Item height in pixels, 50 until set; measure multiplies it by the layout scale factor.
     */
    private int mItemHeight = 50;
    private int mItemRadius;
    private float mCenterY;
    private float mFontSize;
    private TimeType mTimeType = TimeType.HOUR;
    /**
     * Field initializers run in order, so this reads the HOUR default and mStartNumber below
     * copies it.
     */
    private int mTimeValue = mTimeType.getDefaultValue();
    private boolean mInTouchMode;
    /**
     * Fractional wheel position: 7.3 means value 7 sits 0.3 item heights above the center line.
     */
    private float mStartNumber = mTimeValue;
    private long mLatestTouchTime;
    /**
     * Duration of the last move step, reset to 0 on each down; used to decide on a fling.
     */
    private long mLatestTouchTimeGap;
    private float mTouchDownY;
    private float mLatestTouchY;
    /**
     * Pixels moved in the last move step, positive when dragging down.
     */
    private float mLatestTouchDistance;
    private float mMinimumFlingVelocity;
    private Paint mLinePaint;
    private Paint mBitmapPaint;
    private TextPaint mNormalPaint;
    private TextPaint mHighlightPaint;
    private Rect mTextBound;
    private Rect mSrcRect;
    private Rect mDstRect;
    /**
     * Rendered number bitmaps keyed by value; each is sized to the item width and height current
     * when it was first drawn.
     */
    private HashMap<Integer, Bitmap> mTextCache;
    private ValueAnimator mAnimator;

    public QtTimePickerWidget(Context context) {
        super(context);
        mMinimumFlingVelocity = ViewConfiguration.get(MyApplication.getInstance().getBaseContext())
                .getScaledMinimumFlingVelocity();
        mLinePaint = new Paint();
        mLinePaint.setColor(0xffd5d5d5);
        mLinePaint.setStrokeWidth(2);
        // Every output color channel is a constant and alpha is copied from the source, so the
        // highlight paint recolors drawn pixels to one fixed color while keeping their
        // transparency.
        ColorMatrix tmpMatrix = new ColorMatrix(new float[]{
                0, 0, 0, 0, 0xf5,
                0, 0, 0, 0, 0x35,
                0, 0, 0, 0, 0x2d,
                0, 0, 0, 1, 0
        });
        ColorFilter colorFilter = new ColorMatrixColorFilter(tmpMatrix); // 设置滤镜因子
        mBitmapPaint = new Paint();
        mNormalPaint = new TextPaint();
        mHighlightPaint = new TextPaint();
        mHighlightPaint.setColorFilter(colorFilter);
        mTextBound = new Rect();
        mSrcRect = new Rect();
        mDstRect = new Rect();
        mTextCache = new HashMap<Integer, Bitmap>();
        mAnimator = AnimationHelper.getVauleAnimator();
        mAnimator.addUpdateListener(this);
    }

    public void setTimeValue(int time) {
        if (mTimeValue != time) {
            // A value above the range falls back to the type default, e.g. hour 30 becomes 7.
            // mStartNumber moves too so the next draw shows it.
            mTimeValue = time > mTimeType.getRange() ? mTimeType
                    .getDefaultValue() : time;
            mStartNumber = mTimeValue;
        }
    }

    public int getTimeValue() {
        return mTimeValue;
    }

    public void setTimeType(TimeType type) {
        if (mTimeType != type) {
            mTimeType = type;
            if (mTimeValue >= type.getDefaultValue()) {
                mTimeValue = type.getDefaultValue();
                mStartNumber = mTimeValue;
            }
        }
    }

    public void setAlignment(Alignment align) {
        mAlign = align;
    }

    public void setItemHeight(int height) {
        mItemHeight = height;
    }

    @Override
    public void measure(int width, int height) {
        // Read before super.measure, so it reflects whether the layout was measured before this
        // call.
        boolean scale = !mLayoutParams.hasMeasure();
        super.measure(width, height);
        mItemWidth = mLayoutParams.getWidth();
        // Item height is scaled to the layout's scale factor, once, on the measure that scales the
        // layout. Radius is half of it and font size is 40% of it. For example, 50 at scale 2
        // gives height 100, radius 50 and font 40.
        if (scale) {
            mItemHeight *= mLayoutParams.getScaleFactor();
        }
        mItemRadius = mItemHeight / 2;
        // The center line is half the layout height; the highlight band spans one item height
        // around it.
        mCenterY = (float) (mLayoutParams.getHeight() / 2.0);
        mFontSize = 0.4f * mItemHeight;
        mNormalPaint.setTextSize(mFontSize);
        mHighlightPaint.setTextSize(mFontSize);
    }

    @Override
    public void onDrawWidget(Canvas canvas) {
        super.onDrawWidget(canvas);
        // Everything below draws in layout-local coordinates; the translation is undone at the
        // end.
        canvas.translate(mLayoutParams.getLeft(), mLayoutParams.getTop());
        // The two lines mark the top and bottom edges of the highlight band.
        drawLine(canvas, mItemWidth, (int) (mCenterY - mItemRadius));
        drawLine(canvas, mItemWidth, (int) (mCenterY + mItemRadius));
        drawUnit(canvas);
        drawNumbers(canvas);
        canvas.translate(-mLayoutParams.getLeft(), -mLayoutParams.getTop());
    }

    private void drawLine(Canvas canvas, int width, int startHeight) {
        canvas.drawLine(0, startHeight - 0.5f, width, startHeight + 0.5f,
                mLinePaint);
    }

    private void drawUnit(Canvas canvas) {
        // The label is padded with leading spaces, placed with the same alignment rule as the
        // number bitmaps, centered vertically in the layout and always drawn with the highlight
        // paint.
        String tmpString = "     " + mTimeType.getUnit();
        mHighlightPaint.getTextBounds(tmpString, 0, tmpString.length(),
                mTextBound);
        int startWidth = 0;
        switch (mAlign) {
            case ALIGN_CENTER:
                startWidth = (int) ((mItemWidth - mTextBound.width()) / 2f);
                break;
            case ALIGN_OPPOSITE:
                startWidth = (int) (mItemWidth - mTextBound.width() - mItemWidth / 5f);
                break;
            default:
                startWidth = (int) (mItemWidth / 5f);
                break;
        }
        int startHeight = (int) ((mLayoutParams.getHeight() + mTextBound
                .height()) / 2f);
        canvas.drawText(tmpString, startWidth, startHeight, mHighlightPaint);
    }

    private void drawNumbers(Canvas canvas) {
        // Normalizes the position into 0..range after drags or flings past either end; Java's %
        // keeps the sign, so -61.2 with range 60 becomes -1.2 and then 58.8.
        mStartNumber %= mTimeType.getRange();
        if (mStartNumber < 0) {
            mStartNumber += mTimeType.getRange();
        }
        // Drawing is what updates mTimeValue, so getTimeValue reflects the last drawn frame. With
        // item height 100 and center 150, position 7.3 rounds to 7 with offset 0.3, so 7 is
        // centered at 120 and 8 at 220.
        mTimeValue = Math.round(mStartNumber);
        float itemOffset = mStartNumber - mTimeValue;
        int startMiddleY = (int) (mCenterY - mItemHeight * itemOffset);
        float scale = getScale(startMiddleY);
        drawBitmap(canvas, startMiddleY, mTimeValue, scale);
        int middleY = startMiddleY - mItemHeight;
        int number = getNumber(mTimeValue - 1);
        // Walks up from the center item one scaled item height at a time until past the top,
        // counting down with wrap, so hour 0 is followed upward by 23.
        while (middleY > 0) {
            scale = getScale(middleY);
            drawBitmap(canvas, middleY, number, scale);
            middleY -= mItemHeight * scale;
            number--;
            number = getNumber(number);
        }
        middleY = startMiddleY + mItemHeight;
        number = getNumber(mTimeValue + 1);
        // Same walk downward until past the view's bottom, counting up with wrap.
        while (middleY < getHeight()) {
            scale = getScale(middleY);
            drawBitmap(canvas, middleY, number, scale);
            middleY += mItemHeight * scale;
            number++;
            number = getNumber(number);
        }

    }

    /**
     * Items shrink symmetrically with distance from the center line: with center 150, y 150 gives
     * 1, and both y 225 and y 75 give 150/225, about 0.67.
     */
    private float getScale(int middleY) {
        return middleY > mCenterY ? mCenterY / middleY : (mCenterY)
                / (2 * mCenterY - middleY);
    }

    private int getNumber(int number) {
        // Wraps numbers from -range to 2*range-1 into the range: with range 24, -1 gives 23 and 24
        // gives 0.
        return (mTimeType.getRange() + number) % mTimeType.getRange();
    }

    private void drawBitmap(Canvas canvas, int middleY, int number, float scale) {
        Bitmap tmpBitmap = getTextBitmap(number);
        // The bitmap fills a box of full item width and scaled height; any part crossing the top
        // or bottom of the view is trimmed from both the source and destination rectangles.
        int tmpRadius = (int) (mItemRadius * scale);
        if (middleY - tmpRadius < 0) {
            mSrcRect.set(0, tmpRadius - middleY, tmpBitmap.getWidth(),
                    tmpBitmap.getHeight());
            mDstRect.set(0, 0, mItemWidth, middleY + tmpRadius);
        } else if (middleY + tmpRadius > getHeight()) {
            mSrcRect.set(0, 0, tmpBitmap.getWidth(), tmpBitmap.getHeight()
                    - (middleY + tmpRadius - getHeight()));
            mDstRect.set(0, middleY - tmpRadius, mItemWidth, middleY
                    + tmpRadius - (middleY + tmpRadius - getHeight()));
        } else {
            mSrcRect.set(0, 0, tmpBitmap.getWidth(), tmpBitmap.getHeight());
            mDstRect.set(0, middleY - tmpRadius, mItemWidth, middleY
                    + tmpRadius);
        }
        canvas.drawBitmap(tmpBitmap, mSrcRect, mDstRect, mBitmapPaint);
        // The part of an item inside the band between center - radius and center + radius is
        // redrawn with the highlight paint. For an item above the center, inFactor is the fraction
        // of its box below the band's top, and that bottom slice is redrawn; an item exactly on
        // the center gets 1, so all of it is highlighted.
        if (middleY <= mCenterY && middleY > mCenterY - mItemHeight) {
            float inFactor = (middleY + tmpRadius - mCenterY + mItemRadius)
                    / (tmpRadius * 2);
            mSrcRect.set(0, (int) (tmpBitmap.getHeight() * (1 - inFactor)),
                    tmpBitmap.getWidth(), tmpBitmap.getHeight());
            mDstRect.set(0,
                    (int) (middleY + tmpRadius - inFactor * 2 * tmpRadius),
                    mItemWidth, middleY + tmpRadius);
            canvas.drawBitmap(tmpBitmap, mSrcRect, mDstRect, mHighlightPaint);
        } else if (middleY > mCenterY && middleY < mCenterY + mItemHeight) {
            float inFactor = (mCenterY + mItemRadius - middleY + tmpRadius)
                    / (tmpRadius * 2);
            mSrcRect.set(0, 0, tmpBitmap.getWidth(),
                    (int) (tmpBitmap.getHeight() * inFactor));
            mDstRect.set(0, middleY - tmpRadius, mItemWidth,
                    (int) (middleY - tmpRadius + inFactor * 2 * tmpRadius));
            canvas.drawBitmap(tmpBitmap, mSrcRect, mDstRect, mHighlightPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean ret = false;
        // The base class sees every event before the wheel's own handling.
        super.onTouchEvent(event);
        if (event.getAction() == MotionEvent.ACTION_DOWN || mInTouchMode) {
            float currentTouchX = event.getX();
            float currentTouchY = event.getY();
            // A down, or any event during a gesture, that falls outside the bounds ends the
            // gesture and snaps straight to the nearest whole value without animating; such events
            // are not consumed.
            if (mBound.contains((int) currentTouchX, (int) currentTouchY) == false) {
                if (mInTouchMode) {
                    mInTouchMode = false;
                }
                setFloatTimeValue(Math.round(mStartNumber));
            } else {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mInTouchMode = true;
                        mTouchDownY = currentTouchY;
                        mLatestTouchY = mTouchDownY;
                        mLatestTouchTime = event.getEventTime();
                        // No move step yet: a release without one is no fling.
                        mLatestTouchTimeGap = 0;
                        // Dragging starts from the last drawn whole value.
                        mStartNumber = mTimeValue;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        mLatestTouchDistance = currentTouchY - mLatestTouchY;
                        mLatestTouchTimeGap = event.getEventTime()
                                - mLatestTouchTime;
                        mLatestTouchTime = event.getEventTime();
                        // Dragging down lowers the value: with item height 100, a 50 px move down
                        // takes 7 to 6.5.
                        mStartNumber -= (currentTouchY - mLatestTouchY)
                                / mItemHeight;
                        mLatestTouchY = currentTouchY;
                        setFloatTimeValue(mStartNumber);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        boolean slide = false;
                        long timeGap = event.getEventTime() - mLatestTouchTime;
                        // A fling counts only if the last move step of this touch took some time,
                        // less than the tap timeout, and time passed since it. The speed is in
                        // px/s: 30 px in 15 ms gives 2000.
                        if (mLatestTouchTimeGap > 0 && mLatestTouchTimeGap < ViewConfiguration
                                .getTapTimeout() && timeGap > 0) {
                            float flyDistanceY = mLatestTouchDistance * 1000
                                    / mLatestTouchTimeGap;
                            if (Math.abs(flyDistanceY) > mMinimumFlingVelocity) {
                                slide = true;
                                float numberFlyValue = flyDistanceY / mItemHeight;
                                // The target is rounded so the wheel always rests on a whole
                                // value. As in a drag, moving down lowers the value.
                                startAnimator(mStartNumber,
                                        Math.round(mStartNumber - numberFlyValue));
                            }
                        }
                        if (!slide) {
                            startAnimator(mStartNumber,
                                    Math.round(mStartNumber));
                        }
                        mInTouchMode = false;
                        break;
                }
                ret = true;
            }
        }
        return ret;
    }

    private void startAnimator(float from, float to) {
        if (mAnimator != null) {
            // Duration is 10 ms per value crossed: a 0.4 settle gets 4 ms and a 12-value fling 120
            // ms.
            long timeMillis = (long) (Math.abs(to - from) * 10);
            mAnimator.setDuration(timeMillis);
            mAnimator.setFloatValues(from, to);
            mAnimator.start();
        } else {
            setOffsetFactor(to);
        }
    }

    private void setOffsetFactor(float value) {
        invalidate();
    }

    public Bitmap getTextBitmap(int time) {
        // Only the first request for a value renders text; later ones reuse the cached bitmap.
        Bitmap ret = mTextCache.get(time);
        if (ret == null) {
            // Two digits with a leading zero, so 7 reads 07.
            String text = String.format("%02d", time);
            mNormalPaint.getTextBounds(text, 0, text.length(), mTextBound);
            // The new bitmap starts transparent, so only glyph pixels carry alpha for the
            // highlight recoloring.
            ret = Bitmap.createBitmap(mItemWidth, mItemHeight,
                    Bitmap.Config.ARGB_4444);
            float startWidth = 0;
            switch (mAlign) {
                case ALIGN_CENTER:
                    startWidth = (int) ((mItemWidth - mTextBound.width()) / 2f);
                    break;
                case ALIGN_OPPOSITE:
                    startWidth = mItemWidth - mTextBound.width() - mItemWidth
                            / 5f;
                    break;
                default:
                    startWidth = mItemWidth / 5f;
                    break;
            }
            // Baseline that roughly centers the text bounds vertically within the item.
            float startHeight = (mItemHeight + mTextBound.height()) / 2f;
            Canvas canvas = new Canvas(ret);
            canvas.drawText(text, startWidth, startHeight, mNormalPaint);
            mTextCache.put(time, ret);
        }
        return ret;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // Animation frames write the wheel position and redraw; the next draw rounds it into
        // mTimeValue.
        setFloatTimeValue((Float) animation.getAnimatedValue());
    }

    private void setFloatTimeValue(float value) {
        mStartNumber = value;
        invalidate();
    }
}
