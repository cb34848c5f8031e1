/*
 * Holds the backend settings shared across the app: BASE_URL, DOMAIN_NAME, URL_TYPE and the device
 * id. It offers async GET and POST relative to BASE_URL, plus a blocking Get that builds a query
 * string and returns the response body. Both URLs start from the "radio.server" system property or
 * a default. EverestAPI may replace BASE_URL with a data-center host and set URL_TYPE to 1. Get
 * runs the request on the calling thread and returns only when it has finished.
 */
package fm.qingting.radio.helper;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class EverestRestClient {
	/**
	 * The property is read once, at class initialization; later property changes do not affect
	 * either URL.
	 */
	public static String BASE_URL = System.getProperty("radio.server", "http://api.radio-backend.example");
	public static String DOMAIN_NAME = System.getProperty("radio.server", "http://api.radio-backend.example");

	private static AsyncHttpClient asyncclient = new AsyncHttpClient();
	private static HttpClient client = new DefaultHttpClient();
	/**
	 * Sent as the "deviceid" query parameter by Get; stays "device" until setDeviceid is called.
	 */
	private static String deviceid = "device";

	static public Context _context;
	static public int URL_TYPE = 0; // 0 for default url, 1 for got from
									// webserver;

	public static void setDeviceid(String device) {
		deviceid = device;
	}

	public static String getDeviceid() {
		return deviceid;
	}

	public static void asyncGet(String url, RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		asyncclient.get(getAbsoluteUrl(url), params, responseHandler);
	}

	public static void asyncPost(String url, RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		asyncclient.post(getAbsoluteUrl(url), params, responseHandler);
	}

	private static String getAbsoluteUrl(String relativeUrl) {
		return new StringBuilder(BASE_URL).append(relativeUrl).toString();
	}

	/**
	 * Always empty, so the user-info branches in Get never append anything.
	 */
	private static String composeUserInfo() {
		return "";
	}

	/**
	 * Adds "deviceid" to the caller's map itself, so the map must be non-null and mutable. It
	 * returns the body only for HTTP 200; any other status or any exception gives "", which looks
	 * the same as an empty body.
	 */
	public static String Get(String url, Map<String, String> paramMap) {
		List<BasicNameValuePair> namespair = new LinkedList<BasicNameValuePair>();
		Map<String, String> params = paramMap;
		params.put("deviceid", deviceid);
		Set<String> keys = params.keySet();
		String userInfo = composeUserInfo();

		String finalURL = "";
		// The size includes the deviceid entry just put. For example, {"id": "5"} becomes BASE_URL
		// + url + "?id=5&deviceid=device", with pairs in the map's iteration order.
		if (paramMap.size() != 0) {
			for (String key : keys) {
				namespair.add((new BasicNameValuePair(key, params.get(key))));
			}
			// Encodes names and values as UTF-8 form data before they are joined with '&'.
			String param = URLEncodedUtils.format(namespair, HTTP.UTF_8);
			finalURL = new StringBuilder(BASE_URL).append(url).append("?")
					.append(param).toString();
			if (userInfo != null && !"".equals(userInfo)) {
				finalURL = new StringBuilder(finalURL).append("&")
						.append(composeUserInfo()).toString();
			}
		} else {
			finalURL = new StringBuilder(BASE_URL).append(url).toString();
			if (userInfo != null && !"".equals(userInfo)) {
				finalURL = new StringBuilder(finalURL).append("?")
						.append(composeUserInfo()).toString();
			}
		}
		HttpGet getMethod = new HttpGet(finalURL);

		// A new client is created for each call and serves only this request.
		HttpClient httpClient = new DefaultHttpClient();
		getMethod
				.setHeader(
						"User-agent",
						"Mozilla/5.0 (Linux; U; Android 4.2.1; zh-cn; AppleWebKit/533.1 (KHTML, like Gecko) Version/4.0 Mobile Safari/533.1");
		getMethod.setHeader("Referer", "www.ximalaya.com");

		HttpResponse httpResponse;
		try {
			httpResponse = httpClient.execute(getMethod);
			int statusCode = httpResponse.getStatusLine().getStatusCode();
			// Any other status falls through to the final return of "".
			if (statusCode == HttpStatus.SC_OK) {
				return EntityUtils
						.toString(httpResponse.getEntity(), "utf-8");
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
}
