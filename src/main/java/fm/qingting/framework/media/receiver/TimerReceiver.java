/*
 * Reacts to the app's scheduled timer broadcasts. An alarm or a reservation shows a notification
 * for the entry that is due and then schedules the next timer. A shutdown ends the application.
 */
package fm.qingting.framework.media.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import fm.qingting.framework.base.app.MyApplication;
import fm.qingting.framework.base.helper.NotificationHelper;
import fm.qingting.framework.media.media.entity.AlarmInfo;
import fm.qingting.framework.media.media.entity.LiveProgramInfo;
import fm.qingting.framework.media.media.local.AlarmCenter;
import fm.qingting.framework.media.media.local.ReservationCenter;

/**
 * 与时间相关的定时器的消息事件的接收者
 * @hide
 */
public class TimerReceiver extends BroadcastReceiver {

	private static final String TAG = "TimerReceiver";
	public static final String INTENT_ACTION_TIMER_SHUTDOWN = "fm.qingting.media.SHUTDOWN";
	public static final String INTENT_ACTION_TIMER_ALARM = "fm.qingting.media.ALARM";
	public static final String INTENT_ACTION_TIMER_RESERVATION = "fm.qingting.media.RESERVATION";

	@Override
	public void onReceive(Context context, Intent intent) {
		if (context == null || intent == null) {
			return;
		}

		String action = intent.getAction();
		if (action.equalsIgnoreCase(INTENT_ACTION_TIMER_ALARM)) {

			// The current alarm is read first, then notified, and only then is the timer re-armed,
			// so that `setTimer` can move on to the next alarm instead of the one just shown.
			AlarmInfo info = AlarmCenter.getCurrentAlarm();
			NotificationHelper.notifyAlarm(info);
			AlarmCenter.setTimer();

		} else if (action.equalsIgnoreCase(INTENT_ACTION_TIMER_RESERVATION)) {

			// This follows the same order as the alarm branch: the due live program is fetched and
			// notified before `ReservationCenter` schedules the next reservation.
			LiveProgramInfo info = ReservationCenter.getCurrent();
			NotificationHelper.notifyReservation(info);
			ReservationCenter.setTimer();

		} else if (action.equalsIgnoreCase(INTENT_ACTION_TIMER_SHUTDOWN)) {
			// The shutdown timer ends the whole application through the same call that the
			// notification's cancel button uses.
			MyApplication.getInstance().onTerminate();
		}
	}
}
