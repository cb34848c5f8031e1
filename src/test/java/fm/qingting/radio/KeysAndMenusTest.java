/*
 * Covers the hardware keys and the home screen's more drop-down. Menu opens and closes its own
 * popup but leaves other popups alone, and Back closes a popup. Each drop-down entry opens a
 * screen whose title is checked, and Back pops it. Back on the home screen moves the task to the
 * back.
 */
package fm.qingting.radio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import fm.qingting.framework.base.controller.ControllerManager;
import fm.qingting.radio.componet.popup.popup.PopupHelper;

@RunWith(RobolectricTestRunner.class)
public class KeysAndMenusTest extends SettingsHost {

	@Test
	public void menuAndBackKeysAndTheMoreDropDown() {
		Activity activity = AppHost.start().get();
		final View root = activity.getWindow().getDecorView();
		AppHost.key(KeyEvent.KEYCODE_MENU);
		List<String> texts = AppHost.texts(root);
		// The menu's three entries come last, in this order, after the screen's own texts.
		assertEquals(Arrays.asList("搜索", "定时关闭", "退出"), texts.subList(texts.size() - 3, texts.size()));
		AppHost.key(KeyEvent.KEYCODE_MENU);
		assertFalse(PopupHelper.hasPopup());
		// Menu leaves a popup it did not open; Back closes it
		PopupHelper.popupProgram();
		AppHost.key(KeyEvent.KEYCODE_MENU);
		assertTrue(PopupHelper.hasPopup());
		AppHost.key(KeyEvent.KEYCODE_BACK);
		assertFalse(PopupHelper.hasPopup());

		// each entry of the drop-down opens its screen; Back pops it
		String[] entries = { "最近播放", "收藏", "预约", "设置" };
		// Titles match entries by index.
		List<String> titles = Arrays.asList("最近收听", "我的收藏", "我的预约", "设置");
		for (int i = 0; i < entries.length; i++) {
			AppHost.more(root, entries[i]);
			assertEquals(titles.get(i), AppHost.texts(root).get(0));
			AppHost.key(KeyEvent.KEYCODE_BACK);
			// One controller left after each Back shows the screen was popped, not left stacked.
			assertEquals(1, ControllerManager.getInstance().controllerSize());
		}
		// The 下载 screen is checked by its two tabs rather than by a title.
		AppHost.more(root, "下载");
		assertTrue(AppHost.texts(root).containsAll(Arrays.asList("已经下载", "正在下载")));
		AppHost.key(KeyEvent.KEYCODE_BACK);
		assertEquals("Radio", AppHost.texts(root).get(0));

		AppHost.key(KeyEvent.KEYCODE_BACK);
		// Back on the home screen sends the task to the back.
		assertTrue(shadowOf(activity).isTaskMovedToBack());
	}
}
