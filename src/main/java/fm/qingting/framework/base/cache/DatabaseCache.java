/*
 * Holds one writable database handle from DBHelper for the process, made by the first getInstance
 * call. Synchronizing getInstance keeps concurrent first calls on one instance, and finalize
 * closes the handle.
 */
package fm.qingting.framework.base.cache;

import android.database.sqlite.SQLiteDatabase;

public class DatabaseCache {
    private static DatabaseCache mInstance;
    private SQLiteDatabase mDatabase;

    public synchronized static DatabaseCache getInstance() {
        if (mInstance == null) {
            mInstance = new DatabaseCache();
        }

        return mInstance;
    }

    private DatabaseCache() {
        // getWritableDatabase may create the file here.
        mDatabase = new DBHelper().getWritableDatabase();
    }

    public SQLiteDatabase getDatabase() {
        synchronized (this) {
            return mDatabase;
        }
    }

    @Override
    protected void finalize() throws Throwable {
        mDatabase.close();
    }

}
