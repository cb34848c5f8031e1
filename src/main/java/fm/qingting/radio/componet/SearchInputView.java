/*
 * Draws the frame of the search box around the input field: a rounded border, a search logo, and
 * delete and voice icons that both start hidden. The owner toggles each icon through
 * setDeleteVisiblity and setVoiceSearchVisiblity. It receives taps through an OnOperationListener
 * set with setOnOperationListener. onClick tells the two icons apart by identity and forwards each
 * tap to onDelete or onVoice.
 */
package fm.qingting.radio.componet;

import android.content.Context;
import android.view.View;

import fm.qingting.framework.base.view.widget.QtBorderWidget;
import fm.qingting.framework.base.view.widget.QtImageWidget;
import fm.qingting.framework.base.view.widget.QtWidget;
import fm.qingting.framework.base.view.wrapper.QtView;

/**
 * 顶部搜索输入部分
 */
class SearchInputView extends QtView implements QtWidget.OnClickListener {
    /**
     * Callbacks for the two icon taps; a listener must be set before an icon is shown and tapped,
     * because onClick calls it directly.
     */
    public interface OnOperationListener {
        /**
         * 删除回调函数
         */
        public void onDelete();

        /**
         * 语音回调函数
         */
        public void onVoice();
    }

    /**
     * 构造方法
     *
     * @param context
     */
    public SearchInputView(Context context) {
        // Widgets are created before layout and listener setup, which both use the fields that
        // setView fills.
        super(context);
        setView(context);
        setQtLayoutParams();
        setListener();
    }

    /**
     * 界面组件
     *
     * @param context
     */
    private void setView(Context context) {
        mBorderBv = new QtBorderWidget(context);
        mBorderBv.setRoundCorner(5);
        mBorderBv.setBackgroundColorResource(com.valvalia.radio.R.color.background_base);
        addView(mBorderBv);
        mLogoIv = new QtImageWidget(context);
        mLogoIv.setImage(com.valvalia.radio.R.drawable.search_logo_searcher);
        addView(mLogoIv);
        mDeleteIv = new QtImageWidget(context);
        mDeleteIv.setImage(com.valvalia.radio.R.drawable.search_logo_delete);
        mDeleteIv.setvisiblity(View.INVISIBLE);
        addView(mDeleteIv);
        mVoiceSearchIv = new QtImageWidget(context);
        // The voice icon reuses the search logo image.
        mVoiceSearchIv.setImage(com.valvalia.radio.R.drawable.search_logo_searcher);
        mVoiceSearchIv.setvisiblity(View.INVISIBLE);
        addView(mVoiceSearchIv);
    }

    /**
     * 设置布局
     */
    private void setQtLayoutParams() {
        setQtLayoutParams(590, 100, 590, 100, 0, 0);
        mBorderBv.setQtLayoutParams(590, 100, 590, 70, 0, 15);
        mLogoIv.setQtLayoutParams(590, 100, 40, 40, 10, 30);
        // The delete and voice icons share the offset 514, 10 but differ in size, 80 and 40, so
        // they occupy the same spot.
        mDeleteIv.setQtLayoutParams(590, 100, 80, 80, 514, 10);
        mVoiceSearchIv.setQtLayoutParams(590, 100, 40, 40, 514, 10);
    }

    /**
     * 事件监听
     */
    private void setListener() {
        // Both icons are registered; a hidden icon gets no touches.
        mDeleteIv.setOnClickListener(this);
        mVoiceSearchIv.setOnClickListener(this);
    }

    /**
     * 设置事件函数
     *
     * @param listener
     */
    public void setOnOperationListener(OnOperationListener listener) {
        mListener = listener;
    }

    /**
     * 设置删除图片可见
     *
     * @param visiablity
     */
    public void setDeleteVisiblity(int visiablity) {
        // Takes a View visibility constant such as View.VISIBLE or View.INVISIBLE and passes it
        // straight to the icon.
        mDeleteIv.setvisiblity(visiablity);
    }

    /**
     * 设置语音图片可见
     *
     * @param visiablity
     */
    public void setVoiceSearchVisiblity(int visiablity) {
        mVoiceSearchIv.setvisiblity(visiablity);
    }

    @Override
    public void onClick(QtWidget view) {
        // Taps from any other widget are ignored.
        if (view == mDeleteIv) {
            mListener.onDelete();
        } else if (view == mVoiceSearchIv) {
            mListener.onVoice();
        }
    }

    /**
     * 外围边界
     */
    private QtBorderWidget mBorderBv;
    /**
     * 搜索图标
     */
    private QtImageWidget mLogoIv;
    /**
     * 删除图标
     */
    private QtImageWidget mDeleteIv;
    /**
     * 语音搜索图标
     */
    private QtImageWidget mVoiceSearchIv;
    /**
     * 事件函数
     */
    private OnOperationListener mListener;
}
