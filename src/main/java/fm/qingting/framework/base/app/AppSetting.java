/*
 * Static settings facade over the AppSharePreferences singleton. Every read and write first calls
 * checkPreferencesValue, which seeds defaults into an empty store. Setters compare with the stored
 * value and write only on a change. Only the audio-quality and only-wifi setters notify the
 * registered listeners.
 */
package fm.qingting.framework.base.app;

import java.util.ArrayList;

public class AppSetting {
	public final static String SETTING_KEY_AUDIO = "AudioQuality";
	public final static int SETTING_VALUE_AUDIO_SMART = 0;
	public final static int SETTING_VALUE_QUDOQUALITY_FL = 1;
	public final static int SETTING_VALUE_QUDOQUALITY_HD = 2;

	public final static String SETTING_KEY_AUTOPLAY = "AutoPlay";
	public final static boolean SETTING_VALUE_AUTOPLAY_OFF = false;
	public final static boolean SETTING_VALUE_AUTOPLAY_ON = true;

	public final static String SETTING_KEY_ONLYWIFI = "OnlyWifi";
	public final static boolean SETTING_VALUE_ONLYWIFI_OFF = false;
	public final static boolean SETTING_VALUE_ONLYWIFI_ON = true;

	public final static String SETTING_KEY_PUSH_NEWS = "PushNews";
	public final static boolean SETTING_VALUE_PUSH_NEWS_OFF = false;
	public final static boolean SETTING_VALUE_PUSH_NEWS_ON = true;

	public final static String SETTING_KEY_PUSH_SMART = "PushSmart";
	public final static boolean SETTING_VALUE_PUSH_SMART_OFF = false;
	public final static boolean SETTING_VALUE_PUSH_SMART_ON = true;

	public final static String SETTING_KEY_PUSH_UPDATE = "PushUpdate";
	public final static boolean SETTING_VALUE_PUSH_UPDATE_OFF = false;
	public final static boolean SETTING_VALUE_PUSH_UPDATE_ON = true;

	public final static boolean SETTING_VALUE_ON = true;
	public final static boolean SETTING_VALUE_OFF = false;

	public interface OnSettingChangeListener {
		public void onSettingChange();
	}

	private static AppSharePreferences mPreferencesValue = AppSharePreferences.getInstance();
	private static ArrayList<OnSettingChangeListener> mListeners;

	/**
	 * A null listener is ignored. The same listener added twice is notified twice, and this class
	 * has no way to remove one.
	 */
	public static void setOnSettingChangeListener(OnSettingChangeListener listener) {
		if (listener != null) {
			if (mListeners == null) {
				mListeners = new ArrayList<OnSettingChangeListener>();
			}
			mListeners.add(listener);
		}
	}

	private static void dispatchListener() {
		if (mListeners != null) {
			// Listeners run in the order they were added, on the thread that called the setter.
			for (int i = 0; i < mListeners.size(); i++) {
				mListeners.get(i).onSettingChange();
			}
		}
	}

	/**
	 * Defaults are written only when the store holds no keys at all. A store with some keys is
	 * left as is, so a missing key reads as false from getBoolean or Integer.MIN_VALUE from
	 * getInteger.
	 */
	private static void checkPreferencesValue() {
		if (mPreferencesValue.isEmpty()) {
			mPreferencesValue.put(SETTING_KEY_AUTOPLAY, SETTING_VALUE_ON);
			mPreferencesValue.put(SETTING_KEY_ONLYWIFI, SETTING_VALUE_OFF);
			mPreferencesValue.put(SETTING_KEY_AUDIO, SETTING_VALUE_AUDIO_SMART);
			mPreferencesValue.put(SETTING_KEY_PUSH_NEWS, SETTING_VALUE_ON);
			mPreferencesValue.put(SETTING_KEY_PUSH_SMART, SETTING_VALUE_ON);
			mPreferencesValue.put(SETTING_KEY_PUSH_UPDATE, SETTING_VALUE_ON);
			// One commit persists all six defaults together.
			mPreferencesValue.commit();
		}
	}

	public static boolean getBooleanValue(String key) {
		checkPreferencesValue();
		return mPreferencesValue.getBoolean(key);
	}

	public static int getIntegerValue(String key) {
		checkPreferencesValue();
		return mPreferencesValue.getInteger(key);
	}

	public static Object getValue(String key) {
		checkPreferencesValue();
		return mPreferencesValue.get(key);
	}

	/**
	 * Each write is committed right away, so a value survives even if no later call is made.
	 */
	public static void setValue(String key, Object value) {
		checkPreferencesValue();
		mPreferencesValue.put(key, value);
		mPreferencesValue.commit();
	}

	public static boolean getAutoPlay() {
		return getBooleanValue(SETTING_KEY_AUTOPLAY);
	}

	public static void setAutoPlay(boolean value) {
		// Compares before writing: if autoplay is stored as true, setAutoPlay(true) writes
		// nothing.
		if (getAutoPlay() != value) {
			setValue(SETTING_KEY_AUTOPLAY, value);
		}
	}

	public static int getAudioQuality() {
		return getIntegerValue(SETTING_KEY_AUDIO);
	}

	public static void setAudioQuality(int value) {
		if (getAudioQuality() != value) {
			setValue(SETTING_KEY_AUDIO, value);
			// Listeners are called after the write, so a getAudioQuality inside onSettingChange
			// sees the new value.
			dispatchListener();
		}
	}

	public static boolean getOnlyWifi() {
		return getBooleanValue(SETTING_KEY_ONLYWIFI);
	}

	public static void setOnlyWifi(boolean value) {
		if (getOnlyWifi() != value) {
			setValue(SETTING_KEY_ONLYWIFI, value);
			dispatchListener();
		}
	}

	public static boolean getPushNews() {
		return getBooleanValue(SETTING_KEY_PUSH_NEWS);
	}

	/**
	 * Like the other push setters, this stores the value without notifying listeners.
	 */
	public static void setPushNews(boolean value) {
		if (getPushNews() != value) {
			setValue(SETTING_KEY_PUSH_NEWS, value);
		}
	}

	public static boolean getPushSmart() {
		return getBooleanValue(SETTING_KEY_PUSH_SMART);
	}

	public static void setPushSmart(boolean value) {
		if (getPushSmart() != value) {
			setValue(SETTING_KEY_PUSH_SMART, value);
		}
	}

	public static boolean getPushUpdate() {
		return getBooleanValue(SETTING_KEY_PUSH_UPDATE);
	}

	public static void setPushUpdate(boolean value) {
		if (getPushUpdate() != value) {
			setValue(SETTING_KEY_PUSH_UPDATE, value);
		}
	}
}
