/*
 * Entry for a program that is airing now. It carries names, a thumbnail and clock times, and
 * points back to its live program and channel. Playback, download and share methods return empty
 * strings, and isLive is false. fromJson catches JSONException and prints it, so parsing stops at
 * the first missing key and keeps the fields set before it.
 */
package fm.qingting.framework.media.media.entity;

import fm.qingting.framework.base.helper.TimeHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class LivingProgramInfo extends ProgramInfo {

	private static final long serialVersionUID = 1L;
	private String mProgramName;

	public String getProgramName() {
		return mProgramName;
	}

	public void setProgramName(String programName) {
		this.mProgramName = (null != programName) ? programName : "";
	}
	
	/**获取对应直播节目的唯一标识符
	 */
	public String getSourceIdentity(){
		// Uses the pid that was read into the id, giving LiveProgram+ followed by that pid.
		return "LiveProgram" + "+" + getId();
	}
	
	public String getSourceUplevelIdentity(){
		// Gives LiveChannel+ followed by the cid, because the uplevel type is fixed and the
		// uplevel id comes from cid.
		return getUplevelType() + "+" + getUplevelId();
	}

	@Override
	public String getType() {
		return "LivingProgram";
	}

	@Override
	public String getUplevelType() {
		return "LiveChannel";
	}

	@Override
	public String getPlayPath() {
		return "";
	}

	@Override
	public String getPlayUrl() {
		return "";
	}

	@Override
	public String getDownloadUrl() {
		return "";
	}

	@Override
	public String getSharePath() {
		return "";
	}

	@Override
	public String getShareUrl() {
		return "";
	}

	@Override
	public boolean isLive() {
		return false;
	}

	@Override
	public void fromJson(JSONObject jsonObject)  {
		try {
			setId(jsonObject.getInt("pid"));
			setName(jsonObject.getString("name"));
			setUpdateTime(jsonObject.getLong("updatetime") * 1000);
			setUplevelId(jsonObject.getInt("cid"));
			setAvatarUrl(jsonObject.getString("thumb"));
			setProgramName(jsonObject.getString("program"));
			setChannelName(jsonObject.getString("channel"));
			setStartTime(TimeHelper.getClockTime(jsonObject.getString("starttime")));
			setEndTime(TimeHelper.getClockTime(jsonObject.getString("endtime")));

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
}
