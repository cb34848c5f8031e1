/*
 * Runs keyword and hot-keyword searches on a shared thread pool and reports back on the main
 * thread. A keyword search replaces any earlier one: the old request is stopped, its pending
 * callback is withdrawn, and the cached results are cleared. Then the new request fetches, formats
 * into the cache and posts its listener. A hot search first answers from the database copy, then
 * fetches fresh data, updates the cache, calls back again and rewrites the database.
 * `ResponseHandler` only calls `OnSearch`, so listeners read the data back through
 * `SearchResultList`.
 */
package fm.qingting.framework.media.search;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import fm.qingting.framework.base.entity.BaseInfo;
import fm.qingting.framework.base.helper.HttpHelper;
import fm.qingting.framework.base.helper.ThreadHelper;
import fm.qingting.framework.media.media.cache.MediaDatabaseCache;
import fm.qingting.framework.media.media.cache.MediaHashCache;
import fm.qingting.framework.media.media.entity.RelationInfo;

import java.util.ArrayList;

/**
 * 搜索类，负责具体实现
 * @hide
 * 
 */
class SearchWorker {

	/**
	 * The server can be set through the "radio.server" system property. Otherwise the given
	 * default is used.
	 */
	private static final String DOMAIN_NAME = System.getProperty("radio.server", "http://search.example");
	/**
	 * The first "?" after `k=` is the placeholder that `doGet` is given to replace with the
	 * keyword.
	 */
	private static final String SEARCH_KEYWORD = DOMAIN_NAME + "/api/newsearch/findvt?k=?&groups=channel&curpage=1&pagesize=50";
	private static final String SEARCH_HOT = DOMAIN_NAME + "/api/newsearch/hotkeywords";

	private ThreadHelper mThreadPool;
	private SearchRequestRunnable mSearchRequest;
	private HotSearchRequestRunnable mHotSearchRequest;
	private static SearchWorker mInstance = null;
	/**
	 * Bound to the main looper, so `OnSearch` always runs on the UI thread, even though the
	 * requests run on pool threads.
	 */
	private ResponseHandler mResponseHandler = new ResponseHandler(Looper.getMainLooper());

	public static SearchWorker getInstance() {
		if (mInstance == null) {
			mInstance = new SearchWorker();
		}

		return mInstance;
	}

	private SearchWorker() {
		mThreadPool = ThreadHelper.getInstance();
	}

	/**
	 * 请求关键字查询存数据
	 * 
	 * @param listener
	 *            回调
	 * @param keyword
	 *            查询词
	 */
	public void request(Searcher.OnSearchResponseListener listener, String keyword) {

		// A null listener is rejected up front, because `ResponseHandler` calls it without
		// checking.
		if (listener == null) {
			Log.e(TAG, "listener can't be null.");

			throw new IllegalArgumentException("listener can't be null.");
		}

		// A null or empty keyword returns without touching the current request, which keeps
		// running and can still call back.
		if (keyword == null || keyword.equals("")) {
			return;
		}

		// A stopped request neither writes the cache nor calls back: stop() waits while it
		// formats a reply, and a callback it has already posted is taken back.
		if (mSearchRequest != null) {
			// 打断之前的请求
			mSearchRequest.stop();
			// This removes a callback the old request has already posted but that has not yet run.
			// Messages use `what` 0 with the listener as `obj`.
			mResponseHandler.removeMessages(0, mSearchRequest.mListener);

			// 清除之前的缓存
			SearchResultList.clearSearchResult();
		}

		mSearchRequest = new SearchRequestRunnable(listener, keyword);
		mThreadPool.execute(mSearchRequest);
	}

	/**
	 * 请求热点搜索
	 * 
	 * @param listener
	 *            回调
	 */
	public void requestHot(Searcher.OnSearchResponseListener listener) {

		if (listener == null) {
			Log.e(TAG, "listener can't be null.");

			throw new IllegalArgumentException("listener can't be null.");
		}

		// Hot requests are never stopped. Each call starts another one, and each one calls its own
		// listener.
		mHotSearchRequest = new HotSearchRequestRunnable(listener);
		mThreadPool.execute(mHotSearchRequest);
	}

	private static String TAG = "SearchRequest";

	class SearchRequestRunnable implements Runnable {

		private Searcher.OnSearchResponseListener mListener;
		private String mSearchWord;
		/**
		 * `mStop` is read and written only under the `SearchWorker` monitor, so `stop` waits while
		 * `run` is formatting and posting.
		 */
		private boolean mStop;

		public SearchRequestRunnable(Searcher.OnSearchResponseListener listener, String searchWord) {
			mListener = listener;
			mSearchWord = searchWord;
			mStop = false;
		}

		public void stop() {
			synchronized (SearchWorker.this) {
				mStop = true;
			}
		}

		@Override
		public void run() {

			HttpHelper.HttpResult httpResult;

			// Any status other than 200 ends the run with no cache write and no callback, so the
			// listener is never told about a failure.
			httpResult = HttpHelper.getInstance().doGet(SEARCH_KEYWORD, new String[] { "?", mSearchWord });

			// 请求成功 存储到缓存
			if (httpResult.statusCode == 200) {

				// Holding the lock across the check, the format and the post means `stop` lands
				// either before the post, so nothing happens, or after it, so the caller removes
				// the message.
				synchronized (SearchWorker.this) {
					if (!mStop) {
						// 根据返回的结果刷新缓存
						SearchFormatter.formatSearchResult(httpResult.message);

						SearchWorker.this.mResponseHandler.sendMessage(
								SearchWorker.this.mResponseHandler.obtainMessage(0, mListener));
					}
				}
			}

		}

	}

	class HotSearchRequestRunnable implements Runnable {

		private Searcher.OnSearchResponseListener mListener;

		public HotSearchRequestRunnable(Searcher.OnSearchResponseListener listener) {
			mListener = listener;
		}

		@Override
		public void run() {

			// The database copy is read first so that an offline result can be shown right away.
			// Its first element is treated as the hot-list relation, and that relation's
			// `lastModified` is sent with the network request.
			ArrayList<BaseInfo> hotSearchList = MediaDatabaseCache.getInstance().getList(SearchResultList.LIST_IDENTITY_SEARCH_HOT);
			String lastModified = "";

			if (hotSearchList != null) {
				// 已获取离线热点搜索信息并已存入缓存
				// 回调
				lastModified = hotSearchList.get(0).getLastModified();
				MediaHashCache.getInstance().put(hotSearchList);
				SearchWorker.this.mResponseHandler.sendMessage(
						SearchWorker.this.mResponseHandler.obtainMessage(0, mListener));
			}

			// 重新获取最新热点搜索信息存入数据资源
			HttpHelper.HttpResult httpResult = HttpHelper.getInstance().doGet(SearchWorker.SEARCH_HOT, lastModified);

			// Only a 200 reply replaces data. Any other status keeps the offline copy that was
			// already delivered.
			if (httpResult.statusCode == 200) {

				// 成功获取热点搜素信息之后更新数据
				// 清除之前的热点搜索信息
				if (hotSearchList != null) {
					// The old members and the relation are deleted from the database before the
					// new reply is formatted.
					RelationInfo hotSearchRelation = (RelationInfo) hotSearchList.get(0);
					MediaDatabaseCache.getInstance().delete(hotSearchRelation.getRelationList());
					MediaDatabaseCache.getInstance().delete(hotSearchRelation);
				}else{
					//hotSearchList == null为离线获取不存在辅助表时
					hotSearchList = new ArrayList<BaseInfo>();
				}

				// 格式化请求的热点搜索信息,存入hotSearchList
				SearchFormatter.formatHotSearch(hotSearchList, httpResult.message, httpResult.lastModified);

				// The cache is filled before the callback so that the listener sees the new data.
				// The database write runs after the callback, so the UI is not held up by it.
				MediaHashCache.getInstance().put(hotSearchList);

				// 回调
				SearchWorker.this.mResponseHandler.sendMessage(
						SearchWorker.this.mResponseHandler.obtainMessage(0, mListener));

				// 更新数据库
				MediaDatabaseCache.getInstance().put(hotSearchList);
			}
		}

	}

	class ResponseHandler extends Handler {

		public ResponseHandler(Looper looper) {

			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {

			// `obj` always carries the listener of the request that posted this message.
			Searcher.OnSearchResponseListener listener = (Searcher.OnSearchResponseListener) msg.obj;
			listener.OnSearch();

		}
	}
}
