/*
 * Builds and posts three kinds of status-bar notifications: a persistent player notification, an
 * alarm notice and a live-program reservation notice. Each kind has one lazily created static
 * Notification that later calls reuse and mutate, so every post for a kind replaces the previous
 * one under its fixed ID. The player's buttons fire broadcast PendingIntents with distinct
 * actions, and tapping its body opens HomeActivity. Alarm and reservation calls post a
 * notification only while the app is in front; otherwise they start HomeActivity directly with the
 * same intent. The static fields are initialised at class load from MyApplication.getInstance(),
 * so that instance must exist before this class is first used.
 */
package fm.qingting.framework.base.helper;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.widget.RemoteViews;

import com.valvalia.radio.R;

import fm.qingting.framework.base.app.AppEnvironment;
import fm.qingting.framework.base.app.MyApplication;
import fm.qingting.framework.base.cache.LocalBitmapCache;
import fm.qingting.framework.base.cache.NetBitmapCache;
import fm.qingting.framework.media.media.entity.AlarmInfo;
import fm.qingting.framework.media.media.entity.LiveProgramInfo;
import fm.qingting.framework.media.media.entity.ProgramInfo;
import fm.qingting.radio.HomeActivity;

/**
 * 通知栏Message帮助类
 *
 */
public class NotificationHelper {

	/** 通知栏播放器界面Intent - ID */
	private static final int NOTIFICATION_ID_PLAYER = 1;
	/** 通知栏Alarm界面Intent - ID */
	private static final int NOTIFICATION_ID_ALARM = 2;
	/** 通知栏直播节目预约闹钟界面Intent - ID */
	private static final int NOTIFICATON_ID_RESERVATION = 3;
	private static final String TAG = "NotificationHelper";
	/**
	 * Extra key shared by the alarm and reservation intents; HomeActivity tells the two apart by
	 * the intent action, not by this key.
	 */
	public static final String INTENT_EXTRA_BASEINFO = "fm.qingting.media:EXTRA_BASEINFO";
	public static final String INTENT_ACTION_NOTIFICATION_ALARM = "fm.qingting.media:NOTIFICATION_ALARM";
	public static final String INTENT_ACTION_NOTIFICATION_RESERVATION = "fm.qingting.media:NOTIFICATION_RESERVATION";

	private static final NotificationManager mNManager = (NotificationManager) MyApplication.getInstance().getSystemService(android.app.Service.NOTIFICATION_SERVICE);
	private static final Context mContext = MyApplication.getInstance().getBaseContext();
	/**
	 * Created once by checkPlayerNotification and then only updated in place, so the text and
	 * cover views persist between notifyPlayer calls.
	 */
	private static Notification mPlayerNotificaton;
	private static NetBitmapCache.OnCompletedListener mPlayerAvatarListener;
	private static Notification mAlarmNotification;
	private static Notification mReservationNotification;

	/**
	 * Builds the player notification on first use only; later calls keep the existing RemoteViews,
	 * which notifyPlayer and the avatar listener then fill in.
	 */
	private static void checkPlayerNotification() {
		if (null == mPlayerNotificaton) {
			mPlayerNotificaton = new Notification();
			RemoteViews v = new RemoteViews(MyApplication.getInstance().getPackageName(), R.layout.notification_play);
			v.setOnClickPendingIntent(R.id.player_play, getPlayerPlayIntent());
			v.setOnClickPendingIntent(R.id.player_next, getPlayerNextIntent());
			v.setOnClickPendingIntent(R.id.player_cancel, getPlayerCancelIntent());
			mPlayerNotificaton.contentView = v;
			// The expanded layout, which adds a previous button, is built only on Jelly Bean or
			// later; every later access to bigContentView repeats this same level check, because
			// the field stays null below it.
			if (MyApplication.isApiLevelSupported(Build.VERSION_CODES.JELLY_BEAN)) {
				RemoteViews v2 = new RemoteViews(MyApplication.getInstance().getPackageName(), R.layout.notification_play_big);
				v2.setOnClickPendingIntent(R.id.player_big_pre, getPlayerPreIntent());
				v2.setOnClickPendingIntent(R.id.player_big_play, getPlayerPlayIntent());
				v2.setOnClickPendingIntent(R.id.player_big_next, getPlayerNextIntent());
				v2.setOnClickPendingIntent(R.id.player_big_cancel, getPlayerCancelIntent());
				mPlayerNotificaton.bigContentView = v2;
			}
			mPlayerNotificaton.icon = R.drawable.app_logo_mini;
			// FLAG_NO_CLEAR stops the user from swiping it away, so cancelPlayer is the way to
			// remove it.
			mPlayerNotificaton.flags = Notification.FLAG_NO_CLEAR;
			mPlayerNotificaton.contentIntent = getContentIntent();
		}
	}

	/**
	 * The player PendingIntents all use request code 0 with FLAG_UPDATE_CURRENT; they stay
	 * separate only because their actions differ, since actions take part in PendingIntent
	 * matching.
	 */
	private static PendingIntent getPlayerPreIntent() {
		Intent intent = new Intent();
		intent.setAction("fm.qingting.media.PLAYERPRE");
		return PendingIntent.getBroadcast(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}

	private static PendingIntent getPlayerPlayIntent() {
		Intent intent = new Intent();
		intent.setAction("fm.qingting.media.PLAYERPLAY");
		return PendingIntent.getBroadcast(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}

	private static PendingIntent getPlayerNextIntent() {
		Intent intent = new Intent();
		intent.setAction("fm.qingting.media.PLAYERNEXT");
		return PendingIntent.getBroadcast(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}

	private static PendingIntent getPlayerCancelIntent() {
		Intent intent = new Intent();
		intent.setAction("fm.qingting.media.PLAYERCANCEL");
		return PendingIntent.getBroadcast(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}

	private static PendingIntent getContentIntent() {
		Intent intent = new Intent(mContext, HomeActivity.class);
		// SINGLE_TOP lets an existing HomeActivity on top receive the intent instead of a second
		// instance being stacked.
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

		return PendingIntent.getActivity(mContext, 0, intent, 0);
	}

	/**
	 * 发送播放器通知
	 * 
	 * @param program
	 */
	public static void notifyPlayer(ProgramInfo program) {
		// A null program posts nothing and leaves any current player notification unchanged.
		if (null != program) {
			checkPlayerNotification();
			mPlayerNotificaton.tickerText = program.getName();
			mPlayerNotificaton.contentView.setTextViewText(R.id.player_name, program.getName());
			mPlayerNotificaton.contentView.setTextViewText(R.id.player_description, program.getChanneName());
			if (MyApplication.isApiLevelSupported(Build.VERSION_CODES.JELLY_BEAN)) {
				mPlayerNotificaton.bigContentView.setTextViewText(R.id.player_big_name, program.getName());
				mPlayerNotificaton.bigContentView.setTextViewText(R.id.player_big_description, program.getChanneName());
			}
			checkPlayerAvatarListener();
			// Posting under the same ID replaces the shown player notification rather than adding
			// another.
			mNManager.notify(NOTIFICATION_ID_PLAYER, mPlayerNotificaton);
		}
	}

	public static void checkPlayerAvatarListener() {
		if (null == mPlayerAvatarListener) {
			mPlayerAvatarListener = new NetBitmapCache.OnCompletedListener() {

				@Override
				public void onCompleted(Bitmap cover, String url) {
					// A cover can arrive before the notification exists or as null; both cases are
					// ignored rather than posting an empty notification.
					if (null == mPlayerNotificaton || null == cover) {
						return;
					}
					mPlayerNotificaton.contentView.setImageViewBitmap(R.id.player_avatar, cover);
					if (MyApplication.isApiLevelSupported(Build.VERSION_CODES.JELLY_BEAN)) {
						mPlayerNotificaton.bigContentView.setImageViewBitmap(R.id.player_big_avatar, cover);
					}
					// Reposting is needed because changes to RemoteViews appear only after notify
					// is called again.
					mNManager.notify(NOTIFICATION_ID_PLAYER, mPlayerNotificaton);
				}
			};
		}
	}

	public static void cancelPlayer() {
		mNManager.cancel(NOTIFICATION_ID_PLAYER);
	}

	/**
	 * The intent carries the alarm as an extra under INTENT_EXTRA_BASEINFO, whichever branch below
	 * runs.
	 */
	public static void notifyAlarm(AlarmInfo alarm) {
		if (null != alarm) {
			Intent intent = new Intent(mContext, HomeActivity.class);
			intent.setAction(INTENT_ACTION_NOTIFICATION_ALARM);
			intent.putExtra(INTENT_EXTRA_BASEINFO, alarm);
			if (AppEnvironment.isAppFront()) {
				// FLAG_ONE_SHOT lets this PendingIntent be sent once, so a tap opens HomeActivity
				// a single time.
				PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_ONE_SHOT);
				checkAlarmNotification();
				mAlarmNotification.when = System.currentTimeMillis();
				mAlarmNotification.setLatestEventInfo(mContext, "闹钟", alarm.getChannelName() + "开始广播啦", contentIntent);
				mNManager.notify(NOTIFICATION_ID_ALARM, mAlarmNotification);
			} else {
				// NEW_TASK is required because startActivity is called from a non-activity
				// context.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(intent);
			}
		}
	}

	private static void checkAlarmNotification() {
		if (null == mAlarmNotification) {
			mAlarmNotification = new Notification();
			mAlarmNotification.tickerText = "闹钟提示";
			mAlarmNotification.icon = R.drawable.app_logo;
			// The large icon comes from LocalBitmapCache once, at creation, and is kept for every
			// later alarm.
			mAlarmNotification.largeIcon = LocalBitmapCache.getInstance().get(R.drawable.app_logo);
		}
	}

	/**
	 * Follows the same front/background split as notifyAlarm, with its own action, notification
	 * and ID 3 so both can be shown at once.
	 */
	public static void notifyReservation(LiveProgramInfo program) {
		if (null != program) {
			Intent intent = new Intent(mContext, HomeActivity.class);
			intent.setAction(INTENT_ACTION_NOTIFICATION_RESERVATION);
			intent.putExtra(INTENT_EXTRA_BASEINFO, program);
			if (AppEnvironment.isAppFront()) {
				PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_ONE_SHOT);
				checkReservationNotification();
				mReservationNotification.when = System.currentTimeMillis();
				// The body text is the channel name and program name joined by an underscore.
				mReservationNotification.setLatestEventInfo(mContext, "节目预约", program.getChanneName() + "_" + program.getName(), contentIntent);
				mNManager.notify(NOTIFICATON_ID_RESERVATION, mReservationNotification);
			} else {
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(intent);
			}
		}
	}

	private static void checkReservationNotification() {
		if (null == mReservationNotification) {
			mReservationNotification = new Notification();
			mReservationNotification.tickerText = "节目预约提示";
			mReservationNotification.icon = R.drawable.app_logo;
			mReservationNotification.largeIcon = LocalBitmapCache.getInstance().get(R.drawable.app_logo);
		}
	}

}
