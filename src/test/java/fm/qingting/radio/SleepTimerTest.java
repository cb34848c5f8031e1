/*
 * Drives the shutdown timer from the 设置 screen. Picking 10分钟后 sets TimerCenter about 600 000 ms
 * ahead. The 定时关闭 row then counts down, and keeps counting after 设置 is left and reopened. On the
 * timer page, the switch turns the timer off and on again. The switch's state is read from the
 * first bitmap it draws, compared by identity with the cached on and off backgrounds.
 */
package fm.qingting.radio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;

import com.valvalia.radio.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Locale;

import fm.qingting.framework.base.cache.LocalBitmapCache;
import fm.qingting.framework.base.view.widget.QtSwitcherWidget;
import fm.qingting.framework.base.view.widget.QtWidget;
import fm.qingting.framework.media.media.local.TimerCenter;

@RunWith(RobolectricTestRunner.class)
public class SleepTimerTest extends SettingsHost {

	@Test
	public void aMinutesRowSetsTheTimerSettingsCountsDownAndTheSwitchTurnsItOffAndOn() {
		final View root = AppHost.start().get().getWindow().getDecorView();
		AppHost.more(root, "设置");
		AppHost.tap(root, "定时关闭");
		assertEquals(Arrays.asList("定时关闭", "10分钟后", "20分钟后", "30分钟后", "60分钟后", "90分钟后", "120分钟后"), AppHost.texts(root));
		AppHost.tap(root, "10分钟后");
		assertEquals("设置", AppHost.texts(root).get(0));
		// The check allows 5 s of slack. Suppose the timer is set at time t: shutdown is t + 600
		// 000, so shutdown minus now minus 600 000 is only the few milliseconds spent between the
		// tap and this line.
		assertTrue(Math.abs(TimerCenter.getShutdownMillis() - System.currentTimeMillis() - 10 * 60 * 1000) < 5000);
		// the 定时关闭 row counts down the whole seconds left (all 600 when set within the same millisecond)
		String left = AppHost.texts(root).get(2);
		assertTrue(left, left.startsWith("00:09:5") || left.equals("00:10:00"));
		// and still does when 设置 is left and opened again
		AppHost.key(KeyEvent.KEYCODE_BACK);
		AppHost.more(root, "设置");
		assertTrue(AppHost.texts(root).get(2), AppHost.texts(root).get(2).startsWith("00:09:5"));

		AppHost.tap(root, "定时关闭");
		QtWidget switcher = null;
		// The loop keeps the last switcher in widget order, so the test assumes the timer's switch
		// is the only one on this page or comes last.
		for (QtWidget widget : AppHost.widgets(root)) {
			if (widget instanceof QtSwitcherWidget) {
				switcher = widget;
			}
		}
		assertSame(LocalBitmapCache.getInstance().get(R.drawable.switcher_background_on), drawnBitmaps(switcher).get(0));
		// The page states the shutdown as a wall-clock time. The same HH:mm format, taken from
		// TimerCenter, rebuilds the expected sentence.
		String at = new SimpleDateFormat("HH:mm", Locale.US).format(TimerCenter.getShutdownMillis());
		assertTrue(AppHost.texts(root).contains("应用将在" + at + "关闭"));
		AppHost.touch(switcher, 0.5f);
		assertFalse(TimerCenter.hasShutdown());
		assertSame(LocalBitmapCache.getInstance().get(R.drawable.switcher_background_off), drawnBitmaps(switcher).get(0));
		assertFalse(AppHost.texts(root).contains("应用将在" + at + "关闭"));
		AppHost.touch(switcher, 0.5f);
		// Switching back on gives a 30-minute timer, not the 10 minutes picked earlier, so turning
		// the switch on does not restore the last choice.
		assertTrue(Math.abs(TimerCenter.getShutdownMillis() - System.currentTimeMillis() - 30 * 60 * 1000) < 5000);
	}
}
