/*
 * Keeps media entities in memory in a BaseCache keyed by each entity's identity, offering the same
 * get, put and delete shapes as the database cache but with nothing written to disk.
 */
package fm.qingting.framework.media.media.cache;

import fm.qingting.framework.base.cache.BaseCache;
import fm.qingting.framework.base.entity.BaseInfo;

import java.util.ArrayList;

public class MediaHashCache {
	private static final String TAG = "DataCacheManager";
	private static MediaHashCache mInstance;
	private BaseCache<String, BaseInfo> mMediaCache = new BaseCache<String, BaseInfo>();

	public static MediaHashCache getInstance() {
		if (mInstance == null) {
			mInstance = new MediaHashCache();
		}
		return mInstance;
	}

	private MediaHashCache() {

	}

	/**
	 * An empty or null key returns null without touching the cache.
	 */
	public BaseInfo get(String key) {
		return (key == null || key.equals("")) ? null : mMediaCache.get(key);
	}

	public void put(BaseInfo info) {
		if (info != null) {
			mMediaCache.put(info.getIdentity(), info);
		}
	}

	public void put(ArrayList<BaseInfo> infos) {
		if (infos == null || infos.isEmpty()) {
			return;
		}
		for (int i = 0; i < infos.size(); i++) {
			BaseInfo info = infos.get(i);
			if (info != null) {
				mMediaCache.put(info.getIdentity(), info);
			}
		}
	}

	public boolean delete(BaseInfo info) {
		return info != null ? mMediaCache.remove(info.getIdentity()) : false;
	}

	public boolean delete(String key) {
		return (key == null || key.equals("")) ? false : mMediaCache
				.remove(key);
	}

	/**
	 * Returns only the outcome of the last removal: for keys a and b where a is present and b is
	 * not, a is still removed, but the result is false.
	 */
	public boolean delete(ArrayList<String> keys) {
		if (keys == null || keys.isEmpty()) {
			return false;
		}
		boolean success = false;
		for (int i = 0; i < keys.size(); i++) {
			String key = keys.get(i);
			success = mMediaCache.remove(key);
		}
		return success;
	}
}
