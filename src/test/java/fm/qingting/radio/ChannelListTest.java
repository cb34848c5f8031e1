/*
 * Covers a category's channel list from start to finish. An empty category shows its placeholder
 * text, and a filled one shows each channel with its programme on air and its audience. The
 * collect widget toggles the collection, and tapping a channel plays it. The static onAir helper,
 * also used by BillboardTest, works out the expected programme from the bundled catalog.json for a
 * schedule and a time, so on-air texts can be checked without a fixed clock.
 */
package fm.qingting.radio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import fm.qingting.framework.media.media.helper.MediaHelper;
import fm.qingting.framework.media.media.local.CollectionCenter;
import fm.qingting.framework.media.player.PlayerAgent;

@RunWith(RobolectricTestRunner.class)
public class ChannelListTest extends AppHost {

	@Test
	public void channelListShowsProgrammeOnAirTogglesCollectionAndPlays() {
		final View root = AppHost.start().get().getWindow().getDecorView();
		AppHost.waitUntil("the home tiles", () -> AppHost.texts(root).contains("iRadio"));
		// a category the server has no channels for
		AppHost.tap(root, "iRadio");
		AppHost.waitUntil("the empty text", () -> AppHost.texts(root).contains("内容正在建设中~"));
		// The navigation back item, two widgets before the title, returns home before the next
		// category is opened.
		AppHost.beside(root, "iRadio", -2).performClick();

		AppHost.openCategory(root, "国家台", "中国之声");
		// Each row fills three texts after the title (name, programme, audience), so the two
		// programmes sit at indexes 2 and 5.
		AppHost.waitUntil("the programmes on air",
				() -> onAir(AppHost.texts(root).get(2), "news") && onAir(AppHost.texts(root).get(5), "talk"));
		List<String> texts = AppHost.texts(root);
		assertEquals(Arrays.asList("国家台", "中国之声"), texts.subList(0, 2));
		// each row's audience (52000, 31000) after its programme
		assertEquals(Arrays.asList("5.2万", "经济之声"), texts.subList(3, 5));
		// The audience is shown in units of ten thousand to one decimal: 31000 / 10000 gives 3.1万.
		assertEquals("3.1万", texts.get(6));

		// The widget four after the channel name is the row's collect toggle; the second click
		// must undo the first, which shows it flips the state rather than only setting it.
		AppHost.beside(root, "中国之声", 4).performClick();
		assertTrue(CollectionCenter.hasCollection(MediaHelper.getLiveChannel("LiveChannel+386")));
		AppHost.beside(root, "中国之声", 4).performClick();
		assertFalse(CollectionCenter.hasCollection(MediaHelper.getLiveChannel("LiveChannel+386")));

		// Tapping the name opens the player, whose title is the channel name.
		AppHost.tap(root, "中国之声");
		AppHost.waitUntil("the channel playing", () -> PlayerAgent.getInstance().isPlaying());
		assertEquals("中国之声", AppHost.texts(root).get(0));
	}

	/**
	 * Set when the instance is built, so it predates every onAir check in this test.
	 */
	private final Calendar began = Calendar.getInstance();

	/** Whether the text shows the programme of the catalog's schedule on air now or when the test
	 *  began (a programme lasts until the next one of the day starts). */
	private boolean onAir(String text, String schedule) {
		return onAir(text, schedule, began);
	}

	/**
	 * Either moment is accepted, so a programme boundary crossed between the test's start and the
	 * check does not fail it. Both expected texts carry the 正在直播： prefix.
	 */
	static boolean onAir(String text, String schedule, Calendar began) {
		return text.equals("正在直播：" + programme(schedule, began))
				|| text.equals("正在直播：" + programme(schedule, Calendar.getInstance()));
	}

	/**
	 * Parses catalog.json on every call and walks the day's [start, name] pairs, keeping the last
	 * one whose start is not after the given time, so the entries must be in ascending start
	 * order. Before the first start of the day the result is null, and the expected text becomes
	 * 正在直播：null.
	 */
	private static String programme(String schedule, Calendar time) {
		JsonObject week = JsonParser.parseReader(new InputStreamReader(ChannelListTest.class.getResourceAsStream("/catalog.json"),
				StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonObject("schedules").getAsJsonObject(schedule);
		// Saturday and Sunday use the schedule's weekend list only when it has one; every other
		// case uses daily.
		int day = time.get(Calendar.DAY_OF_WEEK);
		JsonArray today = week.getAsJsonArray((day == Calendar.SUNDAY || day == Calendar.SATURDAY) && week.has("weekend")
				? "weekend" : "daily");
		// Zero-padded HH:mm:ss lets plain string comparison order the times: 09:05:00 sorts before
		// 12:00:00, and a programme starting at 12:00:00 counts as on air at exactly 12:00:00.
		String clock = String.format("%02d:%02d:%02d", time.get(Calendar.HOUR_OF_DAY), time.get(Calendar.MINUTE),
				time.get(Calendar.SECOND));
		String name = null;
		for (JsonElement programme : today) {
			if (programme.getAsJsonArray().get(0).getAsString().compareTo(clock) <= 0) {
				name = programme.getAsJsonArray().get(1).getAsString();
			}
		}
		return name;
	}
}
