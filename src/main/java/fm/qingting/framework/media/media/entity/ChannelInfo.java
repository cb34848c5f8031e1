/*
 * Abstract channel entity that adds cover URLs, a display name, a description, an audience count
 * and grouping ids to BaseInfo, and builds list keys from the inherited identity. Subclasses
 * supply the child item type through getItemType, which getListIdentity appends to the identity.
 * The base fromJson reads the inherited fields first, then the update time, audience, description
 * and cover. String setters turn null into an empty string, so those fields are never null once
 * set.
 */
package fm.qingting.framework.media.media.entity;

import fm.qingting.framework.base.entity.BaseInfo;
import fm.qingting.framework.base.entity.ContentInfo;
import fm.qingting.framework.media.constants.MediaConstants;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class  ChannelInfo extends BaseInfo implements ContentInfo{

	private static final long serialVersionUID = 1L;
	private String mAvatarUrl = "";
	private String mDisplayAvatarUrl = "";
	private String mDisplayName = "";
	/**
	 * Starts as null and becomes non-null only through setDescription.
	 */
	protected String mDescription;
	private int mAudience;
	private int mRedirection;
	private String mSharedPath;
	private int mCategoryId;
	private int mDimensionId;

	public ChannelInfo() {
		// The entity expires one day after it is constructed.
		mExpiredTime = System.currentTimeMillis() + MediaConstants.BASE_TIME_STAMP_CHANNEL;
	}

	/**
	 * 获取已下载节目列表的唯一标识符
	 * @return
	 */
	public String getDownloadListIdentity() {
		// Adds a fixed suffix to the identity, so the downloaded-list key differs from the key
		// that getListIdentity builds for the same channel.
		return getIdentity() + "+DownloadProgram";
	}

	
	public String getAvatarUrl() {
		return mAvatarUrl;
	}

	public void setAvatarUrl(String avatarUrl) {
		this.mAvatarUrl = (null != avatarUrl) ? avatarUrl : "";
	}
	
	public String getDisplayAvatarUrl(){
		return mDisplayAvatarUrl;
	}
	
	public void setDisplayAvatarUrl(String displayAvatarUrl){
		this.mDisplayAvatarUrl = (null != displayAvatarUrl) ? displayAvatarUrl : "";
	}
	
	public String getDisplayName(){
		// An empty or null display name falls back to getName, and that value is stored, so once
		// the fallback is non-empty, later calls keep returning it.
		if(null == mDisplayName || mDisplayName.equals("")){
			mDisplayName = getName();
		}
		return mDisplayName;
	}
	
	public void setDisplayName(String displayName){
		mDisplayName = (null != displayName) ? displayName : "";
	}

	public String getDescription() {
		return mDescription;
	}

	public void setDescription(String description) {
		this.mDescription = (null != description) ? description : "";
	}

	public int getAudience() {
		return mAudience;
	}

	public void setAudience(int audience) {
		this.mAudience = audience;
	}

	public int getRedirection() {
		return mRedirection;
	}

	public void setRedirection(int redirection) {
		this.mRedirection = redirection;
	}

	public String getSharedPath() {
		return mSharedPath;
	}

	public void setSharedPath(String sharedPath) {
		this.mSharedPath = (null != sharedPath) ? sharedPath : "";
	}

	/**
	 * 获取节目列表的唯一标识符
	 * @return
	 */
	public String getListIdentity() {
		// For example, when getItemType returns LiveProgram, the key is the identity followed by
		// +LiveProgram.
		StringBuilder builder = new StringBuilder();
		builder.append(getIdentity());
		builder.append("+");
		builder.append(getItemType());
		return builder.toString();
	}

	/**
	 * 获取子节目的类型名，被getListIdentity调用
	 * @return
	 */
	public abstract String getItemType();

	public int getCategoryId() {
		return mCategoryId;
	}

	public void setCategoryId(int categoryId) {
		this.mCategoryId = categoryId;
	}

	public int getDimensionId() {
		return mDimensionId;
	}

	public void setDimensionId(int demensionId) {
		this.mDimensionId = demensionId;
	}

	/**
	 * 获取上一级实体的唯一标识符
	 * @return
	 */
	public String getUplevelIdentity() {
		// Only delegates to the inherited implementation.
		return super.getUplevelIdentity();
	}

	/**
	 * 获取上一级列表的唯一标识符
	 * @return
	 */
	public String getUplevelListIdentity() {
		return super.getUplevelListIdentity();
	}

	@Override
	public void fromJson(JSONObject jsonObject) throws JSONException {
		super.fromJson(jsonObject);
		// The JSON update time is multiplied by 1000 before it is stored, e.g. 1500 becomes
		// 1500000; each getX call throws JSONException when its key is missing.
		setUpdateTime(jsonObject.getLong("updatetime") * 1000);
		setAudience(jsonObject.getInt("audience"));
		setDescription(jsonObject.getString("desc"));
		setAvatarUrl(jsonObject.getString("cover"));
	}
	
	
}
