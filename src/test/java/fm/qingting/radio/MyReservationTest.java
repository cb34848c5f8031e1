/*
 * Reserves two 音乐之声 programmes at 10:00 and empties the memory cache. It then checks that 我的预约
 * rebuilds both from storage with their channel, day and time span, that tapping one opens its
 * channel, and that deleting both empties ReservationCenter.
 */
package fm.qingting.radio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.KeyEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import fm.qingting.framework.media.media.local.ReservationCenter;

@RunWith(RobolectricTestRunner.class)
public class MyReservationTest extends MyListsHost {

	@Test
	public void reservedProgrammesAreListedOpenTheirChannelAndAreDeleted() {
		clockAt(10, 0);
		final View root = AppHost.start().get().getWindow().getDecorView();
		reserve(root, "音乐之声", "音乐午餐", "Top 20");
		// Moving to 经济之声 means that the later player on 音乐之声 comes from the reservation row, not
		// from what was already playing.
		AppHost.tap(root, "经济之声");
		AppHost.key(KeyEvent.KEYCODE_BACK);
		AppHost.key(KeyEvent.KEYCODE_BACK);
		// the programmes come back from the database, not from what the schedule left in memory
		forgetMemory();
		AppHost.more(root, "预约(2)");
		// Each reservation fills four texts in order: programme, channel, day and time span.
		assertEquals(Arrays.asList("我的预约", "管理", "音乐午餐", "音乐之声", "今天", "12:00 - 17:00", "Top 20", "音乐之声",
				"今天", "17:00 - 21:00"), AppHost.texts(root).subList(0, 10));

		AppHost.tap(root, "Top 20");
		AppHost.waitUntil("the player on 音乐之声", () -> AppHost.texts(root).get(0).equals("音乐之声"));
		AppHost.key(KeyEvent.KEYCODE_BACK);
		AppHost.tap(root, "管理");
		AppHost.tap(root, "音乐午餐");
		AppHost.tap(root, "Top 20");
		AppHost.tap(root, "删除(2)");
		AppHost.tap(root, "完成");
		// Once every reservation is deleted, ReservationCenter.getList() is expected to give null
		// rather than an empty list.
		assertNull(ReservationCenter.getList());
		assertEquals(Arrays.asList("我的预约", "管理"), AppHost.texts(root).subList(0, 2));
	}
}
