// Stand-in for the analytics SDK (outside code that can't be had): the members the app calls,
// recording nothing. It holds no online parameters, so every one is answered as not set: "".
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onEvent(Context context, String eventId) {
	}

	public static void onEvent(Context context, String eventId, String label) {
	}

	public static void updateOnlineConfig(Context context) {
	}

	/** Never null: BackendHelper calls equalsIgnoreCase on the answer. */
	public static String getConfigParams(Context context, String key) {
		return "";
	}
}
