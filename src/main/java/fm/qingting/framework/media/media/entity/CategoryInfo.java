/*
 * Describes a category whose item type decides both its reported type and the keys of its child
 * lists; MediaDatabaseCache expands it through getItemListIdentity when flattening relations.
 */
package fm.qingting.framework.media.media.entity;

import fm.qingting.framework.base.entity.BaseInfo;
import fm.qingting.framework.media.constants.MediaConstants;

import org.json.JSONException;
import org.json.JSONObject;

public class CategoryInfo extends BaseInfo {
	private static final long serialVersionUID = 1L;
	private String mDescription;
	private String mAvatarUrl;
	private String mItemType;
	private String mUplevelName;

	public CategoryInfo() {
		// 三天后过期
		mExpiredTime = System.currentTimeMillis() + MediaConstants.BASE_TIME_STAMP_CATEGORY;
	}

	/**
	 * Reads mItemType, so setItemType must have run first; only the recommend item type changes
	 * the result.
	 */
	public String getType() {
		return mItemType.equals("RecommendCategory") ? "RecommendCategory"
				: "Category";
	}

	public String getUplevelType() {
		return "Category";
	}

	public String getAvatarUrl() {
		return mAvatarUrl;
	}

	public void setAvatarUrl(String thumbUrl) {
		mAvatarUrl = (thumbUrl == null) ? "" : thumbUrl;
	}

	public String getItemType() {
		return mItemType;
	}

	/**
	 * Maps server names, Mixed to VirtualChannel and Channel to LiveChannel, then forces
	 * RecommendCategory when the parent id is 507, so the parent id must be set before this call.
	 */
	public void setItemType(String itemType) {
		if (itemType == null) {
			itemType = "";
		}
		if (itemType.equals("Mixed")) {
			itemType = "VirtualChannel";
		} else if (itemType.equals("Channel")) {
			itemType = "LiveChannel";
		}
		mItemType = (getUplevelId() == 507) ? "RecommendCategory"
				: itemType;
	}

	public String getDescription() {
		return mDescription;
	}

	public void setDescription(String description) {
		mDescription = (description == null) ? "" : description;
	}

	public String getUplevelName() {
		return mUplevelName;
	}

	public void setUpvelName(String name) {
		mUplevelName = (name == null) ? "" : name;
	}

	public String getListIdentity() {
		return getIdentity() + "+" + mItemType;
	}

	public String getMainListIdentity() {
		return getListIdentity() + "Main";
	}

	public String getBannerListIdentity() {
		return getListIdentity() + "Banner";
	}

	public String getItemListIdentity() {
		return getListIdentity() + "Item";
	}

	@Override
	public String getUplevelListIdentity() {
		return getUplevelIdentity() + "+" + getType();
	}

	/**
	 * setUplevelId runs before setItemType because the latter checks the parent id. Without
	 * parentid the default 100002 applies; thumb and desc are optional, while itemtype is
	 * required.
	 */
	@Override
	public void fromJson(JSONObject object) throws JSONException {
		super.fromJson(object);
		if (object.has("parentid")) {
			setUplevelId(object.getInt("parentid"));
		} else {
			setUplevelId(100002);
		}
		if (object.has("thumb")) {
			setAvatarUrl(object.getString("thumb"));
		}
		if (object.has("desc")) {
			setDescription(object.getString("desc"));
		}
		setItemType(object.getString("itemtype"));
	}
}
