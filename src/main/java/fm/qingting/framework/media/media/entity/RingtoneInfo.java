/*
 * Describes a ringtone whose data never expires and which starts undownloaded. Its play address is
 * the local file once the state is DOWNLOADED. Otherwise it is the HLS host from MediaCenter plus
 * the play path and the device id; the download address is built the same way from the download
 * host. fromJson fills every field from required keys, so any missing key throws JSONException.
 */
package fm.qingting.framework.media.media.entity;

import fm.qingting.framework.base.app.MyApplication;
import fm.qingting.framework.base.entity.BaseInfo;
import fm.qingting.framework.base.entity.DownloadInfo;
import fm.qingting.framework.media.center.MediaCenter;
import fm.qingting.framework.media.download.Downloader;
import fm.qingting.framework.media.download.Downloader.DownloadState;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class RingtoneInfo extends BaseInfo implements DownloadInfo {

	private static final long serialVersionUID = 1L;

	/** 授权人* */
	private String mAuthorName = "";

	/** 所在电台* */
	private String mRadioName = "";

	/** 封面地址* */
	private String mAvatarUrl;

	/** 播放地址* */
	private String mPlayPath;

	/** 下载地址* */
	private String mDownloadPath;

	/** 节目持续时间* */
	private int mDuration;

	/** 下载状态 * */
	private DownloadState mDownloadState;

	/** 下载文件名 * */
	private String mDownloadFilePath;

	public RingtoneInfo() {
		super();
		mExpiredTime = Long.MAX_VALUE;// 铃声数据一直保持不变
		mDownloadState = DownloadState.UNDOWNLOAD;
	}

	public String getAuthorName() {
		return mAuthorName;
	}

	public void setAuthorName(String authorName) {
		this.mAuthorName = authorName == null ? "" : authorName;
	}

	public String getRadioName() {
		return mRadioName;
	}

	public void setRadioName(String radioName) {
		this.mRadioName = radioName == null ? "" : radioName;
	}

	public String getAvatarUrl() {
		return mAvatarUrl;
	}

	public void setAvatarUrl(String AvatarUrl) {
		this.mAvatarUrl = AvatarUrl == null ? "" : AvatarUrl;
	}

	public String getPlayPath() {
		return mPlayPath;
	}

	public void setPlayPath(String playPath) {
		this.mPlayPath = playPath == null ? "" : playPath;
	}

	/**
	 * The local file is chosen only for the DOWNLOADED state; any other state, including a null
	 * one stored through setDownloadState, streams.
	 */
	public String getPlayUrl() {
		if (mDownloadState == DownloadState.DOWNLOADED) {
			return getDownloadFilePath();
		}
		return MediaCenter.getInstance().getVirtualHlsIp() + getPlayPath()
				+ "?deviceid=" + MyApplication.getInstance().getDeviceUuid();
	}

	public String getDownloadPath() {
		return mDownloadPath;
	}

	public void setDownloadPath(String downloadPath) {
		this.mDownloadPath = downloadPath == null ? "" : downloadPath;
	}

	public int getDuration() {
		return mDuration;
	}

	public void setDuration(int duration) {
		this.mDuration = duration;
	}

	public String getType() {
		return "Ringtone";
	}

	public String getUplevelType() {
		return "";
	}

	public DownloadState getDownloadState() {
		return mDownloadState;
	}

	public void setDownloadState(DownloadState downloadState) {
		this.mDownloadState = downloadState;
	}

	public int getFileSize() {
		// Recomputed from the duration on each call, e.g. a duration of 30 gives 90000.
		return mDuration * 24 * 125;
	}

	public void setFileSize(int fileSize) {

	}

	public int getDownloadFileSize() {
		return 0;
	}

	public void setDownloadFileSize(int downloadFileSize) {

	}

	/**
	 * The file name is rebuilt on each call from the last '/' segment of the download path, e.g.
	 * "/r/a/tone.mp3" gives "tone.mp3"; an empty or null path gives the fixed name "unkonow". The
	 * download directory is then prefixed.
	 */
	public String getDownloadFilePath() {
		if (mDownloadPath == null || mDownloadPath.equals("")) {
			mDownloadFilePath = "unkonow";
		} else {
			String strArry[] = mDownloadPath.split("/");
			mDownloadFilePath = strArry[strArry.length - 1];
		}
		return Downloader.DOWNLOAD_DIRECTORY + File.separator
				+ mDownloadFilePath;
	}

	/**
	 * 节目的下载路径
	 */
	public String getDownloadUrl() {
		return MediaCenter.getInstance().getVirtualDownloadIp() + getDownloadPath()
				+ "?deviceid=" + MyApplication.getInstance().getDeviceUuid();
	}

	public void fromJson(JSONObject jsonObject) throws JSONException {
		// The base class fromJson is not called, so only the keys read here are used, and the
		// update time is stored as given without scaling.
		setId(jsonObject.getInt("ringtoneid"));
		setName(jsonObject.getString("desc"));
		setUpdateTime(jsonObject.getLong("updatetime"));
		setDuration(jsonObject.getInt("duration"));

		JSONObject user = jsonObject.getJSONObject("user");
		setAuthorName(user.getString("name"));
		setAvatarUrl(user.getString("avatar"));
		setRadioName(user.getString("belongsRadio"));

		// The download path comes from mediainfo and the HLS play path from its nested transcode
		// object.
		JSONObject mediainfo = jsonObject.getJSONObject("mediainfo");
		setDownloadPath(mediainfo.getString("download"));

		JSONObject transcode = mediainfo.getJSONObject("transcode");
		setPlayPath(transcode.getString("hls"));
	}
}
