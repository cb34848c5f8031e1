/*
 * ItemInfo variant that also stores an integer day mask.
 */
package fm.qingting.radio.config.info;

public class DayItemInfo extends ItemInfo {
	private int mDayMask;

	public int getDayMask() {
		return mDayMask;
	}

	public void setDayMask(int dayMask) {
		this.mDayMask = dayMask;
	}

}
