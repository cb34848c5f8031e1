// Stand-in for the QQ sharing platform (outside code that can't be had): nothing is sent; every
// share is answered at once through the listener as completed, with the shared link.
package fm.qingting.framework.social.share.api;

import android.content.Context;

import fm.qingting.framework.social.share.SocialEventListener;

public class QQApi {

	public static void share(Context context, String title, String summary, String imageUrl,
			String targetUrl, String audioUrl, SocialEventListener listener) {
		if (listener != null)
			listener.onComplete(targetUrl, null);
	}
}
