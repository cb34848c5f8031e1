/*
 * String-to-string map stored in SQLite, in one table kvlist whose key column is the primary key
 * and whose value column is NOT NULL. getInstance shares one helper across the app. put overwrites
 * the existing row for a key, and getValue returns "" when a key is missing, so a missing key and
 * a stored empty string look alike. Any change of VERSION drops the table, with every stored pair,
 * and creates it again.
 */
package fm.qingting.radio.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class KeyValueStore extends SQLiteOpenHelper {
	private static KeyValueStore sInstance = null;
	private static Context _context;

	public KeyValueStore(Context context) {
		super(context, DATABASENAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Because of NOT NULL, a null value fails the insert; SQLiteDatabase.replace reports that
		// by returning -1, so the row is simply not written.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + KeyValueColumns.NAME + " ("
				+ KeyValueColumns.KEY + " TEXT NOT NULL PRIMARY KEY,"
				+ KeyValueColumns.VALUE + " TEXT NOT NULL);");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Drops every stored pair, including values such as "datacenter.list", on any version
		// change.
		db.execSQL("DROP TABLE IF EXISTS " + KeyValueColumns.NAME);
		onCreate(db);
	}

	/**
	 * Only the first call's context is used; the helper is built on its application context, and
	 * later calls ignore their argument.
	 */
	public static final synchronized KeyValueStore getInstance(Context context) {
		if (sInstance == null) {
			_context = context;
			sInstance = new KeyValueStore(context.getApplicationContext());
		}
		return sInstance;
	}

	public void put(String key, String value) {
		SQLiteDatabase database = this.getWritableDatabase();
		// 6 is only an initial capacity hint; two entries are stored.
		ContentValues values = new ContentValues(6);
		database.beginTransaction();
		values.put(KeyValueColumns.KEY, key);
		values.put(KeyValueColumns.VALUE, value);
		// replace runs INSERT OR REPLACE, so because key is the primary key, writing an existing
		// key replaces its value.
		database.replace(KeyValueColumns.NAME, null, values);
		database.setTransactionSuccessful();
		database.endTransaction();
	}

	/**
	 * Deletes every row but keeps the table and the database file.
	 */
	public void deleteDatabase() {
		SQLiteDatabase database = this.getReadableDatabase();
		database.delete(KeyValueColumns.NAME, null, null);
	}

	public void removeItem(String key) {
		SQLiteDatabase database = this.getWritableDatabase();
		database.delete(KeyValueColumns.NAME, KeyValueColumns.KEY + " = ?",
				new String[] { key });
	}

	public String getValue(String key) {
		SQLiteDatabase database = this.getReadableDatabase();
		Cursor cursor = database.query(KeyValueColumns.NAME,
				new String[] { KeyValueColumns.VALUE }, KeyValueColumns.KEY
						+ " = ?", new String[] { key }, null, null, null, null);
		String value = "";
		// The key is the primary key, so there is at most one row. moveToFirst is false when none
		// matches, and the value stays "".
		if (cursor != null && cursor.moveToFirst()) {
			value = cursor.getString(cursor
					.getColumnIndexOrThrow(KeyValueColumns.VALUE));
		}
		if (cursor != null) {
			cursor.close();
		}
		return value;
	}

	/**
	 * Raising this number makes SQLite call onUpgrade once on the next open.
	 */
	private final static int VERSION = 3;
	public final static String DATABASENAME = "radio.keyvalue.db";
	public final static String APP_URL_KEY = "app_url";

	public interface KeyValueColumns {
		/** The name of the key-value table. */
		static final String NAME = "kvlist";
		/** The key column */
		static final String KEY = "key";
		/** The value column */
		static final String VALUE = "value";
	}
}
