package com.sy.woaixing.db;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 对SQLiteDatabase的管理类
 */

public class DatabaseManager {

    private AtomicInteger refCount = new AtomicInteger();

    private static DatabaseManager instance;

    private static SQLiteOpenHelper helper;

    private SQLiteDatabase database;

    /**
     * Only the first helper is kept. Later helpers passed to getInstance are ignored.
     */
    public static synchronized void init(SQLiteOpenHelper helper) {
        if (instance == null) {
            instance = new DatabaseManager();
            DatabaseManager.helper = helper;
        }
    }

    public static synchronized DatabaseManager getInstance(SQLiteOpenHelper helper){
        if (instance == null) {
            init(helper);
        }

        return instance;
    }

    public synchronized SQLiteDatabase open() {
        // The database is opened only on the first user. Nested opens share the same handle. A
        // failed open throws before it is counted, so the next open tries again.
        if (refCount.get() == 0) {
            database = helper.getWritableDatabase();
        }
        refCount.incrementAndGet();
        return database;
    }

    public synchronized void close(){
        // The database closes only when the last user releases it, so each open() needs exactly
        // one close().
        if (refCount.decrementAndGet() == 0){
            database.close();
        }
    }
}
