/*
 * A GridView that takes its size from a QtLayoutParams and measures its height with an almost
 * unbounded AT_MOST spec, so it can report the height of all its rows. Radius and divider width
 * are set in design units. They are scaled once, on the first measure, when the stored background
 * bitmap is also replaced with a round-cornered copy sized to the measured box. Layout uses the
 * box held in the layout params rather than the bounds passed in.
 */
package fm.qingting.framework.base.view.wrapper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.view.View;
import android.widget.GridView;

import com.valvalia.radio.R;

import fm.qingting.framework.base.app.MyApplication;
import fm.qingting.framework.base.cache.LocalBitmapCache;
import fm.qingting.framework.base.helper.BitmapHelper;
import fm.qingting.framework.base.view.widget.QtLayoutParams;

/**
 * 均分显示多列图片
 */
@SuppressLint("DrawAllocation")
public class QtGridView extends GridView implements QtViewInterface {
    /**
     * Starts as (1, 1, 1, 1, 0, 0) in the pw, ph, w, h, l, t order of setQtLayoutParams until that
     * method is called.
     */
    private QtLayoutParams mLayoutParams = new QtLayoutParams(1, 1, 1, 1, 0, 0);
    private int mRadius;

    private int mDividerWidth;

    private Bitmap mBackground;

    private Paint mPaint = new Paint();

    public QtGridView(Context context) {
        super(context);
        mPaint.setColor(context.getResources().getInteger(R.color.background_seperator));
        this.setCacheColorHint(Color.TRANSPARENT);
        setSelector(android.R.color.transparent);
        setVerticalScrollBarEnabled(true);
        if (MyApplication.isApiLevelSupported(Build.VERSION_CODES.JELLY_BEAN)) {
            this.setScrollBarFadeDuration(200);
        }
        this.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
    }

    @Override
    public void update(String type, Object param) {

    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public QtLayoutParams getQtLayoutParams() {
        return mLayoutParams;
    }

    /**
     * Fetches the bitmap from the shared local cache now. It is rounded and resized only inside
     * the first onMeasure, so call this before the view is measured.
     */
    public void setBackgroundImage(int image){
        mBackground = LocalBitmapCache.getInstance().get(image);
    }

    public void setRadius(int radius) {
        mRadius = radius;
    }

    public void setDividerWidth(int width) {
        mDividerWidth = width;
    }

    @Override
    public void setQtLayoutParams(int pw, int ph, int w, int h, int l, int t) {
        mLayoutParams.setParams(pw, ph, w, h, l, t);
    }

    public void setStatus() {
        this.setVerticalScrollBarEnabled(false);
        this.setVerticalFadingEdgeEnabled(false);
        this.setCacheColorHint(Color.TRANSPARENT);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (!mLayoutParams.hasMeasure()) {
            mLayoutParams.measure(widthMeasureSpec, heightMeasureSpec);
            // The hasMeasure guard limits these multiplications to one pass, so radius and divider
            // width are not scaled again on later measures. The results are truncated to int.
            mRadius *= mLayoutParams.getScaleFactor();
            mDividerWidth *= mLayoutParams.getScaleFactor();
            mBackground = BitmapHelper.getRoundCornerBitmap(mBackground, mLayoutParams.getWidth(),
                    mLayoutParams.getHeight(), mRadius, mRadius);
        }
        // Integer.MAX_VALUE >> 2 is the largest size a measure spec can carry, since its top two
        // bits hold the mode. With AT_MOST the grid can take the height of all its rows.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(mLayoutParams.getWidthMeasureSpec(), expandSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The bounds from the parent are replaced by the box in mLayoutParams, and a redraw is
        // requested after every layout pass.
        super.onLayout(changed, mLayoutParams.getLeft(), mLayoutParams.getTop(),
                mLayoutParams.getRight(), mLayoutParams.getBottom());
        invalidate();
    }
}
