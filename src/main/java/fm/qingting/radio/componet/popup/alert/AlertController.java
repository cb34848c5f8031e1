/*
 * A Controller whose only addition is setContentView, which adds the given view as a child;
 * AlertBuilder fills it with an AlertView before starting it.
 */
package fm.qingting.radio.componet.popup.alert;

import android.content.Context;

import fm.qingting.framework.base.controller.Controller;
import fm.qingting.framework.base.view.wrapper.QtViewInterface;

public class AlertController extends Controller {

	public AlertController(Context context) {
		super(context);
	}

	public void setContentView(QtViewInterface view) {
		addView(view);
	}
}
