/*
 * A plain View that holds lightweight QtWidget children in a growable array, measures and draws
 * them itself, and routes touches to them. Measuring computes the shared QtLayoutParams from the
 * incoming specs, sets the view's size from it and measures each non-GONE child with the derived
 * specs. When no click listener is set, the view claims any gesture that starts with DOWN. It
 * highlights children if UI-state modes allow, offers DOWN to each visible child, and sends later
 * events only to the child that accepted DOWN. Drawing sets a smoothing filter and then paints an
 * optional border and the visible children.
 */
package fm.qingting.framework.base.view.wrapper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DrawFilter;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import fm.qingting.framework.base.view.widget.QtLayoutParams;
import fm.qingting.framework.base.view.widget.QtWidget;

/**
 * 该类包含了widget，实现逻辑上的功能。该类的所有功能是用来对widget的属性设置值或者调用widget的方法。
 * 主要任务是设置View的背景，dispatch触摸事件给widget。
 * 
 */
public class QtView extends View implements QtViewInterface {

    private static final String TAG = "QtView";
    /**
     * The array starts with 4 slots and grows by 4 each time more room is needed, giving 4, 8, 12
     * and so on.
     */
    private static final int ARRAY_INITIAL_CAPACITY = 4;
    private static final int ARRAY_CAPACITY_INCREMENT = 4;

    // 控件的参数，在onMeasure的时候会被计算,涉及到所有的layout计算都统一交给这个类来使用
    protected QtLayoutParams mLayoutParams = new QtLayoutParams(1, 1, 1, 1, 0, 0);

    // 自己的所有子节点
    private QtWidget[] mChildren = new QtWidget[ARRAY_INITIAL_CAPACITY];

    // 上一次touchdown时的子节点index，关系到touch的正常逻辑
    private int mTouchDownIndex = -1;

    /**
     * One past the highest filled slot, which is also the next free slot used by addView(child).
     * Slots below it that addView(child, index) skipped stay null.
     */
    private int mChildrenCount = 0;

    // 当前区域UIState开关
    private boolean mUIStateMode = false;
    // 所有区域在touch mode下状态开关
    private boolean mInTouchUIStateMode = true;
    // 是否处于触摸状态
    private boolean mInTouchMode = false;

    /**
     * Turns on anti-aliasing, bitmap filtering and linear text for every paint used while drawing
     * this view, children included.
     */
    private DrawFilter filter;

    // 边框的paint
    private Paint mBorderPaint;
    /**
     * The default of 1 applies when only a border colour is set.
     */
    private int mBorderWidth = 1;

    // parent中用来处理触摸事件的listener
    private OnTouchListener mTouchListener;

    public QtView(Context context) {
        super(context);

        filter = new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.LINEAR_TEXT_FLAG);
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

    /**
     * Must be on for any child state change to happen; it starts off.
     */
    public void setUIStateMode(boolean mode) {
        mUIStateMode = mode;
    }

    /**
     * 设置是否要在触摸状态的时候显示状态切换效果
     * 
     * @param mode 开or关
     */
    public void setTouchUIStateMode(boolean mode) {
        // Only a real change is pushed, and only to children already added. Later children get the
        // current value from addView.
        if (mInTouchUIStateMode != mode) {
            mInTouchUIStateMode = mode;
            for (int i = 0; i < mChildrenCount; i++) {
                if (mChildren[i] != null) {
                    mChildren[i].setTouchUIStateMode(mInTouchUIStateMode);
                }
            }
        }
    }

    /**
     * Replaces View.setOnTouchListener. The listener is kept here and called from onTouchEvent
     * before this view handles the event, and its return value is ignored.
     */
    public void setOnTouchListener(OnTouchListener listener) {
        mTouchListener = listener;
    }

    /**
     * Appends after the highest filled slot, growing the array when it is full. The child gets
     * this view as its parent and the current touch UI-state mode. Adding the same widget twice
     * puts it in two slots.
     */
    public void addView(QtWidget child) {
        if (mChildrenCount == mChildren.length) {
            enlargeContainer();
        }
        child.setParent(this);
        child.setTouchUIStateMode(mInTouchUIStateMode);
        mChildren[mChildrenCount++] = child;
    }

    public void addView(QtWidget child, int index) {
        if (index < 0) {
            Log.e(TAG, "The index can't be negative.");
            throw new NegativeArraySizeException("The index can't be negative.");
        }
        // The array grows by increments of 4 until the index fits.
        while (index >= mChildren.length) {
            enlargeContainer();
        }
        // The count rises only when a slot at or past it is filled. Replacing a child, or filling
        // a skipped slot below it, leaves the count unchanged.
        if (index >= mChildrenCount) {
            mChildrenCount = index + 1;
        }
        child.setParent(this);
        child.setTouchUIStateMode(mInTouchUIStateMode);
        mChildren[index] = child;
    }

    /**
     * Returns null for an index outside 0 to count minus one, and also for a slot that was
     * skipped.
     */
    public QtWidget getChildAt(int index) {
        return (index >= 0 && index < mChildrenCount) ? mChildren[index] : null;
    }

    /**
     * Copies the children into an array 4 slots longer. Slot indexes stay the same, so
     * mTouchDownIndex remains valid.
     */
    private void enlargeContainer() {
        QtWidget origin[] = mChildren;
        int oldCapacity = mChildren.length;
        mChildren = new QtWidget[oldCapacity + ARRAY_CAPACITY_INCREMENT];
        System.arraycopy(origin, 0, mChildren, 0, oldCapacity);
    }

    public void setBorderColor(int color) {
        // Whichever border setter runs first creates the paint, and a border is drawn only once it
        // exists. Setting only a width draws with a new Paint's default colour, black.
        if (mBorderPaint == null) {
            mBorderPaint = new Paint();
            mBorderPaint.setStyle(Paint.Style.STROKE);
        }
        mBorderPaint.setColor(color);
    }

    public void setBorderColorResource(int resourceId) {
        // The colour is read as an integer resource.
        setBorderColor(this.getContext().getResources().getInteger(resourceId));
    }

    public void setBorderWidth(int width) {
        if (mBorderPaint == null) {
            mBorderPaint = new Paint();
            mBorderPaint.setStyle(Paint.Style.STROKE);
        }
        mBorderWidth = width;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result;
        if (mTouchListener != null) {
            mTouchListener.onTouch(this, event);
        }
        /**
         * 如果给View设置了OnClickListener，那么super.onTouchEvent返回true；否则，只要是enabled，就返回true；否则，返回false。
         */
        if (this.hasOnClickListeners()) {
            // With a click listener the gesture goes to View's own handling, and children get
            // neither touches nor highlight.
            result = super.onTouchEvent(event);
        }
        else {
            if (event.getAction() == MotionEvent.ACTION_DOWN || mInTouchMode) {
                result = true; // 得到touchdown消息后，该view就认为自己可以对消息进行处理，且DOWN与UP/CANCEL配对
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mInTouchMode = true;
                        // mInTouchMode is already true here, so the highlight applies only while
                        // touch UI-state mode is on. It is set before children see DOWN.
                        setChildrenUIState(QtWidget.UI_STATE_HIGHLIGHT);
                        dispatchTouchEventToChildren(event);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        dispatchTouchEventToChildren(event);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        mInTouchMode = false;
                        setChildrenUIState(QtWidget.UI_STATE_NORMAL);
                        // The captured child must receive UP or CANCEL before mTouchDownIndex is
                        // cleared on the next line; clearing it first would drop that event.
                        dispatchTouchEventToChildren(event);
                        mTouchDownIndex = -1;
                        break;
                }
            }
            else {
                // Reached for any event other than DOWN while no gesture is open, such as a stray
                // MOVE. The state is reset, and returning false lets the event go elsewhere.
                mInTouchMode = false;
                mTouchDownIndex = -1;
                setChildrenUIState(QtWidget.UI_STATE_NORMAL); // 之前可能是滑入该view的，却给不了touch消息，所以该view只负责
                // 牛皮糖效果的恢复
                result = false;
            }
        }
        return result;
    }

    private void dispatchTouchEventToChildren(MotionEvent me) {
        // Events after DOWN reach a child only if some child accepted DOWN. Otherwise
        // mTouchDownIndex stays -1, and MOVE, UP and CANCEL go to no child.
        if (me.getAction() == MotionEvent.ACTION_DOWN || mTouchDownIndex != -1) // down或者滑动进来
        {
            if (mTouchDownIndex == -1) // down消息，先找到down的具体child
            {
                // Every visible child that accepts DOWN is tried, and if several accept, the last
                // one keeps the gesture.
                for (int i = 0; i < mChildrenCount; i++) {
                    QtWidget child = mChildren[i];
                    if (child != null && child.getVisiblity() == View.VISIBLE) {
                        if (child.onTouchEvent(me)) { // 如果child真正处理down，则取值mTouchDownIndex
                            mTouchDownIndex = i;
                        }
                    }
                }
            }
            else {
                // Later events go to the captured child even if it has since stopped being
                // visible.
                mChildren[mTouchDownIndex].onTouchEvent(me);
            }
        }
    }

    /**
     * Public entry to the same filtered update. Outside a touch, the mUIStateMode switch alone
     * decides whether it applies.
     */
    public void setUIState(int state) {
        setChildrenUIState(state);
    }

    private void setChildrenUIState(int state) {
        // Children change state only with mUIStateMode on, and during a touch only if touch
        // UI-state mode is also on. With both on, DOWN highlights and UP restores normal. With
        // touch mode off, DOWN leaves children normal, but UP and setUIState outside a touch still
        // apply.
        if ((!mInTouchMode || mInTouchUIStateMode) && mUIStateMode) {
            for (int i = 0; i < mChildrenCount; i++) {
                if (mChildren[i] != null) {
                    mChildren[i].setUIState(state);
                }
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        mLayoutParams.measure(widthMeasureSpec, heightMeasureSpec); // QtLayoutParams包含了布局计算
        // The view's size comes from the params, not directly from the specs it was given.
        this.setMeasuredDimension(mLayoutParams.getWidth(), mLayoutParams.getHeight());
        // Each child gets the same derived specs and works out its own box from them.
        measureChildren(mLayoutParams.getWidthMeasureSpec(), mLayoutParams.getHeightMeasureSpec());
    }

    private void measureChildren(int widthMeasureSpec, int heightMeasureSpec) {
        for (int i = 0; i < mChildrenCount; i++) {
            // Children with visibility View.GONE are skipped; invisible children are still
            // measured.
            if (mChildren[i] != null && mChildren[i].getVisiblity() != View.GONE) {
                mChildren[i].measure(widthMeasureSpec, heightMeasureSpec);
            }
        }
    }

    @Override
    public void update(String event, Object data) {

    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.setDrawFilter(filter);
        canvas.save();
        drawBorder(canvas);
        // The border is drawn before the children, so children paint over it.
        drawChildren(canvas);
        canvas.restore();
    }

    private void drawBorder(Canvas canvas) {
        if (mBorderPaint != null) {
            // The width is kept in design units and scaled here, so measuring again scales it
            // only once.
            mBorderPaint.setStrokeWidth(mBorderWidth * mLayoutParams.getScaleFactor());
            // A stroke is centred on the rect's edge, so half of its width lies outside the rect.
            canvas.drawRect(mLayoutParams.getRect(), mBorderPaint);
        }
    }

    private void drawChildren(Canvas canvas) {
        for (int i = 0; i < mChildrenCount; i++) {
            // Children are drawn in slot order, so higher slots paint over lower ones. INVISIBLE
            // and GONE children are skipped.
            if (mChildren[i] != null && mChildren[i].getVisiblity() == View.VISIBLE) {
                mChildren[i].draw(canvas);
            }
        }
    }
}
