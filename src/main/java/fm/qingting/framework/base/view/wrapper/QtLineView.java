/*
 * Wraps one QtLineWidget that fills this QtView and forwards colour and orientation to it.
 * setBackgroundColor is overridden, so the colour goes to the widget and not to the Android view
 * background.
 */
package fm.qingting.framework.base.view.wrapper;

import android.content.Context;

import fm.qingting.framework.base.view.widget.QtLineWidget;

public class QtLineView extends QtView {
    private QtLineWidget mLineView;

    public QtLineView(Context context) {
        super(context);
        mLineView = new QtLineWidget(context);
        mLineView.setQtLayoutParams(1, 1, 1, 1, 0, 0);
        this.addView(mLineView);
    }

    @Override
    public void setBackgroundColor(int color) {
        mLineView.setBackgroundColor(color);
    }

    public void setBackgroundColorResource(int resourceId) {
        mLineView.setBackgroundColorResource(resourceId);
    }

    public void setOrientation(int orientation) {
        mLineView.setOrientation(orientation);
    }
}
