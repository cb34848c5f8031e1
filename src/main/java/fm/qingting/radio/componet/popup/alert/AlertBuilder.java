/*
 * Collects the parts of a modal alert in static fields, then shows them as one AlertView inside an
 * AlertController pushed on the ControllerManager. Callers set a title, a message and buttons,
 * call show, and later call dismiss, which pops the controller and empties the button lists.
 * Because all state is static, only one alert is built at a time.
 */
package fm.qingting.radio.componet.popup.alert;

import android.content.Context;

import fm.qingting.framework.base.app.MyApplication;
import fm.qingting.framework.base.controller.ControllerManager;
import fm.qingting.framework.base.view.widget.QtWidget;
import fm.qingting.radio.componet.popup.alert.view.AlertView;

import java.util.ArrayList;

public class AlertBuilder {

	/**
	 * Read once when the class loads, so the application instance must exist before this class is
	 * first used.
	 */
	private static Context mContext = MyApplication.getInstance().getBaseContext();

	/**
	 * Kept aligned with mListeners by index: button i uses listener i, which may be null.
	 */
	private static ArrayList<String> mButtonList = new ArrayList<String>();
	private static ArrayList<QtWidget.OnClickListener> mListeners = new ArrayList<QtWidget.OnClickListener>();

	private static AlertView mAlertView = null;
	private static String mTitle, mMessage;

	public static boolean hasAlert() {
		return mAlertView != null;
	}

	public static void setTitle(String title) {
		mTitle = title;
	}

	public static void setMessage(String message) {
		mMessage = message;
	}

	public static void setButton(String button) {
		setButton(button, null);
	}

	/**
	 * Adding at index size appends, so both lists grow together and keep the same length.
	 */
	public static void setButton(String button, QtWidget.OnClickListener listener) {
		int index = mButtonList.size();
		mButtonList.add(index, button);
		mListeners.add(index, listener);
	}

	public static void show() {
		AlertController alertController = new AlertController(mContext);
		mAlertView = new AlertView(mContext);
		mAlertView.setTitle(mTitle);
		mAlertView.setMessage(mMessage);
		// Hands over the static lists themselves, so dismiss later clears the same objects the
		// button view was given.
		mAlertView.setButton(mButtonList, mListeners);
		alertController.setContentView(mAlertView);
		ControllerManager.getInstance().startController(alertController);
	}

	public static void dismiss() {
		if (mAlertView != null) {
			ControllerManager.getInstance().backController();
			mAlertView = null;
			// Title and message are left as they are, so the next alert reuses them unless they
			// are set again.
			mButtonList.clear();
			mListeners.clear();
		}
	}
}
