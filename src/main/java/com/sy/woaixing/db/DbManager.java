/*
 * Process-wide singleton that counts references to one SQLiteDatabase obtained from a single
 * SQLiteOpenHelper. When the count is zero, the next open fetches the writable database. Each
 * successful open must be matched by one close, and the last close closes the database.
 */
package com.sy.woaixing.db;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.concurrent.atomic.AtomicInteger;

import lib.frame.util.LogUtil;

public class DbManager {

    private static DbManager instance;


    private static SQLiteOpenHelper helper;

    private AtomicInteger refCount = new AtomicInteger();

    private SQLiteDatabase database;

    public static synchronized void init(SQLiteOpenHelper helper) {

        // Only the first helper passed is kept; later init or getInstance calls with another
        // helper are ignored.
        if (instance == null) {

            instance = new DbManager();
            DbManager.helper = helper;
        }
    }

    public static synchronized DbManager getInstance(SQLiteOpenHelper helper) {


        if (instance == null) {
            init(helper);
        }
        return instance;
    }

    public synchronized SQLiteDatabase open() {

        if (refCount.get() == 0) {
            // Opening new database
            try {
                database = helper.getWritableDatabase();
            }catch (Exception e){
                LogUtil.log("dbkey", ""+e.toString());
                // A failed open returns null and leaves the count unchanged, so no close should
                // follow it.
                return null;
            }
        }
        refCount.incrementAndGet();
        return database;
    }

    public synchronized void close() {

        // Example: open, open, close leaves the count at 1 with the database open; a second close
        // brings it to 0 and closes it.
        if (refCount.decrementAndGet() == 0) {
            // Closing database
            database.close();

        }
    }
}
