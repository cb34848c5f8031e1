/*
 * Opens the 热播榜 tile from the home screen and checks the ranked list, where each rank fills three
 * texts after the title: rank number, channel name, then programme on air (indexes 1-3, 4-6, 7-9).
 * It then builds a single row view by reflection and binds it to two channels in turn, to check
 * that the second binding clears the programme text left by the first. Back then returns to the
 * home screen. The programme check uses ChannelListTest.onAir with the time this test object was
 * created, so a programme change during the run does not fail it.
 */
package fm.qingting.radio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import fm.qingting.framework.base.view.widget.QtAbsTextWidget;
import fm.qingting.framework.base.view.wrapper.QtView;

@RunWith(RobolectricTestRunner.class)
public class BillboardTest extends AppHost {

	@Test
	public void billboardRanksChannelsWithTheirProgrammeOnAir() {
		// as after a user's touch (a list out of touch mode keeps a selected row in view)
		InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
		final View root = AppHost.start().get().getWindow().getDecorView();
		AppHost.waitUntil("the home tiles", () -> AppHost.texts(root).contains("热播榜"));
		AppHost.tap(root, "热播榜");
		// ranked by audience: 52000, 45000, 41000
		AppHost.waitUntil("the ranks with their programmes on air", () -> onAir(AppHost.texts(root).get(3), "news")
				&& onAir(AppHost.texts(root).get(6), "music") && onAir(AppHost.texts(root).get(9), "talk"));
		// Read once after the wait, so all three assertions see the same screen.
		List<String> texts = AppHost.texts(root);
		// The title comes first, then rank 1's number and name; index 3 holds its programme,
		// already checked by the wait.
		assertEquals(Arrays.asList("热播榜", "1", "中国之声"), texts.subList(0, 3));
		assertEquals(Arrays.asList("2", "音乐之声"), texts.subList(4, 6));
		assertEquals(Arrays.asList("3", "北京交通广播"), texts.subList(7, 9));

		// a row reused for a channel whose programme on air is not held yet (World News Radio, 13th,
		// not shown yet) shows none meanwhile, not the one of the channel it showed before
		QtView row = (QtView) ReflectionHelpers.callConstructor(ReflectionHelpers.loadClass(getClass().getClassLoader(),
				"fm.qingting.radio.componet.BillboardRadioItemView"), ClassParameter.from(Context.class, root.getContext()));
		// The first binding gives the third child a programme text from the news schedule, which
		// the second binding must not keep.
		row.update("setData", "LiveChannel+386");
		assertTrue(onAir(((QtAbsTextWidget) row.getChildAt(2)).getText(), "news"));
		row.update("setData", "LiveChannel+2001");
		// An empty string shows nothing was carried over from the previous channel.
		assertEquals("", ((QtAbsTextWidget) row.getChildAt(2)).getText());

		AppHost.key(KeyEvent.KEYCODE_BACK);
		// Only the title is checked, to show the list screen was popped.
		AppHost.waitUntil("the home screen again", () -> AppHost.texts(root).get(0).equals("Radio"));
	}

	/**
	 * Taken when the test instance is built, before the app starts, so onAir accepts the programme
	 * of that moment as well as the current one.
	 */
	private final Calendar began = Calendar.getInstance();

	private boolean onAir(String text, String schedule) {
		return ChannelListTest.onAir(text, schedule, began);
	}
}
