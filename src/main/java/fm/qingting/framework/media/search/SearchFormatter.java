/*
 * Turns the search server's JSON replies into entities. Each search result becomes a
 * `SearchItemInfo`, and each list becomes a `RelationInfo` that holds the identities of its
 * members under a fixed list identity. Hot-search replies are appended to a list that the caller
 * supplies. Keyword-search replies are split into groups, sorted by score, given a combined
 * all-results list, and then written into the shared `MediaHashCache`, where `SearchResultList`
 * reads them back by identity.
 */
package fm.qingting.framework.media.search;

import android.util.Log;

import fm.qingting.framework.base.entity.BaseInfo;
import fm.qingting.framework.media.media.cache.MediaHashCache;
import fm.qingting.framework.media.media.entity.RelationInfo;
import fm.qingting.framework.media.search.entity.HotSearchItemInfo;
import fm.qingting.framework.media.search.entity.SearchItemInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class SearchFormatter {

	/**
	 * This is the same singleton cache that `SearchResultList` reads from, so whatever is put here
	 * becomes visible to it.
	 */
	static MediaHashCache cache = MediaHashCache.getInstance();

	private static final String TAG = "SearchFormatter";

	/**
	 * The hot-search items are added to `list` first, and their `RelationInfo` is added last. A
	 * `JSONException` is only printed, and any items already appended stay in `list`.
	 */
	public static void formatHotSearch(ArrayList<BaseInfo> list, String body, String lastModified) {
		try {
			JSONObject jsonBody = new JSONObject(body);
			JSONArray jsonArray = jsonBody.getJSONArray("data");

			// 存储热点搜索列表关系表
			RelationInfo relation = new RelationInfo();
			// The relation is stored under the fixed hot-list identity.
			// `SearchResultList.getHotSearchList` looks it up by that same key.
			relation.setIdentity(SearchResultList.LIST_IDENTITY_SEARCH_HOT);
			relation.setUpdateTime(System.currentTimeMillis());

			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject info = jsonArray.getJSONObject(i);

				// 存储热点搜索信息
				HotSearchItemInfo hotSearch = new HotSearchItemInfo();
				hotSearch.setKeyword(info.getString("name"));
				hotSearch.setHitTimes(info.getInt("count"));
				hotSearch.setUpdateTime(System.currentTimeMillis());

				relation.add(hotSearch.getIdentity());
				// `lastModified` is set inside the loop, so an empty `data` array leaves it unset
				// on the relation.
				relation.setLastModified(lastModified);

				list.add(hotSearch);
			}

			list.add(relation);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Nothing is written to the cache until every group has been parsed. A `JSONException` at
	 * group level therefore leaves the cache untouched. The per-type helpers catch their own
	 * errors, though, so a bad document only ends that group early and keeps the items parsed
	 * before it.
	 */
	public static void formatSearchResult(String body) {
		try {

			JSONObject jsonBody = new JSONObject(body);
			JSONArray jsonArray = jsonBody.getJSONArray("data");

			// searchResultInfo列表该关键字查询到的所有数据
			final ArrayList<BaseInfo> searchResultInfo = new ArrayList<BaseInfo>();
			// relatinInfo列表，存储虚拟节目，虚拟专辑，直播电台与全部四个列表id信息
			ArrayList<BaseInfo> relationInfo = new ArrayList<BaseInfo>();

			for (int i = 0; i < jsonArray.length(); i++) {
				// 存储虚拟节目、虚拟专辑、直播电台数据
				JSONObject info = jsonArray.getJSONObject(i);
				RelationInfo relation = new RelationInfo();
				// An unrecognised `groupValue` maps to the SearchAll identity. No docs are parsed
				// for it, but its empty relation is still added to `relationInfo`, ahead of the
				// real all-results relation.
				String type = getRelationIdentity(info.getString("groupValue"));
				relation.setIdentity(type);
				JSONArray jsonDocArray = info.getJSONObject("doclist").getJSONArray("docs");

				if (type.equals(SearchResultList.LIST_IDENTITY_SEARCH_VIRTUALCHANNEL)) {
					formatVirtualChannelList(jsonDocArray, searchResultInfo, relation);
				} else if (type.equals(SearchResultList.LIST_IDENTITY_SEARCH_VIRTUALPROGRAM)) {
					formatVirtualProgramList(jsonDocArray, searchResultInfo, relation);
				} else if (type.equals(SearchResultList.LIST_IDENTITY_SEARCH_LIVECHANNEL)) {
					formatLiveChannelList(jsonDocArray, searchResultInfo, relation);
				}
				relationInfo.add(relation);
			}

			// 根据总相关度降序排序
			Collections.sort(searchResultInfo, new Comparator<BaseInfo>() {
				@Override
				public int compare(BaseInfo lhs, BaseInfo rhs) {
					return Double.compare(((SearchItemInfo) rhs).getTotalScore(), ((SearchItemInfo) lhs).getTotalScore());
				}
			});

			// The all-results relation lists identities in the sorted order, so index 0 is the
			// highest-scoring item across all groups.
			RelationInfo allSearchResultRelationInfo = new RelationInfo();
			allSearchResultRelationInfo.setIdentity(SearchResultList.LIST_IDENTITY_SEARCH_ALL);
			for (int i = 0; i < searchResultInfo.size(); i++) {
				allSearchResultRelationInfo.add(searchResultInfo.get(i).getIdentity());
			}
			relationInfo.add(allSearchResultRelationInfo);

			// The relations are cached before the items they point to.
			cache.put(relationInfo);
			cache.put(searchResultInfo);

		} catch (JSONException e) {
		}

	}

	/**
	 * Matching is case-sensitive, and anything other than the three known group names falls back
	 * to the SearchAll identity.
	 */
	public static String getRelationIdentity(String type) {
		String identity;

		identity = SearchResultList.LIST_IDENTITY_SEARCH_ALL;

		if (type.equals("virtualchannel")) {
			identity = SearchResultList.LIST_IDENTITY_SEARCH_VIRTUALCHANNEL;
		} else if (type.equals("virtualprogram")) {
			identity = SearchResultList.LIST_IDENTITY_SEARCH_VIRTUALPROGRAM;
		} else if (type.equals("channel")) {
			identity = SearchResultList.LIST_IDENTITY_SEARCH_LIVECHANNEL;
		}

		return identity;
	}

	/**
	 * A virtual program takes its id from `pid` and its parent from `parentid`. A missing field
	 * ends the loop and keeps the items already added.
	 */
	private static void formatVirtualProgramList(JSONArray jsonArray, ArrayList<BaseInfo> resultInfo, RelationInfo relationInfo) {
		// 存储虚拟节目数据

		try {
			for (int j = 0; j < jsonArray.length(); j++) {
				JSONObject jPInfo = jsonArray.getJSONObject(j);
				SearchItemInfo info = new SearchItemInfo();
				info.setId(jPInfo.getInt("pid"));
				info.setSourceType("VirtualProgram");
				info.setName(jPInfo.getString("name"));
				info.setCategoryName(jPInfo.getString("cname"));
				info.setUplevelId(jPInfo.getInt("parentid"));
				info.setTotalScore( (float) jPInfo.getDouble("totalscore"));

				resultInfo.add(info);
				relationInfo.add(info.getIdentity());
			}

		} catch (JSONException e) {
			Log.e(TAG, e.getMessage());
		}
	}

	/**
	 * A virtual channel also carries a cover image URL. Its category name comes from `catname`,
	 * whereas the other two types use `cname` and `category_region`.
	 */
	private static void formatVirtualChannelList(JSONArray jsonArray, ArrayList<BaseInfo> resultInfo, RelationInfo relationInfo) {
		// 存储虚拟专辑数据

		try {
			for (int j = 0; j < jsonArray.length(); j++) {
				JSONObject jCInfo = jsonArray.getJSONObject(j);

				SearchItemInfo info = new SearchItemInfo();
				info.setId(jCInfo.getInt("cid"));
				info.setSourceType("VirtualChannel");
				info.setUplevelId(jCInfo.getInt("parentid"));
				info.setName(jCInfo.getString("name"));
				info.setCategoryName(jCInfo.getString("catname"));
				info.setAvatarUrl(jCInfo.getString("cover"));
				info.setTotalScore( (float) jCInfo.getDouble("totalscore"));

				resultInfo.add(info);
				relationInfo.add(info.getIdentity());
			}

		} catch (JSONException e) {
			Log.e(TAG, e.getMessage());
		}
	}

	/**
	 * A live channel's parent id comes from `catid`, and its category name from `category_region`.
	 * Like the other helpers, it stops at the first bad doc.
	 */
	private static void formatLiveChannelList(JSONArray jsonArray, ArrayList<BaseInfo> resultInfo, RelationInfo relationInfo) {
		// 存储直播电台数据
		try {
			for (int j = 0; j < jsonArray.length(); j++) {
				JSONObject jCInfo = jsonArray.getJSONObject(j);

				SearchItemInfo info = new SearchItemInfo();
				info.setId(jCInfo.getInt("cid"));
				info.setSourceType("LiveChannel");
				info.setName(jCInfo.getString("name"));
				info.setCategoryName(jCInfo.getString("category_region"));

				info.setUplevelId(jCInfo.getInt("catid"));
				info.setTotalScore( (float) jCInfo.getDouble("totalscore"));

				resultInfo.add(info);
				relationInfo.add(info.getIdentity());
			}
		} catch (JSONException e) {
			Log.e(TAG, e.getMessage());
		}
	}
}
