/*
 * Formats and computes times: pattern-based formatting, seconds-of-day conversions, today's
 * midnight and a weekday-plus-seconds timestamp, replay-path time strings, relative update labels
 * and today/tomorrow labels. getStartTimeMillis caches midnight in a static field, and
 * getTimeMillis, getEndTimeMillis and getReplayPathTime all build on it, so they share that cache.
 */
package fm.qingting.framework.base.helper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * 时间帮助类
 * 
 */
public class TimeHelper {
	// 默认精度为秒
	public static final int TIME_SECOND_SLOT = 1000;
	public static final String FORMAT_HH_MM = "HH:mm";
	public static final String FORMAT_HH_MM_SS = "HH:mm:ss";
	public static final String FORMAT_YYYY_MM_DD = "yyyy-MM-dd";
	public static final String FORMAT_YYYY_MM_DD_HH_MM = "yyyy-MM-dd HH:mm";
	public static final String FORMAT_YYYYMMDD = "yyyyMMdd";
	
	/**
	 * Zero means not yet computed; getStartTimeMillis fills it.
	 */
	private static long START_TIME_MILLS = 0; // 今日00点00分
	private static long DAY_TIME_STAMP_MILLS = 24 * 3600 * 1000;
	
	/** 返回指定格式的当前时间 */
	public static String getCurrentTime(String strTimeFormat) {
		Date nowTime = new Date();
		return getFormatTime(strTimeFormat, nowTime.getTime());
	}

	/** 返回指定格式的时间 */
	public static String getFormatTime(String strTimeFormat, long time) {
		SimpleDateFormat tempDate = new SimpleDateFormat(strTimeFormat, Locale.US);
		return tempDate.format(time);
	}

	/**
	 * Splits a second count into zero-padded hours, minutes and seconds; 3725 gives 3725/3600 = 1,
	 * (3725/60)%60 = 2, 3725%60 = 5, so "01:02:05". Hours are not capped at 24.
	 */
	public static String getFormatTime(int second) {
		int hour = second / 3600;
		int minute = (second / 60) % 60;
		second = second % 60;
		return String.format(Locale.CHINA, "%02d:%02d:%02d", hour, minute, second);
	}

	public static long getStartTimeMillis() {
		// Midnight is recomputed only when unset or when a full day has passed since the cached
		// value, so most calls return the cached value without building a Calendar.
		if (START_TIME_MILLS == 0 || START_TIME_MILLS + DAY_TIME_STAMP_MILLS <= System.currentTimeMillis()) {
			Calendar calendar = Calendar.getInstance();
			calendar.set(Calendar.HOUR_OF_DAY, 0);
			calendar.set(Calendar.MINUTE, 0);
			calendar.set(Calendar.SECOND, 0);
			START_TIME_MILLS = calendar.getTimeInMillis();
		}
		return START_TIME_MILLS;
	}

	public static long getEndTimeMillis() {
		return getStartTimeMillis() + DAY_TIME_STAMP_MILLS;
	}

	/**
	 * @param weekDay
	 *            周几，1-周日、7-周六
	 * @param dayTimeMills
	 *            距离当天凌晨的秒数
	 */
	public static long getTimeMillis(int weekDay, long dayTimeMills) {
		long timeMillis;
		int todayWeek = todayWeek();
		// Sunday (1) and Saturday (7) are treated as adjacent days: from Sunday a Saturday target
		// means yesterday, and from Saturday a Sunday target means tomorrow, rather than six days
		// away.
		if (todayWeek == Calendar.SUNDAY && weekDay == Calendar.SATURDAY) {
			timeMillis = getStartTimeMillis() - DAY_TIME_STAMP_MILLS + dayTimeMills * 1000;
		} else if (todayWeek == Calendar.SATURDAY && weekDay == Calendar.SUNDAY) {
			timeMillis = getStartTimeMillis() + DAY_TIME_STAMP_MILLS + dayTimeMills * 1000;
		} else {
			// Otherwise the day offset is the plain difference; today Tuesday (3) and weekDay 5
			// give midnight plus 2 days plus dayTimeMills seconds.
			timeMillis = getStartTimeMillis() + (weekDay - todayWeek) * DAY_TIME_STAMP_MILLS + dayTimeMills * 1000;
		}
		return timeMillis;
	}

	/** 当前系统时间，秒数 **/
	public static int getCurrentTimeSeconds() {
		return (int) (System.currentTimeMillis() / 1000);
	}

	/**
	 * 获取回播路径中的时间字符串
	 * 
	 * 回播路径样式：/ch0/14M2D28h11m50s00/1200.aac <br>
	 * M表示月 D表示日 hms表示时分秒，ms都是两位数。
	 * 
	 **/
	public static String getReplayPathTime(int week, int clockTimeSeconds) {
		Calendar calendar = Calendar.getInstance();
		// The path string is built from that timestamp: two-digit year, "M" and the unpadded
		// month, "D" and the unpadded day, "h" and the two-digit hour, "m" and the two-digit
		// minute, then a fixed "s00".
		long timeMillis = getTimeMillis(week, clockTimeSeconds);
		calendar.setTimeInMillis(timeMillis);
		
		String time = "";
		// 年 M
		time += calendar.get(Calendar.YEAR) % 100;
		// 月 D
		time += "M" + (calendar.get(Calendar.MONTH) + 1);
		// 日 h
		time += "D" + calendar.get(Calendar.DAY_OF_MONTH);
		// 时 m
		time += "h" + String.format("%02d",calendar.get(Calendar.HOUR_OF_DAY));
		// 分 s
		time += "m" + String.format("%02d", calendar.get(Calendar.MINUTE));
		// 秒
		time += "s00";

		return time;
	}

	/**
	 * 获得更新时间
	 * 
	 * @param updateTime
	 * @return String
	 */
	public static String getUpdateTime(long updateTime) {
		String desc = "";
		Calendar updateCalend = new GregorianCalendar();
		updateCalend.setTimeInMillis(updateTime);
		Calendar nowCalend = Calendar.getInstance();
		int yearDiff = nowCalend.get(Calendar.YEAR) - updateCalend.get(Calendar.YEAR);
		// The +1 and -1 cancel, so this is the plain month difference.
		int monthDiff = nowCalend.get(Calendar.MONTH) + 1 - updateCalend.get(Calendar.MONTH) - 1;
		int dayDiff = nowCalend.get(Calendar.DAY_OF_MONTH) - updateCalend.get(Calendar.DAY_OF_MONTH);
		// Only same-year, same-month updates at most 7 days back get a relative label; anything
		// else shows the absolute date.
		if (yearDiff == 0 && monthDiff == 0 && dayDiff <= 7) {
			if (dayDiff >= 1) {
				desc = dayDiff + "天前";
			} else {
				// Compares clock hours only, so an update at 9:58 read at 10:05 gives 1 and
				// "1小时前".
				int hour = nowCalend.get(Calendar.HOUR_OF_DAY) - updateCalend.get(Calendar.HOUR_OF_DAY);
				if (hour >= 1) {
					desc = hour + "小时前";
				} else {
					int min = nowCalend.get(Calendar.MINUTE) - updateCalend.get(Calendar.MINUTE);
					// Differences under 3 minutes, including negative ones, read as "刚刚".
					if (min >= 3) {
						desc = min + "分钟前";
					} else {
						desc = "刚刚";
					}
				}
			}

		} else {
			// Month is stored zero-based in Calendar, hence the +1.
			desc = updateCalend.get(Calendar.YEAR) + "年" + (updateCalend.get(Calendar.MONTH) + 1) + "月" + updateCalend.get(Calendar.DAY_OF_MONTH) + "日";
		}
		desc = desc + "更新";
		return desc;
	}

	/** 将"HH:mm:ss"形式的时间转换为秒数，只计算时和分 */
	public static int getClockTime(String hhmm) {
		int index;
		int dot = 0;
		int time = 0;
		int tmp = 0;
		char[] str = hhmm.toCharArray();
		for (index = 0; index < str.length; ++index) {
			char ch = str[index];
			if (ch >= '0' && ch <= '9') {
				tmp = ch - '0' + 10 * tmp;
			} else if (ch == ':') {
				++dot;
				// The first colon adds the preceding number times 3600 and the second adds it
				// times 60, after which the loop stops, so seconds are never read; "08:30:15"
				// gives 28800 + 1800 = 30600.
				time += tmp * 3600 / Math.pow(60, dot - 1);
				tmp = 0;
				if (dot == 2) {
					break;
				}
			}
		}

		return time;
	}

	/** 显示时钟时间 hh:mm */
	public static String getClockTime(int time) {
		String tmpTime = "";
		// Hours are not wrapped at 24, and leftover seconds are dropped; 30600 gives "08:30".
		tmpTime += String.format("%02d", time / 3600);
		int m = time % 3600;
		tmpTime += ":";
		tmpTime += String.format("%02d", m / 60);
		return tmpTime;
	}

	/** 获取时钟时间 */
	public static int getClockTime() {
		int time = 0;
		Calendar calendar = Calendar.getInstance();
		time += calendar.get(Calendar.HOUR_OF_DAY) * 60 * 60;
		time += calendar.get(Calendar.MINUTE) * 60;
		time += calendar.get(Calendar.SECOND);
		return time;
	}

	/** 获取今天是周几，1-周日、7-周六 **/
	public static int todayWeek() {
		Calendar calendar = Calendar.getInstance();
		return calendar.get(Calendar.DAY_OF_WEEK);
	}

	/**
	 * period uses the same 1 (Sunday) to 7 (Saturday) numbering as todayWeek.
	 */
	public static String getTimePeriod(int period, int time_start, int time_end) {
		String tmp = "";
		int today = todayWeek();
		if (today == period) {
			tmp += "今天：";
		} else if (today % 7 + 1 == period) {
			tmp += "明天：";
		} else {
			tmp += "昨天：";
		}
		tmp += getClockTime(time_start) + " - " + getClockTime(time_end);
		return tmp;
	}

}
