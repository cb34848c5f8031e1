/*
 * Static helpers for Robolectric tests: starting the app with its server and bound player service,
 * running the main looper against wall-clock time, and finding and driving Qt widgets by text,
 * drawable or position. Most actions end with an idle, so their results show before the next step.
 * Widget search walks visible views in child order.
 */
package fm.qingting.radio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valvalia.radio.R;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import fm.qingting.framework.base.app.MyApplication;
import fm.qingting.framework.base.view.widget.QtAbsTextWidget;
import fm.qingting.framework.base.view.widget.QtWidget;
import fm.qingting.framework.base.view.wrapper.QtView;
import fm.qingting.framework.media.player.PlayerService;
import stubs.server.RadioServer;

/**
 * The host's part under Robolectric, for the tests and the start example: the stubs/ radio server,
 * PlayerService bound as Android would bind it, HomeActivity launched through the manifest, and a
 * main looper run until the app's requests have been answered. Tests and the start example extend
 * it.
 */
public abstract class AppHost {

	/**
	 * Robolectric ends each test with Application.onTerminate, which a device never calls and
	 * which here would end the JVM (MyApplication exits the process): the host lets go of the
	 * application first.
	 */
	@After
	public void letGoOfTheApplication() {
		// The field is cleared after every test, before Robolectric's own teardown runs.
		RuntimeEnvironment.application = null;
	}

	public static RadioServer server() {
		return RadioServer.start();
	}

	public static ActivityController<HomeActivity> start() {
		server();
		Application app = RuntimeEnvironment.getApplication();
		// setupService runs the service's create step. Its onBind binder is then registered, so
		// when the app binds to PlayerService it gets this binder. This has to come before the
		// activity starts.
		PlayerService service = Robolectric.setupService(PlayerService.class);
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PlayerService.class),
				service.onBind(new Intent(app, PlayerService.class)));
		// setup takes the activity through create, start and resume.
		ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
		// This gives the first requests to the server time to be answered.
		idle(1500);
		return controller;
	}

	/** Runs the main looper, its clock included, for about this many milliseconds. */
	public static void idle(long millis) {
		// Each turn moves the looper's clock 50 ms and sleeps 20 ms of real time so server threads
		// can reply. The looper clock therefore runs ahead of real time, for example about 750 ms
		// over a 300 ms idle at most.
		for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end;) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			sleep(20);
		}
	}

	/** Runs the main looper until the condition holds; fails after ten seconds. */
	public static void waitUntil(String what, Callable<Boolean> condition) {
		// This uses the same turn as idle, but checks the condition after each one.
		for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end;) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			try {
				// A throwing condition, such as a view not built yet, counts as not yet true.
				if (condition.call()) {
					return;
				}
			} catch (Exception e) {
				// not yet
			}
			sleep(20);
		}
		throw new AssertionError("timed out waiting for " + what);
	}

	/** The texts of the text widgets shown under the root, in drawing order. */
	public static List<String> texts(View root) {
		List<String> texts = new ArrayList<String>();
		for (QtWidget widget : widgets(root)) {
			if (widget instanceof QtAbsTextWidget) {
				texts.add(((QtAbsTextWidget) widget).getText());
			}
		}
		return texts;
	}

	/** Taps the first text widget under the root that shows this text. */
	public static void tap(View root, String text) {
		for (QtWidget widget : widgets(root)) {
			if (widget instanceof QtAbsTextWidget && text.equals(((QtAbsTextWidget) widget).getText())) {
				// Some widgets take no click themselves, so when performClick returns false the
				// click goes to their parent view.
				if (!widget.performClick()) {
					((View) widget.getParent()).performClick();
				}
				idle(300);
				return;
			}
		}
		// The message lists every text shown, to help find a wrong label.
		throw new AssertionError("no \"" + text + "\" in " + texts(root));
	}

	/** The first widget under the root that shows this drawable (normal state), or null. */
	public static QtWidget image(View root, int drawable) {
		for (QtWidget widget : widgets(root)) {
			// Slot 0 of mUIResource is the normal state, and its "image" field holds the drawable
			// id.
			Object[] resources = ReflectionHelpers.getField(widget, "mUIResource");
			if (ReflectionHelpers.<Integer>getField(resources[0], "image") == drawable) {
				return widget;
			}
		}
		return null;
	}

	/** Taps the first widget under the root that shows this drawable. */
	public static void tapImage(View root, int drawable) {
		QtWidget widget = image(root, drawable);
		if (widget == null) {
			throw new AssertionError("no widget showing drawable " + drawable);
		}
		widget.performClick();
		idle(300);
	}

	/** Touches the widget (down, up) at this fraction of its width, as a finger does a bar or a switch. */
	public static void touch(QtWidget widget, float fraction) {
		// The coordinates are in the parent's space, at the given fraction of the width and the
		// vertical middle. For example, 0.5 on a 100-wide widget at left 20 gives x = 70.
		float x = widget.getLeft() + fraction * widget.getWidth();
		float y = widget.getTop() + widget.getHeight() / 2f;
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
			MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
			// The events go to the parent, so its touch routing finds the widget as it would for a
			// finger.
			widget.getParent().dispatchTouchEvent(event);
			event.recycle();
		}
		idle(300);
	}

	/** Presses a key on the app's activity, down and up, as the device does. */
	public static void key(int keyCode) {
		Activity activity = MyApplication.getInstance().getActivity();
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
		idle(300);
	}

	/** Taps the home title bar's "more" icon, then the entry of its drop-down whose text starts so. */
	public static void more(View root, String entry) {
		tapImage(root, R.drawable.navigation_logo_more);
		// The latest popup's content must be a ViewGroup of TextViews; anything else fails the
		// casts.
		ViewGroup menu = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		List<String> shown = new ArrayList<String>();
		for (int i = 0; i < menu.getChildCount(); i++) {
			TextView item = (TextView) menu.getChildAt(i);
			shown.add(item.getText().toString());
			// A prefix match, so an entry with extra text after its label still matches.
			if (item.getText().toString().startsWith(entry)) {
				item.performClick();
				idle(500);
				return;
			}
		}
		throw new AssertionError("no \"" + entry + "\" in the drop-down " + shown);
	}

	/** Waits for the home tile of this category, taps it and waits for this channel in its list. */
	public static void openCategory(View root, String category, String channel) {
		waitUntil("the home tiles", () -> texts(root).contains(category));
		tap(root, category);
		waitUntil("the channels", () -> texts(root).contains(channel));
	}

	/** Opens the category's channel list and taps the channel, which opens the player on it. */
	public static void play(View root, String category, String channel) {
		openCategory(root, category, channel);
		tap(root, channel);
	}

	/** The widget that comes this many places after the text widget showing this text (an icon
	 *  beside its label). */
	public static QtWidget beside(View root, String text, int places) {
		List<QtWidget> widgets = widgets(root);
		for (int i = 0; i < widgets.size(); i++) {
			if (widgets.get(i) instanceof QtAbsTextWidget && text.equals(((QtAbsTextWidget) widgets.get(i)).getText())) {
				// An offset past the end throws IndexOutOfBoundsException, not an AssertionError.
				return widgets.get(i + places);
			}
		}
		throw new AssertionError("no \"" + text + "\" in " + texts(root));
	}

	public static List<QtWidget> widgets(View root) {
		List<QtWidget> widgets = new ArrayList<QtWidget>();
		collect(root, widgets);
		return widgets;
	}

	private static void collect(View view, List<QtWidget> widgets) {
		// Both invisible and gone views are skipped along with everything under them.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof QtView) {
			// A QtView's widgets are read by index until getChildAt returns null.
			for (int i = 0; ((QtView) view).getChildAt(i) != null; i++) {
				widgets.add(((QtView) view).getChildAt(i));
			}
		}
		// A QtView that is also a ViewGroup gives both its widgets and its child views' widgets.
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), widgets);
			}
		}
	}

	private static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			// The interrupt flag is set again so the interruption is not lost.
			Thread.currentThread().interrupt();
		}
	}
}
