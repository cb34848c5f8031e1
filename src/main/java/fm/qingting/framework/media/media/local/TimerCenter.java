/*
 * Wraps the system AlarmManager for three one-shot wake-up broadcasts to TimerReceiver: a timed
 * shutdown, an alarm and a program reservation, each sent under its own action. Only the shutdown
 * time is remembered, in TIMER_TIME_MILLIS with -1 meaning none, and only shutdown changes reach
 * the registered listeners. Each setter ignores times already past and cancels its earlier alarm
 * before setting the new one, so each kind has at most one pending alarm.
 */
package fm.qingting.framework.media.media.local;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import fm.qingting.framework.base.app.MyApplication;
import fm.qingting.framework.media.receiver.TimerReceiver;

import java.util.ArrayList;

public class TimerCenter
{

    public static interface OnShutdownListener
    {
        public void onSet();

        public void onDelete();
    }

    /**
     * Created at class load and never set to null, so the dispatch methods loop without a null
     * check.
     */
    private static ArrayList<OnShutdownListener> mListeners = new ArrayList<OnShutdownListener>();

    public static void setListener(OnShutdownListener listener)
    {
        if (listener != null)
        {
            mListeners.add(listener);
        }
    }

    public static void removeListener(OnShutdownListener listener)
    {
        if (mListeners != null)
        {
            mListeners.remove(listener);
        }
    }

    public static void dispatchSet()
    {
        for (int i = 0; i < mListeners.size(); i++)
        {
            mListeners.get(i).onSet();
        }
    }

    public static void dispatchDelete()
    {
        for (int i = 0; i < mListeners.size(); i++)
        {
            mListeners.get(i).onDelete();
        }
    }

    /**
     * Shutdown time in epoch milliseconds, or -1 when no shutdown is set; hasShutdown and
     * getShutdownMillis read it.
     */
    private static long TIMER_TIME_MILLIS = -1;
    /**
     * Resolved when the class is first used, so MyApplication.getInstance() must already return
     * the application by then.
     */
    private static Context mContext = MyApplication.getInstance().getBaseContext();
    private static AlarmManager mAm = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
    private static PendingIntent mAlarmPending;
    private static PendingIntent mShutdownPending;
    private static PendingIntent mReservationPending;

    public static boolean hasShutdown()
    {
        return TIMER_TIME_MILLIS == -1 ? false : true;
    }

    /**
     * 获取关闭时间
     * @return 关闭时刻的时间戳，没有关闭时返回-1
     */
    public static long getShutdownMillis()
    {
        return TIMER_TIME_MILLIS;
    }

    private static void checkShutdownPending()
    {
        if (mShutdownPending == null)
        {
            Intent intent = new Intent();
            intent.setAction(TimerReceiver.INTENT_ACTION_TIMER_SHUTDOWN);
            // Built once and reused; request code 0 with an action that differs from the alarm and
            // reservation actions keeps the three PendingIntents apart.
            mShutdownPending = PendingIntent.getBroadcast(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
    }

    /**
     * 设置定时关闭时间
     * @param timeMillis 时间戳
     */
    public static void setShutdown(long timeMillis)
    {
        // A time earlier than now is ignored, leaving any earlier shutdown and TIMER_TIME_MILLIS
        // untouched.
        if (timeMillis >= System.currentTimeMillis())
        {
            checkShutdownPending();
            TIMER_TIME_MILLIS = timeMillis;
            mAm.cancel(mShutdownPending);
            // RTC_WAKEUP uses wall-clock time and wakes the device when that time comes.
            mAm.set(AlarmManager.RTC_WAKEUP, TIMER_TIME_MILLIS, mShutdownPending);
            dispatchSet();
        }
    }

    /**
     * 删除定时关闭
     */
    public static void deleteShutdown()
    {
        // Runs even when no shutdown was set; cancelling an alarm that is not pending has no
        // effect, and listeners are still told.
        checkShutdownPending();
        TIMER_TIME_MILLIS = -1;
        mAm.cancel(mShutdownPending);
        dispatchDelete();
    }

    private static void checkAlarmPending()
    {
        if (mAlarmPending == null)
        {
            Intent intent = new Intent();
            intent.setAction(TimerReceiver.INTENT_ACTION_TIMER_ALARM);
            mAlarmPending = PendingIntent.getBroadcast(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
    }

    /**
     * 设置闹钟
     * @param timeMillis
     */
    public static void setAlarm(long timeMillis)
    {
        // Past times are ignored; the time is not stored and no listener is told, unlike
        // setShutdown.
        if (timeMillis >= System.currentTimeMillis())
        {
            checkAlarmPending();
            mAm.cancel(mAlarmPending);
            mAm.set(AlarmManager.RTC_WAKEUP, timeMillis, mAlarmPending);
        }
    }

    private static void checkReservationPending()
    {
        // Unlike the other two, this rebuilds the PendingIntent on every call; FLAG_UPDATE_CURRENT
        // makes the system hand back the matching existing one, so the cancel that follows still
        // clears the earlier reservation alarm.
        Intent intent = new Intent();
        intent.setAction(TimerReceiver.INTENT_ACTION_TIMER_RESERVATION);
        mReservationPending = PendingIntent.getBroadcast(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * 注册预约
     * @param timeMillis 时间戳
     */
    public static void setReservation(long timeMillis)
    {
        if (timeMillis >= System.currentTimeMillis())
        {
            checkReservationPending();
            mAm.cancel(mReservationPending);
            mAm.set(AlarmManager.RTC_WAKEUP, timeMillis, mReservationPending);
        }
    }
}
