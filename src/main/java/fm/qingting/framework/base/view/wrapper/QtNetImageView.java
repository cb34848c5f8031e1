/*
 * Wraps one QtNetImageWidget that fills this QtView and forwards image resource, URL, blur,
 * background, border and click settings to it. The background and border setters are overridden,
 * so these values go to the widget instead of the Android view background or the QtView border
 * paint.
 */
package fm.qingting.framework.base.view.wrapper;

import android.content.Context;

import fm.qingting.framework.base.view.widget.QtNetImageWidget;
import fm.qingting.framework.base.view.widget.QtWidget;

public class QtNetImageView extends QtView {
    private QtNetImageWidget mImageView;

    public QtNetImageView(Context context) {
        super(context);
        mImageView = new QtNetImageWidget(getContext());
        mImageView.setQtLayoutParams(1, 1, 1, 1, 0, 0);
        this.addView(mImageView);
    }

    @Override
    public void setBackgroundColor(int color) {
        mImageView.setBackgroundColor(color);
    }

    public void setImage(int image) {
        mImageView.setImage(image);
    }

    public void setImageUrl(String url) {
        mImageView.setImageUrl(url);
    }

    public void setBlur(boolean blur) {
        mImageView.setBlur(blur);
    }

    @Override
    public void setBorderColor(int color) {
        mImageView.setBorderColor(color);
    }

    @Override
    public void setBorderWidth(int width) {
        mImageView.setBorderWidth(width);
    }

    /**
     * This overload takes a QtWidget listener, so clicks are handled by the inner widget rather
     * than by this view.
     */
    public void setOnClickListener(QtWidget.OnClickListener listener) {
        mImageView.setOnClickListener(listener);
    }
}
