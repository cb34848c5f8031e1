/*
 * Loads typefaces from asset font files through the application context. It keeps one lazily
 * cached instance per bundled font, so repeated lookups reuse the same Typeface.
 */
package fm.qingting.framework.base.helper;

import android.content.Context;
import android.graphics.Typeface;

import fm.qingting.framework.base.app.MyApplication;

public class FontHelper {
	/**
	 * A path is read only on its getter's first call, so changing it afterwards does not replace a
	 * typeface that is already cached.
	 */
	public static String TF_DIGITAL = "fonts/Digital.ttf";
	public static String TF_HELVETICAL_NEUE = "fonts/HelveticaNeue.otf";
	public static String TF_ROBOTO_REGULAR = "fonts/RobotoRegular.ttf";
	public static String TF_ROBOTO_THIN = "fonts/RobotoThin.ttf";
	public static String TF_SCHNDLMI = "fonts/schndlmi.ttf";
	/**
	 * Captured when the class first loads, so MyApplication must already hold its instance at that
	 * point.
	 */
	private static Context mContext = MyApplication.getInstance().getBaseContext();
	private static Typeface mTFDigital;
	private static Typeface mTFHelvecalNeue;
	private static Typeface mTFRobotoRegular;
	private static Typeface mTFRobotoThin;
	private static Typeface mTFSchndlmi;

	/**
	 * Uncached: each call creates a new Typeface from the given asset path. The named getters
	 * below wrap it with caching.
	 */
	public static Typeface getTypeFace(String font) {
		return Typeface.createFromAsset(mContext.getAssets(), font);
	}

	public static Typeface getDigitalTypeFace() {
		if (mTFDigital == null) {
			mTFDigital = getTypeFace(TF_DIGITAL);
		}
		return mTFDigital;
	}

	public static Typeface getHelveticalNeue() {
		if (mTFHelvecalNeue == null) {
			mTFHelvecalNeue = getTypeFace(TF_HELVETICAL_NEUE);
		}
		return mTFHelvecalNeue;
	}

	public static Typeface getRobotoRegular() {
		if (mTFRobotoRegular == null) {
			mTFRobotoRegular = getTypeFace(TF_ROBOTO_REGULAR);
		}
		return mTFRobotoRegular;
	}

	public static Typeface getRobotoThin() {
		if (mTFRobotoThin == null) {
			mTFRobotoThin = getTypeFace(TF_ROBOTO_THIN);
		}
		return mTFRobotoThin;
	}

	public static Typeface getSchndlmi() {
		if (mTFSchndlmi == null) {
			mTFSchndlmi = getTypeFace(TF_SCHNDLMI);
		}
		return mTFSchndlmi;
	}
}
