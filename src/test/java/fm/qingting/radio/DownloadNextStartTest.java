/*
 * Checks that the download queue survives a new downloader. A paused download is saved, and the
 * singleton is cleared so the next getInstance call builds a downloader that has to read the saved
 * lists. 我的下载 must then show the task paused exactly once, and 继续 must finish it. The test then
 * checks that a programme rebuilt from the same key fields counts as downloaded, and that startAll
 * over a running download still gives a file of the right length. A response cut short by a local
 * socket must leave the task FAILED and uncounted. Completion is detected by polling the private
 * mDownloadingCount by reflection.
 */
package fm.qingting.radio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.view.View;

import com.valvalia.radio.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Collections;

import fm.qingting.framework.media.center.MediaCenter;
import fm.qingting.framework.media.download.Downloader;
import fm.qingting.framework.media.media.entity.LiveProgramInfo;
import fm.qingting.framework.media.media.entity.ProgramInfo;
import fm.qingting.framework.media.media.helper.MediaHelper;
import fm.qingting.framework.media.media.local.DownloadCenter;
import fm.qingting.framework.media.player.LivePlayerAgent;
import stubs.server.RadioServer;

@RunWith(RobolectricTestRunner.class)
public class DownloadNextStartTest extends AppHost {

	@Test
	public void aPausedDownloadComesBackAndAFinishedOneIsKnownAfterTheNextStart() throws IOException {
		// External storage must read as mounted before the app starts, so the downloader sees
		// storage as available.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		final View root = AppHost.start().get().getWindow().getDecorView();
		AppHost.play(root, "国家台", "中国之声");
		AppHost.waitUntil("the replay list", () -> !LivePlayerAgent.getInstance().getReplayProgramList().isEmpty());
		// downloaded and paused as 下载 and the row's 暂停 do, then the exit saves the queue
		final Downloader downloader = Downloader.getInstance();
		LiveProgramInfo programme = (LiveProgramInfo) DownloadTest.replayProgramme("午间新闻");
		downloader.download(programme);
		downloader.pause(programme);
		// pause does not stop the task at once; the running count falling to zero shows it has
		// ended before the lists are saved.
		AppHost.waitUntil("the paused task to end",
				() -> ReflectionHelpers.<Integer>getField(downloader, "mDownloadingCount") == 0);
		downloader.saveAllList();
		// With the singleton cleared, the next getInstance call builds a downloader that has to
		// reload the saved lists.
		ReflectionHelpers.setStaticField(Downloader.class, "mInstance", null);

		// the next start: 我的下载 shows it paused, once, and 继续 finishes it
		AppHost.tapImage(root, R.drawable.navigation_logo_more);
		AppHost.tap(root, "下载节目");
		AppHost.tap(root, "我的下载");
		AppHost.waitUntil("the paused download", () -> AppHost.texts(root).contains("继续"));
		// Exactly one 继续 means the saved paused task was loaded once, not duplicated.
		assertEquals(1, Collections.frequency(AppHost.texts(root), "继续"));
		assertTrue(AppHost.texts(root).contains("午间新闻"));
		AppHost.tap(root, "继续");
		AppHost.waitUntil("the download", () -> AppHost.texts(root).contains("1个文件"));

		// the programme as a later schedule brings it again counts as downloaded
		LiveProgramInfo again = new LiveProgramInfo();
		// Only id, uniq id, day of week and start time are copied onto a new object, so the
		// DOWNLOADED state must come from these fields and not from the original instance.
		again.setId(programme.getId());
		again.setUniqId(programme.getUniqId());
		again.setDayOfWeek(programme.getDayOfWeek());
		again.setStartTime(programme.getStartTime());
		// getDownloadState is asked on the rebuilt object only.
		assertEquals(Downloader.DownloadState.DOWNLOADED, again.getDownloadState());

		// start-all while 夜间新闻 downloads lets it run once: one more download, as long as its programme
		final Downloader next = Downloader.getInstance();
		LiveProgramInfo night = (LiveProgramInfo) DownloadTest.replayProgramme("夜间新闻");
		next.download(night);
		next.startAll();
		// Downloads are done when the running count returns to zero.
		AppHost.waitUntil("the download", () -> ReflectionHelpers.<Integer>getField(next, "mDownloadingCount") == 0);
		// The count is two: 午间新闻 from before and 夜间新闻 now.
		assertEquals(2, DownloadCenter.getProgramListSize());
		// The file is exactly duration times the stub server's bytes per second, so no second copy
		// was appended.
		assertEquals(night.getDuration() * RadioServer.BYTES_PER_SECOND, new File(night.getDownloadFilePath()).length());

		// a download whose connection ends before its length fails and is not counted
		try (ServerSocket cut = new ServerSocket(0)) {
			// A one-shot server on a free port reads the request, promises 1000 bytes in
			// Content-Length, sends only 11, and closes.
			new Thread(() -> {
				try (Socket socket = cut.accept()) {
					socket.getInputStream().read(new byte[4096]);
					socket.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 1000\r\n\r\nonly a part".getBytes());
				} catch (IOException e) {
					// no download came
				}
			}).start();
			// Points live downloads at the local socket through the private field, so the next
			// download connects to it.
			ReflectionHelpers.setField(MediaCenter.getInstance(), "mLiveDownloadIp", "127.0.0.1:" + cut.getLocalPort());
			// Takes the replay list's second entry as the programme whose download is cut short.
			ProgramInfo cutShort = MediaHelper.getProgram(LivePlayerAgent.getInstance().getReplayProgramList().get(1));
			next.download(cutShort);
			AppHost.waitUntil("the download's end", () -> ReflectionHelpers.<Integer>getField(next, "mDownloadingCount") == 0);
			// A body shorter than its length ends as FAILED, and the downloaded count stays at 2.
			assertEquals(Downloader.DownloadState.FAILED, cutShort.getDownloadState());
			assertEquals(2, DownloadCenter.getProgramListSize());
		}
	}
}
