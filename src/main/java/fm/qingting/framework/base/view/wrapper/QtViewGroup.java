/*
 * Lays out children from fixed boxes held in each view's QtLayoutParams instead of Android's
 * layout params. onMeasure feeds the parent's specs into this group's QtLayoutParams, passes the
 * specs it derives to every child and takes its own size from the params. onLayout then places
 * each child at the left, top, right and bottom that the child's own params report. The
 * translation setters record an offset in the params and move the view either with the platform
 * translation or by laying out its box again, shifted.
 */
package fm.qingting.framework.base.view.wrapper;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import fm.qingting.framework.base.app.MyApplication;
import fm.qingting.framework.base.view.widget.QtLayoutParams;

public class QtViewGroup extends ViewGroup implements QtViewInterface {
    /**
     * Shared with subclasses; starts as (1, 1, 1, 1, 0, 0) until setQtLayoutParams overwrites the
     * values in place.
     */
    protected QtLayoutParams mLayoutParams;

    public QtViewGroup(Context context) {
        super(context);
        mLayoutParams = new QtLayoutParams(1, 1, 1, 1, 0, 0);
    }

    public QtViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        mLayoutParams = new QtLayoutParams(1, 1, 1, 1, 0, 0);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public QtLayoutParams getQtLayoutParams() {
        return mLayoutParams;
    }

    @Override
    public void setQtLayoutParams(int pw, int ph, int w, int h, int l, int t) {
        mLayoutParams.setParams(pw, ph, w, h, l, t);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Must run first, so that the specs, width and height read below reflect this pass's
        // parent constraints.
        mLayoutParams.measure(widthMeasureSpec, heightMeasureSpec);
        int count = getChildCount();
        for (int i = 0; i < count; ++i) {
            // Children get this group's specs, not per-child specs; each shown QtViewInterface
            // child then sizes itself through its own QtLayoutParams.measure.
            getChildAt(i).measure(mLayoutParams.getWidthMeasureSpec(), mLayoutParams.getHeightMeasureSpec());
        }
        setMeasuredDimension(mLayoutParams.getWidth(), mLayoutParams.getHeight());
    }

    public void setTranslationY(int translationY) {
        // Does nothing when the requested offset equals the one already recorded.
        if (mLayoutParams.getOriginTranslatonY() != translationY) {
            mLayoutParams.setTranslationY(translationY);
            if (MyApplication.isApiLevelSupported(Build.VERSION_CODES.HONEYCOMB)) {
                super.setTranslationY(mLayoutParams.getTranslationY());
            } else {
                // Without platform translation, the group is laid out again at its box shifted
                // down by the offset.
                layoutTranslation(0, mLayoutParams.getTranslationY());
            }
        }
    }


    public void setTranslationX(int translationX) {
        if (mLayoutParams.getOriginTranslationX() != translationX) {
            mLayoutParams.setTranslationX(translationX);
            layoutTranslation(mLayoutParams.getTranslationX(), 0);
            if (MyApplication.isApiLevelSupported(Build.VERSION_CODES.HONEYCOMB)) {
                super.setTranslationX(mLayoutParams.getTranslationX());
            } else {
                layoutTranslation(mLayoutParams.getTranslationX(), 0);
            }
        }
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Every child must implement QtViewInterface, or the cast throws ClassCastException; the
        // l, t, r, b arguments are ignored.
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            QtViewInterface iview = (QtViewInterface) view;
            QtLayoutParams layout = iview.getQtLayoutParams();
            view.layout(layout.getLeft(),layout.getTop(),layout.getRight(),layout.getBottom());
        }
    }

    private void layoutTranslation(int translationX, int translationY) {
        layout(mLayoutParams.getLeft() + translationX, mLayoutParams.getTop() + translationY, mLayoutParams.getRight() + translationX, mLayoutParams.getBottom() + translationY);
    }

    public void update(String type, Object param) {
    }
}
