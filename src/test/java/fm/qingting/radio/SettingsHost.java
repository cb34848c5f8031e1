package fm.qingting.radio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.valvalia.radio.R;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import fm.qingting.framework.base.view.widget.QtAbsTextWidget;
import fm.qingting.framework.base.view.widget.QtWidget;

/** The user's steps shared by the tests of the settings, timer, feedback, keys, popups and ad bar. */
public abstract class SettingsHost extends AppHost {

	/** Taps the home title bar's "more" icon, then the entry of its drop-down with this view id. */
	static void more(View root, int entryId) {
		List<QtWidget> widgets = AppHost.widgets(root);
		String appName = root.getResources().getString(R.string.app_name);
		for (int i = 0; i < widgets.size(); i++) {
			// the title bar draws the app name, the search icon and then the more icon
			if (widgets.get(i) instanceof QtAbsTextWidget && appName.equals(((QtAbsTextWidget) widgets.get(i)).getText())) {
				widgets.get(i + 2).performClick();
				break;
			}
		}
		AppHost.idle(300);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(entryId).performClick();
		AppHost.idle(300);
	}

	/** Taps 国家台 on the home screen and waits for its channels. */
	static void nationalChannels(View root) {
		AppHost.tap(root, "国家台");
		AppHost.waitUntil("the channel list", () -> AppHost.texts(root).contains("中国之声"));
	}

	/** Touches the widget at its centre, down and up, as a finger does (a switch acts on touch). */
	static void press(QtWidget widget) {
		float x = (widget.getLeft() + widget.getRight()) / 2f;
		float y = (widget.getTop() + widget.getBottom()) / 2f;
		long time = SystemClock.uptimeMillis();
		widget.getParent().dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
		widget.getParent().dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
		AppHost.idle(300);
	}

	/** Presses a key on the activity, down and up, as the device does. */
	static void key(Activity activity, int keyCode) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
		AppHost.idle(300);
	}

	/** The bitmaps the widget draws, in drawing order (a switch draws its background first). */
	static List<Bitmap> drawnBitmaps(QtWidget widget) {
		final List<Bitmap> bitmaps = new ArrayList<Bitmap>();
		widget.draw(new Canvas() {
			@Override
			public void drawBitmap(Bitmap bitmap, Rect src, RectF dst, Paint paint) {
				bitmaps.add(bitmap);
			}
		});
		return bitmaps;
	}

	/**
	 * Runs the action with System.exit refused (surefire's argLine allows a security manager) and
	 * returns the status the app asked to exit with, or null if it did not ask.
	 */
	static Integer exitStatus(Runnable action) {
		final Integer[] status = new Integer[1];
		SecurityManager previous = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(java.security.Permission permission) {
			}

			@Override
			public void checkPermission(java.security.Permission permission, Object context) {
			}

			@Override
			public void checkExit(int code) {
				status[0] = code;
				throw new SecurityException("exit " + code);
			}
		});
		try {
			action.run();
		} catch (RuntimeException e) {
			// the refusal, thrown from wherever the app exits (a click, a broadcast)
			if (status[0] == null) {
				throw e;
			}
		} finally {
			System.setSecurityManager(previous);
		}
		return status[0];
	}
}
