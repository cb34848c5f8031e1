/*
 * Collects two 国家台 channels from the channel list and checks that the 收藏 list shows them newest
 * first. It then checks that a deletion made in management mode is still there after the memory
 * cache is emptied, and that tapping a kept row opens the player on that channel.
 */
package fm.qingting.radio;

import static org.junit.Assert.assertEquals;

import android.view.KeyEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import fm.qingting.framework.media.player.PlayerAgent;

@RunWith(RobolectricTestRunner.class)
public class MyCollectionTest extends MyListsHost {

	@Test
	public void collectedChannelsAreListedDeletedKeptAndPlayed() {
		final View root = AppHost.start().get().getWindow().getDecorView();
		AppHost.openCategory(root, "国家台", "经济之声");
		// The view four widgets after a channel name is taken as that row's collect button, so
		// this offset depends on the row layout.
		AppHost.beside(root, "中国之声", 4).performClick();
		AppHost.beside(root, "经济之声", 4).performClick();
		AppHost.key(KeyEvent.KEYCODE_BACK);
		AppHost.more(root, "收藏(2)");
		// 经济之声 was collected last, so it is listed first.
		assertEquals(Arrays.asList("我的收藏", "管理", "经济之声", "中国之声"), AppHost.texts(root).subList(0, 4));

		AppHost.tap(root, "管理");
		AppHost.tap(root, "中国之声");
		AppHost.tap(root, "删除(1)");
		AppHost.tap(root, "完成");
		assertEquals(Arrays.asList("我的收藏", "管理", "经济之声"), AppHost.texts(root).subList(0, 3));

		// a restart keeps only what is in the database
		forgetMemory();
		// Back leaves the list so that opening it again through more reloads it with the emptied
		// cache.
		AppHost.key(KeyEvent.KEYCODE_BACK);
		AppHost.more(root, "收藏(1)");
		assertEquals(Arrays.asList("我的收藏", "管理", "经济之声"), AppHost.texts(root).subList(0, 3));
		AppHost.tap(root, "经济之声");
		AppHost.waitUntil("the player on 经济之声", () -> PlayerAgent.getInstance().isPlaying()
				&& AppHost.texts(root).get(0).equals("经济之声"));
	}
}
