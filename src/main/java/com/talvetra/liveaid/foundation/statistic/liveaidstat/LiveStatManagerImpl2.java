/*
 * Turns named events into JSON objects and appends them to a JSON array file on the global thread
 * pool. SharedPreferences hold three upload triggers: the last reset time, a flag set once the
 * stored count reaches the limit, and a flag set by switchBackground. statEvent and
 * switchBackground both call upLoadLog. upLoadLog checks these triggers through isNeedUploadLog
 * and then schedules a task. That task resets the triggers and deletes the file only when the file
 * exceeds 500000 bytes. Both background tasks hold the same write lock while they touch the file.
 */
package com.talvetra.liveaid.foundation.statistic.liveaidstat;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.talvetra.pelrovel.foundation.thread.PelrovelThreadPool;
import com.talvetra.pelrovel.foundation.util.IOUtils;
import com.talvetra.pelrovel.foundation.util.Log4Android;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.foundation.util.StreamUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.util.Map;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveStatManagerImpl2 extends LiveAidStatHelper2 {

    private Log4Android log = new Log4Android(getClass().getSimpleName());

    public static final String LIVEAID_LOG_FILE = "liveaid_log_file";

    private final String SP_NAME = "liveaidlog";

    /**
     * Time of the last reset; isNeedUploadLog measures elapsed time from it, and a missing value
     * counts as 0.
     */
    private final String KEY_LOG_UPLOAD_TIME = "liveaid_log_upload_time";
    /**
     * Set when the stored event count reaches limit; cleared only by resetUploadState.
     */
    private final String KEY_LOG_UPLOAD_LIMIT = "liveaid_log_upload_limit";
    private final String KEY_LOG_UPLOAD_BACKGROUND = "liveaid_log_upload_background";
    /**
     * Persisted threshold, so a value given to setLimit survives a restart through the
     * constructor.
     */
    private final String KEY_LOG_MAX_LIMIT = "liveaid_log_upload_limit_count";

    private final int DEFAULT_LIMIT = 10;

    private int limit = DEFAULT_LIMIT;

    private SharedPreferences preferences = null;

    /**
     * Both the append task and the upload task take the write lock, so a size check or delete
     * cannot interleave with a read-modify-write of the file.
     */
    ReadWriteLock fileGotoLock;

    /**
     * Needs PelrovelKit's context to be available; it loads any persisted limit and falls back to
     * DEFAULT_LIMIT.
     */
    private LiveStatManagerImpl2() {
        fileGotoLock = new ReentrantReadWriteLock();
        preferences = PelrovelKit.getContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        limit = preferences.getInt(KEY_LOG_MAX_LIMIT, DEFAULT_LIMIT);
    }

    static LiveStatManagerImpl2 instance = null;

    /**
     * Created on the first call and reused afterwards.
     */
    public static LiveStatManagerImpl2 getInstance() {
        if (instance == null)
            instance = new LiveStatManagerImpl2();
        return instance;
    }

    @Override
    public void statEvent(final String type, final Map<String, String> ext) {
        if (TextUtils.isEmpty(type))
            return;
        final JSONObject json = parseStat(type, ext);
        if (json == null || json.length() == 0)
            return;

        //write to file
        log.debug("write to file for statEvent:" + type);
        // The append runs later on the pool, so the isNeedUploadLog log line and the upLoadLog
        // call below run without waiting for this event to be written.
        PelrovelThreadPool.getGlobal().execute(new Runnable() {
            @Override
            public void run() {
                fileGotoLock.writeLock().lock();
                File destFile = null;
                try {
                    destFile = new File(LiveAidStatConfig.getInnerLiveAidLog(), LIVEAID_LOG_FILE);
                    if (!destFile.exists()) {
                        destFile.createNewFile();
                    }

                    // Once the file passes 20 * 1024 = 20480 bytes, it is deleted and this event
                    // is dropped; the next event starts a fresh file.
                    if (destFile.length() > 20 * 1024) { //如果统计文件大于20K
                        destFile.delete();
                        return;
                    }

                    JSONArray jsonArray = null;
                    String contentStr = readLogStr(destFile);
                    // readLogStr yields "" for a new or unreadable file and null when StreamUtils
                    // returns no bytes; both start a new array.
                    if (TextUtils.isEmpty(contentStr)) {
                        jsonArray = new JSONArray();
                    } else {
                        jsonArray = new JSONArray(contentStr);
                    }
                    jsonArray.put(json);

                    log.error("llc:log content = " + json.toString());
                    log.error("llc:log size = " + jsonArray.length());

                    // The whole array is rewritten on each event, so cost grows with the file
                    // size.
                    writeLogStr(jsonArray.toString(), destFile);
                    //判断条数是否超过limit
                    log.error("llc:log limit = " + limit);
                    // Example: with limit 10, the append that brings the array to 10 entries sets
                    // the flag, and every later append sets it again.
                    if (jsonArray.length() >= limit) { //大于上传限制个数，就记录limit为true
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putBoolean(KEY_LOG_UPLOAD_LIMIT, true);
                        editor.commit();
                    }
                } catch (Exception e) {
                    log.error(e);
                    if (destFile != null && destFile.exists()) {
                        destFile.delete();
                    }
                } finally {
                    fileGotoLock.writeLock().unlock();
                }
            }
        });

        log.error("llc:log isneedUpload = " + isNeedUploadLog());

        upLoadLog();
    }

    /**
     * For a non-empty type, always returns an object with event, version and client_type; ext is
     * added only for the three event types below. A null ext map for app_act_launched throws
     * inside the try, and the Throwable catch returns the object without ext.
     */
    private JSONObject parseStat(final String type, final Map<String, String> ext) {
        if (TextUtils.isEmpty(type))
            return null;
        JSONObject json = new JSONObject();
        try {
            json.put("event", type);
            json.put("version", PelrovelKit.getAppVersionName());
            json.put("client_type", 0);
            switch (type) {
                case "app_act_launched":
                    JSONObject extjson = new JSONObject();
                    if (ext.containsKey("first_launch"))
                        extjson.put("first_launch", ext.get("first_launch"));
                    json.put("ext", extjson);
                    break;
                case "app_act_inactive":
                // Both cases share the same empty ext object through fall-through.
                case "app_act_active":
                    JSONObject extjson2 = new JSONObject();
                    /// no params for now
                    json.put("ext", extjson2);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Throwable e) {
        }
        return json;
    }

    private boolean validProcessor() {
        return false;
    }

    /**
     * FileOutputStream is opened without append, so the file is replaced with the full string in
     * the platform default charset.
     */
    private void writeLogStr(String logStr, File file) {
        BufferedWriter writer = null;
        try {
            writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file)));
            writer.write(logStr);
            writer.flush();
        } catch (Exception e) {
            log.error(e);
        } finally {
            IOUtils.closeQuietly(writer);
        }
    }

    /**
     * Returns "" when opening or reading fails, because the catch leaves the initial value in
     * place.
     */
    private String readLogStr(File file) {
        String content = "";
        InputStream stream = null;

        try {
            stream = new FileInputStream(file);
            byte[] bytes = StreamUtils.toByteArray(stream);
            if (bytes != null) {
                content = new String(bytes);
            } else {
                content = null;
            }
        } catch (Exception e) {
            log.error(e);
        } finally {
            IOUtils.closeQuietly(stream);
        }
        return content;
    }

    //切换后台的时候需要调用此函数
    @Override
    public void switchBackground() {
        // Sets the background trigger before calling upLoadLog, so the 60-second rule alone
        // decides whether a task is scheduled.
        if (preferences == null)
            preferences = PelrovelKit.getContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(KEY_LOG_UPLOAD_BACKGROUND, true);
        editor.commit();

        upLoadLog();
    }

    @Override
    public void setLimit(int limt) {
        // Takes effect at the next append's count check; the stored flag is not recomputed here.
        this.limit = limt;
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(KEY_LOG_MAX_LIMIT, limt);
        editor.commit();
    }

    @Override
    public void upLoadLog() {

        // Checked first on the caller's thread to avoid scheduling a task; it is checked again
        // inside the task at 255.
        if (!isNeedUploadLog())
            return;

        PelrovelThreadPool.getGlobal().execute(new Runnable() {
            @Override
            public void run() {
                fileGotoLock.writeLock().lock();
                try {
                    File dirFolder = LiveAidStatConfig.getInnerLiveAidLog();
                    File file = new File(dirFolder, LIVEAID_LOG_FILE);
                    if (!file.exists()) {
                        return;
                    }

                    // Files over 500000 bytes are discarded, and the trigger state is reset with
                    // them.
                    if (file.length() > 500000) { //超过500K直接丢掉
                        resetUploadState(file);
                        return;
                    }

                    if (!isNeedUploadLog())
                        return;
                } catch (Exception e) {
                    log.error(e);

                } finally {
                    fileGotoLock.writeLock().unlock();
                }
            }
        });
    }

    /**
     * Marks now as the last upload time, clears both flags and then deletes the file, so the next
     * trigger needs either one hour or a new flag.
     */
    private void resetUploadState(File file) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(KEY_LOG_UPLOAD_TIME, System.currentTimeMillis());
        editor.putBoolean(KEY_LOG_UPLOAD_LIMIT, false);
        editor.putBoolean(KEY_LOG_UPLOAD_BACKGROUND, false);
        editor.commit();
        file.delete();
    }

    /**
     * True only when more than 60 s have passed since the last reset and at least one trigger
     * holds: over one hour elapsed, the limit flag, or the background flag. Example: last reset 90
     * s ago with the limit flag gives true; 30 s ago gives false whatever the flags; no stored
     * time gives a huge span and true.
     */
    private boolean isNeedUploadLog() {
        long oldTime = preferences.getLong(KEY_LOG_UPLOAD_TIME, 0);
        boolean limit = preferences.getBoolean(KEY_LOG_UPLOAD_LIMIT, false);
        boolean isBackground = preferences.getBoolean(KEY_LOG_UPLOAD_BACKGROUND, false);

        final long WAITING_TIME = 1000 * 60;

        boolean result = false;
        // Math.abs makes a clock set backwards count as elapsed time rather than a negative span.
        long span = Math.abs(System.currentTimeMillis() - oldTime);
        log.error("llc:log limit = " + limit + " , background = " + isBackground + " , span = " + (span > WAITING_TIME) + " , abs = " + span);
        if (!((span > 1000 * 60 * 60) || limit || isBackground))
            return false;

        if (span > WAITING_TIME) {
            result = true;
            log.error("llc:log result = " + result);
        }

        return result;
    }
}
