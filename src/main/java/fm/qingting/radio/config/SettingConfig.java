/*
 * Builds fixed setting choices for audio quality, push notifications and sleep-timer delays, and
 * stores each one in the shared ConfigCache under its identity string. Each public getter builds
 * its list on the first call, then returns the same list of identities every time. Callers turn an
 * identity into its ItemInfo through getItem. In this class the entries for these keys are put
 * into the cache only while a list is built, so call the matching list getter before getItem.
 */
package fm.qingting.radio.config;

import fm.qingting.radio.config.info.ItemInfo;
import fm.qingting.radio.config.info.TimeOffItemInfo;

import java.util.ArrayList;

public class SettingConfig {
	/**
	 * Set once in the static initializer below; all builders and getItem read and write through
	 * this one cache.
	 */
	private static ConfigCache mCache = null;

	public static final String SETTING_PUSH_NEWS = "PushNews";
	public static final String SETTING_PUSH_SMART = "PushSmart";
	public static final String SETTING_PUSH_UPDATE = "PushUpdate";

	/**
	 * Stays null until checkPushList first runs; after that it holds push identities in display
	 * order.
	 */
	private static ArrayList<String> mPushList;

	public static final String SETTING_AUDIO_SMART = "AudioSmart";
	public static final String SETTING_AUDIO_FL = "AudioFL";
	public static final String SETTING_AUDIO_HD = "AudioHD";

	private static ArrayList<String> mAudioList;

	/**
	 * Each key is only a label; the minutes come from setTimeOff in checkTimeOffList and are not
	 * parsed from the string.
	 */
	public static final String TIME_OFF_10 = "TimeOff+10";
	public static final String TIME_OFF_20 = "TimeOff+20";
	public static final String TIME_OFF_30 = "TimeOff+30";
	public static final String TIME_OFF_60 = "TimeOff+60";
	public static final String TIME_OFF_90 = "TimeOff+90";
	public static final String TIME_OFF_120 = "TimeOff+120";

	private static ArrayList<String> mTimeOffList;

	static {
		mCache = ConfigCache.getInstance();
	}

	/**
	 * Returns what the cache holds under key; the entries built in this class exist only after
	 * their list getter has been called.
	 */
	public static ItemInfo getItem(String key) {
		return mCache.get(key);
	}

	/**
	 * The null check makes the build happen once; later calls neither rebuild the list nor put the
	 * entries again. Each item goes into the list and into the cache under the same identity, so
	 * every list entry is a valid getItem key.
	 */
	private static void checkAudioList() {
		if (mAudioList == null) {
			mAudioList = new ArrayList<String>();
			ItemInfo itemInfo = new ItemInfo();
			itemInfo.setIdentity(SETTING_AUDIO_SMART);
			itemInfo.setName("智能模式（推荐)");
			itemInfo.setDescription("WIFI下使用高品质模式，2G/3G使用流畅模式");
			mAudioList.add(itemInfo.getIdentity());
			// Keyed by identity, so getItem(SETTING_AUDIO_SMART) returns this object.
			mCache.put(itemInfo.getIdentity(), itemInfo);

			itemInfo = new ItemInfo();
			itemInfo.setIdentity(SETTING_AUDIO_FL);
			itemInfo.setName("流畅模式");
			itemInfo.setDescription("流量消耗小，适合在2G/3G网络下使用");
			mAudioList.add(itemInfo.getIdentity());
			mCache.put(itemInfo.getIdentity(), itemInfo);

			itemInfo = new ItemInfo();
			itemInfo.setIdentity(SETTING_AUDIO_HD);
			itemInfo.setName("高品质模式");
			itemInfo.setDescription("音质更好，推荐在WIFI下使用");
			mAudioList.add(itemInfo.getIdentity());
			mCache.put(itemInfo.getIdentity(), itemInfo);
		}
	}

	/**
	 * Same one-time build as checkAudioList, for the three push options in display order.
	 */
	private static void checkPushList() {
		if (mPushList == null) {
			mPushList = new ArrayList<String>();
			ItemInfo itemInfo = new ItemInfo();
			itemInfo.setIdentity(SETTING_PUSH_NEWS);
			itemInfo.setName("要问推送");
			itemInfo.setDescription("为你第一时间推送重要新闻");
			mPushList.add(itemInfo.getIdentity());
			mCache.put(itemInfo.getIdentity(), itemInfo);

			itemInfo = new ItemInfo();
			itemInfo.setIdentity(SETTING_PUSH_SMART);
			itemInfo.setName("智能推送");
			itemInfo.setDescription("根据收听习惯推送最适合的内容");
			mPushList.add(itemInfo.getIdentity());
			mCache.put(itemInfo.getIdentity(), itemInfo);

			itemInfo = new ItemInfo();
			itemInfo.setIdentity(SETTING_PUSH_UPDATE);
			itemInfo.setName("内容更新提示");
			itemInfo.setDescription("已收藏的内容有更新时在通知栏提示");
			mPushList.add(itemInfo.getIdentity());
			mCache.put(itemInfo.getIdentity(), itemInfo);
		}

	}

	/**
	 * Builds TimeOffItemInfo objects, which carry a delay and no description. The constant added
	 * to the list equals the identity just set, so list and cache keys still match.
	 */
	private static void checkTimeOffList() {
		if (mTimeOffList == null) {
			mTimeOffList = new ArrayList<String>();
			TimeOffItemInfo itemInfo = new TimeOffItemInfo();
			itemInfo.setIdentity(TIME_OFF_10);
			itemInfo.setName("10分钟后");
			// Delay in minutes, matching the name; for example TIME_OFF_60 maps to 60.
			itemInfo.setTimeOff(10);
			mTimeOffList.add(TIME_OFF_10);
			mCache.put(itemInfo.getIdentity(), itemInfo);

			itemInfo = new TimeOffItemInfo();
			itemInfo.setIdentity(TIME_OFF_20);
			itemInfo.setName("20分钟后");
			itemInfo.setTimeOff(20);
			mTimeOffList.add(TIME_OFF_20);
			mCache.put(itemInfo.getIdentity(), itemInfo);

			itemInfo = new TimeOffItemInfo();
			itemInfo.setIdentity(TIME_OFF_30);
			itemInfo.setName("30分钟后");
			itemInfo.setTimeOff(30);
			mTimeOffList.add(TIME_OFF_30);
			mCache.put(itemInfo.getIdentity(), itemInfo);

			itemInfo = new TimeOffItemInfo();
			itemInfo.setIdentity(TIME_OFF_60);
			itemInfo.setName("60分钟后");
			itemInfo.setTimeOff(60);
			mTimeOffList.add(TIME_OFF_60);
			mCache.put(itemInfo.getIdentity(), itemInfo);

			itemInfo = new TimeOffItemInfo();
			itemInfo.setIdentity(TIME_OFF_90);
			itemInfo.setName("90分钟后");
			itemInfo.setTimeOff(90);
			mTimeOffList.add(TIME_OFF_90);
			mCache.put(itemInfo.getIdentity(), itemInfo);

			itemInfo = new TimeOffItemInfo();
			itemInfo.setIdentity(TIME_OFF_120);
			itemInfo.setName("120分钟后");
			itemInfo.setTimeOff(120);
			mTimeOffList.add(TIME_OFF_120);
			mCache.put(itemInfo.getIdentity(), itemInfo);
		}
	}

	/**
	 * Returns the field itself, not a copy, so any change a caller makes is seen by every later
	 * caller.
	 */
	public static ArrayList<String> getAudioList() {
		checkAudioList();
		return mAudioList;
	}

	public static ArrayList<String> getPushList() {
		checkPushList();
		return mPushList;
	}

	public static ArrayList<String> getTimeOffList() {
		checkTimeOffList();
		return mTimeOffList;
	}

}
