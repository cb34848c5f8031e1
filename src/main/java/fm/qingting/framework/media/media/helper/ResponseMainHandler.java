/*
 * Delivers listener callbacks on the main looper: each message's obj is cast to OnMyMediaListener
 * and its onMyMedia is called.
 */
package fm.qingting.framework.media.media.helper;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class ResponseMainHandler extends Handler
{
	public ResponseMainHandler()
	{
		super(Looper.getMainLooper());
	}

	@Override
	public void handleMessage(Message msg)
	{
		LocalMediaHelper.OnMyMediaListener listener = (LocalMediaHelper.OnMyMediaListener) (msg.obj);
		// 主线程
		listener.onMyMedia();
	}
}
