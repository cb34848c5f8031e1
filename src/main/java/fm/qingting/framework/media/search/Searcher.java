/*
 * Static entry point for searching, which hands requests to the SearchWorker singleton and reads
 * results back from SearchResultList. search passes the listener and query text to the worker, and
 * the getters then return what SearchResultList holds at that moment. getHotSearch reads the
 * cached hot list first and asks the worker for it only when that list is missing. clearSearch
 * empties the stored search results.
 */
package fm.qingting.framework.media.search;

import fm.qingting.framework.media.search.entity.HotSearchItemInfo;
import fm.qingting.framework.media.search.entity.SearchItemInfo;

import java.util.ArrayList;

/**
 * This class holds static methods to search
 * and read the search results
 *
 */
public class Searcher {
	public static final int RESULT_CODE_FAIL = 0;
	public static final int RESULT_CODE_SUCCESS = 1;
	public static final int RESULT_CODE_NOTHING = 2;
	
	public static interface OnSearchResponseListener{
		void OnSearch();
	}
	public static void search(OnSearchResponseListener listener, String str){
		SearchWorker.getInstance().request(listener,str);
	}
	public static ArrayList<String> getAllList(){
		return SearchResultList.getAllList();
	}
	public static ArrayList<String> getVirtualChannelList(){
		return SearchResultList.getVirtualChannelList();
	}
	public static ArrayList<String> getLiveChannelList(){
		return SearchResultList.getLiveChannelList();
	}
	public static ArrayList<String> getVirtualProgramList(){
		return SearchResultList.getVirtualProgramList();
	}
	/**
	 * Returns null when no hot list is cached yet. In that case the listener goes to the worker's
	 * hot request, so the caller must read the list again later rather than rely on this return
	 * value.
	 */
	public static ArrayList<String> getHotSearch(OnSearchResponseListener listener){
		ArrayList<String> list = SearchResultList.getHotSearchList();
		if(list == null) {
			SearchWorker.getInstance().requestHot(listener);
		}
		return list;
	}
	public static ArrayList<Integer> getResultListSize() {
		return SearchResultList.getResultListSize();
	}
	
	public static SearchItemInfo getSearchItem(String identity) {
		return SearchResultList.getSearchResultItem(identity);
	}
	
	public static HotSearchItemInfo getHotSearchItem(String identity) {
		return SearchResultList.getHotSearchResultItem(identity);
	}
	public static void clearSearch() {
		SearchResultList.clearSearchResult();
	}
}
