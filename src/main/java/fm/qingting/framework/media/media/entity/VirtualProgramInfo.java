/*
 * Programme entity for virtual programmes, which are never live. fromJson chooses by subtype:
 * ordinary programmes get a download path and low- and high-bitrate play paths, and LiveProgram
 * ones get replay, slide-replay and live HLS paths. Play addresses prefer the downloaded local
 * file, otherwise join the MediaCenter HLS host, the path picked by audio mode and the device id.
 * The share address reuses the high-bitrate path.
 */
package fm.qingting.framework.media.media.entity;

import fm.qingting.framework.base.app.MyApplication;
import fm.qingting.framework.media.center.MediaCenter;
import fm.qingting.framework.media.download.Downloader;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 虚拟节目
 * 
 */
public class VirtualProgramInfo extends ProgramInfo {

	private static final long serialVersionUID = 1L;

	/**
	 * 节目描述
	 */
	private String mDescription;

	private String mSubType;
	/**
	 * 流畅码流路径
	 */
	private String mFlBitratePath;

	/**
	 * 高清码流路径
	 */
	private String mHdBitratePath;

	/**
	 * 回听
	 */
	private String mReplayPath;

	/**
	 * 回听点播
	 */
	private String mSlideReplayPath;

	/**
	 * 在线直播
	 */
	private String mLivePlayPath;

	/**
	 * 播出时间表
	 */
	private ArrayList<BroadcastTimeInfo> mBroadcastTime;

	public String getDimensionIdentify() {
		return "Category+" + getDimensionId();
	}

	/**
	 * e.g. dimension 3 gives "Category+3+VirtualChannel".
	 */
	public String getDimensionListIdentify() {
		return getDimensionIdentify() + "+" + "VirtualChannel";
	}

	public String getDescription() {
		return mDescription;
	}

	public void setDescription(String description) {
		this.mDescription = description == null ? "" : description;
	}

	public String getSubType() {
		return mSubType;
	}

	public void setSubType(String subType) {
		this.mSubType = subType == null ? "" : subType;
	}

	private void setFlBitratePath(String flPath) {
		this.mFlBitratePath = flPath == null ? "" : flPath;
	}

	private void setHdBitratePath(String hdPath) {
		this.mHdBitratePath = hdPath == null ? "" : hdPath;
	}

	public String getType() {
		return "VirtualProgram";
	}

	public String getUplevelType() {
		return "VirtualChannel";
	}

	/**
	 * Audio mode 1 selects the low-bitrate path and every other mode the high-bitrate one; for the
	 * LiveProgram subtype fromJson sets neither, so this returns null.
	 */
	public String getPlayPath() {
		int audioMode = MediaCenter.getInstance().getAudioMode();
		return audioMode == 1 ? mFlBitratePath : mHdBitratePath;
	}

	/**
	 * getDownloadState may first ask the Downloader to attach a state, so the first call can reach
	 * the downloader before any address is built.
	 */
	public String getPlayUrl() {
		if (getDownloadState() == Downloader.DownloadState.DOWNLOADED) {
			return getDownloadFilePath();
		}
		return MediaCenter.getInstance().getVirtualHlsIp() + getPlayPath()
				+ "?deviceid=" + MyApplication.getInstance().getDeviceUuid();
	}

	/**
	 * 虚拟节目的下载地址
	 */
	public String getDownloadUrl() {
		return MediaCenter.getInstance().getVirtualDownloadIp() + getDownloadPath()
				+ "?deviceid=" + MyApplication.getInstance().getDeviceUuid();
	}

	public String getReplayPath() {
		return mReplayPath;
	}

	public void setReplayPath(String ReplayPath) {
		this.mReplayPath = ReplayPath == null ? "" : ReplayPath;
	}

	public String getSildReplayPath() {
		return mSlideReplayPath;
	}

	public void setSildeReplayPath(String slideReplayPath) {
		this.mSlideReplayPath = slideReplayPath == null ? "" : slideReplayPath;
	}

	public String getLivePlayPath() {
		return mLivePlayPath;
	}

	public void setLivePlayPath(String livePlayPath) {
		this.mLivePlayPath = livePlayPath == null ? "" : livePlayPath;
	}

	public ArrayList<BroadcastTimeInfo> getBroadcastTime() {
		return mBroadcastTime;
	}

	public void setBroadcastTime(ArrayList<BroadcastTimeInfo> broadcastTime) {
		this.mBroadcastTime = broadcastTime;
	}

	public String getCategoryIdentity() {
		return "Category+" + getCategoryId();
	}

	public String getCategoryListIdentity() {
		return getCategoryIdentity() + "+" + "Category";
	}

	/**
	 * Falls back to the high-bitrate path and is cached once that path is non-null; before
	 * fromJson both are null, so the check repeats on each call.
	 */
	public String getSharePath() {
		if (mSharePath == null) {
			mSharePath = mHdBitratePath;
		}
		return mSharePath;
	}

	public String getShareUrl() {
		return "http://od.qingting.fm" + getSharePath();
	}

	public boolean isLive() {
		return false;
	}

	public void fromJson(JSONObject jsonObject) throws JSONException {
		// The parent parse runs first and already requires mediainfo, so the has("mediainfo")
		// check below holds whenever that point is reached.
		super.fromJson(jsonObject);
		setUplevelId(jsonObject.getInt("parentid"));
		setCategoryId(jsonObject.getInt("catid"));
		setDimensionId(jsonObject.getInt("dimensionid"));
		setAvatarUrl(jsonObject.getString("parentcover"));
		setChannelName(jsonObject.getString("parentname"));
		setDescription(jsonObject.getString("desc"));
		// The subtype must be set before the mediainfo branch, which compares it with
		// "LiveProgram".
		setSubType(jsonObject.getString("subtype"));

		if (jsonObject.has("broadcast_time")) {
			JSONArray jboradcastTime = jsonObject.getJSONArray("broadcast_time");
			int count = jboradcastTime.length();
			if (count != 0) {
				mBroadcastTime = new ArrayList<BroadcastTimeInfo>();
				for (int i = 0; i < jboradcastTime.length(); i++) {
					BroadcastTimeInfo broadcastTime = new BroadcastTimeInfo();
					mBroadcastTime.add(broadcastTime);
				}
			}
		}

		if (jsonObject.has("mediainfo")) {
			if (!getSubType().equals("LiveProgram")) {
				JSONObject mediainfo = jsonObject.getJSONObject("mediainfo");

				// 下载地址
				setDownloadPath(mediainfo.getString("download"));

				JSONArray jbitratesPlayPathArray = mediainfo
						.getJSONArray("bitrates_url");
				// The first bitrate entry becomes the low-bitrate path and the last becomes the
				// high-bitrate one, so a single entry fills both with the same path. An empty
				// array makes both equal the download path.
				if (jbitratesPlayPathArray != null
						&& jbitratesPlayPathArray.length() != 0) {
					// 流畅码流播放地址
					JSONObject flObject = jbitratesPlayPathArray
							.getJSONObject(0);
					setFlBitratePath(flObject.getString("path"));
					// 高清码流播放地址
					JSONObject hdObject = jbitratesPlayPathArray
							.getJSONObject(jbitratesPlayPathArray.length() - 1);
					setHdBitratePath(hdObject.getString("path"));
				} else {
					mFlBitratePath = getDownloadPath();
					mHdBitratePath = getDownloadPath();
				}
			} else {
				JSONObject mediainfo = jsonObject.getJSONObject("mediainfo");

				// 下载地址
				setDownloadPath(mediainfo.getString("download"));
				// 回听地址
				JSONObject replay = mediainfo.getJSONObject("replay");
				setReplayPath(replay.getString("hls"));
				// 回听点播地址
				JSONObject slidereplay = mediainfo
						.getJSONObject("slidereplay");
				setSildeReplayPath(slidereplay.getString("hls"));
				// 直播地址
				JSONObject livereplay = mediainfo.getJSONObject("transcode");
				setLivePlayPath(livereplay.getString("hls"));
			}
		}
	}

}
