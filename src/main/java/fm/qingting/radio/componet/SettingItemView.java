/*
 * Draws one settings row, 100 units tall, with a title, an optional description beneath it, a
 * right-hand arrow and a 1-unit bottom rule. Setting a non-empty description shifts the title up
 * so both lines fit, and clearing it recentres the title.
 */
package fm.qingting.radio.componet;

import android.content.Context;

import com.valvalia.radio.R;

import fm.qingting.framework.base.view.widget.QtImageWidget;
import fm.qingting.framework.base.view.widget.QtLineWidget;
import fm.qingting.framework.base.view.widget.QtTextWidget;
import fm.qingting.framework.base.view.wrapper.QtView;

class SettingItemView extends QtView {
    private QtTextWidget mTitleTv;
    private QtTextWidget mDescriptionTw;
    private QtImageWidget mArrowIv;
    private QtLineWidget mBottomLv;

    public SettingItemView(Context context) {
        super(context);
        setView();
        setLayout();
        setBackgroundResource(R.color.background_base);
    }

    private void setView() {
        Context context = getContext();

        mTitleTv = new QtTextWidget(context);
        mTitleTv.setTextColorResource(R.color.font_base);
        mTitleTv.setTextSizeResource(R.integer.font_size_middle);
        addView(mTitleTv);

        mDescriptionTw = new QtTextWidget(context);
        mDescriptionTw.setTextColorResource(R.color.font_reference);
        mDescriptionTw.setTextSizeResource(R.integer.font_size_little);
        addView(mDescriptionTw);

        mArrowIv = new QtImageWidget(context);
        mArrowIv.setImage(R.drawable.common_logo_arrow);
        addView(mArrowIv);

        mBottomLv = new QtLineWidget(context);
        addView(mBottomLv);
    }

    private void setLayout() {
        setQtLayoutParams(720, 100, 720, 100, 0, 0);
        // The title sits at 30–70 and the description at 50–90. When a description is present, the
        // title's -20 shift moves it to 10–50, clear above the description.
        mTitleTv.setQtLayoutParams(720, 100, 450, 40, 30, 30);
        mDescriptionTw.setQtLayoutParams(720, 100, 450, 40, 30, 50);
        // The 36-unit arrow at top 32 is vertically centred, since (100 - 36) / 2 = 32.
        mArrowIv.setQtLayoutParams(720, 100, 36, 36, 650, 32);
        mBottomLv.setQtLayoutParams(720, 100, 720, 1, 0, 99);
    }

    public void setTitle(String title) {
        mTitleTv.setText(title);
    }

    public void setDescritionColorResource(int resourceId) {
        mDescriptionTw.setTextColorResource(resourceId);
    }

    public void setDescription(String description) {
        // Null and an empty string are treated alike: both return the title to its centred
        // position.
        if (description != null && !(description.equals(""))) {
            mTitleTv.setTranslationY(-20);
        } else {
            mTitleTv.setTranslationY(0);
        }
        mDescriptionTw.setText(description);
    }

}
