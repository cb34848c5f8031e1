/*
 * Wraps one QtSwitcherWidget that fills this QtView and forwards its look and state to it: on and
 * off background images or colours, the thumb image or colour, the switch position and the change
 * listener. The widget field is protected so subclasses can reach it.
 */
package fm.qingting.framework.base.view.wrapper;

import android.content.Context;

import fm.qingting.framework.base.view.widget.QtSwitcherWidget;

public class QtSwitcherView extends QtView {
    protected QtSwitcherWidget mSwitcherSw;

    public QtSwitcherView(Context context) {
        super(context);
        mSwitcherSw = new QtSwitcherWidget(context);
        mSwitcherSw.setQtLayoutParams(1, 1, 1, 1, 0, 0);
        this.addView(mSwitcherSw);
    }

    public void setBackgroundImage(int onImage, int offImage) {
        mSwitcherSw.setBackgroundImage(onImage, offImage);

    }

    public void setBackgroundColor(int onColor, int offColor) {
        mSwitcherSw.setBackgroundColor(onColor, offColor);

    }

    public void setThumbImage(int thumb) {
        mSwitcherSw.setThumbImage(thumb);

    }

    public void setThumbColor(int color) {
        mSwitcherSw.setThumbColor(color);
    }

    public void setSwitch(boolean isOn) {
        mSwitcherSw.setSwitch(isOn);
    }

    public void setOnChangeListener(QtSwitcherWidget.OnChangeListener listener) {

        mSwitcherSw.setOnChangeListener(listener);
    }
}
