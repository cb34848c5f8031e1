/*
 * A test of the auto-play setting. It switches auto-play off in settings, then checks that the
 * switch redraws, that the flag is stored, and that the next channel opened prepares without
 * playing. It then simulates a restart with a fresh live agent and checks that the last channel
 * resumes paused.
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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import fm.qingting.framework.base.app.AppSetting;
import fm.qingting.framework.base.cache.LocalBitmapCache;
import fm.qingting.framework.base.view.widget.QtSwitcherWidget;
import fm.qingting.framework.base.view.widget.QtWidget;
import fm.qingting.framework.media.player.LivePlayerAgent;
import fm.qingting.framework.media.player.PlayerAgent;

@RunWith(RobolectricTestRunner.class)
public class AutoPlaySettingTest extends SettingsHost {

	/**
	 * The number of prepared callbacks since the last reset; the waits read it from the looper
	 * loop.
	 */
	private int mPrepared;

	@Test
	public void autoPlayOffIsStoredShownAndPausesTheFirstPlaybackAndTheNextStart() {
		final View root = AppHost.start().get().getWindow().getDecorView();
		AppHost.more(root, "设置");
		QtWidget autoPlay = null;
		for (QtWidget widget : AppHost.widgets(root)) {
			if (widget instanceof QtSwitcherWidget) {
				autoPlay = widget; // the first switch of the settings
				break;
			}
		}
		// This is an identity check: the switch must draw the very bitmap the cache holds for the
		// on state.
		assertSame(LocalBitmapCache.getInstance().get(R.drawable.switcher_background_on), drawnBitmaps(autoPlay).get(0));
		// Touching the middle toggles the switch once.
		AppHost.touch(autoPlay, 0.5f);
		assertFalse(AppSetting.getAutoPlay());
		assertSame(LocalBitmapCache.getInstance().get(R.drawable.switcher_background_off), drawnBitmaps(autoPlay).get(0));
		// kept in the settings row that a restart reads back
		assertTrue(storedSettings().contains("\"AutoPlay\":false"));

		AppHost.key(KeyEvent.KEYCODE_BACK);
		AppHost.openCategory(root, "国家台", "中国之声");
		// The listener is set before the tap, so the first prepare is not missed.
		PlayerAgent.getInstance().setOnPreparedListener(() -> mPrepared++);
		AppHost.tap(root, "中国之声");
		AppHost.waitUntil("the first playback prepared", () -> mPrepared > 0);
		// The extra second gives playback time to start if it were going to, so the assertion
		// means something.
		AppHost.idle(1000);
		assertFalse(PlayerAgent.getInstance().isPlaying());

		// the next start (a new player agent, as in a new process) resumes the last channel paused,
		// after both of its loads: the live stream, then its live programme
		mPrepared = 0;
		// Clearing the singleton makes the next getInstance build a fresh agent, as a new process
		// would.
		ReflectionHelpers.setStaticField(LivePlayerAgent.class, "mInstance", null);
		Robolectric.buildActivity(HomeActivity.class).setup();
		// The wait needs both a prepare and a current programme, since the channel loads its
		// stream and then its live programme.
		AppHost.waitUntil("the live programme prepared", () -> mPrepared > 0 && PlayerAgent.getInstance().getCurrentProgram() != null);
		AppHost.idle(1000);
		assertFalse(PlayerAgent.getInstance().isPlaying());
	}
}
