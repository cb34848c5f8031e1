/*
 * Live radio channel whose list keys and whose live and replay URLs are built from fields parsed
 * by its own fromJson, which does not call the parent parsing. Play URLs join the live HLS host
 * from MediaCenter, a stored path and the device id as a query parameter. A list identity can be
 * fixed through setListIdentity; otherwise the parent form with the LiveProgram item type is used.
 * Per-day keys append a weekday number from 1 to 7.
 */
package fm.qingting.framework.media.media.entity;

import fm.qingting.framework.base.app.MyApplication;
import fm.qingting.framework.base.helper.TimeHelper;
import fm.qingting.framework.media.center.MediaCenter;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveChannelInfo extends ChannelInfo {

	private static final long serialVersionUID = 1L;
	private String mFreq;
	private String mLetters;
	private String mVtag;
	private String mLiveProgramIdentity;
	private String mLivePlayPath;
	private String mReplayPath;
	private String mListIdentity;

	@Override
	public String getType() {
		return "LiveChannel";
	}

	@Override
	public String getUplevelType() {
		return "Category";
	}
	
	public String getFrequency(){
		return mFreq;
	}
	
	public void setFrequency(String freq){
		mFreq = (null != freq) ? freq : "";
	}
	
	public String getLetters(){
		return mLetters;
	}
	
	public void setLetters(String letters){
		mLetters = (null != letters) ? letters : "";
	}
	
	public String getVtag(){
		return mVtag;
	}

	public void setVtag(String vtag){
		mVtag = (null != vtag) ? vtag : "";
	}
	
	public String getLiveProgramIdentity(){
		// Null, including the initial value, is replaced with an empty string on first read,
		// because the setter stores null as given.
		if (null == mLiveProgramIdentity) {
			mLiveProgramIdentity = "";
		}
		return mLiveProgramIdentity;
	}
	
	public void setLiveProgramIdentity(String liveProgramIdentity){
		mLiveProgramIdentity = liveProgramIdentity;
	}
	
	public String getLivePlayPath(){
		return mLivePlayPath;
	}
	
	public void setLivePlayPath(String livePlayPath){
		mLivePlayPath = (null != livePlayPath) ? livePlayPath : "";
	}
	
	/**
	 * 获取直播的播放地址
	 * @return
	 */
	public String getLivePlayUrl(){
		// The host is read from MediaCenter on each call, so a changed host takes effect without
		// rebuilding the channel.
		return MediaCenter.getInstance().getLiveHlsIp() + getLivePlayPath()
				+ "?deviceid=" + MyApplication.getInstance().getDeviceUuid();
	}
	
	public String getReplayPath(){
		return mReplayPath;
	}
	
	public void setReplayPath(String replayPath){
		mReplayPath = (null != replayPath) ? replayPath : "";
	}
	
	public String getReplayUrl(){
		return MediaCenter.getInstance().getLiveHlsIp() + getReplayPath()
				+ "?deviceid=" + MyApplication.getInstance().getDeviceUuid();
	}
	
	@Override
	public String getListIdentity() {
		// A list identity that was set explicitly wins, and setting it to null restores the
		// computed one from ChannelInfo.
		return (null == mListIdentity) ? super.getListIdentity() : mListIdentity;
	}
	
	public void setListIdentity(String listIdentity) {
		mListIdentity = listIdentity;
	}
	
	/**
	 * 获取某天的直播列表唯一标识符
	 * @param dayOfWeek 星期几 1--7
	 * @return
	 */
	public String getListIdentityOfDay(int dayOfWeek){
		// dayOfWeek is appended unchecked, e.g. 3 gives the list identity followed by +3.
		return getListIdentity() + "+" + dayOfWeek;
	}
	
	/**
	 * 获取今天的直播列表唯一标识符
	 * @return
	 */
	public String getListIdentityOfToday(){
		int dayOfWeek = TimeHelper.todayWeek();
		return getListIdentity() + "+" + dayOfWeek;
	}
	
	/**
	 * 获取昨天的直播列表唯一标识符
	 * @return
	 */
	public String getListIdentityOfYesterday(){
		int dayOfWeek = TimeHelper.todayWeek() - 1;
		
		// Wraps from the first weekday back to the last: today 1 gives 0, which is stored as 7.
		if (0 == dayOfWeek) {
			dayOfWeek = 7;
		}
		return getListIdentity() + "+" + dayOfWeek;
	}
	
	/**
	 * 获取明天的直播列表唯一标识符
	 * @return
	 */
	public String getListIdentityOfTomorrow(){
		int dayOfWeek = TimeHelper.todayWeek() + 1;
		
		// Wraps past the last weekday: today 7 gives 8, which is stored as 1.
		if (8 == dayOfWeek) {
			dayOfWeek = 1;
		}
		return getListIdentity() + "+" + dayOfWeek;
	}
	
	@Override
	public String getItemType() {
		return "LiveProgram";
	}
	
	@Override
	public void fromJson(JSONObject jsonObject) throws JSONException {
		
		// Parent parsing is skipped, so each inherited field needed here is set directly; catid
		// becomes the uplevel id of the Category parent.
		setId(jsonObject.getInt("id"));
		setName(jsonObject.getString("name"));
		setUplevelId(jsonObject.getInt("catid"));
		setUpdateTime(jsonObject.getLong("updatetime") * 1000);
		setDescription(jsonObject.getString("desc"));
		setAudience(jsonObject.getInt("audience"));
		
		// frequency, letter and pic are optional, and each keeps its current value when absent.
		if (jsonObject.has("frequency")) {
			setFrequency(jsonObject.getString("frequency"));
		}
		if (jsonObject.has("letter")) {
			setLetters(jsonObject.getString("letter"));
		}
		if (jsonObject.has("pic")) {
			setAvatarUrl(jsonObject.getString("pic"));
		}
		
		// mediainfo, its transcode object with hls, and the replay object are required and throw
		// JSONException when missing; only the replay hls string is optional.
		JSONObject tmpJsonInfo = jsonObject.getJSONObject("mediainfo");
		
		
		setLivePlayPath(tmpJsonInfo.getJSONObject("transcode").getString("hls"));
		JSONObject replayInfo = tmpJsonInfo.getJSONObject("replay");
		if(replayInfo.has("hls")){
			setReplayPath(replayInfo.getString("hls"));
		}
		
	}
}
