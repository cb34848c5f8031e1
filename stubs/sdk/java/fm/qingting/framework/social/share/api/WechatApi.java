// Stand-in for the WeChat sharing platform (outside code that can't be had): nothing is sent;
// every share is answered at once through the listener as completed, with the shared link.
package fm.qingting.framework.social.share.api;

import android.content.Context;
import android.graphics.Bitmap;

import fm.qingting.framework.social.share.SocialEventListener;

public class WechatApi {

	public static void share(Context context, String url, String title, String description,
			Bitmap thumb, boolean toTimeline, SocialEventListener listener) {
		if (listener != null)
			listener.onComplete(url, null);
	}
}
