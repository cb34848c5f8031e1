/*
 * A Robolectric test that the ad bar shows when the server turns ads on. It starts the app, waits
 * for the flag to be stored, then visits the settings, a channel list and the player, and counts
 * visible ad bars on each screen.
 */
package fm.qingting.radio;

import static org.junit.Assert.assertEquals;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mobads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import fm.qingting.framework.base.view.wrapper.BottomBarView;
import fm.qingting.radio.helper.KeyValueStore;

@RunWith(RobolectricTestRunner.class)
public class AdBarTest extends SettingsHost {

	/**
	 * The count is recursive, so an ad bar inside another counted view adds to the total, and
	 * exactly one is expected per screen.
	 */
	private static int adBars(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return 0;
		}
		// a bar counts when its ad view is laid out within it
		View ad = view instanceof BottomBarView ? ((ViewGroup) view).getChildAt(0) : null;
		// The ad must have a height and lie fully within the bar. A bar whose ad view is not laid
		// out yet counts 0.
		int bars = ad instanceof AdView && ad.getHeight() > 0 && ad.getTop() >= 0 && ad.getBottom() <= view.getHeight() ? 1 : 0;
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			bars += adBars(((ViewGroup) view).getChildAt(i));
		}
		return bars;
	}

	@Test
	public void withAdsOnFromTheServerTheScreensShowTheAdBar() {
		// This is set before start, so the first config answer already carries the ad flag.
		AppHost.server().setAdOn(true);
		final View root = AppHost.start().get().getWindow().getDecorView();
		// The stored "adon" value is what marks the answer as received; checking earlier could see
		// a screen built without it.
		AppHost.waitUntil("adon stored", () -> "yes".equals(KeyValueStore.getInstance(RuntimeEnvironment.getApplication()).getValue("adon")));
		AppHost.more(root, "设置");
		assertEquals(1, adBars(root));
		AppHost.key(KeyEvent.KEYCODE_BACK);
		AppHost.openCategory(root, "国家台", "中国之声");
		assertEquals(1, adBars(root));
		AppHost.tap(root, "中国之声");
		// The player screen is recognised by a text starting with "主播：".
		AppHost.waitUntil("the player", () -> AppHost.texts(root).stream().anyMatch(text -> text.startsWith("主播：")));
		assertEquals(1, adBars(root));
	}
}
