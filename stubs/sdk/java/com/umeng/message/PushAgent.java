// Stand-in for the push SDK (outside code that can't be had): the members the app calls; it
// registers nothing and delivers no push.
package com.umeng.message;

import android.content.Context;

public class PushAgent {

	private static PushAgent sInstance;

	public static synchronized PushAgent getInstance(Context context) {
		if (sInstance == null)
			sInstance = new PushAgent();
		return sInstance;
	}

	public void setDebugMode(boolean debug) {
	}
}
