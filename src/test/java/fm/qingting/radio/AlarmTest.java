/*
 * An alarm test. It sets the clock, stores an alarm for the next whole minute, checks the
 * scheduled trigger time, fires it late and follows the launched intent to live playback. It then
 * checks that alarms deleted by object and by identity stay gone once the in-memory copies are
 * dropped.
 */
package fm.qingting.radio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

import fm.qingting.framework.base.helper.TimeHelper;
import fm.qingting.framework.media.media.entity.AlarmInfo;
import fm.qingting.framework.media.media.local.AlarmCenter;
import fm.qingting.framework.media.player.LivePlayerAgent;
import fm.qingting.framework.media.player.PlayerAgent;

@RunWith(RobolectricTestRunner.class)
public class AlarmTest extends MyListsHost {

	@Test
	public void anAlarmDeliveredSecondsLatePlaysItsChannel() {
		// clockAt comes from MyListsHost; here it is given an hour and a minute.
		clockAt(10, 0);
		ActivityController<HomeActivity> home = AppHost.start();
		// away from a minute's turn, so the delivery below comes some seconds into the alarm's minute
		AppHost.waitUntil("seconds 2 to 54", () -> Calendar.getInstance().get(Calendar.SECOND) >= 2
				&& Calendar.getInstance().get(Calendar.SECOND) < 55);
		// The clock value is in seconds of the day, rounded down to the minute and then moved
		// forward one minute. For example, 36125 becomes 36120, then 36180, which is 10:03.
		int clock = TimeHelper.getClockTime() / 60 * 60 + 60;
		AlarmInfo info = AlarmCenter.getDefaultAlarm();
		info.setClockTime(clock);
		AlarmCenter.put(info);
		ShadowAlarmManager.ScheduledAlarm alarm = scheduled("fm.qingting.media.ALARM");
		// Both sides are compared in whole seconds: the day's start plus the alarm's clock value.
		assertEquals(TimeHelper.getStartTimeMillis() / 1000 + clock, alarm.getTriggerAtMs() / 1000);

		// the clock reaches the alarm's minute; with the app in the background the alarm opens it
		clockAt(clock / 3600, clock / 60 % 60);
		shadowOf(alarms()).fireAlarm(alarm);
		AppHost.idle(300);
		// Firing the alarm should start an activity; the test takes the first one queued after it.
		Intent intent = shadowOf(app()).getNextStartedActivity();
		assertNotNull("the alarm was not found at its minute", intent);
		assertEquals("fm.qingting.media:NOTIFICATION_ALARM", intent.getAction());
		// The intent goes to the running home activity, as a new intent would on a device.
		home.newIntent(intent);
		// the player opens on the alarm's channel (中国之声, LiveChannel+386) and plays it
		View root = home.get().getWindow().getDecorView();
		AppHost.waitUntil("the alarm's channel playing", () -> PlayerAgent.getInstance().isPlaying()
				&& "中国之声".equals(LivePlayerAgent.getInstance().getCurrentChannel().getName()));
		assertEquals("中国之声", AppHost.texts(root).get(0));

		// alarms deleted when the memory holds neither, as after a restart: gone from the database too
		AlarmInfo early = AlarmCenter.getDefaultAlarm();
		// A second alarm is stored so both delete overloads are tested, one for each alarm.
		AlarmCenter.put(early);
		// Dropping memory before each delete forces it to act on the stored rows, and the last
		// drop makes the get calls read the database.
		forgetMemory();
		AlarmCenter.delete(info);
		forgetMemory();
		AlarmCenter.delete(new ArrayList<String>(Arrays.asList(early.getIdentity())));
		forgetMemory();
		assertNull(AlarmCenter.get(info.getIdentity()));
		assertNull(AlarmCenter.get(early.getIdentity()));
	}
}
