// Stand-in for the feedback SDK's conversation (outside code that can't be had), a small working
// replacement: addUserReply keeps the reply; sync POSTs each unsent reply's text (UTF-8) to
// System.getProperty("radio.server", DEFAULT_SERVER) + "/feedback" on a background thread, marks
// the ones the server took (2xx) as sent and reports them through onSendUserReply on the main
// thread. A reply that failed stays unsent for the next sync.
package com.umeng.fb.model;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class Conversation {

	public interface SyncListener {
		void onReceiveDevReply(List<DevReply> replies);

		void onSendUserReply(List<Reply> replies);
	}

	static final String DEFAULT_SERVER = "http://feedback.sdk.example";

	private final List<Reply> mReplies = new ArrayList<Reply>();

	public void addUserReply(String content) {
		synchronized (mReplies) {
			mReplies.add(new Reply(content));
		}
	}

	public void sync(final SyncListener listener) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				final List<Reply> sent = sendUnsent();
				// onReceiveDevReply is never called here, whereas the SDK's sync also delivers new
				// developer replies through it.
				if (listener == null || sent.isEmpty())
					return;
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						listener.onSendUserReply(sent);
					}
				});
			}
		}, "feedback-sync").start();
	}

	private List<Reply> sendUnsent() {
		List<Reply> sent = new ArrayList<Reply>();
		// Held for the whole pass, so two syncs never send the same reply twice.
		synchronized (mReplies) {
			for (Reply reply : mReplies) {
				if (!reply.sent && post(reply.content)) {
					reply.sent = true;
					sent.add(reply);
				}
			}
		}
		return sent;
	}

	private static boolean post(String text) {
		String url = System.getProperty("radio.server", DEFAULT_SERVER) + "/feedback";
		HttpURLConnection conn = null;
		try {
			byte[] body = text.getBytes("UTF-8");
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "text/plain; charset=UTF-8");
			conn.setFixedLengthStreamingMode(body.length);
			OutputStream out = conn.getOutputStream();
			out.write(body);
			out.close();
			int code = conn.getResponseCode();
			return code >= 200 && code < 300;
		} catch (Exception e) {
			Log.e("Conversation", "feedback not sent to " + url, e);
			return false;
		} finally {
			if (conn != null)
				conn.disconnect();
		}
	}
}
