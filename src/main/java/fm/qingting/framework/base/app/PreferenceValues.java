/*
 * BaseInfo subclass wrapping a string-to-object map, which PreferenceValuesDatabase turns into
 * JSON with Gson. Its fixed identity ties every instance to a single database row.
 */
package fm.qingting.framework.base.app;

import fm.qingting.framework.base.entity.BaseInfo;

import java.util.HashMap;

class PreferenceValues extends BaseInfo {
	private static final long serialVersionUID = 1L;

	public PreferenceValues() {

	}

	private HashMap<String, Object> mValues = new HashMap<String, Object>();

	public void put(String key, Object value) {
		mValues.put(key, value);
	}

	public Object get(String key) {
		return mValues.get(key);
	}

	@Override
	public String getIdentity() {
		// Every instance returns this same identity, so each save targets the same row.
		return AppSharePreferences.LIST_IDENTITY_SHAREPREFERENCES;
	}

	@Override
	public String getType() {
		return "";
	}

	@Override
	public String getUplevelType() {
		return "";
	}

	/**
	 * Replaces the map by reference, so later changes to the passed map show up here.
	 */
	public void setValueList(HashMap<String, Object> list) {
		mValues = list;
	}

	public boolean isEmpty() {
		return mValues.isEmpty();
	}

	public boolean containKey(String key) {
		return mValues.containsKey(key);
	}
}
