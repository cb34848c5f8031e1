/*
 * Holds the steps shared by the list and timer tests. They set the wall clock by shifting the
 * default time zone, empty the media memory cache while the database stays, reserve programmes
 * through the player's schedule, and find alarms posted through AlarmManager's Robolectric shadow.
 * The UI work is done with AppHost's static helpers.
 */
package fm.qingting.radio;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.Calendar;
import java.util.TimeZone;

import com.valvalia.radio.R;

import fm.qingting.framework.base.cache.BaseCache;
import fm.qingting.framework.base.view.widget.QtAbsTextWidget;
import fm.qingting.framework.base.view.widget.QtWidget;
import fm.qingting.framework.media.media.cache.MediaHashCache;

/** The user's steps shared by the tests of my collection, play history, reservations and the timers. */
public abstract class MyListsHost extends AppHost {

	/** Sets the device's zone so that its clock shows this hour and minute today (the seconds run on). */
	static void clockAt(int hour, int minute) {
		// The new offset in minutes is the current zone offset plus the gap between the wanted and
		// the current wall-clock time. For example, at 08:30 under GMT+08:00, asking for 10:00
		// gives 480 + 600 + 0 − 480 − 30 = 570 minutes.
		Calendar now = Calendar.getInstance();
		int offset = now.getTimeZone().getOffset(now.getTimeInMillis()) / 60000 + hour * 60 + minute
				- now.get(Calendar.HOUR_OF_DAY) * 60 - now.get(Calendar.MINUTE);
		// The sign is written apart from the absolute hours and minutes. So 570 becomes GMT+09:30
		// and −90 becomes GMT-01:30.
		TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%s%02d:%02d", offset < 0 ? "-" : "+",
				Math.abs(offset) / 60, Math.abs(offset) % 60)));
	}

	/** Empties the media memory cache, which a new process starts without (the database stays). */
	static void forgetMemory() {
		((BaseCache<?, ?>) ReflectionHelpers.getField(MediaHashCache.getInstance(), "mMediaCache")).clear();
	}

	/**
	 * Plays a 国家台 channel, reserves these upcoming programmes on its 今天 schedule page and comes
	 * back to the channel list.
	 */
	static void reserve(View root, String channel, String... programmes) {
		AppHost.play(root, "国家台", channel);
		// The player is ready once its first text is the channel name.
		AppHost.waitUntil("the player", () -> AppHost.texts(root).get(0).equals(channel));
		AppHost.tapImage(root, R.drawable.player_logo_menu);
		// Waiting for the first programme is enough, because all the programmes belong to the same
		// schedule.
		AppHost.waitUntil("the schedule", () -> AppHost.texts(root).contains(programmes[0]));
		for (String programme : programmes) {
			// the pages 昨天, 今天 and 明天 list the same programmes: the second row is today's
			int seen = 0;
			for (QtWidget widget : AppHost.widgets(root)) {
				// seen counts matches across all widgets, and the post-increment compares before
				// counting. Matches on the 昨天, 今天 and 明天 pages compare as 0, 1 and 2, so only the
				// second match, the 今天 row, is clicked.
				if (widget instanceof QtAbsTextWidget && programme.equals(((QtAbsTextWidget) widget).getText())
						&& seen++ == 1) {
					// The click goes to the row that holds the text widget, not to the text
					// itself.
					widget.getParent().performClick();
				}
			}
			// Gives the reservation time to settle before the next programme is looked up.
			AppHost.idle(300);
		}
		// The first back closes the schedule and the second leaves the player for the channel
		// list.
		AppHost.key(KeyEvent.KEYCODE_BACK);
		AppHost.key(KeyEvent.KEYCODE_BACK);
	}

	/**
	 * Returns the first scheduled alarm whose PendingIntent was made from an intent with this
	 * action. The test fails when there is none.
	 */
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
