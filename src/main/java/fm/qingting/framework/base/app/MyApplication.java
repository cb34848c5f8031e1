/*
 * Application subclass holding process-wide state: the static instance, screen size and scale
 * factor, a cached device UUID and a lazily made Handler. It also keeps a map for passing objects
 * between screens and the current foreground activity. onCreate sets up the push agent, measures
 * the screen and creates the map before it publishes the instance.
 */
package fm.qingting.framework.base.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.WindowManager;

import com.valvalia.radio.R;
import com.umeng.message.PushAgent;

import fm.qingting.framework.base.entity.BaseInfo;
import fm.qingting.framework.base.entity.ContentInfo;
import fm.qingting.framework.media.download.Downloader;
import fm.qingting.framework.media.media.entity.ChannelInfo;
import fm.qingting.framework.media.media.entity.ProgramInfo;

import java.util.HashMap;
import java.util.UUID;

public class MyApplication extends Application {

	private static MyApplication mInstance = null;
	private PushAgent mPushAgent;

	public static MyApplication getInstance() {
		return mInstance;
	}

	public static final int VERSION_11 = 11;

	@Override
	public void onCreate() {
		super.onCreate();
		mPushAgent = PushAgent.getInstance(this);
		mPushAgent.setDebugMode(true);
		// Must run before getScaleFactor, which divides these sizes by the base dimensions.
		setScreen();
		mTransferStation = new HashMap<String, Object>();
		mScaleFactor = 0;
		// Assigned last, so getInstance returns null until onCreate has finished the setup above.
		mInstance = this;
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
		// Saves the download lists before exiting the process.
		Downloader.getInstance().saveAllList();
		System.exit(0);
	}

	private int mScreenWidth;
	private int mScreenHeight;
	private float mScaleFactor;

	public int getScreenWidth() {
		return mScreenWidth;
	}

	public int getScreenHeight() {
		return mScreenHeight;
	}

	public float getScaleFactor() {
		// A value of 0 means not yet computed, which onCreate ensures. For example, a 1080 x 1920
		// screen with a 720 x 1280 base gives 1.5 on each axis, so the result is 1.5.
		if (mScaleFactor == 0) {
			float scaleX = mScreenWidth * 1.0f / getBaseContext().getResources().getInteger(R.integer.base_width);
			float scaleY = mScreenHeight * 1.0f / getBaseContext().getResources().getInteger(R.integer.base_height);
			// Takes the larger of the two axis ratios.
			mScaleFactor = Math.max(scaleX, scaleY);
		}
		return mScaleFactor;
	}

	private void setScreen() {
		Display display = ((WindowManager) getBaseContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		Point outSize = new Point();
		display.getSize(outSize);
		mScreenWidth = outSize.x;
		mScreenHeight = outSize.y;
	}

	private String mDeviceId;

	/**
	 * Cached after the first call. "" + value turns a null into the text "null", so missing ids do
	 * not throw. The high 64 bits hold the ANDROID_ID hash. The low bits hold the device id hash
	 * shifted up 32, OR'd with the SIM serial hash taken as unsigned, so it keeps the device id
	 * hash.
	 */
	public String getDeviceUuid() {
		if (mDeviceId == null) {
			TelephonyManager tmpTelephon = (TelephonyManager) getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);
			String tmpDeviceId, tmpSerial, androidId;
			tmpDeviceId = "" + tmpTelephon.getDeviceId();
			tmpSerial = "" + tmpTelephon.getSimSerialNumber();

			androidId = "" + Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

			UUID deviceUuid = new UUID(androidId.hashCode(), ((long) tmpDeviceId.hashCode() << 32) | (tmpSerial.hashCode() & 0xffffffffL));
			mDeviceId = deviceUuid.toString();
		}
		return mDeviceId;
	}

	private Handler mHandler;

	public Handler getHandler() {
		if (mHandler == null) {
			// new Handler() binds to the Looper of the thread making the first call. That first
			// call therefore needs a thread with a Looper, such as the main thread, and every
			// later caller shares that handler.
			mHandler = new Handler();
		}
		return mHandler;
	}

	public static boolean isApiLevelSupported(int apiId) {
		// Compares the running platform's API level against apiId, inclusive.
		return Build.VERSION.SDK_INT >= apiId;
	}

	/** ==============================Transfer Station================= */
	private static final String TRANSFER_BASEINFO = "Transfer+BaseInfo";
	private static final String TRANSFER_CHANNEL = "Transfer+Channel";
	private static final String TRANSFER_PROGRAM = "Transfer+Program";
	private static final String TRANSFER_SHARE = "Transfer+Share";

	/**
	 * Hand-off slots between screens. The typed getters read without removing, so a value stays
	 * until it is overwritten. getExtraData removes as it reads.
	 */
	private HashMap<String, Object> mTransferStation;

	public BaseInfo getBaseInfoForController() {
		// If putExtraData stored something that is not a BaseInfo under this key, the cast throws
		// ClassCastException.
		return (BaseInfo) mTransferStation.get(TRANSFER_BASEINFO);
	}

	public void setBaseInfoForNextController(BaseInfo baseInfo) {
		mTransferStation.put(TRANSFER_BASEINFO, baseInfo);
	}

	public ChannelInfo getChannel() {
		return (ChannelInfo) mTransferStation.get(TRANSFER_CHANNEL);
	}

	public void setChannel(ChannelInfo baseInfo) {
		mTransferStation.put(TRANSFER_CHANNEL, baseInfo);
	}

	public ProgramInfo getProgram() {
		return (ProgramInfo) mTransferStation.get(TRANSFER_PROGRAM);
	}

	public void setProgram(ProgramInfo baseInfo) {
		mTransferStation.put(TRANSFER_PROGRAM, baseInfo);
	}

	public ContentInfo getShare() {
		return (ContentInfo) mTransferStation.get(TRANSFER_SHARE);
	}

	public void setShare(ContentInfo contentInfo) {
		mTransferStation.put(TRANSFER_SHARE, contentInfo);
	}

	public Object getExtraData(String key) {
		// One-shot read: the entry is removed, so a second call with the same key returns null.
		return mTransferStation.remove(key);
	}

	public void putExtraData(String key, Object data) {
		mTransferStation.put(key, data);
	}

	/** ==============================Foreground Activity================= */

	// 显示当前界面的activity
	private Activity mActivity;

	/**
	 * Kept as a strong reference. AppEnvironment.hideImme reads the focused view from this
	 * activity.
	 */
	public void setActivity(Activity activity) {
		this.mActivity = activity;
	}

	public Activity getActivity() {
		return this.mActivity;
	}
}
