/*
 * Starts the app and checks the home screen's texts in order: the title, the six local tiles, the
 * 分类 bar and the content tiles. It then plays a channel, clears the live player's singleton and
 * builds a second HomeActivity. The new agent must resume the channel last played.
 */
package fm.qingting.radio;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.List;

import fm.qingting.framework.media.player.LivePlayerAgent;
import fm.qingting.framework.media.player.PlayerAgent;

@RunWith(RobolectricTestRunner.class)
public class HomeTest extends AppHost {

	@Test
	public void startShowsTheHomeScreenAndResumesTheLastChannel() {
		final View root = AppHost.start().get().getWindow().getDecorView();
		// 外语 is the last content tile, so its arrival means the whole grid is shown.
		AppHost.waitUntil("the content tiles", () -> AppHost.texts(root).contains("外语"));
		List<String> texts = AppHost.texts(root);
		// title bar, the 6 local tiles with the local one named after the server's region, the
		// 分类 bar and the 14 content tiles
		assertEquals("Radio", texts.get(0));
		// subList(1, 22) covers 21 texts: six local tiles, 分类 and fourteen content tiles.
		assertEquals(Arrays.asList("热播榜", "国家台", "省市台", "北京台", "网络台", "国外台", "分类", "新闻", "音乐",
				"经济", "交通", "都市", "曲艺", "体育", "校园", "生活", "文艺", "旅游", "方言", "iRadio", "外语"),
				texts.subList(1, 22));

		// the next start (a new player agent, as in a new process) resumes the last live channel
		AppHost.play(root, "国家台", "中国之声");
		AppHost.waitUntil("playing", () -> PlayerAgent.getInstance().isPlaying());
		// With the singleton cleared, the next getInstance call builds an agent with no channel in
		// memory, so the resumed channel has to come from what was saved.
		ReflectionHelpers.setStaticField(LivePlayerAgent.class, "mInstance", null);
		Robolectric.buildActivity(HomeActivity.class).setup();
		AppHost.waitUntil("the last channel resumed",
				() -> "中国之声".equals(LivePlayerAgent.getInstance().getCurrentChannel().getName()));
	}
}
