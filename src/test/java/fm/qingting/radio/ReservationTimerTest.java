/*
 * Reserves 音乐午餐 on 音乐之声 at 10:00 and checks that the alarm is set for noon. It then fires the
 * alarm while HomeActivity is reported as the top task. The alarm must post notification 3 naming
 * the channel and the programme, and that notification's content intent must start HomeActivity
 * with the reservation action. Handled by the running activity, the intent opens the player on
 * 音乐之声, after which the more drop-down counts no reservations.
 */
package fm.qingting.radio;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.valvalia.radio.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Arrays;

import fm.qingting.framework.base.helper.TimeHelper;

@RunWith(RobolectricTestRunner.class)
public class ReservationTimerTest extends MyListsHost {

	@Test
	public void atTheProgrammesStartANotificationOpensThePlayerOnItsChannel() throws Exception {
		clockAt(10, 0);
		ActivityController<HomeActivity> home = AppHost.start();
		final View root = home.get().getWindow().getDecorView();
		reserve(root, "音乐之声", "音乐午餐");
		// Moving to 经济之声 means that the later player on 音乐之声 comes from the notification.
		AppHost.tap(root, "经济之声");
		ShadowAlarmManager.ScheduledAlarm alarm = scheduled("fm.qingting.media.RESERVATION");
		assertEquals(TimeHelper.getStartTimeMillis() / 1000 + 12 * 3600, alarm.getTriggerAtMs() / 1000);

		// with the app in front the reservation is told by a notification
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(app(), HomeActivity.class);
		shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Arrays.asList(task));
		// fireAlarm delivers the alarm's PendingIntent, and idling lets its receiver post the
		// notification.
		shadowOf(alarms()).fireAlarm(alarm);
		AppHost.idle(300);
		Notification notification = shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE))
				.getNotification(3);
		assertEquals("音乐之声_音乐午餐", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

		// Under Robolectric, sending the PendingIntent only records the activity start. newIntent
		// then hands that intent to the running HomeActivity.
		notification.contentIntent.send();
		Intent intent = shadowOf(app()).getNextStartedActivity();
		assertEquals("fm.qingting.media:NOTIFICATION_RESERVATION", intent.getAction());
		home.newIntent(intent);
		AppHost.waitUntil("the player on 音乐之声", () -> AppHost.texts(root).get(0).equals("音乐之声"));

		// the reservation that rang is no longer counted in the more drop-down
		for (int i = 0; i < 3; i++) {
			AppHost.key(KeyEvent.KEYCODE_BACK);
		}
		AppHost.tapImage(root, R.drawable.navigation_logo_more);
		// The drop-down is a PopupWindow, so its content is read from the latest popup and not
		// from the activity's view tree.
		View menu = shadowOf(app()).getLatestPopupWindow().getContentView();
		assertEquals("预约(0)", ((TextView) menu.findViewById(R.id.menu_reservation)).getText().toString());
	}
}
