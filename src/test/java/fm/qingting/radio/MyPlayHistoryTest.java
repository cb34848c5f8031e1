/*
 * Plays three 国家台 channels with the clock at 10:00, then checks the 最近播放 list. Its rows are named
 * channel-programme, newest first, and each is followed by a play-time line dated today. Replaying
 * two channels at 12:00 must replace their rows with the noon programme, both in memory and after
 * the cache is emptied, and select-all deletion must leave no rows.
 */
package fm.qingting.radio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import fm.qingting.framework.base.helper.TimeHelper;
import fm.qingting.framework.media.player.PlayerAgent;

@RunWith(RobolectricTestRunner.class)
public class MyPlayHistoryTest extends MyListsHost {

	@Test
	public void playedChannelsAreListedNewestFirstPlayedAgainAndDeleted() {
		// The clock is set before the app starts, so every lookup of the current programme sees
		// 10:00.
		clockAt(10, 0);
		final View root = AppHost.start().get().getWindow().getDecorView();
		AppHost.openCategory(root, "国家台", "Easy FM");
		for (String channel : new String[] { "音乐之声", "Easy FM", "经济之声" }) {
			AppHost.tap(root, channel);
			AppHost.waitUntil(channel + " playing", () -> PlayerAgent.getInstance().isPlaying()
					&& AppHost.texts(root).get(0).equals(channel));
			AppHost.key(KeyEvent.KEYCODE_BACK);
		}
		AppHost.key(KeyEvent.KEYCODE_BACK);
		// a stretch of play is recorded when the next one begins
		AppHost.more(root, "最近播放");
		List<String> texts = AppHost.texts(root);
		// Easy FM was played after 音乐之声, so its row must come earlier in the list.
		int newest = texts.indexOf("Easy FM-Morning Hits");
		assertTrue(texts.toString(), newest < texts.indexOf("音乐之声-Morning Hits"));
		// The text right after a row's name is its play-time line: 播放时间： followed by today's date
		// from TimeHelper.
		assertTrue(texts.toString(), texts.get(newest + 1).startsWith("播放时间：" + TimeHelper.getCurrentTime("yyyy-MM-dd")));

		// played again at noon, the channel's row shows the noon programme
		clockAt(12, 0);
		// A history row opens the player on its channel.
		AppHost.tap(root, "音乐之声-Morning Hits");
		AppHost.waitUntil("音乐之声 again", () -> PlayerAgent.getInstance().isPlaying()
				&& AppHost.texts(root).get(0).equals("音乐之声"));
		AppHost.key(KeyEvent.KEYCODE_BACK);
		AppHost.tap(root, "Easy FM-Morning Hits");
		AppHost.waitUntil("Easy FM again", () -> PlayerAgent.getInstance().isPlaying()
				&& AppHost.texts(root).get(0).equals("Easy FM"));
		AppHost.key(KeyEvent.KEYCODE_BACK);
		AppHost.key(KeyEvent.KEYCODE_BACK);
		AppHost.more(root, "最近播放");
		assertTrue(AppHost.texts(root).contains("音乐之声-音乐午餐") && !AppHost.texts(root).contains("音乐之声-Morning Hits"));
		// the database, which the next process reads, holds the same
		forgetMemory();
		AppHost.key(KeyEvent.KEYCODE_BACK);
		AppHost.more(root, "最近播放");
		assertTrue(AppHost.texts(root).contains("音乐之声-音乐午餐") && !AppHost.texts(root).contains("音乐之声-Morning Hits"));
		AppHost.tap(root, "管理");
		AppHost.tap(root, "全选");
		// The delete label carries the number of selected rows, so it is built from the rows
		// counted before deleting.
		AppHost.tap(root, "删除(" + rows(root) + ")");
		AppHost.tap(root, "完成");
		assertEquals(Arrays.asList("最近收听", "管理"), AppHost.texts(root).subList(0, 2));
		assertEquals(0, rows(root));
	}

	/**
	 * Counts history rows by their play-time lines, one per row.
	 */
	private static int rows(View root) {
		int rows = 0;
		for (String text : AppHost.texts(root)) {
			rows += text.startsWith("播放时间：") ? 1 : 0;
		}
		return rows;
	}
}
