/*
 * Drives a live radio session through the app under Robolectric. It starts 中国之声 from 国家台, then
 * checks the player screen, the posted notification and the mini player against the shared
 * PlayerAgent and LivePlayerAgent singletons. Each step acts through the UI and then polls with
 * AppHost.waitUntil, because the playback state changes after the tap returns. The steps must run
 * in order: the channel moves from 中国之声 to 经济之声 to 音乐之声 through the next buttons, so each
 * assertion depends on the taps before it.
 */
package fm.qingting.radio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.valvalia.radio.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import fm.qingting.framework.media.player.LivePlayerAgent;
import fm.qingting.framework.media.player.PlayerAgent;

@RunWith(RobolectricTestRunner.class)
public class LivePlayerTest extends AppHost {

	/**
	 * Inflates the RemoteViews of the first posted notification into a throwaway FrameLayout, so
	 * that its widgets can be read and clicked like ordinary views. It fails with an index error
	 * if nothing has been posted, so call it only once playback has begun.
	 */
	private static View notification() {
		Application app = RuntimeEnvironment.getApplication();
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = shadowOf(manager).getAllNotifications().get(0);
		return notification.contentView.apply(app, new FrameLayout(app));
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	@Test
	public void playsALiveChannel() throws InterruptedException {
		final View root = AppHost.start().get().getWindow().getDecorView();
		final PlayerAgent player = PlayerAgent.getInstance();
		final LivePlayerAgent live = LivePlayerAgent.getInstance();
		AppHost.play(root, "国家台", "中国之声");
		AppHost.waitUntil("the live stream playing", () -> player.isPlaying());
		// the live stream goes on: the same live programme still plays a while later
		AppHost.idle(1500);
		assertTrue(player.isPlaying());
		assertTrue(live.getCurrentProgram().isLive());
		String programme = live.getCurrentProgram().getName();
		// The first text on the player screen is the channel name, and the programme name appears
		// further down.
		assertEquals("中国之声", AppHost.texts(root).get(0));
		assertTrue(AppHost.texts(root).contains(programme));
		assertEquals(programme, text(notification(), R.id.player_name));
		assertEquals("中国之声", text(notification(), R.id.player_description));

		// While the stream plays, the toggle shows player_logo_play and tapping it pauses. After
		// that it shows player_logo_pause, which the next tap resumes from.
		AppHost.tapImage(root, R.drawable.player_logo_play);
		AppHost.waitUntil("paused", () -> !player.isPlaying());
		AppHost.tapImage(root, R.drawable.player_logo_pause);
		AppHost.waitUntil("playing again", () -> player.isPlaying());

		AppHost.tapImage(root, R.drawable.player_logo_next);
		// The wait also reads the notification, so it ends only when the notification has been
		// rebuilt for 经济之声, not merely when playback resumes.
		AppHost.waitUntil("the next channel playing", () -> player.isPlaying()
				&& "经济之声".equals(text(notification(), R.id.player_description)));
		assertEquals("经济之声", live.getCurrentChannel().getName());
		assertEquals("经济之声", AppHost.texts(root).get(0));

		// the notification's play button reaches the player through NotificationPlayerReceiver
		notification().findViewById(R.id.player_play).performClick();
		AppHost.waitUntil("paused from the notification", () -> !player.isPlaying());

		// the mini player under the channel list: play, next channel, open the player
		AppHost.key(KeyEvent.KEYCODE_BACK);
		AppHost.tapImage(root, R.drawable.mini_player_logo_pause);
		AppHost.waitUntil("playing from the mini player", () -> player.isPlaying());
		AppHost.tapImage(root, R.drawable.mini_player_logo_next);
		AppHost.waitUntil("the next channel from the mini player", () -> player.isPlaying()
				&& "音乐之声".equals(live.getCurrentChannel().getName()));
		// Tapping the programme name in the mini player opens the full player, and the player's
		// menu icon confirms which screen is showing.
		AppHost.tap(root, live.getCurrentProgram().getName());
		assertEquals("音乐之声", AppHost.texts(root).get(0));
		assertNotNull(AppHost.image(root, R.drawable.player_logo_menu));

		// a channel list none of whose channels can be looked up: next gives up, the channel stays
		live.setChannelList(new ArrayList<String>(Arrays.asList("LiveChannel+1", "LiveChannel+2")));
		// playNext runs on a daemon thread that is joined for at most one second. A lookup that
		// never gives up therefore fails the test through isAlive instead of hanging it, and the
		// daemon flag keeps a stuck thread from holding the JVM open.
		Thread next = new Thread(live::playNext);
		next.setDaemon(true);
		next.start();
		next.join(1000);
		assertFalse(next.isAlive());
		assertEquals("音乐之声", live.getCurrentChannel().getName());
	}
}
