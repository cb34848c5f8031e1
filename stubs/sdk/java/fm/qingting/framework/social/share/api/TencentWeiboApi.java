// Stand-in for the Tencent Weibo platform (outside code that can't be had): nothing is sent.
// getShortLink answers at once with a successful ModelResult whose obj is the JSON text
// {"ret":0,"data":{"short_url":CODE,"long_url":URL}}, CODE computed from the given URL;
// shareMusic answers at once as a completed post of the given text.
package fm.qingting.framework.social.share.api;

import android.content.Context;

import com.tencent.weibo.sdk.android.model.ModelResult;

import org.json.JSONObject;

import fm.qingting.framework.social.share.SocialEventListener;

public class TencentWeiboApi {

	public static void getShortLink(Context context, String longUrl, SocialEventListener listener) {
		String url = (longUrl == null) ? "" : longUrl;
		String code = Long.toString(url.hashCode() & 0xffffffffL, 36);
		String body = "{\"ret\":0,\"data\":{\"short_url\":" + JSONObject.quote(code)
				+ ",\"long_url\":" + JSONObject.quote(url) + "}}";
		if (listener != null)
			listener.onComplete(new ModelResult(true, body), null);
	}

	public static void shareMusic(Context context, String content, String musicUrl, String title,
			String author, SocialEventListener listener) {
		String body = "{\"ret\":0,\"data\":{\"text\":" + JSONObject.quote(content) + "}}";
		if (listener != null)
			listener.onComplete(new ModelResult(true, body), null);
	}
}
