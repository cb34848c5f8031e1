/*
 * Static helpers over Android system services and external storage. checkAm, checkPm and checkImm
 * each fetch their service once from the application's base context, cache it in a static field,
 * and also set mContext. isAppFront reads mContext after checkAm, so it depends on one of these
 * checks having run. initialize hands timer and media setup to a background thread.
 */
package fm.qingting.framework.base.app;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Environment;
import android.os.PowerManager;
import android.view.inputmethod.InputMethodManager;

import fm.qingting.framework.base.helper.ThreadHelper;
import fm.qingting.framework.media.center.MediaCenter;
import fm.qingting.framework.media.media.local.AlarmCenter;
import fm.qingting.framework.media.media.local.ReservationCenter;

import java.util.List;

public class AppEnvironment {
	private static final String TAG = "MyEnvironment";

	private static Context mContext;
	private static ActivityManager mAm;
	private static PowerManager mPm;
	private static InputMethodManager mImm;

	public static void initialize() {
		// Runs on the ThreadHelper executor, so initialize returns before the timers are set.
		// Inside the task, the reservation timer is set first, then the alarm timer, then the
		// MediaCenter singleton is created.
		ThreadHelper.getInstance().execute(new Runnable() {
			public void run() {
				ReservationCenter.setTimer();
				AlarmCenter.setTimer();
				MediaCenter.getInstance();
			}
		});
	}


	public static String getStroageDirectoryPath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	public static long getStroageDirectoryUsableSpace() {
		return Environment.getExternalStorageDirectory().getUsableSpace();
	}

	public static boolean isSdkAvaiable() {
		// True only for the exact MEDIA_MOUNTED state, so read-only or removed storage gives
		// false.
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	/**
	 * Lazily caches the ActivityManager and sets mContext, which isAppFront needs for the package
	 * name.
	 */
	public static void checkAm() {
		if (mAm == null) {
			mContext = MyApplication.getInstance().getBaseContext();
			mAm = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
		}
	}

	/**
	 * Uses the application's base context, as checkAm does, so no activity is kept in a static.
	 */
	public static void checkPm() {
		if (mPm == null) {
			mContext = MyApplication.getInstance().getBaseContext();
			mPm = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
		}
	}

	public static void checkImm() {
		if (mImm == null) {
			mContext = MyApplication.getInstance().getBaseContext();
			mImm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		}
	}

	public static boolean isAppFront() {
		checkAm();
		String packageName = mContext.getPackageName();
		// Asks for at most one task, the front one. An empty list means the answer is false.
		List<ActivityManager.RunningTaskInfo> taskList = mAm.getRunningTasks(1);
		ActivityManager.RunningTaskInfo info = null;
		if (taskList.size() > 0) {
			info = taskList.get(0);
		} else
			return false;
		// The app is in front when the top activity of that task belongs to this app's package.
		return info.topActivity.getPackageName().equals(packageName);
	}

	public static boolean lowMemory() {
		checkAm();
		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		mAm.getMemoryInfo(info);
		return info.lowMemory;
	}

	public static boolean isSceenOn() {
		checkPm();
		return mPm.isScreenOn();
	}

	public static void hideImme() {
		checkImm();
		Activity activity = MyApplication.getInstance().getActivity();
		// With no focused view there is no window token, so the keyboard is left as it is.
		if (activity.getCurrentFocus() != null) {
			mImm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
		}
	}
}
