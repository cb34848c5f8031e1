/*
 * Reads back the search lists that `SearchFormatter` placed in `MediaHashCache`. Each list is
 * fetched once by its fixed identity and kept in a static field, and the methods then return
 * either the list's member identities or their sizes. The items themselves are looked up by
 * identity. `clearSearchResult` removes the kept lists and their members from the cache and resets
 * the fields, so the next search is looked up fresh.
 */
package fm.qingting.framework.media.search;

import fm.qingting.framework.media.media.cache.MediaHashCache;
import fm.qingting.framework.media.media.entity.RelationInfo;
import fm.qingting.framework.media.search.entity.HotSearchItemInfo;
import fm.qingting.framework.media.search.entity.SearchItemInfo;

import java.util.ArrayList;

/**
 * 搜索结果记录类
 * 记录搜索到的总节目，虚拟节目，虚拟专辑，直播电台的列表
 * @hide
 */
class SearchResultList {

	/**
	 * These keys are shared with `SearchFormatter`. Changing one here without changing the
	 * formatter breaks every lookup.
	 */
	public static final String LIST_IDENTITY_SEARCH_ALL = "List+0+SearchAll"; /* 虚拟专辑、虚拟节目与直播电台的总列表 */
	public static final String LIST_IDENTITY_SEARCH_VIRTUALCHANNEL = "List+0+SearchVirtualChannel"; /* 虚拟专辑列表 */
	public static final String LIST_IDENTITY_SEARCH_LIVECHANNEL = "List+0+SearchLiveChannel"; /* 直播电台列表 */
	public static final String LIST_IDENTITY_SEARCH_VIRTUALPROGRAM = "List+0+SearchVirtualProgram"; /* 虚拟节目列表 */
	public static final String LIST_IDENTITY_SEARCH_HOT = "List+0+SearchHot"; /* 热点搜索列表 */
	
	/* 全部列表 */
	private static RelationInfo mAllList;
	/* 虚拟电台列表 */
	private static RelationInfo mVirtualChannelList;
	/* 直播电台列表 */
	private static RelationInfo mLiveChannelList;
	/* 虚拟节目列表 */
	private static RelationInfo mVirtualProgramList;
	/* 热点搜索列表 */
	private static RelationInfo mHotSearchList;

	/**
	 * This is the same cache singleton that `SearchFormatter` writes into.
	 */
	private static MediaHashCache mCache = MediaHashCache.getInstance();

	/**
	 * A relation that is found is kept until `clearSearchResult` runs, so later cache writes do
	 * not show through. A miss is not kept and is retried on the next call. The method returns
	 * null, not an empty list, when nothing is cached. The four getters below work the same way.
	 */
	public static ArrayList<String> getAllList() {
		if (mAllList == null) {
			mAllList = getRelationInfo(LIST_IDENTITY_SEARCH_ALL);
		}

		return mAllList == null ? null : mAllList.getRelationList();
	}

	public static ArrayList<String> getVirtualChannelList() {
		if (mVirtualChannelList == null) {
			mVirtualChannelList = getRelationInfo(LIST_IDENTITY_SEARCH_VIRTUALCHANNEL);
		}

		return mVirtualChannelList == null ? null : mVirtualChannelList.getRelationList();
	}

	public static ArrayList<String> getLiveChannelList() {
		if (mLiveChannelList == null) {
			mLiveChannelList = getRelationInfo(LIST_IDENTITY_SEARCH_LIVECHANNEL);
		}

		return mLiveChannelList == null ? null : mLiveChannelList.getRelationList();
	}

	public static ArrayList<String> getVirtualProgramList() {
		if (mVirtualProgramList == null) {
			mVirtualProgramList = getRelationInfo(LIST_IDENTITY_SEARCH_VIRTUALPROGRAM);
		}

		return mVirtualProgramList == null ? null : mVirtualProgramList.getRelationList();
	}

	public static ArrayList<String> getHotSearchList() {
		if (mHotSearchList == null) {
			mHotSearchList = getRelationInfo(LIST_IDENTITY_SEARCH_HOT);
		}

		return mHotSearchList == null ? null : mHotSearchList.getRelationList();
	}

	private static RelationInfo getRelationInfo(String identify) {
		return (RelationInfo) mCache.get(identify);
	}

	/**
	 * The sizes come back in a fixed order: virtual channel, virtual program, live channel, then
	 * all. Callers index into the result by that position.
	 */
	public static ArrayList<Integer> getResultListSize() {
		ArrayList<Integer> list = new ArrayList<Integer>();
		list.add(getResultListSize(LIST_IDENTITY_SEARCH_VIRTUALCHANNEL));
		list.add(getResultListSize(LIST_IDENTITY_SEARCH_VIRTUALPROGRAM));
		list.add(getResultListSize(LIST_IDENTITY_SEARCH_LIVECHANNEL));
		list.add(getResultListSize(LIST_IDENTITY_SEARCH_ALL));
		return list;
	}

	/**
	 * Any identity not matched here, including the hot-search list, yields 0. A list that has not
	 * been cached also yields 0.
	 */
	public static int getResultListSize(String identify) {
		ArrayList<String> list = null;
		if (identify.equalsIgnoreCase(LIST_IDENTITY_SEARCH_ALL)) {
			list = getAllList();
		} else if (identify.equalsIgnoreCase(LIST_IDENTITY_SEARCH_VIRTUALCHANNEL)) {
			list = getVirtualChannelList();
		} else if (identify.equalsIgnoreCase(LIST_IDENTITY_SEARCH_LIVECHANNEL)) {
			list = getLiveChannelList();
		} else if (identify.equalsIgnoreCase(LIST_IDENTITY_SEARCH_VIRTUALPROGRAM)) {
			list = getVirtualProgramList();
		}

		return list == null ? 0 : list.size();
	}

	/**
	 * The cast holds only for identities of keyword-search items. Hot-search identities should go
	 * through `getHotSearchResultItem`.
	 */
	public static SearchItemInfo getSearchResultItem(String identity) {
		return (SearchItemInfo) mCache.get(identity);
	}
	
	public static HotSearchItemInfo getHotSearchResultItem(String identity){
		return (HotSearchItemInfo) mCache.get(identity);
	}

	/**
	 * Only lists that have been read through a getter since the last clear are deleted, because
	 * the others have null fields. Both the member entries and the relation itself are removed.
	 * The hot-search list is left in place.
	 */
	public static void clearSearchResult() {
		if (mAllList != null) {
			mCache.delete(mAllList.getRelationList());
			mCache.delete(mAllList.getIdentity());
			mAllList = null;
		}

		if (mVirtualChannelList != null) {
			mCache.delete(mVirtualChannelList.getRelationList());
			mCache.delete(mVirtualChannelList.getIdentity());
			mVirtualChannelList = null;
		}

		if (mLiveChannelList != null) {
			mCache.delete(mLiveChannelList.getRelationList());
			mCache.delete(mLiveChannelList.getIdentity());
			mLiveChannelList = null;
		}

		if (mVirtualProgramList != null) {
			mCache.delete(mVirtualProgramList.getRelationList());
			mCache.delete(mVirtualProgramList.getIdentity());
			mVirtualProgramList = null;
		}
	}
}
