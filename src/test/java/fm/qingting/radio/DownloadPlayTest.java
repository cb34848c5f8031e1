/*
 * Downloads a replay programme and plays it from the 下载 screen, checking that the player treats
 * the file as its current play-list item. The file length matches the programme's duration, the
 * position keeps advancing on its own, reaching the end notifies the live agent's completed
 * listeners, and the play list marks the file as current. Next then moves to a live channel whose
 * list opens its schedule. Returning to the first channel must find its schedule and its one
 * downloaded file intact. Last, setting a play list of unknown programmes must return within a
 * second; it runs on a daemon thread so a hang cannot keep the JVM from exiting.
 */
package fm.qingting.radio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;

import com.valvalia.radio.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import fm.qingting.framework.media.download.Downloader;
import fm.qingting.framework.media.media.helper.MediaHelper;
import fm.qingting.framework.media.media.entity.ProgramInfo;
import fm.qingting.framework.media.media.local.DownloadCenter;
import fm.qingting.framework.media.player.LivePlayerAgent;
import fm.qingting.framework.media.player.PlayerAgent;
import stubs.server.RadioServer;

@RunWith(RobolectricTestRunner.class)
public class DownloadPlayTest extends AppHost {

	@Test
	public void aTappedDownloadPlaysItsFileAsThePlayListsCurrentAndLeavesTheLiveChannelWhole() throws InterruptedException {
		// External storage must read as mounted before the app starts, so the download can be
		// written.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		final View root = AppHost.start().get().getWindow().getDecorView();
		AppHost.play(root, "国家台", "中国之声");
		AppHost.waitUntil("the replay list", () -> !LivePlayerAgent.getInstance().getReplayProgramList().isEmpty());
		// yesterday's 午间新闻, downloaded as 下载 hands it on
		Downloader.getInstance().download(DownloadTest.replayProgramme("午间新闻"));
		// The wait ends once the download store holds the programme.
		AppHost.waitUntil("the download", () -> DownloadCenter.getProgramListSize() == 1);

		// Back twice to reach the screen whose more drop-down offers 下载.
		AppHost.key(KeyEvent.KEYCODE_BACK);
		AppHost.key(KeyEvent.KEYCODE_BACK);
		AppHost.more(root, "下载");
		AppHost.waitUntil("the downloaded channel", () -> AppHost.texts(root).contains("1个文件"));
		// Tapping the programme's name opens its downloaded list, where the file's row text starts
		// with 午间新闻_.
		AppHost.tap(root, "午间新闻");
		String found = null;
		// Keeps the last text with that prefix; tapped is null if there is none.
		for (String text : AppHost.texts(root)) {
			if (text.startsWith("午间新闻_")) {
				found = text;
			}
		}
		final String tapped = found;
		final List<String> started = new ArrayList<String>();
		// The listener records the name each time playback starts, so the wait can tell the file
		// starting apart from the live channel still playing.
		PlayerAgent.getInstance().setOnStartedListener(() -> started.add(PlayerAgent.getInstance().getCurrentProgramName()));
		AppHost.tap(root, tapped);
		AppHost.waitUntil("the file playing", () -> started.contains(tapped));
		// the file lasts as long as its programme, and the position runs on through it
		ProgramInfo playing = PlayerAgent.getInstance().getCurrentProgram();
		assertEquals(playing.getDuration() * RadioServer.BYTES_PER_SECOND, new File(playing.getDownloadFilePath()).length());
		// At least two seconds in, so the position is already moving before the timing check.
		AppHost.waitUntil("the position advancing", () -> PlayerAgent.getInstance().getCurrentPosition() >= 2);
		// six seconds in which nothing asks (the screen off): the position has still run on
		int before = PlayerAgent.getInstance().getCurrentPosition();
		// Sleeps six seconds without idling the looper and expects at least five more seconds of
		// position, leaving one second of slack.
		Thread.sleep(6000);
		assertTrue(PlayerAgent.getInstance().getCurrentPosition() >= before + 5);
		// played to its end, the live agent's completed listeners hear of it
		final List<String> completed = new ArrayList<String>();
		LivePlayerAgent.getInstance().setOnCompletedListener(() -> completed.add(tapped));
		// Seeks to one second before the end, so completion arrives quickly.
		LivePlayerAgent.getInstance().seekTo(playing.getDuration() - 1);
		AppHost.waitUntil("the end of the file", () -> !completed.isEmpty());

		AppHost.tapImage(root, R.drawable.player_logo_menu);
		List<String> texts = AppHost.texts(root);
		assertEquals("播放列表", texts.get(0));
		assertTrue(texts.contains(tapped));
		PlayerAgent player = PlayerAgent.getInstance();
		// The play list's current index must point at the tapped file, matched by name.
		assertEquals(tapped, MediaHelper.getProgram(player.getProgramList().get(player.getCurrentProgramIndex())).getName());

		// next from the download plays a live channel, whose list button opens its schedule
		AppHost.key(KeyEvent.KEYCODE_BACK);
		AppHost.tapImage(root, R.drawable.player_logo_next);
		// Both conditions are required, because the title alone does not show that playback began.
		AppHost.waitUntil("经济之声 live", () -> "经济之声".equals(AppHost.texts(root).get(0)) && player.isPlaying());
		AppHost.tapImage(root, R.drawable.player_logo_menu);
		// The assertion message is the screen's texts, so a failure shows what was listed instead.
		assertTrue(AppHost.texts(root).toString(), AppHost.texts(root).contains("今天"));

		// back to the live channel: its schedule is still there, the download still one file
		for (int i = 0; i < 4; i++) {
			AppHost.key(KeyEvent.KEYCODE_BACK);
		}
		AppHost.play(root, "国家台", "中国之声");
		AppHost.waitUntil("the live programme", () -> LivePlayerAgent.getInstance().getLiveProgram() != null);
		// The downloaded channel still relates to exactly one programme; playing live again
		// neither added nor dropped one.
		assertEquals(1, DownloadCenter.getRelation(DownloadCenter.getChannelList().get(0)).size());

		// a play list none of whose programmes can be found any more: the search for one ends
		Thread set = new Thread(() -> player.setProgramList(new ArrayList<String>(Arrays.asList("LiveProgram+1", "LiveProgram+2"))));
		set.setDaemon(true);
		set.start();
		set.join(1000);
		assertFalse(set.isAlive());
	}
}
