/*
 * Holds a broadcaster entry's title, avatar URL and radio name, read from JSON by fromJson; most
 * setters map null to an empty string.
 */
package fm.qingting.framework.media.media.entity;

import fm.qingting.framework.base.entity.BaseInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class BroadcasterInfo extends BaseInfo {
	private static final long serialVersionUID = 1L;
	private String mTitle;
	private String mAvatarUrl;
	private String mBelongRadio;
	private String mVname;
	private String mVid;

	public String getType() {
		return "Broadcaster";
	}

	public String getUplevelType() {
		return "LiveProgram";
	}

	public String getTitle() {
		return mTitle;
	}

	public void setTitle(String title) {
		mTitle = title;
	}

	public String getAvatarUrl() {
		return mAvatarUrl;
	}

	public void setAvatarUrl(String avatarUrl) {
		mAvatarUrl = (avatarUrl == null) ? "" : avatarUrl;
	}

	public String getBelongRadio() {
		return mBelongRadio;
	}

	public void setBelongRadio(String belongRadio) {
		mBelongRadio = (belongRadio == null) ? "" : belongRadio;
	}

	/**
	 * Null is replaced by an empty string on first read and kept, so getVname and getVid never
	 * return null.
	 */
	public String getVname() {
		if (mVname == null) {
			mVname = "";
		}
		return mVname;
	}

	public void setVname(String name) {
		mVname = (name == null) ? "" : name;
	}

	public String getVid() {
		if (mVid == null) {
			mVid = "";
		}
		return mVid;
	}

	public void setVid(String vid) {
		mVid = (vid == null) ? "" : vid;
	}

	/**
	 * id, name, title, avatar and belongsRadio must all be present, or JSONException is thrown;
	 * vname and vid are not read here, and no update time is set.
	 */
	@Override
	public void fromJson(JSONObject object) throws JSONException {
		setId(object.getInt("id"));
		setName(object.getString("name"));
		setTitle(object.getString("title"));
		setAvatarUrl(object.getString("avatar"));
		setBelongRadio(object.getString("belongsRadio"));
	}
}
