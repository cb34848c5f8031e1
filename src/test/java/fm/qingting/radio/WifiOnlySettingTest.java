/*
 * Turns on the last switch in 设置 and checks AppSetting, the switch's drawn background and the JSON
 * in the stored settings row. It then starts a station while the host is on mobile data, and
 * expects the Wi-Fi-only reminder toast and no playback.
 */
package fm.qingting.radio;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;

import com.valvalia.radio.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import fm.qingting.framework.base.app.AppSetting;
import fm.qingting.framework.base.cache.LocalBitmapCache;
import fm.qingting.framework.base.view.widget.QtSwitcherWidget;
import fm.qingting.framework.base.view.widget.QtWidget;
import fm.qingting.framework.media.player.PlayerAgent;

@RunWith(RobolectricTestRunner.class)
public class WifiOnlySettingTest extends SettingsHost {

	@Test
	public void wifiOnlyOnIsStoredShownAndKeepsMobileDataSilent() {
		final View root = AppHost.start().get().getWindow().getDecorView();
		AppHost.more(root, "设置");
		QtWidget wifiOnly = null;
		for (QtWidget widget : AppHost.widgets(root)) {
			if (widget instanceof QtSwitcherWidget) {
				wifiOnly = widget; // the last switch of the settings
			}
		}
		// The switch starts off. Its first drawn bitmap is its background, compared by identity
		// with the cached off image.
		assertSame(LocalBitmapCache.getInstance().get(R.drawable.switcher_background_off), drawnBitmaps(wifiOnly).get(0));
		AppHost.touch(wifiOnly, 0.5f);
		assertTrue(AppSetting.getOnlyWifi());
		assertSame(LocalBitmapCache.getInstance().get(R.drawable.switcher_background_on), drawnBitmaps(wifiOnly).get(0));
		// storedSettings reads the database row directly, so this passes only if the change was
		// written out and not just held in memory.
		assertTrue(storedSettings().contains("\"OnlyWifi\":true"));

		// the host's network is mobile data
		AppHost.key(KeyEvent.KEYCODE_BACK);
		AppHost.play(root, "国家台", "中国之声");
		AppHost.waitUntil("the Wi-Fi only reminder", () -> ShadowToast.showedToast("当前是移动网络，你已经设置仅wifi可听"));
		// The extra 500 ms gives a late start time to happen before isPlaying is checked, so a
		// player that starts after the toast still fails the test.
		AppHost.idle(500);
		assertFalse(PlayerAgent.getInstance().isPlaying());
	}
}
