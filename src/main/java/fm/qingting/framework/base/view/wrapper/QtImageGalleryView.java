/*
 * Hosts a single QtImageGalleryWidget that fills this QtView and forwards the gallery settings to
 * it: change listener, default image, the list of image URLs and the shown index. Measuring,
 * drawing and touch go through the QtView base, which holds the widget as its only child.
 */
package fm.qingting.framework.base.view.wrapper;

import android.content.Context;

import fm.qingting.framework.base.view.widget.QtImageGalleryWidget;

import java.util.ArrayList;

/**
 * QtImageGalleryWidget的View类
 */
public class QtImageGalleryView extends QtView {

    private QtImageGalleryWidget mGallery = null;

    public QtImageGalleryView(Context context) {
        super(context);

        mGallery = new QtImageGalleryWidget(context);
        // The widget takes the full size of this view at offset zero.
        mGallery.setQtLayoutParams(1, 1, 1, 1, 0, 0);
        this.addView(mGallery);
    }

    /**
     * 设置图片切换监听者
     * 
     * @param imageChangeListener 监听者
     */
    public void setOnImageChanageListener(QtImageGalleryWidget.OnImageChangeListener imageChangeListener) {
        mGallery.setOnImageChangeListener(imageChangeListener);
    }

    /**
     * 设置默认显示图片
     * 
     * @param resourceId 默认图片的资源id
     */
    public void setDefaultImage(int resourceId) {
        mGallery.setDefaultImage(resourceId);
    }

    /**
     * 设置图片url列表
     * 
     * @param urls 图片url列表
     */
    public void setImageUrls(ArrayList<String> urls) {
        mGallery.setImageUrls(urls);
    }

    /**
     * 设置当前显示图片index
     * 
     * @param newIndex 要显示图片的index
     */
    public void setCurrentIndex(int newIndex) {
        mGallery.setCurrentIndex(newIndex);
    }
}
