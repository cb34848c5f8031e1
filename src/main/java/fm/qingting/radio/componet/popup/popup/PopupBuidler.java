/*
 * Holds one popup's settings in static fields: location flags, theme colour and content view. show
 * builds a PopupController from them and pushes it on the ControllerManager. dismiss pops it and
 * resets every setting to its starting value, so each popup must set its content again.
 */
package fm.qingting.radio.componet.popup.popup;

import fm.qingting.framework.base.app.MyApplication;
import fm.qingting.framework.base.controller.ControllerManager;
import fm.qingting.framework.base.view.wrapper.QtViewInterface;

public class PopupBuidler {

	private static int mLocation = 0;
	private static int mThemeColor = 0x7f000000;
	private static QtViewInterface mContentView;
	private static boolean mHasPopup = false;

	public static boolean hasPopup() {
		return mHasPopup;
	}

	public static void setLocation(int location) {
		mLocation = location;
	}

	public static void setContentView(QtViewInterface view) {
		mContentView = view;
	}

	public static void setThemeColor(int color) {
		mThemeColor = color;
	}

	public static void show() {
		// Without a content view nothing is shown and the flag stays false.
		if (mContentView != null) {
			PopupController popup = new PopupController(MyApplication.getInstance().getBaseContext());
			popup.setLocation(mLocation);
			popup.setContentView(mContentView);
			popup.setThemeColor(mThemeColor);
			ControllerManager.getInstance().startController(popup);
			mHasPopup = true;
		}
	}

	public static void dismiss() {
		// Both checks are needed so that a content view which was set but never shown does not pop
		// an unrelated controller.
		if (mContentView != null && mHasPopup) {
			ControllerManager.getInstance().backController();

			mThemeColor = 0x7f000000;
			mLocation = 0;
			mContentView = null;
			mHasPopup = false;
		}
	}
}
