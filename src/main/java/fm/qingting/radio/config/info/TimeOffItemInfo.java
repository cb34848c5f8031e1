/*
 * ItemInfo that carries a timer delay; SettingConfig sets it in minutes, from 10 to 120.
 */
package fm.qingting.radio.config.info;

public class TimeOffItemInfo extends ItemInfo {
	private int mTimeOff;

	public int getTimeOff() {
		return mTimeOff;
	}

	public void setTimeOff(int timeOff) {
		this.mTimeOff = timeOff;
	}

}
