/*
 * Wraps one QtActivityIndicatorWidget and forwards every setter, start, stop and the waver
 * listener to it unchanged.
 */
package fm.qingting.framework.base.view.wrapper;

import android.content.Context;

import fm.qingting.framework.base.view.widget.QtActivityIndicatorWidget;

public class QtActivityIndicatorView extends QtView {
	
	private QtActivityIndicatorWidget mIndicatorAv;

	public QtActivityIndicatorView(Context context) {
		super(context);
		mIndicatorAv = new QtActivityIndicatorWidget(context);
		// Width and height equal the 720x40 reference size at offset 0,0, so the indicator fills
		// the whole view.
		mIndicatorAv.setQtLayoutParams(720, 40, 720, 40, 0, 0);
		addView(mIndicatorAv);
	}

	public void setIndicatorTime(int time) {
		mIndicatorAv.setIndicatorTime(time);
	}

	public void setCurrentIndicator(int indicator) {
		mIndicatorAv.setCurrentIndicator(indicator);
	}
	
	public void setIndicatorType(int type) {
		mIndicatorAv.setIndicatorType(type);
	}

	public void setIndicatorNumber(int number) {
		mIndicatorAv.setIndicatorNumber(number);
	}
	
	public void startIndicator(){
		mIndicatorAv.startIndicator();
	}
	
	public void stopIndicator(){
		mIndicatorAv.stopIndicator();
	}
	
	public void setOnWaverListener(QtActivityIndicatorWidget.OnWaverListener listener) {
		mIndicatorAv.setOnWaverListener(listener);
	}

}
