/*
 * Shares one open SQLiteDatabase through a reference count: the first acquire opens it from the
 * static helper, later acquires return the same object, and the release that brings the count back
 * to zero closes it. Every acquire needs exactly one release. The first helper given is kept until
 * destroy clears the instance and closes it.
 */
package com.talvetra.live.core.db;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.concurrent.atomic.AtomicInteger;

/** 
 * @description 缩减打开数据库连接的次数
 */
public class AtomicGlobalManager {

    private static AtomicGlobalManager instance;
    private AtomicInteger refCount = new AtomicInteger();
    private static SQLiteOpenHelper helper;
    private SQLiteDatabase database;
    
    public synchronized static void init(SQLiteOpenHelper helper) {

        if (instance == null) {
            instance = new AtomicGlobalManager();
            AtomicGlobalManager.helper = helper;
        }
    }

    public synchronized static AtomicGlobalManager getInstance(SQLiteOpenHelper helper) {
        if (instance == null) {
            AtomicGlobalManager.init(helper);
        }
        return instance;
    }

    public synchronized SQLiteDatabase acquireWritableDatabase() {
    	// Only the acquire that moves the count from 0 to 1 picks writable or readable; after a
    	// readable open, a later acquireWritableDatabase returns that same readable object.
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
        // The counter is not clamped, so an extra release takes it below zero and the next acquire
        // will not reach 1 and reopen.
        if (refCount.decrementAndGet() == 0) {
        	database.close();
        }
    }

    public static synchronized void destroy() {
        instance = null;
        helper.close();
        helper = null;
    }
}
