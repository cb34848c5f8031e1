/*
 * Blocking GET helpers over HttpURLConnection, shared through one lazily made instance. Every
 * public call goes through get, which fills the URL template, sends an optional If-Modified-Since
 * header, records the status and Last-Modified, and wraps the stream in an entity only for 200.
 * doGet then reads that entity fully as UTF-8 into message, while getHttpEntity hands it back
 * unread. Callers must run these off the main thread, since each call waits on the network.
 */
package fm.qingting.framework.base.helper;

import org.apache.http.HttpEntity;
import org.apache.http.entity.BasicHttpEntity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URL;
import java.net.UnknownHostException;

import fm.qingting.framework.media.media.net.RequestIntent;

/**
 * Blocking HTTP GETs. Each "?" in a URL template is replaced in order by a parameter; failures
 * come back as the codes RequestIntent defines, never as an exception or null.
 */
public class HttpHelper {
	/**
	 * Applied separately to connecting and to reading, so one call can wait up to about twice this
	 * long.
	 */
	private static final int TIMEOUT = 15000;
	private static HttpHelper mInstance;

	/**
	 * statusCode holds either an HTTP status or one of RequestIntent's failure codes. message is
	 * null unless a 200 body was read in full, and lastModified is "" when the server sent none.
	 */
	public static class HttpResult {
		public int statusCode;
		public String message;
		public String lastModified;
		public HttpEntity entity;
	}

	public static synchronized HttpHelper getInstance() {
		if (mInstance == null) {
			mInstance = new HttpHelper();
		}
		return mInstance;
	}

	public HttpResult doGet(String url) {
		return doGet(url, null, "");
	}

	public HttpResult doGet(String url, String lastModified) {
		return doGet(url, null, lastModified);
	}

	public HttpResult doGet(String url, String[] params) {
		return doGet(url, params, "");
	}

	/**
	 * A 304 or any other non-200 status comes back with a null message, because get only builds an
	 * entity for 200.
	 */
	public HttpResult doGet(String url, String[] params, String lastModified) {
		HttpResult result = get(url, params, lastModified);
		if (result.entity != null) {
			try {
				InputStream in = result.entity.getContent();
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				for (int len; (len = in.read(buffer)) != -1;) {
					body.write(buffer, 0, len);
				}
				in.close();
				result.message = body.toString("UTF-8");
			} catch (Exception e) {
				// A failed read overwrites the 200 with a failure code, and message stays null.
				result.statusCode = code(e);
			}
		}
		// Cleared so a doGet result never holds a live stream.
		result.entity = null;
		return result;
	}

	/**
	 * The response entity is handed back unread, for the caller to stream and close.
	 */
	public HttpResult getHttpEntity(String url) {
		return get(url, null, "");
	}

	private HttpResult get(String url, String[] params, String lastModified) {
		HttpResult result = new HttpResult();
		result.lastModified = "";
		try {
			HttpURLConnection connection = (HttpURLConnection) fill(url, params).toURL().openConnection();
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			// Null and "" both mean an unconditional request.
			if (lastModified != null && lastModified.length() > 0) {
				connection.setRequestProperty("If-Modified-Since", lastModified);
			}
			// getResponseCode sends the request; the header and stream reads after it depend on it
			// having run.
			result.statusCode = connection.getResponseCode();
			if (connection.getHeaderField("Last-Modified") != null) {
				result.lastModified = connection.getHeaderField("Last-Modified");
			}
			if (result.statusCode == HttpURLConnection.HTTP_OK) {
				BasicHttpEntity entity = new BasicHttpEntity();
				entity.setContent(connection.getInputStream());
				entity.setContentLength(connection.getContentLength());
				result.entity = entity;
			}
		} catch (Exception e) {
			result.statusCode = code(e);
		}
		return result;
	}

	// Fills the "?"s in order, then quotes what a URL can't hold as it is (spaces, Chinese).
	private static URI fill(String url, String[] params) throws Exception {
		StringBuilder builder = new StringBuilder();
		int next = 0;
		for (int i = 0; i < url.length(); i++) {
			char c = url.charAt(i);
			if (c == '?' && params != null && next < params.length) {
				builder.append(params[next++]);
			} else {
				builder.append(c);
			}
		}
		URL u = new URL(builder.toString());
		// The multi-argument URI constructor quotes illegal characters, and toASCIIString
		// percent-encodes non-ASCII as UTF-8. Any fragment is dropped.
		return new URI(new URI(u.getProtocol(), u.getAuthority(), u.getPath(), u.getQuery(), null).toASCIIString());
	}

	/**
	 * Malformed URLs and every other exception fall through to the unknown code.
	 */
	private static int code(Exception e) {
		if (e instanceof SocketTimeoutException) {
			return RequestIntent.REQUEST_CODE_TIME_OUT;
		} else if (e instanceof UnknownHostException) {
			return RequestIntent.REQUEST_CODE_UNKNOW_HOST;
		}
		return RequestIntent.REQUEST_CODE_UNKNOW;
	}
}
