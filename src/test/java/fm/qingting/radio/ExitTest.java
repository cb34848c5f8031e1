/*
 * Plays a channel, queues its current programme for download and pauses it, then taps 退出 in 设置.
 * The app must end with status 0, and the paused programme's identity must be found in the
 * List+0+Paused relation, which shows the exit saved the download queue.
 */
package fm.qingting.radio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import fm.qingting.framework.media.download.Downloader;
import fm.qingting.framework.media.media.entity.ProgramInfo;
import fm.qingting.framework.media.media.helper.LocalMediaHelper;
import fm.qingting.framework.media.player.PlayerAgent;

@RunWith(RobolectricTestRunner.class)
public class ExitTest extends SettingsHost {

	@Test
	public void exitInSettingsSavesTheDownloadListsAndEndsTheApp() {
		final View root = AppHost.start().get().getWindow().getDecorView();
		AppHost.play(root, "国家台", "中国之声");
		// The programme must be set before it can be handed to the downloader.
		AppHost.waitUntil("a programme", () -> PlayerAgent.getInstance().getCurrentProgram() != null);
		ProgramInfo program = PlayerAgent.getInstance().getCurrentProgram();
		Downloader.getInstance().download(program);
		Downloader.getInstance().pause(program);
		AppHost.key(KeyEvent.KEYCODE_BACK);
		AppHost.key(KeyEvent.KEYCODE_BACK);

		AppHost.more(root, "设置");
		// exitStatus runs the tap and returns the status the app exited with; 0 is a normal exit.
		assertEquals(Integer.valueOf(0), exitStatus(() -> AppHost.tap(root, "退出")));
		assertTrue(LocalMediaHelper.getRelation("List+0+Paused").getRelationList().contains(program.getIdentity()));
	}
}
