package fm.qingting.framework.base.helper;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.util.EntityUtils;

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
	private static final int TIMEOUT = 15000;
	private static HttpHelper mInstance;
	private HttpClient mClient;

	public static class HttpResult {
		public int statusCode;
		public String message;
		public String lastModified;
		public HttpEntity entity;
	}

	private HttpHelper() {
		RequestConfig config = RequestConfig.custom().setConnectTimeout(TIMEOUT).setSocketTimeout(TIMEOUT).build();
		mClient = HttpClientBuilder.create().setDefaultRequestConfig(config).setMaxConnTotal(64)
				.setMaxConnPerRoute(32).build();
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

	public HttpResult doGet(String url, String[] params, String lastModified) {
		HttpResult result = get(url, params, lastModified);
		if (result.entity != null) {
			try {
				result.message = EntityUtils.toString(result.entity, "UTF-8");
			} catch (Exception e) {
				result.statusCode = code(e);
			}
		}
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
			HttpGet get = new HttpGet(fill(url, params));
			if (lastModified != null && lastModified.length() > 0) {
				get.setHeader("If-Modified-Since", lastModified);
			}
			HttpResponse response = mClient.execute(get);
			result.statusCode = response.getStatusLine().getStatusCode();
			if (response.getFirstHeader("Last-Modified") != null) {
				result.lastModified = response.getFirstHeader("Last-Modified").getValue();
			}
			result.entity = response.getEntity();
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
		return new URI(new URI(u.getProtocol(), u.getAuthority(), u.getPath(), u.getQuery(), null).toASCIIString());
	}

	private static int code(Exception e) {
		if (e instanceof SocketTimeoutException || e instanceof ConnectTimeoutException) {
			return RequestIntent.REQUEST_CODE_TIME_OUT;
		} else if (e instanceof UnknownHostException) {
			return RequestIntent.REQUEST_CODE_UNKNOW_HOST;
		}
		return RequestIntent.REQUEST_CODE_UNKNOW;
	}
}
