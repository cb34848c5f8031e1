/*
 * Plays 中国之声 and runs each action of the player's more popup: collecting and uncollecting the
 * channel with their toasts, sharing the channel, sharing the current programme, and opening the
 * download screen. The current programme and channel are captured first, so the share target
 * stored on the application can be checked by identity against those exact objects. popupContent
 * finds the popup's content view by a depth-first search of the window for the PopupView, and the
 * test uses it to check where the panel sits.
 */
package fm.qingting.radio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.valvalia.radio.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import fm.qingting.framework.base.app.MyApplication;
import fm.qingting.framework.media.media.entity.ChannelInfo;
import fm.qingting.framework.media.media.entity.ProgramInfo;
import fm.qingting.framework.media.media.local.CollectionCenter;
import fm.qingting.framework.media.player.LivePlayerAgent;
import fm.qingting.framework.media.player.PlayerAgent;
import fm.qingting.radio.componet.popup.popup.PopupHelper;
import fm.qingting.radio.componet.popup.popup.view.PopupView;
import fm.qingting.radio.helper.ShareHelper;

@RunWith(RobolectricTestRunner.class)
public class ChannelPopupsTest extends SettingsHost {

	@Test
	public void collectShareAndDownloadFromThePlayersMore() {
		final View root = AppHost.start().get().getWindow().getDecorView();
		AppHost.play(root, "国家台", "中国之声");
		// Waits until the player has a current programme, since program is read from it just
		// after.
		AppHost.waitUntil("a programme", () -> PlayerAgent.getInstance().getCurrentProgram() != null);
		ProgramInfo program = PlayerAgent.getInstance().getCurrentProgram();
		ChannelInfo channel = LivePlayerAgent.getInstance().getCurrentChannel();

		AppHost.tapImage(root, R.drawable.navigation_logo_more);
		assertTrue(AppHost.texts(root).containsAll(Arrays.asList("设为闹钟", "分享电台", "收藏电台", "分享节目", "下载节目", "取消")));
		// the panel stands on the screen's bottom at its own height
		View panel = popupContent(root);
		// A bottom equal to the parent's height puts the panel flush with the bottom edge. A
		// height equal to the measured height means the panel was not stretched.
		assertEquals(((View) panel.getParent()).getHeight(), panel.getBottom());
		assertEquals(panel.getMeasuredHeight(), panel.getHeight());
		AppHost.tap(root, "收藏电台");
		assertEquals("成功收藏", ShadowToast.getTextOfLatestToast());
		assertTrue(CollectionCenter.hasCollection(channel));
		// The more popup is opened again for each action. The collect entry's label now carries
		// the already-collected suffix.
		AppHost.tapImage(root, R.drawable.navigation_logo_more);
		AppHost.tap(root, "收藏电台(已经收藏)");
		assertEquals("取消收藏", ShadowToast.getTextOfLatestToast());
		assertFalse(CollectionCenter.hasCollection(channel));

		AppHost.tapImage(root, R.drawable.navigation_logo_more);
		AppHost.tap(root, "分享电台");
		assertTrue(AppHost.texts(root).contains("分享电台到"));
		// assertSame requires the exact channel instance the player holds, not an equal copy.
		assertSame(channel, MyApplication.getInstance().getShare());
		// The platform entry is found by the name its enum gives, the same source the share screen
		// labels come from.
		AppHost.tap(root, ShareHelper.SharePlatform.WEIXIN.getName());
		// the success toast; its text was damaged before the first commit
		assertEquals("\ufffd\ufffd\ufffd\u6d5c\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd", ShadowToast.getTextOfLatestToast());
		// Dismissed directly, so the next tap on the more icon starts with no popup shown.
		PopupHelper.dismiss();

		AppHost.tapImage(root, R.drawable.navigation_logo_more);
		AppHost.tap(root, "分享节目");
		assertTrue(AppHost.texts(root).contains("分享节目到"));
		// The programme captured at the start is the share target this time.
		assertSame(program, MyApplication.getInstance().getShare());
		PopupHelper.dismiss();

		AppHost.tapImage(root, R.drawable.navigation_logo_more);
		AppHost.tap(root, "下载节目");
		// The download screen replaces the player, so its title is the first text.
		assertEquals("回听下载", AppHost.texts(root).get(0));
	}

	/** The content of the popup shown (the PopupView's one child). */
	private static View popupContent(View view) {
		// Returns the first child of the first PopupView in depth-first order, or null if the tree
		// has none.
		if (view instanceof PopupView) {
			return ((PopupView) view).getChildAt(0);
		}
		// Because the instanceof test is in the loop condition, a leaf view ends the loop at once.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View content = popupContent(((ViewGroup) view).getChildAt(i));
			if (content != null) {
				return content;
			}
		}
		return null;
	}
}
