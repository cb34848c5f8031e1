/*
 * WebView with JavaScript turned on for each instance, whose size comes only from its
 * QtLayoutParams.
 */
package fm.qingting.framework.base.view.wrapper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import fm.qingting.framework.base.view.widget.QtLayoutParams;

@SuppressLint("SetJavaScriptEnabled")
public class QtWebView extends WebView implements QtViewInterface {
    private QtLayoutParams mLayoutParams;

    public QtWebView(Context context) {
        super(context);
        mLayoutParams = new QtLayoutParams(1, 1, 1, 1, 0, 0);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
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
        mLayoutParams.measure(widthMeasureSpec, heightMeasureSpec);
        // WebView's own measuring is skipped, so page content never changes the view's size; the
        // size is whatever the params computed from the parent specs.
        setMeasuredDimension(mLayoutParams.getWidth(), mLayoutParams.getHeight());
    }

    @Override
    public void update(String type, Object param) {

    }
}
