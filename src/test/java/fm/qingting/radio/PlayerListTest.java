/*
 * Exercises the live player's programme schedule. It covers three day pages with the live
 * programme marked, replay of a past programme with seeking, the return to live, a reservation
 * toggled on an upcoming programme and read back from the database, and the player's more popup
 * with its volume bar, 取消 and batch download. Indexes into AppHost.texts follow the schedule
 * layout: the title, 下载, the three day tabs, then programme rows each followed by its badge.
 */
package fm.qingting.radio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.media.AudioManager;
import android.view.KeyEvent;
import android.view.View;

import com.valvalia.radio.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import fm.qingting.framework.base.cache.BaseCache;
import fm.qingting.framework.base.view.widget.QtProgressBarWidget;
import fm.qingting.framework.base.view.widget.QtWidget;
import fm.qingting.framework.media.media.cache.MediaHashCache;
import fm.qingting.framework.media.media.entity.LiveProgramInfo;
import fm.qingting.framework.media.media.local.ReservationCenter;
import fm.qingting.framework.media.player.LivePlayerAgent;
import fm.qingting.framework.media.player.PlayerAgent;

@RunWith(RobolectricTestRunner.class)
public class PlayerListTest extends AppHost {

	/** The last progress bar shown under the root (the one on top). */
	private static QtProgressBarWidget bar(View root) {
		// The variable is overwritten on every match, so the last bar in widget order wins. It
		// stays null when no bar is shown, which would make touch or getProgress fail.
		QtProgressBarWidget bar = null;
		for (QtWidget widget : AppHost.widgets(root)) {
			if (widget instanceof QtProgressBarWidget) {
				bar = (QtProgressBarWidget) widget;
			}
		}
		return bar;
	}

	@Test
	public void replaysAPastProgrammeAndReservesAnUpcomingOne() {
		final View root = AppHost.start().get().getWindow().getDecorView();
		final LivePlayerAgent live = LivePlayerAgent.getInstance();
		AppHost.play(root, "国家台", "中国之声");
		AppHost.waitUntil("the live stream playing", () -> PlayerAgent.getInstance().isPlaying());

		// the schedule: three day pages, the live programme marked, yesterday's to replay
		AppHost.tapImage(root, R.drawable.player_logo_menu);
		List<String> texts = AppHost.texts(root);
		assertEquals("下载", texts.get(1));
		assertEquals("[昨天, 今天, 明天]", texts.subList(2, 5).toString());
		// The live programme's name comes just before its 正在直播 badge.
		assertEquals(live.getCurrentProgram().getName(), texts.get(texts.indexOf("正在直播") - 1));
		// The first row is a past programme: its name is the text at index 5 and its 回听 badge
		// follows it.
		assertEquals("回听", texts.get(6));

		// a past programme plays its replay and the player shows it as replay
		String past = texts.get(5);
		AppHost.tap(root, "回听");
		AppHost.waitUntil("the replay playing", () -> !live.getCurrentProgram().isLive()
				&& PlayerAgent.getInstance().isPlaying());
		assertEquals(past, live.getCurrentProgram().getName());
		// The replay must come from this cache path rather than from the live stream's URL.
		assertTrue(live.getCurrentProgram().getPlayUrl().contains("/cache/386.m3u8"));
		assertTrue(AppHost.texts(root).contains(past));
		assertNotNull(AppHost.image(root, R.drawable.player_logo_replay));
		// sought to the middle, the replay plays on from there
		AppHost.touch(bar(root), 0.5f);
		final int sought = bar(root).getProgress();
		assertTrue(sought > 0);
		AppHost.waitUntil("the replay going on from the middle", () -> live.getCurrentPosition() > sought);

		// the current (live) one returns to live
		AppHost.tapImage(root, R.drawable.player_logo_menu);
		// The current programme is now being replayed, so its badge reads 正在回听, and tapping 直播
		// returns it to live.
		assertTrue(AppHost.texts(root).contains("正在回听"));
		AppHost.tap(root, "直播");
		AppHost.waitUntil("live again", () -> live.getCurrentProgram().isLive());
		assertNotNull(AppHost.image(root, R.drawable.player_logo_liveplay));

		// an upcoming programme toggles a reservation, kept in the database across a restart
		AppHost.tapImage(root, R.drawable.player_logo_menu);
		texts = AppHost.texts(root);
		// The first 预约 badge marks the first upcoming programme, whose name comes just before it.
		// The badge keeps its index when it turns into 已经预约.
		int badge = texts.indexOf("预约");
		String upcoming = texts.get(badge - 1);
		AppHost.tap(root, "预约");
		assertEquals("已经预约", AppHost.texts(root).get(badge));
		// A new empty cache replaces the memory one, so ReservationCenter must read the
		// reservation back from the database.
		ReflectionHelpers.setField(MediaHashCache.getInstance(), "mMediaCache", new BaseCache<Object, Object>());
		assertEquals(1, ReservationCenter.getListSize());
		LiveProgramInfo reserved = ReservationCenter.get(ReservationCenter.getList().get(0));
		assertEquals(upcoming, reserved.getName());
		// Tapping the badge again cancels the reservation, in the list and in ReservationCenter.
		AppHost.tap(root, "已经预约");
		assertFalse(AppHost.texts(root).contains("已经预约"));
		assertFalse(ReservationCenter.hasReservation(reserved));

		// the player's "more" popup: volume on the music stream, 取消 closes it, 下载节目 opens the
		// batch download list
		AppHost.key(KeyEvent.KEYCODE_BACK);
		AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
		AppHost.tapImage(root, R.drawable.navigation_logo_more);
		// A touch near the right end of the volume bar must leave the music stream one step below
		// its maximum.
		AppHost.touch(bar(root), 0.99f);
		assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) - 1, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		AppHost.tap(root, "取消");
		// 取消 closes the popup, so its 下载节目 entry is no longer on screen.
		assertFalse(AppHost.texts(root).contains("下载节目"));
		AppHost.tapImage(root, R.drawable.navigation_logo_more);
		AppHost.tap(root, "下载节目");
		AppHost.waitUntil("the batch download list", () -> AppHost.texts(root).contains("回听下载"));
	}
}
