/*
 * Passes every network-connectivity broadcast to `NetHelper` so that it can tell its listeners
 * about the new network state.
 */
package fm.qingting.framework.media.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import fm.qingting.framework.base.helper.NetHelper;

/**
 * 网络状态改变受信
 * @hide
 */
public class NetConnectivityReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (context == null || intent == null) {
			return;
		}

		NetHelper.getInstance().notifyStateChange();
	}
}
