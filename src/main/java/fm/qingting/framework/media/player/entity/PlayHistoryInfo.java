/*
 * Holds one play-history entry: the source it came from and that source's parent, a sub-program
 * name, and start and end times in milliseconds. Identity strings are built as type, a plus sign,
 * then id. The play duration is worked out from the two timestamps the first time it is asked for,
 * and then kept.
 */
package fm.qingting.framework.media.player.entity;

import fm.qingting.framework.base.entity.BaseInfo;

/**
 * 播放记录
 * @hide
 */
public class PlayHistoryInfo extends BaseInfo {

	private static final long serialVersionUID = 1L;

	private String mSourceType;
	private String mSourceUplevelType;
	private String mSubProgramName;
	private long mStartPlayTime;
	private long mEndPlayTime;
	private long mPlayDuration; // 播放时长

	public PlayHistoryInfo() {
		// The start time defaults to the moment of construction, so a caller only has to set it
		// when the real start was earlier.
		mStartPlayTime = System.currentTimeMillis();
	}

	@Override
	public String getType() {
		return "PlayHistory";
	}

	@Override
	public String getUplevelType() {
		return "";
	}

	public String getSourceType() {
		return this.mSourceType;
	}

	public void setSourceType(String type) {
		// A null type is stored as an empty string, so `getSourceIdentify` gives "+id" rather than
		// "null+id" once this setter has run.
		this.mSourceType = type == null ? "" : type;
	}

	/**
	 * Before `setSourceType` runs, `mSourceType` is null and `String.valueOf` turns it into the
	 * text "null". For example, type "VirtualProgram" with id 12 gives "VirtualProgram+12".
	 */
	public String getSourceIdentify() {
		StringBuilder builder = new StringBuilder(String.valueOf(mSourceType));
		builder.append("+").append(this.getId());
		return builder.toString();
	}

	public String getSourceUplevelType() {
		return this.mSourceUplevelType;
	}

	public void setSourceUplevelType(String type) {
		this.mSourceUplevelType = type == null ? "" : type;
	}

	public String getSourceUplevelIdentity() {
		StringBuilder builder = new StringBuilder(String.valueOf(mSourceUplevelType));
		builder.append("+").append(this.getUplevelId());
		return builder.toString();
	}

	public long getStartPlayTime() {
		return this.mStartPlayTime;
	}

	public void setStartPlayTime(long time) {
		this.mStartPlayTime = time;
	}

	public long getEndPlayTime() {
		return this.mEndPlayTime;
	}

	public void setEndPlayTime(long time) {
		this.mEndPlayTime = time;
	}

	/**
	 * The duration is computed only while the stored value is 0, and after that it is kept. For
	 * example, start 1000 and end 4000 give 3000, and later changes to the end time no longer
	 * change the result.
	 */
	public long getPlayDuration(long position) {
		if (mPlayDuration == 0) {
			this.mPlayDuration = mEndPlayTime - mStartPlayTime;
		}

		return this.mPlayDuration;
	}

	public String getSubProgramName() {
		return this.mSubProgramName;
	}

	public void setSubProgramName(String name) {
		this.mSubProgramName = name;
	}
}
