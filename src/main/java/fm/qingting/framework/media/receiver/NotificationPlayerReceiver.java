/*
 * Handles the cancel, previous, play and next buttons in the player notification. The cancel
 * action removes the notification and ends the application. The other three actions go to either
 * the live player or the regular player, depending on the kind of program that is currently
 * playing.
 */
package fm.qingting.framework.media.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import fm.qingting.framework.base.app.MyApplication;
import fm.qingting.framework.base.helper.NotificationHelper;
import fm.qingting.framework.media.media.entity.LiveProgramInfo;
import fm.qingting.framework.media.media.entity.ProgramInfo;
import fm.qingting.framework.media.player.LivePlayerAgent;
import fm.qingting.framework.media.player.PlayerAgent;

/**
 * 播放器通知消息事件的接收者
 * @hide
 */
public class NotificationPlayerReceiver extends BroadcastReceiver {

	/**
	 * These action strings must match the intents that the notification buttons fire. Matching
	 * ignores case.
	 */
	public static final String INTENT_ACTION_PLAYER_CANCEL = "fm.qingting.media.PLAYERCANCEL";
	public static final String INTENT_ACTION_PLAYER_PRE = "fm.qingting.media.PLAYERPRE";
	public static final String INTENT_ACTION_PLAYER_PLAY = "fm.qingting.media.PLAYERPLAY";
	public static final String INTENT_ACTION_PLAYER_NEXT = "fm.qingting.media.PLAYERNEXT";

	@Override
	public void onReceive(Context context, Intent intent) {
		if (context == null || intent == null) {
			return;
		}

		String action = intent.getAction();
		// The current program is read before any action is handled, because its type decides which
		// player agent receives the previous, play and next commands.
		ProgramInfo info = PlayerAgent.getInstance().getCurrentProgram();

		// Cancel is not part of the else-chain below. Execution still reaches the program-type
		// check, but the cancel action matches none of the other three actions there, so no player
		// call follows it.
		if (action.equalsIgnoreCase(INTENT_ACTION_PLAYER_CANCEL)) {
			NotificationHelper.cancelPlayer();
			MyApplication.getInstance().onTerminate();
		}

		// When a live program is playing, the commands go to `LivePlayerAgent`. Every other
		// program, including when no program is playing, goes to `PlayerAgent`.
		if (info instanceof LiveProgramInfo) {
			if (action.equalsIgnoreCase(INTENT_ACTION_PLAYER_PRE)) {
				LivePlayerAgent.getInstance().playPre();
			} else if (action.equalsIgnoreCase(INTENT_ACTION_PLAYER_PLAY)) {
				LivePlayerAgent.getInstance().play();
			} else if (action.equalsIgnoreCase(INTENT_ACTION_PLAYER_NEXT)) {
				LivePlayerAgent.getInstance().playNext();
			}
		} else {
			if (action.equalsIgnoreCase(INTENT_ACTION_PLAYER_PRE)) {
				PlayerAgent.getInstance().playPre();
			} else if (action.equalsIgnoreCase(INTENT_ACTION_PLAYER_PLAY)) {
				PlayerAgent.getInstance().play();
			} else if (action.equalsIgnoreCase(INTENT_ACTION_PLAYER_NEXT)) {
				PlayerAgent.getInstance().playNext();
			}
		}
	}
}
