/*
 * Counts users of a single SQLiteDatabase so it is opened once and closed by the last user. The
 * acquire that moves the count from 0 to 1 opens it through the static helper, other acquires
 * reuse it, and release closes it when the count returns to 0. Acquire and release calls must pair
 * up.
 */
package com.talvetra.live.core.db;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * @description 缩减打开数据库连接的次数
 */
public class AtomicManager {

    private static AtomicManager instance;
    private AtomicInteger refCount = new AtomicInteger();
    private static SQLiteOpenHelper helper;
    private SQLiteDatabase database;

    public synchronized static void init(SQLiteOpenHelper helper) {

        if (instance == null) {
            instance = new AtomicManager();
            AtomicManager.helper = helper;
        }
    }

    /**
     * Once an instance exists the helper argument is ignored; only after destroy does a new helper
     * take effect.
     */
    public synchronized static AtomicManager getInstance(SQLiteOpenHelper helper) {
        if (instance == null) {
            AtomicManager.init(helper);
        }
        return instance;
    }

    public synchronized SQLiteDatabase acquireWritableDatabase() {
        if (refCount.incrementAndGet() == 1) {
            database = helper.getWritableDatabase();
        }
        return database;
    }

    public synchronized SQLiteDatabase acquireReadableDatabase() {
        if (refCount.incrementAndGet() == 1) {
            database = helper.getReadableDatabase();
        }
        return database;
    }

    public synchronized void release() {
        if (refCount.decrementAndGet() == 0) {
            database.close();
        }
    }

    /**
     * The counter lives in the dropped instance, so the next getInstance starts again at zero with
     * its new helper.
     */
    public static synchronized void destroy() {
        instance = null;
        helper.close();
        helper = null;
    }
}
