/*
 * Holds a child's size and margins as drawn against a reference parent size, and rescales them to
 * the real parent width when measured. Callers set the reference values through setParams or a
 * constructor, which also derive the right and bottom margins. measure then runs once until
 * hasMeasure is cleared: it computes scaleFactor as measured width over reference width and
 * applies it to size, margins and translations. After that, the getters give the scaled box, its
 * Rect or RectF, and EXACTLY measure specs for the child view.
 */
package fm.qingting.framework.base.view.widget;

import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

/****************************************************************************************************
 * 该类用来进行等比例缩放
 * 以设计稿上的父布局尺寸、控件尺寸和边距作为参考, 在measure时按实际宽度等比例缩放
 *****************************************************************************************************/

public class QtLayoutParams {
    public int pw; // 父亲布局宽度
    public int ph; // 父亲布局高度
    public int w; // 控件宽度
    public int h; // 控件高度
    public int lm; // 控件的左边距
    public int tm; // 控制的顶边距
    public int rm; // 控件右边的边距 = 父亲布局宽度 - 控件宽度 - 左边距
    public int bm; // 控件底部边距 = 父亲布局高度 - 控件高度 - 顶边距
    public int translationX;
    public int translationY;
    /**
     * Ratio of measured width to reference width; 1 after setParams, and also used to scale
     * translations set later.
     */
    public float scaleFactor;
    /**
     * Guards measure so scaling is applied only once; setParams clears it and unMeasure sets it to
     * the given value.
     */
    public boolean hasMeasure;

    public QtLayoutParams() {

    };

    /**
     * @param pw
     *            实际宽
     * @param ph
     *            实际高
     * @param w
     *            控件宽
     * @param h
     *            控件高
     * @param lm
     *            左边距
     * @param tm
     *            顶边距
     */
    public QtLayoutParams(int pw, int ph, int w, int h, int lm, int tm) {
        setParams(pw, ph, w, h, lm, tm);
    }

    public void setParams(int pw, int ph, int w, int h, int lm, int tm) {
        this.pw = pw;
        this.ph = ph;
        this.w = w;
        this.h = h;
        this.lm = lm;
        this.tm = tm;
        // The derived margins keep lm + w + rm == pw; e.g. pw 720, w 200, lm 20 gives rm 500.
        rm = pw - w - lm;
        bm = ph - h - tm;
        // Resetting these lets the same object be reused with new reference values and scaled
        // afresh by the next measure.
        translationX = translationY = 0;
        scaleFactor = 1;
        hasMeasure = false;
    }

    public final void setParams(QtLayoutParams spec) {
        this.pw = spec.pw;
        this.ph = spec.ph;
        this.w = spec.w;
        this.h = spec.h;
        this.lm = spec.lm;
        this.tm = spec.tm;
        this.rm = spec.rm;
        this.bm = spec.bm;
        translationX = translationY = 0;
        scaleFactor = 1;
        hasMeasure = false;
    }

    /**
     * Copies only the reference geometry; translation, scaleFactor and hasMeasure keep their field
     * defaults of 0, 0f and false.
     */
    public QtLayoutParams(QtLayoutParams layoutSpec) {
        this.pw = layoutSpec.pw;
        this.ph = layoutSpec.ph;
        this.w = layoutSpec.w;
        this.h = layoutSpec.h;
        this.lm = layoutSpec.lm;
        this.tm = layoutSpec.tm;
        this.rm = layoutSpec.rm;
        this.bm = layoutSpec.bm;
    }

    public final int getWidth() {
        return w;
    }

    public final int getHeight() {
        return h;
    }

    public final int getLeft() {
        return lm;
    }

    public final int getTop() {
        return tm;
    }

    public final int getRight() {
        return lm + w;
    }

    public final int getBottom() {
        return tm + h;
    }

    public final float getScaleFactor() {
        return scaleFactor;
    }

    public final int getTranslationX() {
        return translationX;
    }

    public final void setHeight(int height) {
        this.h = height;
        // Keeps tm + h + bm equal to ph after the height changes.
        this.bm = ph - tm - h;
    }

    public final int getOriginTranslationX() {
        // Divides out the current factor to return the value in reference units.
        return (int) (translationX / scaleFactor);
    }

    public final void setTranslationX(int translationX) {
        // The argument is in reference units and is scaled by the current factor, which is 1
        // before measure.
        this.translationX = (int) (translationX * scaleFactor);
    }

    public final int getTranslationY() {
        return translationY;
    }

    public final int getOriginTranslatonY() {
        return (int) (translationY / scaleFactor);
    }

    public final void setTranslationY(int translationY) {
        this.translationY = (int) (translationY * scaleFactor);
    }

    public final int getWidthMeasureSpec() {
        return View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY);
    }

    public final int getHeightMeasureSpec() {
        return View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY);
    }

    public final Rect getRect() {
        return new Rect(getLeft(), getTop(), getRight(), getBottom());
    }

    public final RectF getRectF() {
        return new RectF(getLeft(), getTop(), getRight(), getBottom());
    }

    public final void unMeasure(boolean reset) {
        hasMeasure = reset;
    }

    public final boolean hasMeasure() {
        return hasMeasure;
    }

    /**
     * 测量view的尺寸
     */
    public final void measure(int widthMeasureSpec, int heightMeasureSpec) {
        if (hasMeasure == false) {
            int measureWidth = View.MeasureSpec.getSize(widthMeasureSpec);
            int measureHeigth = View.MeasureSpec.getSize(heightMeasureSpec);
            // Float division, e.g. 1080 / 720 gives 1.5.
            scaleFactor = (float) measureWidth / pw;
            // 高度为0时, 全部按缩放因子计算 (newer platforms pass UNSPECIFIED with a size instead of 0)
            if (measureHeigth == 0 || View.MeasureSpec.getMode(heightMeasureSpec) == View.MeasureSpec.UNSPECIFIED) {
                // With no usable height, everything scales by the width factor, and pw and ph are
                // rebuilt as the sums of the scaled parts.
                scale();
                pw = lm + w + rm;
                ph = tm + h + bm;
            } else if ((lm | tm | rm | bm) == 0) {
                // 控件如果没有边距, 则直接适用当前的宽和高
                pw = measureWidth;
                ph = measureHeigth;

                // Reached only when all four margins are zero, since the bitwise OR is zero only
                // then; the size is taken unscaled from the specs.
                w = measureWidth;
                h = measureHeigth;
            } else {
                // 处理有边距的控件
                pw = measureWidth;
                // The height is the real parent height, so the scaled vertical parts may not sum
                // to ph; adjustVertical absorbs the difference.
                ph = measureHeigth;
                scale(); // 应用缩放因子
                adjustVertical(); // 调整垂直位置
            }
            // Translations set before measure are in reference units and are scaled here once.
            translationX = (int) (translationX * scaleFactor);
            translationY = (int) (translationY * scaleFactor);
            hasMeasure = true;
        }
    }

    /**
     * 调整距离顶部和底部的距离
     */
    private final void adjustVertical() {
        // The largest of top margin, height and bottom margin absorbs the gap so that tm + h + bm
        // == ph; on ties tm wins first, then bm. E.g. ph 300, tm 20, h 250, bm 20 (sum 290): h is
        // largest and becomes 260.
        if (tm + h + bm != ph) {
            int max = Math.max(Math.max(tm, h), bm);
            if (max == tm) {
                tm = ph - h - bm;
            } else if (max == bm) {
                bm = ph - tm - h;
            } else if (max == h) {
                h = ph - tm - bm;
            }
        }
    }

    private final void scale() {
        // Each compound assignment casts the float product back to int, truncating toward zero, so
        // 15 * 1.5 gives 22.
        w *= scaleFactor;
        h *= scaleFactor;
        lm *= scaleFactor;
        rm *= scaleFactor;
        tm *= scaleFactor;
        bm *= scaleFactor;
    }

    @Override
    public String toString() {
        return String.format("pw: %d, ph: %s, w: %d, h: %d", pw, ph, w, h);
    }
}
