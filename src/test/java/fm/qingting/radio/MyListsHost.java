package fm.qingting.radio;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import com.valvalia.radio.R;

import fm.qingting.framework.base.app.MyApplication;
import fm.qingting.framework.base.cache.BaseCache;
import fm.qingting.framework.base.view.widget.QtAbsTextWidget;
import fm.qingting.framework.base.view.widget.QtImageWidget;
import fm.qingting.framework.base.view.widget.QtWidget;
import fm.qingting.framework.media.media.cache.MediaHashCache;

/** The user's steps shared by the tests of my collection, play history, reservations and the timers. */
public abstract class MyListsHost extends AppHost {

	/** Sets the device's zone so that its clock shows this hour and minute today (the seconds run on). */
	static void clockAt(int hour, int minute) {
		Calendar now = Calendar.getInstance();
		int offset = now.getTimeZone().getOffset(now.getTimeInMillis()) / 60000 + hour * 60 + minute
				- now.get(Calendar.HOUR_OF_DAY) * 60 - now.get(Calendar.MINUTE);
		TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%s%02d:%02d", offset < 0 ? "-" : "+",
				Math.abs(offset) / 60, Math.abs(offset) % 60)));
	}

	/** Empties the media memory cache, which a new process starts without (the database stays). */
	static void forgetMemory() {
		((BaseCache<?, ?>) ReflectionHelpers.getField(MediaHashCache.getInstance(), "mMediaCache")).clear();
	}

	static void openCategory(View root, String category, String channel) {
		AppHost.waitUntil("the home tiles", () -> AppHost.texts(root).contains(category));
		AppHost.tap(root, category);
		AppHost.waitUntil("the channels", () -> AppHost.texts(root).contains(channel));
	}

	/** The collect icon of a channel row: the row's image. */
	static QtWidget collectIcon(View root, String channel) {
		for (QtWidget widget : AppHost.widgets(root)) {
			if (widget instanceof QtAbsTextWidget && channel.equals(((QtAbsTextWidget) widget).getText())) {
				for (QtWidget other : AppHost.widgets(widget.getParent())) {
					if (other instanceof QtImageWidget) {
						return other;
					}
				}
			}
		}
		throw new AssertionError("no row " + channel);
	}

	/** The n-th image widget shown by a view of this class. */
	static QtWidget image(View root, String viewClass, int n) {
		int i = 0;
		for (QtWidget widget : AppHost.widgets(root)) {
			if (widget instanceof QtImageWidget && widget.getParent().getClass().getSimpleName().equals(viewClass)
					&& i++ == n) {
				return widget;
			}
		}
		throw new AssertionError("no image " + n + " in " + viewClass);
	}

	/** Opens the home title bar's "more" drop-down and taps the entry whose text starts so. */
	static void more(String entry) {
		View root = MyApplication.getInstance().getActivity().getWindow().getDecorView();
		image(root, "HomeNavigationView", 1).performClick();
		AppHost.idle(300);
		WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
		List<String> shown = new ArrayList<String>();
		for (String name : windows.getViewRootNames()) {
			for (int id : new int[] { R.id.menu_playhistory, R.id.menu_collection, R.id.menu_reservation }) {
				TextView item = windows.getRootView(name).findViewById(id);
				if (item != null) {
					shown.add(item.getText().toString());
				}
				if (item != null && item.getText().toString().startsWith(entry)) {
					item.performClick();
					AppHost.idle(500);
					return;
				}
			}
		}
		throw new AssertionError("no \"" + entry + "\" in the drop-down " + shown);
	}

	static void back() {
		MyApplication.getInstance().getActivity().onKeyDown(KeyEvent.KEYCODE_BACK,
				new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AppHost.idle(300);
	}

	/**
	 * Plays a 国家台 channel, reserves these upcoming programmes on its 今天 schedule page and comes
	 * back to the channel list.
	 */
	static void reserve(View root, String channel, String... programmes) {
		openCategory(root, "国家台", channel);
		AppHost.tap(root, channel);
		AppHost.waitUntil("the player", () -> AppHost.texts(root).get(0).equals(channel));
		image(root, "LiveControllerView", 5).performClick();
		AppHost.waitUntil("the schedule", () -> AppHost.texts(root).contains(programmes[0]));
		for (String programme : programmes) {
			// the pages 昨天, 今天 and 明天 list the same programmes: the second row is today's
			int seen = 0;
			for (QtWidget widget : AppHost.widgets(root)) {
				if (widget instanceof QtAbsTextWidget && programme.equals(((QtAbsTextWidget) widget).getText())
						&& seen++ == 1) {
					widget.getParent().performClick();
				}
			}
			AppHost.idle(300);
		}
		back();
		back();
	}

	static ShadowAlarmManager.ScheduledAlarm scheduled(String action) {
		for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms()).getScheduledAlarms()) {
			if (action.equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
				return alarm;
			}
		}
		throw new AssertionError("no " + action + " timer");
	}

	static AlarmManager alarms() {
		return (AlarmManager) app().getSystemService(Context.ALARM_SERVICE);
	}

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}
}
