/*
 * Wraps one QtImageWidget that fills this QtView and passes image resource ids straight to it. The
 * field is protected so subclasses can reach the widget.
 */
package fm.qingting.framework.base.view.wrapper;

import android.content.Context;

import fm.qingting.framework.base.view.widget.QtImageWidget;

public class QtImageView extends QtView {
    protected QtImageWidget mImageView;

    public QtImageView(Context context) {
        super(context);
        mImageView = new QtImageWidget(context);
        mImageView.setQtLayoutParams(1, 1, 1, 1, 0, 0);
        this.addView(mImageView);
    }

    public void setImage(int image) {
        mImageView.setImage(image);
    }
}
