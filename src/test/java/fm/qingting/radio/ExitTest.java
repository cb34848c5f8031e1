package fm.qingting.radio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;

import com.valvalia.radio.R;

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
		Activity activity = AppHost.start().get();
		final View root = activity.getWindow().getDecorView();
		nationalChannels(root);
		AppHost.tap(root, "中国之声");
		AppHost.waitUntil("a programme", () -> PlayerAgent.getInstance().getCurrentProgram() != null);
		ProgramInfo program = PlayerAgent.getInstance().getCurrentProgram();
		Downloader.getInstance().download(program);
		Downloader.getInstance().pause(program);
		key(activity, KeyEvent.KEYCODE_BACK);
		key(activity, KeyEvent.KEYCODE_BACK);

		more(root, R.id.menu_set);
		assertEquals(Integer.valueOf(0), exitStatus(() -> AppHost.tap(root, "退出")));
		assertTrue(LocalMediaHelper.getRelation("List+0+Paused").getRelationList().contains(program.getIdentity()));
	}
}
