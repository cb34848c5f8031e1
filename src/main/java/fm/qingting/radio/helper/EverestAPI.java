/*
 * Singleton that sends asynchronous GET requests to the backend over one shared AsyncHttpClient.
 * getInstance stores the latest context here and in EverestRestClient. While
 * EverestRestClient.URL_TYPE is 0, it reads a JSON array of data-center hosts saved in
 * KeyValueStore under "datacenter.list", points EverestRestClient.BASE_URL at one of them and sets
 * URL_TYPE to 1, so later calls skip that step. getDataCenter always asks DOMAIN_NAME, while
 * isAdEnabled uses BASE_URL, which may have been replaced.
 */
package fm.qingting.radio.helper;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;

public class EverestAPI {
	private static EverestAPI api = null;
	private static AsyncHttpClient asyncClient = new AsyncHttpClient();
	private Context _context;
	private List<String> ips = new ArrayList<String>();

	public static final int PAGE_SIZE = 50;
	public static final int MAX_SIZE = 200;

	private EverestAPI() {

	}

	/**
	 * Returns a new empty map on each call, so the copy loops in the request methods add no
	 * parameters.
	 */
	private HashMap<String, String> composeUserInfo() {
		HashMap<String, String> params = new HashMap<String, String>();
		return params;
	}

	/**
	 * Synchronized, so creating the instance and choosing a data center happen under the class
	 * lock. The context is overwritten on every call, not only the first.
	 */
	public synchronized static EverestAPI getInstance(Context c) {
		if (api == null) {
			api = new EverestAPI();
		}
		if (api != null) {
			api._context = c;
			EverestRestClient._context = c;
			if (EverestRestClient.URL_TYPE == 0) {
				String data = KeyValueStore.getInstance(c)
						.getValue("datacenter.list");
				// KeyValueStore.getValue returns "" for a missing key, so with no stored list
				// nothing changes, URL_TYPE stays 0 and the lookup runs again on the next call.
				if (data != null && !"".equals(data)) {
					try {
						JSONArray array = new JSONArray(data);
						int len = array.length();
						if (len > 1) {
							// pick a random data center
							int index = (int) (Math.random() * len);
							String ip = array.getString(index);
							EverestRestClient.BASE_URL = "http://" + ip;
							EverestRestClient.URL_TYPE = 1;
						} else if (len == 1) {
							String ip = array.getString(0);
							EverestRestClient.BASE_URL = "http://" + ip;
							EverestRestClient.URL_TYPE = 1;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return api;
	}

	public void getDataCenter(AsyncHttpResponseHandler handler) {
		String url = "/news/media/getcenterlist";
		RequestParams params = new RequestParams();
		HashMap<String, String> newparams = composeUserInfo();
		if (newparams != null) {
			Set<String> keys = newparams.keySet();
			for (String k : keys) {
				params.add(k, newparams.get(k));
			}
		}
		// Uses DOMAIN_NAME rather than BASE_URL, so the center list still comes from the fixed
		// server after a data center has been chosen.
		asyncClient.get(new StringBuilder(EverestRestClient.DOMAIN_NAME)
				.append(url).toString(), params, handler);
	}

	public void isAdEnabled(AsyncHttpResponseHandler handler) {
		String url = "/news/media/isEnableAdRadio";
		HashMap<String, String> newparams = composeUserInfo();
		if (newparams != null) {
			Set<String> keys = newparams.keySet();
			RequestParams params = new RequestParams();
			for (String k : keys) {
				params.add(k, newparams.get(k));
			}
			// Built on BASE_URL, so once getInstance has picked a data center this request goes to
			// that host.
			asyncClient.get(new StringBuilder(EverestRestClient.BASE_URL)
					.append(url).toString(), params, handler);
		} else {
			asyncClient
					.get(new StringBuilder(EverestRestClient.BASE_URL).append(
							url).toString(), handler);
		}
	}
}
