/*
 * Lazy singleton that holds one PreferenceValues record, loaded from PreferenceValuesDatabase by a
 * fixed identity. If no record exists, an empty one is created and stored. Typed getters return a
 * fallback when a key is missing or has another type. put changes memory only, and commit writes
 * the whole record back.
 */
package fm.qingting.framework.base.app;

public class AppSharePreferences {
	public final static String LIST_IDENTITY_SHAREPREFERENCES = "List+Identity+AppSharePrefenences";
	private static AppSharePreferences mInstance;
	private PreferenceValues mValues;
	private boolean mIsDirty;

	public static AppSharePreferences getInstance() {
		if (mInstance == null) {
			mInstance = new AppSharePreferences();
		}
		return mInstance;
	}

	private AppSharePreferences() {
		mValues = PreferenceValuesDatabase.get(LIST_IDENTITY_SHAREPREFERENCES);
		if (mValues == null) {
			mValues = new PreferenceValues();
			PreferenceValuesDatabase.put(mValues);
		}
		mIsDirty = false;
	}

	public Object get(String key) {
		return mValues.get(key);
	}

	public int getInteger(String key) {
		// Returns Integer.MIN_VALUE when the key is missing or not numeric. A Double, which is how
		// Gson reads numbers back into an Object map, is truncated, so 2.0 gives 2.
		int value = Integer.MIN_VALUE;
		Object obj = mValues.get(key);
		if (obj instanceof Integer) {
			value = (Integer) obj;
		} else if (obj instanceof Double) {
			value = ((Double) obj).intValue();
		}
		return value;
	}

	public double getDouble(String key) {
		// The fallback Double.MIN_VALUE is the smallest positive double, not a negative number.
		double value = Double.MIN_VALUE;
		Object obj = mValues.get(key);
		if ((obj instanceof Double) || (obj instanceof Integer)) {
			value = ((Number) obj).doubleValue();
		}
		return value;
	}

	public boolean getBoolean(String key) {
		boolean value = false;

		Object obj = mValues.get(key);
		if (obj instanceof Boolean) {
			value = (boolean) obj;
		}

		return value;
	}

	public String getString(String key) {
		String value = "";

		Object obj = mValues.get(key);
		if (obj instanceof String) {
			value = (String) obj;
		}

		return value;
	}

	public void put(String key, Object value) {
		Object vSource = mValues.get(key);
		// Uses reference comparison, so an equal but distinct object, such as a new boxed number,
		// still counts as a change and marks the record dirty.
		if (vSource != value) {
			mValues.put(key, value);
			mIsDirty = true;
		}
	}

	public void commit() {
		// Writes the whole map, but only after some put has changed it.
		if (mIsDirty) {
			PreferenceValuesDatabase.put(mValues);
		}
	}

	public boolean isEmpty() {
		return mValues.isEmpty();
	}
}
