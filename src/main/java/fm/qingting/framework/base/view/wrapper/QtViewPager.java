/*
 * ViewPager that sizes itself through QtLayoutParams and shows a caller-supplied list of views
 * through one QtPageAdapter, with a flag that controls whether it intercepts touches.
 */
package fm.qingting.framework.base.view.wrapper;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;

import fm.qingting.framework.base.view.widget.QtLayoutParams;

import java.util.List;

public class QtViewPager extends ViewPager implements QtViewInterface {
    private QtLayoutParams mLayoutParams;
    /**
     * While true, onInterceptTouchEvent always returns false, so children get every touch; false
     * hands the decision back to ViewPager.
     */
    boolean mInterceptTouch = true;

    public QtViewPager(Context context) {
        super(context);
        mLayoutParams = new QtLayoutParams(1, 1, 1, 1, 0, 0);
        mAdapter = new QtPageAdapter();
    }

    /**
     * Field initializers run before the constructor body, so this null is overwritten by the
     * adapter the constructor creates.
     */
    private QtPageAdapter mAdapter = null;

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
    public void update(String type, Object param) {
    }

    public void setListView(List<View> listView) {
        mAdapter.setListView(listView);
        // Setting the adapter again after its list changes makes the pager rebuild its pages from
        // the new views.
        setAdapter(mAdapter);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureValue) {
        mLayoutParams.measure(widthMeasureSpec, heightMeasureValue);
        // Unlike QtViewGroup, the derived specs go to ViewPager's own measuring, so the pager
        // measures its pages itself.
        super.onMeasure(
                mLayoutParams.getWidthMeasureSpec(),
                mLayoutParams.getHeightMeasureSpec());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mInterceptTouch) {
            return false;
        } else {
            return super.onInterceptTouchEvent(ev);
        }
    }

    public void setInterceptTouch(boolean intercept) {
        mInterceptTouch = intercept;
    }

}
