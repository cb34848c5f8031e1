/*
 * Checks Wi-Fi-only playback: with AppSetting.setOnlyWifi on, a switch to mobile data shows a
 * toast and pauses, and a return to Wi-Fi starts playback again. The restart is counted by an
 * onStarted listener.
 */
package fm.qingting.radio;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import fm.qingting.framework.base.app.AppSetting;
import fm.qingting.framework.media.player.PlayerAgent;

@RunWith(RobolectricTestRunner.class)
public class NetworkChangeTest extends SettingsHost {

	/**
	 * Counts the player's onStarted callbacks, and waitUntil polls it.
	 */
	private int mStarted;

	/**
	 * Sets the active network on the ConnectivityManager shadow. Only when broadcast is true does
	 * it send CONNECTIVITY_ACTION and run the looper for 300 ms, so the first call sets Wi-Fi
	 * quietly before the app starts.
	 */
	private static void network(int type, boolean broadcast) {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
		if (broadcast) {
			app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
			AppHost.idle(300);
		}
	}

	@Test
	public void underWifiOnlyMobileDataPausesAndWifiResumes() {
		network(ConnectivityManager.TYPE_WIFI, false);
		AppSetting.setOnlyWifi(true);
		final View root = AppHost.start().get().getWindow().getDecorView();
		AppHost.play(root, "国家台", "中国之声");
		AppHost.waitUntil("playing on Wi-Fi", () -> PlayerAgent.getInstance().isPlaying());
		// The listener is attached after the first start, so that start is not counted and any
		// count above zero means playback started again after the pause.
		PlayerAgent.getInstance().setOnStartedListener(() -> mStarted++);

		network(ConnectivityManager.TYPE_MOBILE, true);
		assertTrue(ShadowToast.showedToast("当前是移动网络，会耗费流量额~"));
		AppHost.waitUntil("paused on mobile data", () -> !PlayerAgent.getInstance().isPlaying());

		network(ConnectivityManager.TYPE_WIFI, true);
		AppHost.waitUntil("resumed on Wi-Fi", () -> mStarted > 0);
	}
}
