/*
 * Scheduled live program tied to a weekday and clock times. It decides whether it is live,
 * upcoming or over, and picks a live stream, a replay stream or a local file accordingly. fromJson
 * fills in the times and the stream paths that the other methods combine. Replay and download
 * paths add start and end parameters, computed by TimeHelper from the weekday and clock times,
 * plus the device id. The replay path and the download file path are built once and cached in
 * fields, and getDownloadPath rebuilds the cached replay path.
 */
package fm.qingting.framework.media.media.entity;

import fm.qingting.framework.base.app.MyApplication;
import fm.qingting.framework.base.helper.TimeHelper;
import fm.qingting.framework.media.center.MediaCenter;
import fm.qingting.framework.media.download.Downloader;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveProgramInfo extends ProgramInfo {

	/**
	 * Values returned by getState.
	 */
	public static final int STATE_REPLAY = 0;
	public static final int STATE_LIVE = 1;
	public static final int STATE_BOOKING = 2;
	
	private static final long serialVersionUID = 1L;
	private int mUniqId;
	private int mDayOfWeek;
	private String mLivePath;
	/**
	 * Built lazily by getReplayPath and rebuilt by getDownloadPath; null means it has not been
	 * built yet.
	 */
	private String mReplayPath = null;
	private String mCachePath;
	private int mState;

	public String getDownloadIdentity() {
		return getType() + "+" + getDownloadId();
	}
	
	public int getDownloadId() {
		// Adds the date for this program's weekday and start time, formatted as an eight-digit
		// yyyyMMdd number, to the unique id, so the same program gets a different id on each date.
		return mUniqId + Integer.parseInt(TimeHelper.getFormatTime("yyyyMMdd",
				TimeHelper.getTimeMillis(mDayOfWeek, getStartTime())));
	}
	
	public int getUniqId() {
		return mUniqId;
	}

	public void setUniqId(int uniqId) {
		this.mUniqId = uniqId;
	}

	public int getDayOfWeek() {
		return mDayOfWeek;
	}

	public void setDayOfWeek(int dayOfWeek) {
		this.mDayOfWeek = dayOfWeek;
	}

	public String getReplayPath() {
		// Built on the first call from the cache path plus start, end and device id parameters,
		// then reused. Later changes to the times or the cache path are not reflected until
		// getDownloadPath rebuilds it.
		if (null == mReplayPath) {
			mReplayPath = mCachePath;
			mReplayPath += "&start=" + TimeHelper.getReplayPathTime(mDayOfWeek, getStartTime());
			mReplayPath += "&end=" + TimeHelper.getReplayPathTime(mDayOfWeek, getEndTime());
			mReplayPath += "&deviceid=" + MyApplication.getInstance().getDeviceUuid();
		}
		return mReplayPath;
	}
	
	public void setCachePath(String cacheReplayPath) {
		this.mCachePath = (null != cacheReplayPath) ? cacheReplayPath : "";
	}

	public String getLivePath() {
		return mLivePath;
	}

	public void setLivePath(String livePath) {
		this.mLivePath = (null != livePath) ? livePath : "";
	}

	public String getListIdentityOfBroadcaster() {
		return getIdentity() + "+" + "Broadcaster";
	}

	@Override
	public String getType() {
		return "LiveProgram";
	}

	@Override
	public String getUplevelType() {
		return "LiveChannel";
	}

	/**
	 * 如果在直播时间段内，播放直播流
	 * 否则获取回放地址，播放回放流
	 */
	@Override
	public String getPlayPath() {
		int todayOfWeek = TimeHelper.todayWeek();
		String playPath = null;
		// On the same day, a time after the end plays the replay and a time before the start has
		// nothing to play. Otherwise, with the end time included, it plays the live stream with
		// the device id.
		if (todayOfWeek == mDayOfWeek) {
			int now = TimeHelper.getClockTime();
			if ( now > getEndTime()) {
				playPath = getReplayPath();
			} else if(now < getStartTime()){
				playPath = NO_PLAY_URL;
			} else {
				playPath = mLivePath + "?deviceid=" + MyApplication.getInstance().getDeviceUuid();
				
			}
		} else if (1 == todayOfWeek && 7 == mDayOfWeek) {
			playPath = getReplayPath();
		} else if (7 == todayOfWeek && 1 == mDayOfWeek){
			playPath = NO_PLAY_URL;
		}else if (todayOfWeek > mDayOfWeek) {
			playPath = getReplayPath();
		} else {
			playPath = NO_PLAY_URL;
		}
		return playPath;
	}

	@Override
	public String getPlayUrl() {
		String playUrl = null;
		// A finished download is played from the local file and takes precedence over any stream.
		if (getDownloadState() == Downloader.DownloadState.DOWNLOADED) {
			playUrl = getDownloadFilePath();
		} else {
			String playPath = getPlayPath();
			// NO_PLAY_URL is passed on unchanged, without the host prefix, so callers can compare
			// against it.
			if (playPath.equals(NO_PLAY_URL)) {
				playUrl = playPath;
			} else {
				// the play path already carries the device id
				playUrl = MediaCenter.getInstance().getLiveHlsIp() + playPath;
			}
		}
		return playUrl;
	}

	@Override
	public String getDownloadUplevelListIdentity() {
		// Keyed by the unique id rather than the program id, giving for example
		// LiveChannel+42+DownloadProgram.
		StringBuilder builder = new StringBuilder();
		builder.append("LiveChannel");
		builder.append("+");
		builder.append(getUniqId());
		builder.append("+");
		builder.append("DownloadProgram");
		return builder.toString();
	}
	
	@Override
	public String getDownloadPath() {
		// Resets the cached replay path from the current cache path and times, so a later
		// getReplayPath returns this fresh value.
		mReplayPath = mCachePath;
		mReplayPath += "&start=" + TimeHelper.getReplayPathTime(mDayOfWeek, getStartTime());
		mReplayPath += "&end=" + TimeHelper.getReplayPathTime(mDayOfWeek, getEndTime());
		mReplayPath += "&deviceid=" + MyApplication.getInstance().getDeviceUuid();
		
		
		// The returned path is the inherited download path with the same start, end and device id
		// parameters appended.
		return  super.getDownloadPath()	+ "&start=" + TimeHelper.getReplayPathTime(mDayOfWeek, getStartTime()) + "&end=" + TimeHelper.getReplayPathTime(mDayOfWeek, getEndTime()) + "&deviceid=" + MyApplication.getInstance().getDeviceUuid() ;
	}

	@Override
	public String getDownloadUrl() {
		return MediaCenter.getInstance().getLiveDownloadIp() + getDownloadPath();
	}

	@Override
	public String getDownloadFilePath() {
		// Cached after the first call as the unique id, an underscore, the yyyyMMdd date of the
		// program's weekday and start time, and .m4a, all inside the download directory.
		if (null == mDownloadFilePath) {
			mDownloadFilePath = getUniqId()
					+ "_"
					+ TimeHelper.getFormatTime("yyyyMMdd", TimeHelper
							.getTimeMillis(mDayOfWeek, getStartTime())) + ".m4a";
			mDownloadFilePath = Downloader.DOWNLOAD_DIRECTORY 
					+ File.separator + mDownloadFilePath;
		}
		return mDownloadFilePath;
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
		return (STATE_LIVE == getState()) ? true : false;
	}

	public int getState() {
		// Unlike getPlayPath, this compares absolute times from TimeHelper.getTimeMillis with the
		// current wall clock. Past the end is replay, before the start is booking, and anything
		// between, with both bounds included, is live.
		long startTime = TimeHelper.getTimeMillis(mDayOfWeek, getStartTime());
		long endTime = TimeHelper.getTimeMillis(mDayOfWeek, getEndTime());
		long todayTime = System.currentTimeMillis();
		
		if (todayTime > endTime) {//播放过的节目
			
			return STATE_REPLAY;
		} else if (startTime > todayTime){
			return STATE_BOOKING;
		}	else{
			return STATE_LIVE;
		}
		
	}

	@Override
	public void fromJson(JSONObject jsonObject) throws JSONException {
		// Parent parsing is skipped, and the end time is the parsed start clock time plus the
		// duration.
		setId(jsonObject.getInt("id"));
		setName(jsonObject.getString("name"));
		setUpdateTime(jsonObject.getLong("updatetime") * 1000);
		setUniqId(jsonObject.getInt("uniqId"));
		setStartTime(TimeHelper.getClockTime(jsonObject.getString("broadcasttime")));
		setDuration(jsonObject.getInt("duration"));
		setEndTime(getStartTime()+getDuration());
		// mediainfo is optional, but when present, its download, replay.hls and transcode.hls
		// entries are required.
		if (jsonObject.has("mediainfo")) {
			JSONObject tmpJsonInfo = jsonObject.getJSONObject("mediainfo");
			setDownloadPath(tmpJsonInfo.getString("download"));
			JSONObject replayInfo=tmpJsonInfo.getJSONObject("replay");
			setCachePath(replayInfo.getString("hls"));
			JSONObject transcodeInfo=tmpJsonInfo.getJSONObject("transcode");
			setLivePath(transcodeInfo.getString("hls"));
		}

		if (jsonObject.has("broadcasters")) {
			JSONArray jsonArray = jsonObject.getJSONArray("broadcasters");
			// Only a non-empty broadcaster array replaces the list with a new one; an absent or
			// empty array leaves the current list as it was.
			if (0 != jsonArray.length()) {
				mBroadcasters = new ArrayList<BroadcasterInfo>();
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject tmpJsonInfo = jsonArray.getJSONObject(i);
					BroadcasterInfo broadcasterInfo = new BroadcasterInfo();
					broadcasterInfo.fromJson(tmpJsonInfo);
					mBroadcasters.add(broadcasterInfo);
				}
			}
		}
	}
}
