/*
 * Holds the state of one media request: an identity string split on '+' into type, id, item type
 * and day parts, plus paging state, the result code, the result list and the response listener.
 * The number of parts decides the request kind: two for a base media item, three or four for a
 * relation list whose fourth part is the day. When a later page of a relation list arrives,
 * setResultList appends its relations to the relation held from earlier pages, so callers receive
 * one growing relation instead of a lone page.
 */
package fm.qingting.framework.media.media.net;

import android.util.Log;

import fm.qingting.framework.base.entity.BaseInfo;
import fm.qingting.framework.media.media.entity.RelationInfo;

import java.util.ArrayList;

public class RequestIntent {
	/**
	 * Each REQUEST_MEDIA_* value equals the count of '+'-separated parts that getIdentityType
	 * returns for that kind of identity.
	 */
	public static final int REQUEST_MEDIA_BASE = 2;

	public static final int REQUEST_MEDIA_LIST_LEVEL_FIRST = 3;	// 层级2的媒体
	public static final int REQUEST_MEDIA_LIST_LEVEL_SECOND = 4; // 层级3的媒体（节目单）

	/**
	 * Stored through setResultCode; LivePlayerAgent.onMediaResponse acts only on REQUEST_CODE_OK.
	 */
	public static final int REQUEST_CODE_OK = 200;
	public static final int REQUEST_CODE_TIME_OUT = 601;
	public static final int REQUEST_CODE_UNKNOW_HOST = 602;
	public static final int REQUEST_CODE_UNKNOW = 603;
	public static final int REQUEST_CODE_NOCONTENT = 604;
	
	private static final String TAG = "IntentRequester";
	
	/**
	 * -1 means the identity has not been split yet; getIdentityType replaces it with the part
	 * count.
	 */
	private int mIdentityType = -1;
	private String mIdentity = "";

	private boolean mLocalStore = true;

	private int mResultCode;

	private boolean mLoadMore = false;	// 请求时是否以加载更多性质
	/**
	 * Parts from the last split of mIdentity, read by getType, getId, getItemType and getDay after
	 * they call getIdentityType.
	 */
	private String[] mBuffer;

	private MediaManager.OnMediaResponseListener mListener;
	private String mLastModified;
	
	private int mCurrentPage = 1;
	/**
	 * Public, static and mutable, so one value is shared by every request and drives the page
	 * arithmetic in setFirstPosition and setResultList.
	 */
	public static int PAGE_SIZE = 30;
	
	private ArrayList<BaseInfo> mResultList;
	private RelationInfo mOldRelation;

	public String getIdentity() {
		return mIdentity;
	}

	public void setIdentity(String identity) {
		this.mIdentity = (null == identity) ? "" : identity;
	}

	public String getLastModified() {
		if (mLastModified == null) {
			mLastModified = "";
		}
		return mLastModified;
	}

	public void setLastModified(String mLastModified) {
		if (mLastModified == null) {
			mLastModified = "";
		}
		this.mLastModified = mLastModified;
	}

	public boolean getLocalStore() {
		return mLocalStore;
	}
	
	public void setLocalStore(boolean localStore){
		mLocalStore = localStore;
	}

	public boolean getLoadMore() {
		return mLoadMore;
	}
	
	public void setLoadMore(boolean loadMore) {
		mLoadMore = loadMore;
	}

	public int getResultCode() {
		return mResultCode;
	}

	public void setResultCode(int state) {
		this.mResultCode = state;
	}	
	
	public MediaManager.OnMediaResponseListener getListener() {
		return mListener;
	}

	public void setListener(MediaManager.OnMediaResponseListener listener) {
		this.mListener = listener;
	}
	
	/**
	 * Splits once and caches the result. The '+' is escaped because split takes a regex. Example:
	 * "a+b+c" gives three parts, REQUEST_MEDIA_LIST_LEVEL_FIRST, and an empty identity gives one
	 * part.
	 */
	public int getIdentityType() {
		if (mIdentityType == -1) {
			mBuffer = mIdentity.split("\\+");
			mIdentityType = mBuffer.length;
		}
		return mIdentityType;
	}

	public String getType() {
		getIdentityType();
		return mBuffer[0];
	}
	
	public String getId() {
		getIdentityType();
		return mBuffer[1];
	}	

	public String getItemType() {
		getIdentityType();
		// Only three- or four-part identities have an item type; any other count is rejected.
		if(mIdentityType != REQUEST_MEDIA_LIST_LEVEL_FIRST && mIdentityType != REQUEST_MEDIA_LIST_LEVEL_SECOND) throw new IllegalArgumentException("The mediaInfo is not RelationInfo, please check your input.");
		return mBuffer[2];
	}
	
	public String getDay(){
		// Only four-part identities carry a day; the rest report "0".
		if(getIdentityType() == REQUEST_MEDIA_LIST_LEVEL_SECOND) return mBuffer[3];
		return "0";
	}
	
	public String getOrder(){
		return "recommend";
	}
	
	public int getCurrentPage(){
		return mCurrentPage;
	}
	
	public void setCurrentPage(int currentPage){
		mCurrentPage = currentPage;
	}	
	
	public int getPagesize(){
		return PAGE_SIZE;
	}
	
	/**
	 * Maps a zero-based item position to a one-based page. With PAGE_SIZE 30, positions 0 to 29
	 * give page 1, 30 gives page 2 and 65 gives page 3.
	 */
	public void setFirstPosition(int firstPosition){
		mCurrentPage = (firstPosition / PAGE_SIZE) + 1;
	}
	
	public RelationInfo getOldRelation() {
		return mOldRelation;
	}

	public void setOldRelation(BaseInfo oldInfo) {
		// Any other kind of info is ignored and the relation stored before stays.
		if (oldInfo instanceof RelationInfo) {
			RelationInfo info = (RelationInfo) oldInfo;
			mOldRelation = info;
		}
	}
	
	public ArrayList<BaseInfo> getResultList() {
		return mResultList;
	}
	
	public void setResultList(ArrayList<BaseInfo> list) {
		if(mOldRelation != null && list != null) {
			BaseInfo info = list.get(list.size() - 1);
			if(info instanceof RelationInfo) {
				RelationInfo relation = (RelationInfo)info;
				// Merges only when the held relation has exactly the items of all earlier pages.
				// On page 3 with PAGE_SIZE 30 it must hold 60. The new relations are then
				// appended, the update time is set to now, and the held relation replaces the
				// list's last element.
				if(mOldRelation.size() == PAGE_SIZE * (mCurrentPage - 1)) {
					Log.e(TAG, "setResultList");
					mOldRelation.getRelationList().addAll(relation.getRelationList());
					mOldRelation.setUpdateTime(System.currentTimeMillis());
					list.remove(list.size() - 1);
					list.add(mOldRelation);
				}
			}
		}
		mResultList = list;
	}
	
	@Override
	public String toString() {
		return "Identity: " + mIdentity;
	}
}
