/*
 * Holds an activity entry's description, titles, URLs and image links, filled from a JSON object
 * by fromJson or through the setters, with an expiry time fixed when the object is built.
 */
package fm.qingting.framework.media.media.entity;

import fm.qingting.framework.base.entity.BaseInfo;
import fm.qingting.framework.base.entity.ContentInfo;
import fm.qingting.framework.media.constants.MediaConstants;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityInfo extends BaseInfo implements ContentInfo {
	private static final long serialVersionUID = 1L;
	private String mDescription;
	private String mInfoUrl;
	private String mInfoTitle = "暂无活动介绍";
	private String mContentUrl;
	private String mIconUrl;
	private String mAvatarUrl;
	private int mRedirection;
	private String mDisplayAvatarUrl;
	private String mDisplayName;

	/**
	 * Expiry is counted from construction, as the current time plus BASE_TIME_STAMP_ACTIVITY.
	 */
	public ActivityInfo() {
		mExpiredTime = System.currentTimeMillis() + MediaConstants.BASE_TIME_STAMP_ACTIVITY;
	}

	public String getType() {
		return "Activity";
	}

	public String getUplevelType() {
		return "Category";
	}

	public String getDescription() {
		return mDescription;
	}

	public void setDescription(String description) {
		mDescription = description;
	}

	public String getContentUrl() {
		return mContentUrl;
	}

	public void setContentUrl(String contentPath) {
		mContentUrl = contentPath;
	}

	public String getInfoUrl() {
		return mInfoUrl;
	}

	public void setInfoUrl(String infoPath) {
		mInfoUrl = infoPath;
	}

	public String getInfoTitle() {
		return mInfoTitle;
	}

	/**
	 * An empty title keeps the default placeholder text, so the stored title is never blank or
	 * null.
	 */
	public void setInfoTitle(String title) {
		if (!title.equals("")) {
			mInfoTitle = title;
		}
	}

	public String getIconUrl() {
		return mIconUrl;
	}

	public void setIconUrl(String iconUrl) {
		mIconUrl = iconUrl;
	}

	public String getAvatarUrl() {
		return mAvatarUrl;
	}

	public void setAvatarUrl(String avatarUrl) {
		mAvatarUrl = avatarUrl;
	}

	public int getRedirection() {
		return mRedirection;
	}

	public void setRedirction(int redireciton) {
		mRedirection = redireciton;
	}

	public String getDisplayAvatarUrl() {
		return mDisplayAvatarUrl;
	}

	/**
	 * A null URL is stored as an empty string, so this getter can return null only before any call
	 * to the setter; setDisplayName follows the same rule.
	 */
	public void setDisplayAvatarUrl(String url) {
		mDisplayAvatarUrl = (url == null) ? "" : url;
	}

	public String getDisplayName() {
		return mDisplayName;
	}

	public void setDisplayName(String name) {
		mDisplayName = (name == null) ? "" : name;
	}

	/**
	 * Fixed at 0 for activities; neither this id nor the dimension id comes from the JSON.
	 */
	@Override
	public int getCategoryId() {
		return 0;
	}

	@Override
	public int getDimensionId() {
		return 0;
	}

	/**
	 * Every field here is read with getString or getInt, so a missing key throws JSONException
	 * after the earlier setters have already run. The server time is in seconds and is scaled to
	 * milliseconds, so 1500 becomes 1500000. The parent id is fixed rather than read from the
	 * JSON.
	 */
	@Override
	public void fromJson(JSONObject object) throws JSONException {
		setId(object.getInt("id"));
		setName(object.getString("name"));
		setUpdateTime(object.getLong("updatetime") * 1000);
		setContentUrl(object.getString("contentUrl"));
		setInfoUrl(object.getString("infoUrl"));
		setInfoTitle(object.getString("infoTitle"));
		setIconUrl(object.getString("titleIconUrl"));
		setAvatarUrl(object.getString("thumb"));
		setUplevelId(100002);
	}

}
