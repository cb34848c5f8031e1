/*
 * Checks that once an on-demand programme takes over from a live one, the mini player's next
 * button moves within the player's own list and leaves the live channel unchanged. The test starts
 * 中国之声 live, writes a file of zeros to the download directory, plays it as a downloaded
 * VirtualProgramInfo, taps next and then reads LivePlayerAgent's current channel.
 */
package fm.qingting.radio;

import static org.junit.Assert.assertEquals;

import android.view.KeyEvent;
import android.view.View;

import com.valvalia.radio.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

import fm.qingting.framework.media.download.Downloader;
import fm.qingting.framework.media.media.entity.VirtualProgramInfo;
import fm.qingting.framework.media.player.LivePlayerAgent;
import fm.qingting.framework.media.player.PlayerAgent;
import stubs.server.RadioServer;

@RunWith(RobolectricTestRunner.class)
public class MiniPlayerTest extends AppHost {

	@Test
	public void nextFollowsTheProgrammePlaying() throws Exception {
		final View root = AppHost.start().get().getWindow().getDecorView();
		final PlayerAgent player = PlayerAgent.getInstance();
		AppHost.play(root, "国家台", "中国之声");
		AppHost.waitUntil("the live programme playing", () -> player.isPlaying() && player.getCurrentProgram() != null);
		AppHost.key(KeyEvent.KEYCODE_BACK);

		// an on-demand programme (here a downloaded file) takes over from the live one
		File file = new File(Downloader.DOWNLOAD_DIRECTORY, "programme.m4a");
		file.getParentFile().mkdirs();
		// The file holds sixty seconds' worth of bytes at RadioServer.BYTES_PER_SECOND, all of
		// them zero.
		Files.write(file.toPath(), new byte[RadioServer.BYTES_PER_SECOND * 60]);
		VirtualProgramInfo programme = new VirtualProgramInfo();
		programme.setName("点播节目");
		programme.setDownloadState(Downloader.DownloadState.DOWNLOADED);
		// Only the file name is set. The file itself was written under
		// Downloader.DOWNLOAD_DIRECTORY.
		programme.setDownloadFilePath(file.getName());
		player.play(programme);
		AppHost.waitUntil("the on-demand programme in the mini player", () -> player.isPlaying()
				&& AppHost.texts(root).contains("点播节目"));

		// the mini player's next goes to the player's own list, not to the next live channel
		AppHost.tapImage(root, R.drawable.mini_player_logo_next);
		// A fixed wait is used instead of waitUntil, because the expected outcome is that nothing
		// changes.
		AppHost.idle(1000);
		assertEquals("中国之声", LivePlayerAgent.getInstance().getCurrentChannel().getName());
	}
}
