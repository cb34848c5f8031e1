/*
 * Abstract base for a playable, downloadable programme. It keeps cover, channel, hosts, timing,
 * category and download fields, and leaves the play, download and share addresses and the live
 * flag to subclasses. Several getters fill their field on first read and then keep it: duration
 * from end minus start, file size from duration, display name and avatar from name and cover, and
 * the file name from type and id. Subclasses run this fromJson first; it throws JSONException when
 * updatetime or mediainfo is missing.
 */
package fm.qingting.framework.media.media.entity;

import fm.qingting.framework.base.entity.BaseInfo;
import fm.qingting.framework.base.entity.ContentInfo;
import fm.qingting.framework.base.entity.DownloadInfo;
import fm.qingting.framework.media.constants.MediaConstants;
import fm.qingting.framework.media.download.Downloader;
import fm.qingting.framework.media.download.Downloader.DownloadState;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class ProgramInfo extends BaseInfo implements ContentInfo,
		DownloadInfo {
	private static final long serialVersionUID = 1L;

	public static final String NO_PLAY_URL="NoPlayUrl";
	/**
	 * 封面地址
	 */
	private String mAvatarUrl;
	/**
	 * 归属的频道
	 */
	private String mChannelName;
	/**
	 * 主持人
	 */
	protected ArrayList<BroadcasterInfo> mBroadcasters;

	/**
	 * 下载地址
	 */
	private String mDownloadPath;

	/**
	 * 节目持续时间
	 */
	private int mDuration;

	/**
	 * 节目开始时间
	 */
	private int mStartTime;
	/**
	 * 节目结束时间
	 */
	private int mEndTime;
	/**
	 * 下载状态
	 */
	private DownloadState mDownloadState;
	/**
	 * 下载文件名
	 */
	protected String mDownloadFilePath;

	private int mDownloadFileSize;

	/**
	 * 节目的分享地址
	 */
	protected String mSharePath;

	/**
	 * 显示在子项中的头像地址
	 */
	private String mDisplayAvatarUrl;

	/**
	 * 显示在子项中的名字
	 */
	private String mDisplayName;
	/**
	 * 节目所属分类
	 */
	private int mCategoryId;
	/**
	 * 节目所属垂直维度
	 */
	private int mDimensionId;
	/**
	 * 是否需要重定向
	 */
	private int mRedireciton;

	/**
	 * 节目大小
	 */
	private int mFileSize;

	/**
	 * Every new programme starts with an expiry counted from creation time, no redirection and a
	 * zero file size, so getFileSize estimates the size until setFileSize stores a real one.
	 */
	public ProgramInfo() {
		super();
		mExpiredTime = System.currentTimeMillis() + MediaConstants.BASE_TIME_STAMP_PROGRAM;// 节目的过期时间为一天
		mRedireciton = 0;
		mFileSize = 0;
	}

	/**
	 * 节目的播放地址,需重载
	 */
	public abstract String getPlayUrl();

	/**
	 * 获取节目的播放路径
	 */
	public abstract String getPlayPath();

	/**
	 * 节目的下载路径
	 */
	public abstract String getDownloadUrl();

	public String getAvatarUrl() {
		return mAvatarUrl;
	}

	public void setAvatarUrl(String AvatarUrl) {
		this.mAvatarUrl = AvatarUrl == null ? "" : AvatarUrl;
	}

	/**
	 * Zero means unknown: the duration is then derived once from end minus start and cached, e.g.
	 * start 3600 and end 5400 give 1800. setDuration never stores zero, so this runs only when
	 * setDuration was never called.
	 */
	public int getDuration() {
		if (mDuration == 0) {
			mDuration = mEndTime - mStartTime;
		}
		return mDuration;
	}

	public void setDuration(int duration) {
		// Zero is never stored; it becomes 86400, which also stops getDuration from deriving a
		// value from the start and end times.
		this.mDuration = duration == 0 ? 86400 : duration;
	}

	public int getStartTime() {
		return mStartTime;
	}

	public void setStartTime(int starttime) {
		this.mStartTime = starttime;
	}

	public int getEndTime() {
		return mEndTime;
	}

	public void setEndTime(int endtime) {
		this.mEndTime = endtime;
	}

	public int getRedirection() {
		return mRedireciton;
	}

	public void setRedirection(int redireciton) {
		this.mRedireciton = redireciton;
	}

	public String getChanneName() {
		return mChannelName;
	}

	public void setChannelName(String channeName) {
		this.mChannelName = channeName == null ? "" : channeName;
	}

	public ArrayList<BroadcasterInfo> getBroadcasters() {
		return mBroadcasters;
	}

	/**
	 * Joins host names with the '、' separator and strips the trailing one, e.g. hosts A and B give
	 * "A、B"; a null or empty host list yields "未知".
	 */
	public String getBroadcastersName() {
		String str = "";
		if (mBroadcasters != null)
			for (BroadcasterInfo bInfo : mBroadcasters) {
				str += bInfo.getName() + "、";
			}
		if (str.equalsIgnoreCase("") || str.equalsIgnoreCase("未")
				|| str.equalsIgnoreCase("未知")) {
			str = "未知";
		} else {
			str = str.substring(0, str.length() - 1);
		}
		return str;
	}

	public void setBroadcasters(ArrayList<BroadcasterInfo> broadcasters) {
		this.mBroadcasters = broadcasters;
	}

	public String getDownloadPath() {
		return mDownloadPath;
	}

	public void setDownloadPath(String downloadPath) {
		this.mDownloadPath = downloadPath == null ? "" : downloadPath;
	}

	public String getDownloadUplevelListIdentity() {
		return getUplevelIdentity() + "+DownloadProgram";
	}

	/**
	 * A null state makes the shared Downloader attach one to this object; the field is read after
	 * that call, so it stays null only if the call sets nothing.
	 */
	public DownloadState getDownloadState() {
		if (mDownloadState == null) {
			Downloader.getInstance().attachDownloadState(this);
		}
		return mDownloadState;
	}

	public void setDownloadState(DownloadState downloadState) {
		this.mDownloadState = downloadState;
	}

	/**
	 * Only the bare file name is kept in the field, and the download directory is prefixed on
	 * every read. With no name set it defaults to type, underscore and id plus ".m4a", e.g.
	 * "VirtualProgram_42.m4a".
	 */
	public String getDownloadFilePath() {
		if(mDownloadFilePath==null){
			mDownloadFilePath = getType()+ "_" +getId() + ".m4a";
		}
		return Downloader.DOWNLOAD_DIRECTORY + File.separator
				+ mDownloadFilePath;
	}

	public void setDownloadFilePath(String downloadFilePath) {
		this.mDownloadFilePath = downloadFilePath;
	}

	/**
	 * Zero means not yet known: the size is estimated once as duration × 24 × 125 and cached, e.g.
	 * a duration of 1800 gives 5400000.
	 */
	public int getFileSize() {
		if (mFileSize == 0) {
			mFileSize = getDuration() * 24 * 125;
		}
		return mFileSize;
	}

	public void setFileSize(int fileSize) {
		this.mFileSize = fileSize;
	}

	public abstract String getSharePath();

	public abstract String getShareUrl();

	/**
	 * On the first read while unset, the cover address is copied and kept, so later setAvatarUrl
	 * calls do not reach it; setDisplayAvatarUrl(null) stores "" and so blocks this fallback.
	 */
	public String getDisplayAvatarUrl() {
		if (mDisplayAvatarUrl == null) {
			mDisplayAvatarUrl = mAvatarUrl;
		}
		return mDisplayAvatarUrl;
	}

	public void setDisplayAvatarUrl(String displayAvatarUrl) {
		this.mDisplayAvatarUrl = displayAvatarUrl == null ? "" : displayAvatarUrl;
	}

	/**
	 * Falls back to the base name on the first read and keeps that copy, so a later rename does
	 * not reach it.
	 */
	public String getDisplayName() {
		if (mDisplayName == null) {
			mDisplayName = getName();
		}
		return mDisplayName;
	}

	public void setDisplayName(String displayName) {
		this.mDisplayName = displayName == null ? "" : displayName;
	}

	public abstract boolean isLive();

	public int getCategoryId() {
		return mCategoryId;
	}

	public void setCategoryId(int categoryId) {
		this.mCategoryId = categoryId;
	}

	public int getDimensionId() {
		return mDimensionId;
	}

	public void setDimensionId(int dimensionid) {
		this.mDimensionId = dimensionid;
	}

	public int getDownloadFileSize() {
		return mDownloadFileSize;
	}

	public void setDownloadFileSize(int downloadFileSize) {
		this.mDownloadFileSize = downloadFileSize;
	}

	public void fromJson(JSONObject jsonObject) throws JSONException {
		super.fromJson(jsonObject);
		// The JSON update time is multiplied by 1000 before it is stored.
		setUpdateTime(jsonObject.getLong("updatetime") * 1000);

		if (jsonObject.has("duration")) {
			setDuration(jsonObject.getInt("duration"));
		}

		// mediainfo 必须存在，否则抛出异常
		jsonObject.getJSONObject("mediainfo");
		// An empty broadcasters array leaves any earlier host list untouched; a non-empty one
		// replaces it with freshly parsed hosts in array order.
		if (jsonObject.has("broadcasters")) {
			JSONArray ja = jsonObject.getJSONArray("broadcasters");
			int count = ja.length();
			if (count != 0) {
				mBroadcasters = new ArrayList<BroadcasterInfo>();
				for (int i = 0; i < ja.length(); i++) {
					JSONObject jo = ja.getJSONObject(i);
					BroadcasterInfo broadcastInfo = new BroadcasterInfo();
					broadcastInfo.fromJson(jo);
					mBroadcasters.add(broadcastInfo);
				}
			}
		}
	}

}
