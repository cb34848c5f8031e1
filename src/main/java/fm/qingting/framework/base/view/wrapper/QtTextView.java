/*
 * Wraps one QtTextWidget that fills this QtView and forwards text, alignment, size, colour and
 * line limit to it. QtListView uses it as its load-more footer hint.
 */
package fm.qingting.framework.base.view.wrapper;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;

import fm.qingting.framework.base.view.widget.QtTextWidget;

public class QtTextView extends QtView {

    private QtTextWidget mTextView;

    public QtTextView(Context context) {
        super(context);
        mTextView = new QtTextWidget(context);
        mTextView.setQtLayoutParams(1, 1, 1, 1, 0, 0);
        // Filling slot 0 by index raises the child count to one. The text is drawn first, so later
        // children paint over it.
        this.addView(mTextView, 0);
    }

    public void setAlignment(Layout.Alignment align) {
        mTextView.setAlignment(align);
    }

    public void setText(String text) {
        mTextView.setText(text);
    }

    public void setTextSize(float textSize) {
        mTextView.setTextSize(textSize);
    }

    public void setTextSizeResource(int resourceId) {
        mTextView.setTextSizeResource(resourceId);
    }

    public void setTextColor(int color) {
        mTextView.setTextColor(color);
    }

    public void setTextColorResource(int resourceid) {
        mTextView.setTextColorResource(resourceid);
    }

    public void setMaxLine(int line) {
        mTextView.setMaxLineLimit(line);
    }

    /**
     * Draws through QtView.onDraw, which paints the border and then the text widget.
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }
}
