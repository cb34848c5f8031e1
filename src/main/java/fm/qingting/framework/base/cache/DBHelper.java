/*
 * Opens the app's SQLite database through SQLiteOpenHelper using the application's base context.
 * On first creation it makes two key-value tables, mediainfo and userinfo, each keyed by a text
 * primary key with a blob value.
 */
package fm.qingting.framework.base.cache;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import fm.qingting.framework.base.app.MyApplication;

class DBHelper extends SQLiteOpenHelper {
    private static final String database_name = "qtradio.db";
    /**
     * SQLiteOpenHelper calls onUpgrade when an existing file has a lower version, and onCreate
     * only when the file is new.
     */
    private static final int database_version = 9;

    private static final String create_table_mediainfo = "create table if not exists mediainfo (key text primary key,value blob,updatetime text,doexpired text)";
    private static final String create_table_userinfo = "create table if not exists userinfo (key text primary key,value blob,upatetime text,doexpired)";
	public DBHelper(){	
		super(MyApplication.getInstance().getBaseContext(), database_name, null, database_version);
	}
	
	@Override
	public String getDatabaseName(){
		return database_name;
	}
	
    public void onCreate(SQLiteDatabase db) {
    	db.execSQL(create_table_mediainfo);
    	db.execSQL(create_table_userinfo);
    }
    
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
