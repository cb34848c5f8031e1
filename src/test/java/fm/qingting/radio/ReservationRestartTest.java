/*
 * Checks that a new start re-arms the reservation alarm for the next reservation still ahead. At
 * 10:00, reserving 音乐午餐 (12:00) and Top 20 (17:00) arms the alarm for noon. A new HomeActivity at
 * 14:00 must move it to 17:00 and list only Top 20.
 */
package fm.qingting.radio;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

import fm.qingting.framework.base.helper.TimeHelper;

@RunWith(RobolectricTestRunner.class)
public class ReservationRestartTest extends MyListsHost {

	@Test
	public void aStartLaterInTheDayArmsTheTimerForTheNextReservationStillAhead() {
		clockAt(10, 0);
		View root = AppHost.start().get().getWindow().getDecorView();
		reserve(root, "音乐之声", "音乐午餐", "Top 20");
		// Trigger times are compared in whole seconds with TimeHelper.getStartTimeMillis() plus
		// the hour in seconds, so 12 * 3600 stands for noon.
		assertEquals(TimeHelper.getStartTimeMillis() / 1000 + 12 * 3600,
				scheduled("fm.qingting.media.RESERVATION").getTriggerAtMs() / 1000);

		// started again at 14:00, after 音乐午餐 began, with what a new process starts with
		clockAt(14, 0);
		ReflectionHelpers.setStaticField(TimeHelper.class, "START_TIME_MILLS", 0L);
		// A new HomeActivity is built and set up on top of the same application state.
		final View again = Robolectric.buildActivity(HomeActivity.class).setup().get().getWindow().getDecorView();
		AppHost.waitUntil("the timer at 17:00", () -> scheduled("fm.qingting.media.RESERVATION").getTriggerAtMs()
				/ 1000 == TimeHelper.getStartTimeMillis() / 1000 + 17 * 3600);
		AppHost.waitUntil("the home tiles", () -> AppHost.texts(again).contains("国家台"));
		AppHost.more(again, "预约(1)");
		assertEquals(Arrays.asList("我的预约", "管理", "Top 20", "音乐之声"), AppHost.texts(again).subList(0, 4));
	}
}
