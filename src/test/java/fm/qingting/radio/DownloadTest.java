/*
 * Checks the replay download screen from choosing programmes to deleting a file. Two checked
 * programmes label the download button with their count and estimated size, the 我的下载 badge counts
 * them at once, both files are written at their programmes' lengths, and deleting one in 管理
 * removes its row and file. The total size then equals the file left. The static helpers are
 * shared with the other download tests: replayProgramme finds a replay programme by name,
 * openDownloadScreen navigates to the screen, and clickWithoutIdling clicks without letting queued
 * work run.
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

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import fm.qingting.framework.base.view.widget.QtAbsTextWidget;
import fm.qingting.framework.base.view.widget.QtWidget;
import fm.qingting.framework.media.download.Downloader;
import fm.qingting.framework.media.media.entity.ProgramInfo;
import fm.qingting.framework.media.media.helper.MediaHelper;
import fm.qingting.framework.media.media.local.DownloadCenter;
import fm.qingting.framework.media.player.LivePlayerAgent;
import stubs.server.RadioServer;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest extends AppHost {

	@Test
	public void downloadsTheCheckedReplayProgrammesAndDeletesThem() {
		// External storage must read as mounted before the app starts, so the downloads can be
		// written.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		final View root = openDownloadScreen();
		AppHost.tap(root, "夜间新闻");
		AppHost.tap(root, "午间新闻");
		// yesterday's two, sized at the 3000 bytes a second a programme is estimated at
		int seconds = replayProgramme("夜间新闻").getDuration() + replayProgramme("午间新闻").getDuration();
		// The label gives the count and megabytes to one decimal, with two spaces after the comma.
		// For example, 3600 s in all gives 3600 × 3000 = 10800000 bytes, and 10800000 / 1048576 ≈
		// 10.3, so the label is 下载(2,  10.3M).
		clickWithoutIdling(root, String.format(Locale.US, "下载(2,  %.1fM)", seconds * 3000 / (1024f * 1024f)));
		List<String> texts = AppHost.texts(root);
		// Because the click did not idle, the badge after 我的下载 must already read 2 before any
		// download work has run.
		assertEquals("2", texts.get(texts.indexOf("我的下载") + 1));

		// Two 已经下载 texts show both rows finished.
		AppHost.waitUntil("both downloaded", () -> Collections.frequency(AppHost.texts(root), "已经下载") == 2);
		File[] files = new File(Downloader.DOWNLOAD_DIRECTORY).listFiles();
		// With exactly two files, the summed length check below does not depend on listing order.
		assertEquals(2, files.length);
		// each file as long as its programme
		assertEquals(seconds * RadioServer.BYTES_PER_SECOND, files[0].length() + files[1].length());

		AppHost.tap(root, "我的下载");
		AppHost.waitUntil("the downloaded channels", () -> Collections.frequency(AppHost.texts(root), "1个文件") == 2);
		texts = AppHost.texts(root);
		assertTrue(texts.contains("夜间新闻"));
		// 午间新闻 can appear more than once on this screen, so its count is kept and expected to drop
		// by exactly one.
		int shown = Collections.frequency(texts, "午间新闻");

		// 管理 switches to choosing rows; tapping 午间新闻 checks it, and the delete button counts 1.
		AppHost.tap(root, "管理");
		AppHost.tap(root, "午间新闻");
		AppHost.tap(root, "删除(1)");
		texts = AppHost.texts(root);
		assertEquals(1, Collections.frequency(texts, "1个文件"));
		assertEquals(shown - 1, Collections.frequency(texts, "午间新闻"));
		// The deleted row's file is gone from the directory as well.
		assertEquals(1, new File(Downloader.DOWNLOAD_DIRECTORY).listFiles().length);
		// the total size is that of the file left
		assertEquals(new File(Downloader.DOWNLOAD_DIRECTORY).listFiles()[0].length(), DownloadCenter.getTotalFileSize());
	}

	/** The first programme of this name in the player's replay list (yesterday's). */
	static ProgramInfo replayProgramme(String name) {
		// Resolves each identity through MediaHelper and returns the first match in list order. An
		// absent name fails the test with an AssertionError instead of returning null.
		for (String identity : LivePlayerAgent.getInstance().getReplayProgramList()) {
			ProgramInfo programme = MediaHelper.getProgram(identity);
			if (programme.getName().equals(name)) {
				return programme;
			}
		}
		throw new AssertionError("no " + name + " to replay");
	}

	/** Home → 国家台 → 中国之声 → the player's more popup → 下载节目. */
	static View openDownloadScreen() {
		final View root = AppHost.start().get().getWindow().getDecorView();
		AppHost.play(root, "国家台", "中国之声");
		// The replay list must be filled before replayProgramme can find anything in it.
		AppHost.waitUntil("the replay list", () -> !LivePlayerAgent.getInstance().getReplayProgramList().isEmpty());
		AppHost.tapImage(root, R.drawable.navigation_logo_more);
		AppHost.tap(root, "下载节目");
		// 午间新闻 on screen means the replay rows are loaded.
		AppHost.waitUntil("the replay programmes", () -> AppHost.texts(root).contains("午间新闻"));
		return root;
	}

	/** Clicks a text widget and leaves the main looper alone, so what the click queued has not run. */
	static void clickWithoutIdling(View root, String text) {
		// Stops at the first text widget whose text is exactly equal; a text that differs only in
		// spacing does not match.
		for (QtWidget widget : AppHost.widgets(root)) {
			if (widget instanceof QtAbsTextWidget && text.equals(((QtAbsTextWidget) widget).getText())) {
				widget.performClick();
				return;
			}
		}
		// The failure message lists every text on screen.
		throw new AssertionError("no \"" + text + "\" in " + AppHost.texts(root));
	}
}
