/*
 * Walks the 省市台 tile into its sub-category list, then into one sub-category's channels, and back
 * out twice. The first return uses the navigation bar's back item, two widgets before the title,
 * and the second uses the Back key to reach the home screen. Each step waits for a text that only
 * the next screen shows, then asserts the leading texts in order.
 */
package fm.qingting.radio;

import static org.junit.Assert.assertEquals;

import android.view.KeyEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CategoryListTest extends AppHost {

	@Test
	public void categoryTileListsSubCategoriesThenTheirChannelsAndBackReturns() {
		final View root = AppHost.start().get().getWindow().getDecorView();
		AppHost.waitUntil("the home tiles", () -> AppHost.texts(root).contains("省市台"));
		AppHost.tap(root, "省市台");
		AppHost.waitUntil("the sub-categories", () -> AppHost.texts(root).contains("广东"));
		// Title first, then the sub-categories in server order.
		assertEquals(Arrays.asList("省市台", "北京", "上海", "广东"), AppHost.texts(root).subList(0, 4));

		AppHost.tap(root, "上海");
		AppHost.waitUntil("上海's channels", () -> AppHost.texts(root).contains("上海故事广播"));
		// The title becomes the tapped sub-category, followed by its first channel.
		assertEquals(Arrays.asList("上海", "上海新闻广播"), AppHost.texts(root).subList(0, 2));

		// the navigation bar's back item, then the Back key
		AppHost.beside(root, "上海", -2).performClick();
		// Only the title is checked, since the list under it was verified on the way in.
		AppHost.waitUntil("the sub-categories again", () -> AppHost.texts(root).get(0).equals("省市台"));
		AppHost.key(KeyEvent.KEYCODE_BACK);
		AppHost.waitUntil("the home screen again", () -> AppHost.texts(root).get(0).equals("Radio"));
	}
}
