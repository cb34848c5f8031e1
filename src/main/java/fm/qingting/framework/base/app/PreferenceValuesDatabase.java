/*
 * Stores a PreferenceValues record as Gson JSON in the mediainfo table, keyed by its identity. get
 * reads back the first matching row. put checks for an existing key, then updates that row or
 * inserts a new one.
 */
package fm.qingting.framework.base.app;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;

import fm.qingting.framework.base.cache.DatabaseCache;

class PreferenceValuesDatabase {

	private static SQLiteDatabase mDatabase = DatabaseCache.getInstance().getDatabase();
	private final static String SQL_UPDATE = "update mediainfo set value = ?, updatetime = ?, doexpired = ? where key = ?";
	private final static String SQL_INSERT = "insert into mediainfo(key, value, updatetime, doexpired) values(?, ?, ?, ?)";
	private final static String SQL_SELECT = "select * from mediainfo where key = ?";

	private static Gson gson = new Gson();

	public static PreferenceValues get(String identity) {
		PreferenceValues value = null;

		Cursor cursor = mDatabase.rawQuery(SQL_SELECT, new String[] { identity });
		// Only the first matching row is read, because the loop breaks after one pass. With no
		// row, get returns null.
		while (cursor.moveToNext()) {
			// Column index 1 of the row is parsed as the JSON record.
			String jsonInfo = cursor.getString(1);
			value = gson.fromJson(jsonInfo, PreferenceValues.class);
			break;
		}
		cursor.close();
		return value;
	}

	public static void put(PreferenceValues value) {
		String jsonInfo = gson.toJson(value);
		Cursor cursor = mDatabase.rawQuery(SQL_SELECT, new String[] { value.getIdentity() });
		if (cursor.moveToNext()) {
			// The binding order follows SQL_UPDATE: the JSON, the record's update time, the
			// current millis into doexpired, and the identity as the key.
			mDatabase.execSQL(SQL_UPDATE, new String[] { jsonInfo, value.getUpdateTime() + "", System.currentTimeMillis() + "", value.getIdentity() });
		} else {
			mDatabase.execSQL(SQL_INSERT, new String[] { value.getIdentity(), jsonInfo, value.getUpdateTime() + "", System.currentTimeMillis() + "" });
		}
		cursor.close();
	}
}
