// Stand-in for the QZone sharing platform (outside code that can't be had): nothing is sent;
// every share is answered at once through the listener as completed, with the shared link.
package fm.qingting.framework.social.share.api;

import android.content.Context;

import fm.qingting.framework.social.share.SocialEventListener;

public class QZoneApi {

	public static void share(Context context, String title, String summary, String targetUrl,
			String imageUrl, String site, SocialEventListener listener) {
		if (listener != null)
			listener.onComplete(targetUrl, null);
	}
}
