/*
 * A base callback for social platform calls. It has empty completion, error and cancel handlers,
 * plus a per-listener map that callers fill before the call and read back inside the handlers.
 */
package fm.qingting.framework.social.share;

import java.util.HashMap;

/**
 * Callback of a social platform call. Subclasses override only the events they handle; the rest
 * do nothing. The key/value store carries inputs into nested callbacks.
 */
public class SocialEventListener {

	/**
	 * Each listener has its own map, which is not synchronized, so it should be set and read on
	 * one thread.
	 */
	private HashMap<String, Object> mValues = new HashMap<String, Object>();

	public void onComplete(Object response, Object out) {

	}

	public void onException(Object err) {

	}

	public void onCancel(Object out) {

	}

	public void setValue(String key, Object value) {
		// Setting a key again replaces its value; null values are kept.
		mValues.put(key, value);
	}

	/**
	 * Returns null for a key that was never set.
	 */
	public Object getValue(String key) {
		return mValues.get(key);
	}
}
