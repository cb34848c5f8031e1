// Stand-in for the Sina Weibo platform (outside code that can't be had): nothing is posted; every
// image post is answered at once through the listener as completed, with the posted text.
package fm.qingting.framework.social.share.api;

import android.content.Context;

import fm.qingting.framework.social.share.SocialEventListener;

public class SinaWeiboApi {

	public static void shareImage(Context context, String content, String imageUrl, String lat,
			String lon, SocialEventListener listener) {
		if (listener != null)
			listener.onComplete(content, null);
	}
}
