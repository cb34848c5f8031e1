/*
 * Tracks the device's network type and tells registered listeners when it changes. getNetState
 * queries ConnectivityManager directly. isOpenNetwork and isWifiNetwork instead read a cached
 * state, which is set at construction and refreshed by notifyStateChange, so that method must run
 * on each connectivity change to keep the cache current. notifyStateChange also shows a short
 * toast when there is no network or a non-WiFi connection.
 */
package fm.qingting.framework.base.helper;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.widget.Toast;

import fm.qingting.framework.base.app.MyApplication;

import java.net.InetAddress;
import java.util.ArrayList;

@SuppressWarnings("deprecation")
public class NetHelper {
	private static final String TAG = "NetHelper";
	private static NetHelper mInstance;
	/**
	 * Static, but first assigned by the constructor, so the first getInstance call fixes its
	 * starting value.
	 */
	private static NetState mCurrentNetState;

	public enum NetState {
		NONE, WIFI, MOBILE, UNKNOW
	}

	public interface OnNetStateChangeListener {
		public void onMobile();

		public void onWifi();

		public void onNone();
	}

	private ArrayList<OnNetStateChangeListener> mListeners;

	public static NetHelper getInstance() {
		if (mInstance == null) {
			mInstance = new NetHelper();
		}
		return mInstance;
	}

	private NetHelper() {
		mCurrentNetState = getNetState();
	}

	public void setOnNetStateChangeListener(OnNetStateChangeListener listener) {
		if (listener != null) {
			if (mListeners == null) {
				mListeners = new ArrayList<OnNetStateChangeListener>();
			}
			// Listeners can only be added, never removed; one registered twice is called twice per
			// change.
			mListeners.add(listener);
		}
	}

	public static String getIpAddress(String domain) {
		// On lookup failure the domain string itself is returned, so callers may get a hostname
		// rather than an IP.
		String ipAdress = domain;
		try {
			InetAddress address = InetAddress.getByName(domain);
			ipAdress = address.getHostAddress();
		} catch (Exception e) {
			Log.i(TAG, "Can't find ip which correspond the given domain!" + e.getMessage());
		}
		return ipAdress;
	}

	public NetState getNetState() {
		ConnectivityManager connManager = (ConnectivityManager) MyApplication.getInstance().getBaseContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
		// No active network, or one reported unavailable, counts as NONE. Any type other than WiFi
		// or mobile maps to UNKNOW.
		if ((networkInfo == null) || (!networkInfo.isAvailable())) {
			return NetState.NONE;
		}
		NetState nt;
		switch (networkInfo.getType()) {
		case ConnectivityManager.TYPE_WIFI:
			nt = NetState.WIFI;
			break;
		case ConnectivityManager.TYPE_MOBILE:
			nt = NetState.MOBILE;
			break;
		default:
			nt = NetState.UNKNOW;
			break;
		}
		return nt;
	}

	public boolean isOpenNetwork() {
		if (mCurrentNetState == null) {
			mCurrentNetState = getNetState();
		}
		return (mCurrentNetState != NetState.NONE) ? true : false;
	}

	public boolean isWifiNetwork() {
		if (mCurrentNetState == null) {
			mCurrentNetState = getNetState();
		}
		return (mCurrentNetState == NetState.WIFI) ? true : false;
	}

	public void notifyStateChange() {
		mCurrentNetState = getNetState();
		if (mListeners != null) {
			switch (mCurrentNetState) {
			case WIFI: {
				for (int index = 0; index < mListeners.size(); index++) {
					mListeners.get(index).onWifi();
				}
			}
				break;
			case NONE: {
				Toast.makeText(MyApplication.getInstance().getBaseContext(), "网络无法连接，请连接网络~", Toast.LENGTH_SHORT)
						.show();
				for (int index = 0; index < mListeners.size(); index++) {
					mListeners.get(index).onNone();
				}
			}
				break;
			// Both MOBILE and UNKNOW land here, so an unknown network type triggers the mobile
			// toast and onMobile.
			default: {
				Toast.makeText(MyApplication.getInstance().getBaseContext(), "当前是移动网络，会耗费流量额~",
						Toast.LENGTH_SHORT).show();
				for (int index = 0; index < mListeners.size(); index++) {
					mListeners.get(index).onMobile();
				}
			}
				break;
			}
		}
	}
}
