package fm.qingting.radio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import fm.qingting.framework.base.app.MyApplication;
import fm.qingting.framework.media.media.entity.ChannelInfo;
import fm.qingting.framework.media.media.entity.ProgramInfo;
import fm.qingting.framework.media.media.helper.MediaHelper;
import fm.qingting.framework.media.media.local.CollectionCenter;
import fm.qingting.framework.media.player.PlayerAgent;
import fm.qingting.radio.componet.popup.popup.PopupHelper;
import fm.qingting.radio.helper.ShareHelper;

@RunWith(RobolectricTestRunner.class)
public class ChannelPopupsTest extends SettingsHost {

	@Test
	public void collectToggleShareAndDownloadFromThePopups() {
		final View root = AppHost.start().get().getWindow().getDecorView();
		AppHost.play(root, "国家台", "中国之声");
		AppHost.waitUntil("a programme", () -> PlayerAgent.getInstance().getCurrentProgram() != null);
		ProgramInfo program = PlayerAgent.getInstance().getCurrentProgram();
		ChannelInfo channel = MediaHelper.getLiveChannel(program.getUplevelIdentity());
		// what a caller hands over before opening the popups, as PopupItemView reads it
		MyApplication.getInstance().setChannel(channel);
		MyApplication.getInstance().setBaseInfoForNextController(channel);
		MyApplication.getInstance().setProgram(program);

		PopupHelper.popupChannel();
		AppHost.idle(300);
		AppHost.tap(root, "收藏电台");
		assertEquals("成功收藏", ShadowToast.getTextOfLatestToast());
		assertTrue(CollectionCenter.hasCollection(channel));
		PopupHelper.popupChannel();
		AppHost.idle(300);
		AppHost.tap(root, "收藏电台(已经收藏)");
		assertEquals("取消收藏", ShadowToast.getTextOfLatestToast());
		assertFalse(CollectionCenter.hasCollection(channel));

		PopupHelper.popupChannel();
		AppHost.idle(300);
		AppHost.tap(root, "分享电台");
		assertTrue(AppHost.texts(root).contains("分享电台到"));
		AppHost.tap(root, ShareHelper.SharePlatform.WEIXIN.getName());
		// the success toast; its text was damaged before the first commit
		assertEquals("\ufffd\ufffd\ufffd\u6d5c\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd", ShadowToast.getTextOfLatestToast());
		PopupHelper.dismiss();

		PopupHelper.popupProgram();
		AppHost.idle(300);
		AppHost.tap(root, "下载节目");
		assertEquals("回听下载", AppHost.texts(root).get(0));
	}
}
