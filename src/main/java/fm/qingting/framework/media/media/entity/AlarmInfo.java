/*
 * Describes one alarm: a time of day in seconds, a bit mask of weekdays, an on/off state, and the
 * channel and ringtone it refers to. getRepeat turns the mask into a label, and getTimerTimeMillis
 * gives today's trigger time, using TimeHelper for the current weekday and clock.
 */
package fm.qingting.framework.media.media.entity;

import fm.qingting.framework.base.entity.BaseInfo;
import fm.qingting.framework.base.helper.TimeHelper;

public class AlarmInfo extends BaseInfo {
	private static final long serialVersionUID = 1L;
	private String mChannelIdentity;
	private String mChannelName;
	private String mChannelType;
	private String mRingtoneIdentity;
	private String mRingtoneName;
	private int mClockTime;
	private int mMaskOfDays;
	private AlarmState mState = AlarmState.ON;
	/**
	 * Indexed by day number: 1 is Sunday through 7 Saturday, 8 equals DAY_MASK_WORK, 9 equals
	 * DAY_MASK_WEEK, and index 0 is an empty mask.
	 */
	public static final int[] DAY_MASK_ARRAY = { 0, 1, 2, 4, 8, 16, 32, 64, 62,
			127 };
	public static final int DAY_MASK_SUN = 0x1;
	public static final int DAY_MASK_MON = 0x2;
	public static final int DAY_MASK_TUE = 0x4;
	public static final int DAY_MASK_WED = 0x8;
	public static final int DAY_MASK_THU = 0x10;
	public static final int DAY_MASK_FRI = 0x20;
	public static final int DAY_MASK_SAT = 0x40;
	public static final int DAY_MASK_WORK = 0x3e;
	public static final int DAY_MASK_WEEK = 0x7f;
	private static final String[] DAY_STRING_ARRAY = { "", "周日", "周一", "周二",
			"周三", "周四", "周五", "周六" };

	/**
	 * Built only from the clock time, so two alarms set for the same second of the day share one
	 * cache key.
	 */
	public String getIdentity() {
		return getType() + "+" + mClockTime;
	}

	public String getType() {
		return "Alarm";
	}

	public String getUplevelType() {
		return "";
	}

	public String getChannelIdentity() {
		return mChannelIdentity;
	}

	public void setChannelIdentity(String identity) {
		mChannelIdentity = (identity == null) ? "" : identity;
	}

	public String getChannelName() {
		return mChannelName;
	}

	public void setChannelName(String name) {
		mChannelName = (name == null) ? "" : name;
	}

	public String getChannelType() {
		return mChannelType;
	}

	public void setChannelType(String type) {
		mChannelType = (type == null) ? "" : type;
	}

	public String getRingtoneName() {
		return mRingtoneName;
	}

	public String getRingtoneIdentity() {
		return mRingtoneIdentity;
	}

	public void setRingtoneIdentity(String identity) {
		if (identity == null) {
			mRingtoneIdentity = "";
			return;
		}
		mRingtoneIdentity = identity;
	}

	public void setRingtoneName(String name) {
		mRingtoneName = (name == null) ? "" : name;
	}

	public int getClockTime() {
		return mClockTime;
	}

	public void setClockTime(int time) {
		mClockTime = time;
	}

	/**
	 * mClockTime counts seconds since midnight: 27000 gives hour 7, and 27000 % 3600 = 1800 gives
	 * minute 30.
	 */
	public int getHourTime() {
		return mClockTime / (1 * 60 * 60);
	}

	public int getMinuteTime() {
		int temp = mClockTime % (1 * 60 * 60);
		return temp / (1 * 60);
	}

	public void setClockime(int time) {
		mClockTime = time;
	}

	public int getMaskOfDays() {
		return mMaskOfDays;
	}

	public void setMaskOfDays(int mask) {
		mMaskOfDays = mask;
	}

	/**
	 * A full week and the workdays get fixed labels ("every day" and "workdays"). Otherwise days
	 * are listed Monday to Saturday with Sunday last, each prefixed by two spaces, so mask 0x41
	 * yields Saturday then Sunday. An empty mask gives an empty string.
	 */
	public String getRepeat() {
		String result = "";
		if (mMaskOfDays == DAY_MASK_WEEK) {
			result = "每天";
			return result;
		}
		if (mMaskOfDays == DAY_MASK_WORK) {
			result = "工作日";
			return result;
		}
		for (int i = 2; i <= 7; i++) {
			if ((mMaskOfDays & DAY_MASK_ARRAY[i]) != 0) {
				result += "  " + DAY_STRING_ARRAY[i];
			}
		}
		if ((mMaskOfDays & DAY_MASK_ARRAY[1]) != 0) {
			result += "  " + DAY_STRING_ARRAY[1];
		}
		return result;
	}

	public void setDay(int day) {
		mMaskOfDays |= DAY_MASK_ARRAY[day];
	}

	/**
	 * The check before the XOR makes removing a single day a no-op when that day is already clear,
	 * instead of toggling it back on.
	 */
	public void removeDay(int day) {
		if ((mMaskOfDays & DAY_MASK_ARRAY[day]) != 0) {
			mMaskOfDays ^= DAY_MASK_ARRAY[day];
		}
	}

	public AlarmState getState() {
		return mState;
	}

	public void setState(AlarmState state) {
		mState = state;
	}

	/**
	 * Returns today's trigger time only when the alarm is on, today's bit is set and the clock
	 * time is still ahead. Otherwise it returns Long.MAX_VALUE, which also covers a day whose time
	 * has already passed.
	 */
	public long getTimerTimeMillis() {
		return (mState == AlarmState.ON && (mMaskOfDays & DAY_MASK_ARRAY[TimeHelper
				.todayWeek()]) != 0)
				&& (mClockTime > TimeHelper.getClockTime()) ? TimeHelper
				.getTimeMillis(TimeHelper.todayWeek(), mClockTime)
				: Long.MAX_VALUE;
	}

	public enum AlarmState {
		ON, OFF
	}
}
