/*
 * A Controller holding a single PopupView, which is created and added in the constructor so
 * setLocation and setContentView can forward to it at once. PopupBuidler calls both before
 * starting the controller.
 */
package fm.qingting.radio.componet.popup.popup;

import android.content.Context;

import fm.qingting.framework.base.controller.Controller;
import fm.qingting.framework.base.view.wrapper.QtViewInterface;
import fm.qingting.radio.componet.popup.popup.view.PopupView;

public class PopupController extends Controller {

	private PopupView mPopupView;

	public PopupController(Context context) {
		super(context);

		mPopupView = new PopupView(context);
		addView(mPopupView);
	}

	public void setLocation(int location) {
		mPopupView.setLocation(location);
	}

	public void setContentView(QtViewInterface view) {
		mPopupView.setContentView(view);
	}
}
