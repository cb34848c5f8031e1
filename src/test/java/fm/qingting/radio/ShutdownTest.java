/*
 * Opens the shutdown timer through the menu key and picks 10分钟后. It checks that the next scheduled
 * alarm fires at TimerCenter's shutdown time. It then fires that alarm inside exitStatus and
 * expects the app to ask for exit status 0.
 */
package fm.qingting.radio;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import fm.qingting.framework.media.media.local.TimerCenter;

@RunWith(RobolectricTestRunner.class)
public class ShutdownTest extends SettingsHost {

	@Test
	public void theTimerSetFromTheMenuKeyEndsTheAppAtItsTime() {
		Activity activity = AppHost.start().get();
		AppHost.key(KeyEvent.KEYCODE_MENU);
		AppHost.tap(activity.getWindow().getDecorView(), "定时关闭");
		AppHost.tap(activity.getWindow().getDecorView(), "10分钟后");
		final ShadowAlarmManager alarms = shadowOf(RuntimeEnvironment.getApplication().getSystemService(AlarmManager.class));
		// peekNextScheduledAlarm returns the earliest alarm without removing it, so it can still
		// be fired below.
		final ShadowAlarmManager.ScheduledAlarm shutdown = alarms.peekNextScheduledAlarm();
		assertEquals(TimerCenter.getShutdownMillis(), shutdown.getTriggerAtMs());
		// TimerReceiver takes the alarm's broadcast and ends the app through onTerminate
		assertEquals(Integer.valueOf(0), exitStatus(() -> {
			alarms.fireAlarm(shutdown);
			// The idle gives the broadcast time to be handled before exitStatus puts the old
			// security manager back.
			AppHost.idle(300);
		}));
	}
}
