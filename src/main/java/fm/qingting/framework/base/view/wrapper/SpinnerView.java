/*
 * Spinner whose measured size comes from its QtLayoutParams rather than from its items, plus the
 * interface accessors that let QtViewGroup place it.
 */
package fm.qingting.framework.base.view.wrapper;

import android.content.Context;
import android.view.View;
import android.widget.Spinner;

import fm.qingting.framework.base.view.widget.QtLayoutParams;

public class SpinnerView extends Spinner implements QtViewInterface {
    /**
     * Created during field initialization, so it exists before the constructor body and any
     * onMeasure call.
     */
    private QtLayoutParams mLayoutParams = new QtLayoutParams(1, 1, 1, 1, 0, 0);

    public SpinnerView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightHeasureSpec) {
        mLayoutParams.measure(widthMeasureSpec, heightHeasureSpec);
        // The Spinner's own measuring is bypassed, so the selected item's content does not affect
        // its size.
        setMeasuredDimension(mLayoutParams.getWidth(), mLayoutParams.getHeight());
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
    public void update(String type, Object param) {
    }
}
