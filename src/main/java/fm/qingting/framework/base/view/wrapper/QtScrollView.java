/*
 * A ScrollView whose measure specs come from its own QtLayoutParams. Each onMeasure computes the
 * params from the incoming specs and hands the derived width and height specs to the ScrollView's
 * own measuring.
 */
package fm.qingting.framework.base.view.wrapper;

import android.content.Context;
import android.view.View;
import android.widget.ScrollView;

import fm.qingting.framework.base.view.widget.QtLayoutParams;

public class QtScrollView extends ScrollView implements QtViewInterface {
    /**
     * Protected so subclasses can reach the params used in onMeasure.
     */
    protected QtLayoutParams mLayoutParams = new QtLayoutParams(1, 1, 1, 1, 0, 0);

    public QtScrollView(Context context) {
        super(context);
    }

    @Override
    public QtLayoutParams getQtLayoutParams() {
        return null;
    }

    @Override
    public void setQtLayoutParams(int pw, int ph, int w, int h, int l, int t) {
        mLayoutParams.setParams(pw, ph, w, h, l, t);
    }

    @Override
    public void update(String type, Object param) {

    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        mLayoutParams.measure(widthMeasureSpec, heightMeasureSpec);
        super.onMeasure(mLayoutParams.getWidthMeasureSpec(), mLayoutParams.getHeightMeasureSpec());
    }

}
