/*
 * Holds a relation: an ordered list of identity strings with optional keyed extra data, plus its
 * own, up-level and source identities. The list and the map are created on first write, so the
 * readers here treat a null list as empty. Setting the identity also resets the expiry time from
 * the type segment of that identity.
 */
package fm.qingting.framework.media.media.entity;

import fm.qingting.framework.base.entity.BaseInfo;
import fm.qingting.framework.media.constants.MediaConstants;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

/**
 * 记录关系列表及附加数据。
 * 
 */
public class RelationInfo extends BaseInfo {
	private static final long serialVersionUID = 1L;

	private HashMap<String, Object> mExtraData;
	/**
	 * 源identity
	 */
	private String mSourceIdentity;

	/**
	 * 关系列表
	 */
	protected ArrayList<String> mRelationList;
	private String mIdentity = "";

	private String mUplevelIdentity = "";

	public RelationInfo() {
		super();
	}

	public String getType() {
		return "";
	}

	public String getIdentity() {
		return mIdentity;
	}

	/**
	 * The identity must be non-null and have at least three '+'-separated parts, because
	 * resolveExpiredTime reads the third part and throws otherwise.
	 */
	public void setIdentity(String identity) {
		this.mIdentity = identity;

		resolveExpiredTime();
	}

	/**
	 * The third '+' segment is matched by its hash against the type constants. Program, channel
	 * and category kinds get 24 hours and recommendation kinds get 1 hour. Any other type keeps a
	 * zero duration, so the expiry equals the current time.
	 */
	private void resolveExpiredTime() {
		String params[] = mIdentity.split("\\+");
		String type = params[2];
		int duration = 0;
		// 根据identity中类型部分的哈希值决定过期时长
		switch (type.hashCode()) {
		case MediaConstants.HASHCODE_VIRTUALPROGRAM:
		case MediaConstants.HASHCODE_LIVEPROGRAM:
			duration = 86400 * 1000;//24小时
			break;
		case MediaConstants.HASHCODE_VIRTUALCHANNEL:
		case MediaConstants.HASHCODE_CATEGORY:
		case MediaConstants.HASHCODE_LIVECHANNEL:
			duration = 86400 * 1000;//24小时
			break;
		case MediaConstants.HASHCODE_CATEGORY_RECOMMEND:
		case MediaConstants.HASHCODE_CATEGORY_RECOMMEND_BANNER:
		case MediaConstants.HASHCODE_CATEGORY_RECOMMEND_MAIN:
			duration = 3600 * 1000;//1小时
			break;
		}
		mExpiredTime = System.currentTimeMillis() + duration;
	}

	public String getUplevelIdentity() {
		return mUplevelIdentity;
	}

	public void setUplevelIdentity(String uplevelIdentity) {
		this.mUplevelIdentity = uplevelIdentity == null ? "" : uplevelIdentity;
	}

	/**
	 * 标识该节点的来源
	 */
	public String getSourceIdentity() {
		return mSourceIdentity;
	}

	public void setSourceIdentify(String sourceIdentity) {
		this.mSourceIdentity = sourceIdentity == null ? "" : sourceIdentity;
	}

	public ArrayList<String> getRelationList() {
		return mRelationList;
	}

	public void setRelationList(ArrayList<String> relationList) {
		this.mRelationList = relationList;
	}

	public void add(String identity) {
		if (null == mRelationList)
			mRelationList = new ArrayList<String>();
		mRelationList.add(identity);
	}

	/**
	 * 添加某个元素到indentitys第一位，当存在该元素时，先删除后再添加到第一位。
	 * 
	 * @param identity
	 */
	public void addFirst(String identity) {
		// Only the first existing copy is removed, so [a, b, c] with c becomes [c, a, b]; a list
		// already holding two copies keeps one of them behind the new head.
		if (null == mRelationList)
			mRelationList = new ArrayList<String>();
		mRelationList.remove(identity);
		mRelationList.add(0, identity);
	}

	public void add(int index, String identity) {
		if (null == mRelationList)
			mRelationList = new ArrayList<String>();
		// The index must lie between 0 and the current size; on a list just created only 0 is
		// valid, otherwise ArrayList throws IndexOutOfBoundsException.
		mRelationList.add(index, identity);
	}

	public int indexOf(String identity) {
		return null != mRelationList ? mRelationList.indexOf(identity) : -1;
	}

	public boolean remove(String identity) {
		return null != mRelationList ? mRelationList.remove(identity) : false;
	}

	public boolean removeAll(Collection<?> c) {
		return null != mRelationList ? mRelationList.removeAll(c) : false;
	}

	public boolean contain(String identity) {
		if (null != mRelationList)
			return mRelationList.indexOf(identity) != -1 ? true : false;
		else
			return false;
	}

	public int size() {
		int size = 0;
		if (null != mRelationList)
			size = mRelationList.size();
		return size;
	}

	/**
	 * 该标识类中未包含uplevel的类型
	 */
	public String getUplevelType() {
		return "";
	}

	public Object getExtraData(String key) {
		return mExtraData != null ? mExtraData.get(key) : null;
	}

	public void putExtraData(String key, Object data) {
		if (mExtraData == null) {
			mExtraData = new HashMap<String, Object>();
		}
		mExtraData.put(key, data);
	}
}
