/*
 * Stores media entities as Gson JSON rows in a shared SQLite table, keyed by each entity's
 * identity string, and rebuilds typed objects on read. put serializes an entity and replaces an
 * existing row only when the incoming update time is newer. get picks the class from the key's
 * shape and prefix. getList follows RelationInfo key lists recursively to flatten a stored tree
 * into one list. The public methods lock on the single instance, so calls from different threads
 * run one at a time.
 */
package fm.qingting.framework.media.media.cache;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.google.gson.Gson;

import fm.qingting.framework.base.cache.DatabaseCache;
import fm.qingting.framework.base.entity.BaseInfo;
import fm.qingting.framework.media.constants.MediaConstants;
import fm.qingting.framework.media.media.entity.ActivityInfo;
import fm.qingting.framework.media.media.entity.AlarmInfo;
import fm.qingting.framework.media.media.entity.CategoryInfo;
import fm.qingting.framework.media.media.entity.LiveChannelInfo;
import fm.qingting.framework.media.media.entity.LiveProgramInfo;
import fm.qingting.framework.media.media.entity.LivingProgramInfo;
import fm.qingting.framework.media.media.entity.MediaCenterInfo;
import fm.qingting.framework.media.media.entity.RelationInfo;
import fm.qingting.framework.media.media.entity.RingtoneInfo;
import fm.qingting.framework.media.media.entity.VirtualChannelInfo;
import fm.qingting.framework.media.media.entity.VirtualProgramInfo;
import fm.qingting.framework.media.player.entity.PlayHistoryInfo;
import fm.qingting.framework.media.search.entity.HotSearchItemInfo;
import fm.qingting.framework.media.search.entity.SearchHistoryInfo;
import fm.qingting.framework.media.search.entity.SearchItemInfo;

import java.util.ArrayList;

public class MediaDatabaseCache {

	private static String TAG = "MediaDatabase";
	private static MediaDatabaseCache mInstance;
	private SQLiteDatabase mDatabase;
	/**
	 * Gson maps fields by their declared names, so renaming a field in a stored entity class
	 * leaves older rows with JSON that no longer fills that field.
	 */
	private Gson mGson;
	/**
	 * get and put read select * results by position, column 1 as the JSON and column 2 as the
	 * update time, so the table must keep the column order listed here.
	 */
	private static final String SQL_INSERT = "insert into mediainfo(key, value, updatetime, doexpired) values(?, ?, ?, ?)";
	private static final String SQL_UPDATE = "update mediainfo set value = ?, updatetime = ?, doexpired = ? where key = ?";
	private static final String SQL_DELETE = "delete from mediainfo where key = ?";
	private static final String SQL_SELECT = "select * from mediainfo where key = ?";

	public synchronized static MediaDatabaseCache getInstance() {
		if (mInstance == null) {
			mInstance = new MediaDatabaseCache();
		}
		return mInstance;
	}

	private MediaDatabaseCache() {
		mDatabase = DatabaseCache.getInstance().getDatabase();
		mGson = new Gson();
	}

	/**
	 * Returns null for an empty key, a missing row, an empty stored value, a key shape fromJson
	 * does not recognize, or any exception, which is only logged; only the first matching row is
	 * read.
	 */
	public synchronized BaseInfo get(String key) {
		if (key == null || key.equals("")) {
			return null;
		}
		BaseInfo item = null;
		try {
			Cursor cursor = mDatabase.rawQuery(SQL_SELECT,
					new String[] { key });
			if (cursor.moveToNext()) {
				String data = cursor.getString(1);
				item = fromJson(key, data);
			}
			cursor.close();
		} catch (Exception e) {
			Log.e(TAG, "query baseinfo" + e.getMessage());
		}
		return item;
	}

	/**
	 * Splits the key on '+' and chooses the class from the part count: two parts select by the
	 * hash of the first part, three or four parts are read as a RelationInfo, and any other count
	 * or unknown prefix gives null. A list key made by CategoryInfo.getListIdentity adds one part
	 * to its item's identity, so it lands in the relation case.
	 */
	private synchronized BaseInfo fromJson(String key, String json) {
		if (json == null || json.equals("")) {
			return null;
		}
		BaseInfo item = null;
		String temp[] = key.split("\\+");
		switch (temp.length) {
		case 2:
			// the hash of the key's type prefix selects the entity class
			String type = temp[0];
			switch (type.hashCode()) {
			case MediaConstants.HASHCODE_CATEGORY_RECOMMEND:
				item = mGson.fromJson(json, CategoryInfo.class);
				break;
			case MediaConstants.HASHCODE_LIVEPROGRAM_LISTEN:
				item = mGson.fromJson(json, LiveProgramInfo.class);
				break;
			case MediaConstants.HASHCODE_LIVINGPROGRAM:
				item = mGson.fromJson(json, LivingProgramInfo.class);
				break;
			case MediaConstants.HASHCODE_VIRTUALPROGRAM:
				item = mGson.fromJson(json, VirtualProgramInfo.class);
				break;
			case MediaConstants.HASHCODE_VIRTUALCHANNEL:
				item = mGson.fromJson(json, VirtualChannelInfo.class);
				break;
			case MediaConstants.HASHCODE_LIVECHANNEL:
				item = mGson.fromJson(json, LiveChannelInfo.class);
				break;
			case MediaConstants.HASHCODE_SEARCHHISTORY:
				item = mGson.fromJson(json, SearchHistoryInfo.class);
				break;
			case MediaConstants.HASHCODE_CATEGORY:
				item = mGson.fromJson(json, CategoryInfo.class);
				break;
			case MediaConstants.HASHCODE_RINGTONE:
				item = mGson.fromJson(json, RingtoneInfo.class);
				break;
			case MediaConstants.HASHCODE_ALARM:
				item = mGson.fromJson(json, AlarmInfo.class);
				break;
			case MediaConstants.HASHCODE_ACTIVITY:
				item = mGson.fromJson(json, ActivityInfo.class);
				break;
			case MediaConstants.HASHCODE_LIVEPROGRAM:
				item = mGson.fromJson(json, LiveProgramInfo.class);
				break;
			case MediaConstants.HASHCODE_SEARCHITEM:
				item = mGson.fromJson(json, SearchItemInfo.class);
				break;
			case MediaConstants.HASHCODE_HOTSEARCHITEM:
				item = mGson.fromJson(json, HotSearchItemInfo.class);
				break;
			case MediaConstants.HASHCODE_PLAYHISTORY:
				item = mGson.fromJson(json, PlayHistoryInfo.class);
				break;
			case MediaConstants.HASHCODE_MEDIACENTER:
				item = mGson.fromJson(json, MediaCenterInfo.class);
			}
			break;
		case 4:
		case 3:
			item = mGson.fromJson(json, RelationInfo.class);
			break;
		}
		return item;
	}

	/**
	 * Walks the relation's keys depth-first, appending each stored item and then, right after it,
	 * everything it leads to: a nested RelationInfo is expanded in place, and a CategoryInfo pulls
	 * in its item list through getItemListIdentity. Keys with no stored row are skipped.
	 */
	private synchronized void resolveRelationList(
			ArrayList<BaseInfo> mediaList, RelationInfo info) {
		ArrayList<String> listKeys = info.getRelationList();
		if (listKeys == null || listKeys.size() == 0) {
			return;
		}
		for (int i = 0; i < listKeys.size(); i++) {
			String listKey = listKeys.get(i);
			BaseInfo item = get(listKey);
			if (item == null) {
				continue;
			}
			mediaList.add(item);
			if (item instanceof RelationInfo) {
				resolveRelationList(mediaList, (RelationInfo) item);
			} else if (item instanceof CategoryInfo) {
				String itemListKey = ((CategoryInfo) item)
						.getItemListIdentity();
				resolveRelationList(mediaList, itemListKey);
			}
		}
	}

	/**
	 * Expects the row under this key to be a RelationInfo; the relation object is appended ahead
	 * of its expanded members.
	 */
	private void resolveRelationList(ArrayList<BaseInfo> mediaList,
			String listKey) {
		if (listKey == null || listKey.equals("")) {
			return;
		}
		RelationInfo info = (RelationInfo) get(listKey);
		if (info != null) {
			mediaList.add(info);
			resolveRelationList(mediaList, info);
		}
	}

	/**
	 * Returns null when the root key has no row; otherwise the root comes first, followed by the
	 * flattened tree when the root is a RelationInfo, so a non-relation root yields a one-element
	 * list.
	 */
	public synchronized ArrayList<BaseInfo> getList(String listKey) {
		BaseInfo baseInfo = get(listKey);
		if (baseInfo == null) {
			return null;
		}
		ArrayList<BaseInfo> mediaList = new ArrayList<BaseInfo>();
		mediaList.add(baseInfo);
		if (baseInfo instanceof RelationInfo) {
			resolveRelationList(mediaList, (RelationInfo) baseInfo);
		}
		return mediaList;
	}

	/**
	 * Runs the single puts inside one transaction so the whole list commits together; a null or
	 * empty list starts no transaction.
	 */
	public synchronized void put(ArrayList<BaseInfo> media) {
		if (media == null || media.size() == 0) {
			return;
		}
		mDatabase.beginTransaction();
		for (int i = 0; i < media.size(); i++) {
			BaseInfo baseInfo = media.get(i);
			put(baseInfo);
		}
		mDatabase.setTransactionSuccessful();
		mDatabase.endTransaction();
	}

	/**
	 * Inserts a new row, or replaces an existing one only when its stored update time is strictly
	 * older: with 1000 stored, an incoming 1000 or 900 leaves the row and its doexpired value
	 * untouched, while 1001 overwrites both.
	 */
	public void put(BaseInfo media) {
		synchronized (this) {
			if (media == null) {
				return;
			}
			String key = media.getIdentity();
			String value = mGson.toJson(media);
			long updateTime = media.getUpdateTime();
			// The doexpired column receives the time of writing, not a value taken from the
			// entity.
			long doExpiredTime = System.currentTimeMillis();
			synchronized (this) {
				Cursor cursor = mDatabase.rawQuery(SQL_SELECT,
						new String[] { key });
				if (cursor.moveToNext()) {
					long oldUpdate = cursor.getLong(2);
					if (oldUpdate < updateTime) {
						mDatabase.execSQL(SQL_UPDATE, new String[] { value,
								updateTime + "", doExpiredTime + "", key });
					}
				} else {
					mDatabase.execSQL(SQL_INSERT, new String[] { key, value,
							updateTime + "", doExpiredTime + "" });
				}
				cursor.close();
			}
		}
	}

	public synchronized void delete(ArrayList<String> keys) {
		if (keys == null || keys.equals("")) {
			return;
		}

		for (int i = 0; i < keys.size(); i++) {
			String key = keys.get(i);
			mDatabase.execSQL(SQL_DELETE, new String[] { key });
		}
	}

	public synchronized void delete(BaseInfo media) {
		if (media == null) {
			return;
		}
		String key = media.getIdentity();
		mDatabase.execSQL(SQL_DELETE, new String[] { key });
	}

	public synchronized void delete(String key) {
		mDatabase.execSQL(SQL_DELETE, new String[] { key });
	}
}
