/*
 * Channel entity for virtual channels, adding outline, source, subtype and latest-program name to
 * the inherited channel data. It builds category identity strings from the category id, such as
 * "Category+7" and "Category+7+Category". fromJson runs the parent parser first, then reads
 * required keys; only latest is optional.
 */
package fm.qingting.framework.media.media.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 虚拟频道
 * 
 */
public class VirtualChannelInfo extends ChannelInfo {

	private static final long serialVersionUID = 1L;

	/**
	 * 节目描述大纲
	 */
	private String mOutline;

	/**
	 * 播放数据源
	 */
	private String mSource;

	private String mSubType;

	/**
	 * 最新节目
	 */
	private String mLastestProgramName;

	public VirtualChannelInfo() {
		super();
	}

	public void setOutline(String outline) {
		this.mOutline = outline == null ? "" : outline;
	}

	/**
	 * A null or empty inherited description is replaced by the outline and kept. fromJson sets the
	 * outline before the description, so an empty "desc" yields the outline on the first read.
	 */
	public String getDescription() {
		if (mDescription == null || mDescription.equalsIgnoreCase("")) {
			mDescription = mOutline;
		}
		return mDescription;
	}

	public String getSource() {
		return mSource;
	}

	public void setSource(String source) {
		this.mSource = source == null ? "" : source;
	}

	public String getSubType() {
		return mSubType;
	}

	public void setSubType(String subType) {
		this.mSubType = subType == null ? "" : subType;
	}

	public String getLastestProgramName() {
		return mLastestProgramName;
	}

	public void setLastestProgramName(String lastestProgramName) {
		this.mLastestProgramName = lastestProgramName == null ? ""
				: lastestProgramName;
	}

	public String getCategoryIdentity() {
		return "Category+" + getCategoryId();
	}

	public String getCategoryListIdentity() {
		return getCategoryIdentity() + "+" + "Category";
	}

	/**
	 * Reuses the inherited up-level list identity rather than building one from the dimension id.
	 */
	public String getDimensionListIdentity() {
		return getUplevelListIdentity();
	}

	public String getType() {
		return "VirtualChannel";
	}

	public String getUplevelType() {
		return "Category";
	}

	public String getItemType() {
		return "VirtualProgram";
	}

	public void fromJson(JSONObject jsonObject) throws JSONException {
		super.fromJson(jsonObject);
		setUplevelId(jsonObject.getInt("parentid"));
		setDimensionId(jsonObject.getInt("dimensionid"));

		setDisplayAvatarUrl(jsonObject.getString("thumb"));
		setAvatarUrl(jsonObject.getString("cover"));
		setSubType(jsonObject.getString("subtype"));
		setOutline(jsonObject.getString("outline"));
		setDescription(jsonObject.getString("desc"));
		if (jsonObject.has("latest")) {
			JSONObject latest = jsonObject.getJSONObject("latest");
			setLastestProgramName(latest.getString("name"));
		}
	}

}
