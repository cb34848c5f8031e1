// Stand-in for the self-update SDK (outside code that can't be had): the members the app calls;
// it never checks for or offers an update.
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {

	public static void setUpdateCheckConfig(boolean check) {
	}

	public static void setDefault() {
	}

	public static void update(Context context) {
	}
}
