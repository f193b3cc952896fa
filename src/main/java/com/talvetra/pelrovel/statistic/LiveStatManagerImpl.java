/*
 * Collects analytics events as JSON records in one local log file and uploads that file from time
 * to time. trackEvent adds the current room, show and push mode to each event and turns it into a
 * record through a per-type switch. It then appends the record on a pool thread by reading the
 * whole JSON array, adding the record and rewriting the file. Upload decisions rest on three
 * SharedPreferences values: the last upload time, a flag raised when the record count reaches a
 * configurable limit, and a flag raised when the room goes to the background. initialize checks
 * those values, optionally gzips the file, posts it synchronously, then deletes it and resets the
 * values. Both background tasks hold the write lock of one shared ReadWriteLock, so appends and
 * uploads never run at the same time.
 */
package com.talvetra.pelrovel.statistic;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.talvetra.pelrovel.AppManager;
import com.talvetra.pelrovel.account.SimpleUser;
import com.talvetra.pelrovel.api.UpLoadLogFileRequest;
import com.talvetra.pelrovel.config.IndexConfigs;
import com.talvetra.pelrovel.config.PelroVelConfigs;
import com.talvetra.pelrovel.foundation.thread.PelrovelThreadPool;
import com.talvetra.pelrovel.foundation.util.IOUtils;
import com.talvetra.pelrovel.foundation.util.Log4Android;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.foundation.util.StreamUtils;

import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.zip.GZIPOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A single instance holds the room id, show id and push mode, which are stamped onto records while
 * they are set.
 */
public class LiveStatManagerImpl extends StatManager {

    /**
     * Null until the first getInstance call creates it; every later call returns this same object.
     */
    static LiveStatManagerImpl instance;

    /**
     * Name of the private SharedPreferences file that holds the upload bookkeeping keys below.
     */
    private final String prefsName = "molivelog";
    /**
     * Epoch millis of the last upload or discard, written by clearUploadedLogs. It is read with
     * default 0, so a device that has never uploaded counts as long overdue.
     */
    private final String uploadTimeKey = "pelrovel_log_upload_time";
    /**
     * Boolean raised by the append task in trackEvent once the file holds at least uploadLimit
     * records; clearUploadedLogs lowers it again.
     */
    private final String uploadLimitKey = "pelrovel_log_upload_limit";
    /**
     * Boolean raised by release when the room goes to the background; clearUploadedLogs lowers it
     * again.
     */
    private final String uploadBackgroundKey = "pelrovel_log_upload_background";
    /**
     * Int record-count threshold saved by setType and read back in the constructor, so it survives
     * restarts.
     */
    private final String uploadLimitCountKey = "pelrovel_log_upload_limit_count";
    /**
     * Used when setType has never stored a threshold.
     */
    private final int DEFAULT_UPLOAD_LIMIT = 50;


    /**
     * File name inside StatConfig.getLogDir(). trackEvent appends to this file and initialize
     * uploads and deletes it, so both must use the same name.
     */
    public static final String LOG_FILE_NAME = "pelrovel_log_file";

    /**
     * Compared with >= against the number of records in the file after each append.
     */
    private int uploadLimit = DEFAULT_UPLOAD_LIMIT;

    private Log4Android logger = new Log4Android(this);

    /**
     * Opened in the constructor; release opens it again if it is somehow null.
     */
    private SharedPreferences preferences = null;

    /**
     * Current room id, stamped into records by trackEvent and buildEventJson while non-empty.
     */
    private String roomId = null;

    /**
     * Current show id; it follows the same stamping and clearing rules as roomId.
     */
    private String showId = null;

    /**
     * -100 marks "no push mode". push_mode is added to records only when the value differs from
     * it, and resetPushMode restores it.
     */
    private int pushMode = -100;

    /**
     * Both background tasks in this class take only the write lock, so the log file is touched by
     * one task at a time.
     */
    ReadWriteLock lock = new ReentrantReadWriteLock();

    /**
     * Creates the instance on the first call and returns the same one afterwards, so preferences,
     * threshold and room state are shared by all callers.
     */
    public static LiveStatManagerImpl getInstance() {
        if (instance == null) {
            instance = new LiveStatManagerImpl();
        }
        return instance;
    }

    private LiveStatManagerImpl() {
        // Requires PelrovelKit's context when the instance is first created, because the upload
        // bookkeeping is read straight away.
        preferences = PelrovelKit.getContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        // Restores a threshold saved earlier by setType, falling back to 50.
        uploadLimit = preferences.getInt(uploadLimitCountKey, DEFAULT_UPLOAD_LIMIT);
    }


    /**
     * Starts an upload if shouldUpload allows it, on a pool thread under the write lock. A file
     * over 500,000 bytes is deleted without sending. Otherwise the plain or gzipped file is posted
     * and then removed together with the upload flags. trackEvent calls this after every event and
     * release calls it when the room goes to the background.
     */
    @Override
    public void initialize() {
        // The check on the calling thread avoids queuing a task at all when no upload is due.
        boolean isneedUpload = shouldUpload();
        if (!isneedUpload) return;
        PelrovelThreadPool.getGlobal().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Taken before touching the file, so an append queued by trackEvent cannot
                    // rewrite it during the upload.
                    lock.writeLock().lock();
                    File file = new File(StatConfig.getLogDir(), LOG_FILE_NAME);
                    // With no file there is nothing to send; the finally block still releases the
                    // lock.
                    if (!file.exists()) return;
                    long fileSize = file.length();
                    File gzfile = null;
                    // A file over 500,000 bytes is dropped and the upload time reset through
                    // clearUploadedLogs, without any request being made.
                    if (fileSize > 500 * 1000) {
                        clearUploadedLogs(file, null);
                        return;
                    }
                    // Checked again under the lock because an upload task queued earlier may have
                    // just finished. That task reset the time to now, so span is below 60,000 ms
                    // and this returns false, preventing a second upload of the same data.
                    if (shouldUpload()) {
                        // Size of the plain file, measured before any gzip, is passed to the
                        // request in every branch.
                        long plainSize = availableBytes(file);
                        boolean gzipped;
                        long gzipSize;
                        // Gzip is used only when the index configuration reports exactly 1; any
                        // other value sends the plain file.
                        if (1 == IndexConfigs.getInstance().getDataEntity().getGzip()) {
                            gzfile = gzipFile(file);
                            // A null gzfile means compression failed, so the plain file is sent
                            // instead, with gzipped false and gzipSize 0.
                            if (gzfile != null) {
                                gzipSize = availableBytes(gzfile);
                                gzipped = true;
                                // postSync blocks this pool thread until the request returns,
                                // which keeps the write lock held for the whole upload.
                                new UpLoadLogFileRequest(gzipped, gzfile, plainSize, gzipSize).postSync();
                            } else {
                                gzipped = false;
                                gzipSize = 0;
                                new UpLoadLogFileRequest(gzipped, file, plainSize, gzipSize).postSync();
                            }
                        } else {
                            gzipped = false;
                            gzipSize = 0;
                            new UpLoadLogFileRequest(gzipped, file, plainSize, gzipSize).postSync();
                        }
                        // Runs only if no exception came before it. It deletes the plain file and,
                        // when present, the .gz copy, and resets the time and flags.
                        clearUploadedLogs(file, gzfile);
                    }
                } catch (Exception e) {
                    // A failure, including one thrown by a request, is only logged. The file and
                    // the flags stay, so a later shouldUpload check can retry.
                    logger.error(e);
                } finally {
                    // Released on every path, including the early returns above.
                    lock.writeLock().unlock();
                }
            }
        });

    }


    /**
     * Gives the byte count that available() reports on a fresh stream for the file, or 0 when the
     * file does not exist or cannot be opened or read.
     */
    private static long availableBytes(File file) {
        long size = 0;
        if (file.exists()) {
            try {
                FileInputStream f = new FileInputStream(file);
                size = f.available();
                f.close();
            } catch (Throwable e) {
            }
        }
        return size;
    }

    /**
     * Writes a gzip copy next to the file, at the same path plus ".gz", and returns it. It returns
     * null when the input is null or when any read, write or close fails; initialize takes null as
     * "send the plain file".
     */
    private File gzipFile(File file) {
        if (file == null) {
            return null;
        }
        logger.debug("gzip:start");

        // FileOutputStream truncates, so a .gz copy left from an earlier run is overwritten.
        String gzpath = file.getPath();
        gzpath += ".gz";
        FileInputStream fin = null;
        BufferedOutputStream bfos = null;
        try {
            fin = new FileInputStream(file.getPath());
            // The whole log is read into memory before compressing; trackEvent keeps the file
            // small, which bounds this buffer.
            byte[] byBuff = StreamUtils.toByteArray(fin);
            FileOutputStream fos = new FileOutputStream(gzpath);
            // The buffer sits on top of the gzip stream, so data reaches the file only once the
            // streams are flushed and closed.
            bfos = new BufferedOutputStream(new GZIPOutputStream(fos));
            bfos.write(byBuff);
        } catch (Exception e) {
            e.printStackTrace();
            // Clearing the path is how failure is reported to the caller.
            gzpath = null;
        } finally {
            if (fin != null) {
                try {
                    fin.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (bfos != null) {
                try {
                    // Closing flushes the buffer and finishes the gzip stream. Without a
                    // successful close the archive is incomplete, so a close failure is also
                    // reported as null.
                    bfos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                    gzpath = null;
                }
            }

        }

        logger.debug("gzip:end");

        // A path that survived both the write and the close becomes the returned file.
        return gzpath == null ? null : new File(gzpath);
    }

    /**
     * Marks the log as handled: the time is stamped now and both flags lowered, so the next upload
     * needs either a flag raised again or a full hour. Then the plain file and optional .gz file
     * are deleted.
     */
    private void clearUploadedLogs(File file, File gzFile) {
        SharedPreferences.Editor editor = preferences.edit();
        // Stamping now also blocks any upload for the next 60,000 ms, through the minimum-span
        // check in shouldUpload.
        editor.putLong(uploadTimeKey, System.currentTimeMillis());
        editor.putBoolean(uploadLimitKey, false);
        editor.putBoolean(uploadBackgroundKey, false);
        // commit writes synchronously, so the reset is stored before the files are removed.
        editor.commit();
        file.delete();
        if (gzFile != null) {
            gzFile.delete();
        }
    }

    /**
     * Turns an event into a record and appends it to the log file on a pool thread, then calls
     * initialize to see whether an upload is due. It does nothing for an empty name, when tertiary
     * mode is 0, or when buildEventJson rejects the event for missing params.
     */
    @Override
    public void trackEvent(String eventName, final Map<String, String> params) {
        if (TextUtils.isEmpty(eventName)) {
            return;
        }
        // Tertiary mode 0 switches logging off here, and shouldUpload and release make the same
        // check.
        if (PelroVelConfigs.getTertiaryMode() == 0) return;
        final Map<String, String> eventParams;
        // A null map is replaced by an empty one so the lookups below work. A non-null map is used
        // as given, so the caller's own map receives the keys added next.
        if (params == null) {
            eventParams = new HashMap<>();
        } else {
            eventParams = params;
        }
        // Current ids are added only when the caller did not supply them; buildEventJson later
        // replaces them with the current values anyway.
        if (!eventParams.containsKey("roomid") && !TextUtils.isEmpty(getRoomId())) {
            eventParams.put("roomid", getRoomId());
        }
        if (!eventParams.containsKey("showid") && !TextUtils.isEmpty(getShowId())) {
            eventParams.put("showid", getShowId());
        }

        // "" + int makes the mode a string, matching the other map values.
        if (!eventParams.containsKey("push_mode") && getPushMode() != -100) {
            eventParams.put("push_mode", "" + getPushMode());
        }

        // Built on the caller's thread, so ts reflects when trackEvent was called, not when the
        // pool thread writes it.
        final JSONObject jsonRecord = buildEventJson(eventName, eventParams);
        if (jsonRecord == null || jsonRecord.length() == 0) {
            return;
        }
        logger.debug("write to file for statEvent:" + eventName);

        // File work runs on the global pool; ordering between events depends on the pool and the
        // write lock.
        PelrovelThreadPool.getGlobal().execute(new Runnable() {
            @Override
            public void run() {
                lock.writeLock().lock();
                File file = null;
                try {
                    file = new File(StatConfig.getLogDir(), LOG_FILE_NAME);
                    // Creating an empty file lets the read below start from nothing.
                    if (!file.exists()) file.createNewFile();
                    // Caps the log size. For example, a file of 20,481 bytes is deleted and this
                    // record dropped, and the next event starts a fresh array.
                    if (file.length() > 20 * 1024) {
                        file.delete();
                        return;
                    }
                    // readFile can return null or "", and isEmpty treats both as "no records yet".
                    String fileLogs = readFile(file);
                    JSONArray logsArray;
                    if (TextUtils.isEmpty(fileLogs)) {
                        logsArray = new JSONArray();
                    } else {
                        // Content that is not a JSON array throws here, and the catch below
                        // deletes the file.
                        logsArray = new JSONArray(fileLogs);
                    }
                    logsArray.put(jsonRecord);
                    // The whole array is written back over the old content, so each append costs a
                    // full read and rewrite of the file.
                    writeToFile(logsArray.toString(), file);
                    // With the default limit of 50, writing the 50th record raises the flag, and
                    // so does each record after it until an upload clears the flag.
                    if (logsArray.length() >= uploadLimit) {
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putBoolean(uploadLimitKey, true);
                        editor.commit();
                    }
                } catch (Exception e) {
                    logger.error(e);
                    // Deleting the file on any error keeps a corrupt file from making every later
                    // append fail.
                    if (file != null && file.exists()) {
                        file.delete();
                    }
                } finally {
                    lock.writeLock().unlock();
                }
            }
        });
        // Logs the current upload decision.
        logger.info("xyz:log isneedUpload = " + shouldUpload());
        // The append task may not have run yet, so a flag raised by this event may only be seen on
        // a later call. Because both tasks take the write lock, any upload runs either before or
        // after this append, never during it.
        initialize();
    }

    /**
     * Returns null for an empty type or an event that lacks a param its type requires. Otherwise it
     * returns an object with at least log_type, user_mode, momoid and ts plus the fields chosen per
     * event type.
     */
    private JSONObject buildEventJson(String eventName, Map<String, String> params) {
        // Kept even though trackEvent already checks the name.
        if (TextUtils.isEmpty(eventName)) {
            return null;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            // log_type is put first, so a returned object is never empty unless this put fails.
            jsonObject.put("log_type", eventName);
            jsonObject.put("user_mode", SimpleUser.getUserLoginType2());
            // An empty user id is recorded as "" rather than left out.
            jsonObject.put("momoid", TextUtils.isEmpty(SimpleUser
                    .getUserId3()) ? "" : SimpleUser.getUserId3());
            // Seconds, not millis: for example 12,345,678 ms becomes 12,345.
            jsonObject.put("ts", System.currentTimeMillis() / 1000);
            // Cases that check keys return null through rejectEvent when one is missing. Cases
            // that only copy fields accept a missing key: get returns null, and org.json's put
            // removes a name whose value is null, so the field is simply absent.
            switch (eventName) {
                case "ml_live_22_live_guide_close":
                case "ml_live_21_phonevideo_full_screen":
                case "ml_live_21_phonevideo_full_back":
                case "ml_live_21_phonevideo_end_back":
                case "ml_live_21_phonevideo_end_continue":
                case "honey_online_people_number":
                case "ml_live_20_camera_switch":
                case "ml_live_20_room_share_click":
                case "ml_click_close_live":
                case "honey_share_momofriend":
                case "honey_share_momodynamic":
                case "honey_share_weixinfriend":
                case "honey_share_weixinfriendcircle":
                case "honey_giftlist_creditbutton":
                case "honey_giftlist_billbutton":
                case "ml_click_msg":
                case "ml_live_20_times_quick_buy":
                case "ml_live_20_plist_click":
                case "ml_live_21_backgroud_button_click":
                case "ml_live_21_rhythm_button_click":
                case "ml_llive_22_dressing_click":
                case "ml_live_21_songlist_tab_click":
                case "ml_live_21_recommends_tab_click":
                case "ml_live_21_localsongs_click":
                case "ml_live_21_localsongs_scan":
                case "ml_live_21_localsongs_manage_batch":
                case "ml_live_21_localsongs_choose_all":
                case "ml_live_21_localsongs_batch_cancel":
                case "ml_live_21_recommends_trigger_focus":
                case "ml_live_10b_stop_roll":
                case "ml_click_speaker":
                case "live_14_buy_remind":
                case "ml_click_ns_fs":
                case "ml_click_fs_ns":
                case "ml_click_ns_ss":
                case "ml_click_ss_ns":
                case "honey_tag_click_startlive":
                case "honey_tag_click_pic":
                case "honey_tag_honey_sharebutton":
                case "honey_tag_share_momodynamic":
                case "honey_tag_share_weixinfriend":
                case "honey_click_phone_live_new_msg":
                case "honey_click_music_scan_operation":
                case "honey_click_music_operation_item":
                case "honey_click_music_done":
                case "honey_phone_live_star_follow":
                case "honey_phone_live_user_card_silence_cancel":
                case "honey_phone_live_user_card_silence_ok":
                case "honey_phone_live_user_card_kick_ok":
                case "honey_phone_live_user_card_kick_cancel":
                case "honey_live_end_page_to_homepage":
                case "honey_click_cancel_self_live":
                case "honey_click_close_replay_live":
                case "honey_click_puse_replay_live":
                case "honey_click_goto_recommend_replay_live":
                case "honey_danmaku_price_click":
                case "honey_danmaku_price_change_click":
                case "click_msg":
                case "honey_2_10_decoration_click_magic_tab":
                    // In this large group only roomid is required; showid and is_play_back are
                    // copied only when present.
                    if (!params.containsKey("roomid")) {
                        rejectEvent();
                        return null;
                    }
                    if (params.containsKey("showid")) {
                        jsonObject.put("showid", params.get("showid"));
                    }
                    if (params.containsKey("is_play_back")) {
                        jsonObject.put("is_play_back", params.get("is_play_back"));
                    }
                    jsonObject.put("roomid", params.get("roomid"));
                    break;
                case "honey_changeroom_by_slide":
                    if (!(params.containsKey("") && params
                            .containsKey("roomid"))) {
                        rejectEvent();
                        return null;
                    }
                    if (params.containsKey("showid")) {
                        jsonObject.put("showid", params.get("showid"));
                    }
                    jsonObject.put("roomid", params.get("roomid"));
                    jsonObject.put("", params.get(""));
                    break;
                // This and the following checked cases follow one rule: every listed key must be
                // present, or the whole event is dropped.
                case "ml_live_show_ad_click":
                    if (!(params.containsKey("starid") && params
                            .containsKey("roomid") && params.containsKey("showid") && params
                            .containsKey("src"))) {
                        rejectEvent();
                        return null;
                    }
                    jsonObject.put("roomid", params.get("roomid"));
                    jsonObject.put("showid", params.get("showid"));
                    jsonObject.put("starid", params.get("starid"));
                    jsonObject.put("src", params.get("src"));
                    break;
                case "honey_user_profile_card":
                    if (!(params.containsKey("remoteid") && params
                            .containsKey("roomid") && params.containsKey("src"))) {
                        rejectEvent();
                        return null;
                    }
                    jsonObject.put("remoteid", params.get("remoteid"));
                    jsonObject.put("roomid", params.get("roomid"));
                    jsonObject.put("src", params.get("src"));
                    break;
                case "honey_share_url":
                    if (!(params.containsKey("roomid") && params
                            .containsKey("url"))) {
                        rejectEvent();
                        return null;
                    }
                    jsonObject.put("roomid", params.get("roomid"));
                    jsonObject.put("url", params.get("url"));
                    break;

                // Both gift event names require the same three keys.
                case "ml_click_gift":
                case "click_gift":
                    if (!(params.containsKey("roomid") && params
                            .containsKey("showid") && params.containsKey("productid"))) {
                        rejectEvent();
                        return null;
                    }
                    jsonObject.put("roomid", params.get("roomid"));
                    jsonObject.put("showid", params.get("showid"));
                    jsonObject.put("productid", params.get("productid"));
                    break;

                case "ml_live_21_play_song":
                    if (!(params.containsKey("roomid") && params
                            .containsKey("songid") && params.containsKey("src"))) {
                        rejectEvent();
                        return null;
                    }
                    jsonObject.put("roomid", params.get("roomid"));
                    jsonObject.put("songid", params.get("songid"));
                    jsonObject.put("src", params.get("src"));
                    break;
                case "ml_live_21_mysongs_stop_song":
                case "ml_live_21_localsongs_add_song":
                case "ml_live_21_song_words_close":
                    if (!(params.containsKey("roomid") && params
                            .containsKey("songid"))) {
                        rejectEvent();
                        return null;
                    }
                    jsonObject.put("roomid", params.get("roomid"));
                    jsonObject.put("songid", params.get("songid"));
                    break;

                case "ml_live_21_delete_song":
                case "ml_live_21_delete_song_leave_localfile":
                case "ml_live_21_delete_song_localfile":
                case "ml_live_21_song_download":
                    if (!(params.containsKey("roomid") && params
                            .containsKey("songid") && params.containsKey("src"))) {
                        rejectEvent();
                        return null;
                    }
                    jsonObject.put("roomid", params.get("roomid"));
                    jsonObject.put("songid", params.get("songid"));
                    jsonObject.put("src", params.get("src"));
                    break;
                case "ml_live_21_localsongs_batch_add":
                case "ml_live_21_localsongs_batch_delete":
                    if (!(params.containsKey("roomid") && params
                            .containsKey("songids"))) {
                        rejectEvent();
                        return null;
                    }
                    jsonObject.put("roomid", params.get("roomid"));
                    jsonObject.put("songids", params.get("songids"));
                    break;
                case "ml_live_21_batch_delete_song_leave_localfile":
                case "ml_live_21_batch_delete_song_localfile":
                    if (!(params.containsKey("roomid") && params
                            .containsKey("songids") && params.containsKey("src"))) {
                        rejectEvent();
                        return null;
                    }
                    jsonObject.put("roomid", params.get("roomid"));
                    jsonObject.put("songids", params.get("songids"));
                    jsonObject.put("src", params.get("src"));
                    break;

                case "ml_live_21_backgroud_skin_click":
                    if (!(params.containsKey("roomid") && params
                            .containsKey("skinid"))) {
                        rejectEvent();
                        return null;
                    }
                    jsonObject.put("roomid", params.get("roomid"));
                    jsonObject.put("skinid", params.get("skinid"));
                    break;
                case "ml_live_22_dressing_choose":
                    if (!(params.containsKey("roomid") && params.containsKey("filterid"))) {
                        rejectEvent();
                        return null;
                    }
                    jsonObject.put("roomid", params.get("roomid"));
                    jsonObject.put("filterid", params.get("filterid"));
                    break;
                case "ml_live_20_at_click":
                case "honey_user_profile_card_homepage":
                case "ml_live_20_ulist_click":
                case "ml_live_21_follow_card_click":
                case "ml_live_22_profile_manage_click":
                case "ml_live_22_silence_think":
                case "ml_live_21_rprofile_report":
                case "honey_phone_live_user_card_follow":
                    if (!(params.containsKey("roomid") && params
                            .containsKey("remoteid"))) {
                        rejectEvent();
                        return null;
                    }
                    jsonObject.put("roomid", params.get("roomid"));
                    jsonObject.put("remoteid", params.get("remoteid"));
                    break;
                case "ml_live_14_product_em_select":
                    if (!(params.containsKey("roomid") && params
                            .containsKey("productid") && params.containsKey("price") && params
                            .containsKey("showid"))) {
                        rejectEvent();
                        return null;
                    }
                    jsonObject.put("roomid", params.get("roomid"));
                    jsonObject.put("productid", params.get("productid"));
                    jsonObject.put("price", params.get("price"));
                    jsonObject.put("showid", params.get("showid"));
                    break;

                // The init, start/end, buffer and exception playback events share the same CDN
                // keys; buffer and exception each require one extra key.
                case "ml_watch_live_init":
                    if (!(params.containsKey("roomid") && params
                            .containsKey("showid") && params.containsKey("cdn_provider") && params
                            .containsKey("cdn_protocal") && params.containsKey("cdn_quality") &&
                            params.containsKey("urlid") && params.containsKey("url") && params
                            .containsKey("device_ip") && params.containsKey("cdn_ip"))) {
                        rejectEvent();
                        return null;
                    }
                    jsonObject.put("roomid", params.get("roomid"));
                    jsonObject.put("showid", params.get("showid"));
                    jsonObject.put("cdn_provider", params.get("cdn_provider"));
                    jsonObject.put("cdn_protocal", params.get("cdn_protocal"));
                    jsonObject.put("cdn_quality", params.get("cdn_quality"));
                    jsonObject.put("url", params.get("url"));
                    jsonObject.put("urlid", params.get("urlid"));
                    jsonObject.put("device_ip", params.get("device_ip"));
                    jsonObject.put("cdn_ip", params.get("cdn_ip"));
                    break;
                case "ml_watch_live_start":
                case "ml_watch_live_end":
                    if (!(params.containsKey("roomid") && params
                            .containsKey("showid") && params.containsKey("cdn_provider") && params
                            .containsKey("cdn_protocal") && params.containsKey("cdn_quality") &&
                            params.containsKey("urlid") && params.containsKey("url") && params
                            .containsKey("device_ip") && params.containsKey("cdn_ip"))) {
                        rejectEvent();
                        return null;
                    }
                    jsonObject.put("roomid", params.get("roomid"));
                    jsonObject.put("showid", params.get("showid"));
                    jsonObject.put("cdn_provider", params.get("cdn_provider"));
                    jsonObject.put("cdn_protocal", params.get("cdn_protocal"));
                    jsonObject.put("cdn_quality", params.get("cdn_quality"));
                    jsonObject.put("url", params.get("url"));
                    jsonObject.put("urlid", params.get("urlid"));
                    jsonObject.put("device_ip", params.get("device_ip"));
                    jsonObject.put("cdn_ip", params.get("cdn_ip"));
                    break;
                case "ml_watch_live_buffer":
                    if (!(params.containsKey("roomid") && params
                            .containsKey("showid") && params.containsKey("cdn_provider") && params
                            .containsKey("cdn_protocal") && params.containsKey("cdn_quality") &&
                            params.containsKey("buffer_state") && params.containsKey("url")
                            && params.containsKey("urlid") && params.containsKey("device_ip") &&
                            params.containsKey("cdn_ip"))) {
                        rejectEvent();
                        return null;
                    }
                    jsonObject.put("roomid", params.get("roomid"));
                    jsonObject.put("showid", params.get("showid"));
                    jsonObject.put("cdn_provider", params.get("cdn_provider"));
                    jsonObject.put("cdn_protocal", params.get("cdn_protocal"));
                    jsonObject.put("cdn_quality", params.get("cdn_quality"));
                    jsonObject.put("buffer_state", params.get("buffer_state"));
                    jsonObject.put("url", params.get("url"));
                    jsonObject.put("urlid", params.get("urlid"));
                    jsonObject.put("device_ip", params.get("device_ip"));
                    jsonObject.put("cdn_ip", params.get("cdn_ip"));
                    break;
                case "ml_watch_live_exception":
                    if (!(params.containsKey("roomid") && params
                            .containsKey("showid") && params.containsKey("cdn_provider") && params
                            .containsKey("cdn_protocal") && params.containsKey("cdn_quality") &&
                            params.containsKey("exception_code") && params.containsKey("url") &&
                            params.containsKey("urlid") && params.containsKey("device_ip") && params
                            .containsKey("cdn_ip"))) {
                        rejectEvent();
                        return null;
                    }
                    jsonObject.put("roomid", params.get("roomid"));
                    jsonObject.put("showid", params.get("showid"));
                    jsonObject.put("cdn_provider", params.get("cdn_provider"));
                    jsonObject.put("cdn_protocal", params.get("cdn_protocal"));
                    jsonObject.put("cdn_quality", params.get("cdn_quality"));
                    jsonObject.put("exception_code", params.get("exception_code"));
                    jsonObject.put("url", params.get("url"));
                    jsonObject.put("urlid", params.get("urlid"));
                    jsonObject.put("device_ip", params.get("device_ip"));
                    jsonObject.put("cdn_ip", params.get("cdn_ip"));
                    break;

                // No keys are required here, so a switch_mode record can lack any of these fields.
                case "switch_mode":
                    jsonObject.put("from_mode", params.get("from_mode"));
                    jsonObject.put("switch_mode", params.get("switch_mode"));
                    jsonObject.put("manually", params.get("manually"));
                    jsonObject.put("roomid", params.get("roomid"));
                    jsonObject.put("showid", params.get("showid"));
                    break;
                case "honey_1_0_click_register_dialog":
                    if (!params.containsKey("login_type")) {
                        rejectEvent();
                        return null;
                    }
                    jsonObject.put("login_type", params.get("login_type"));
                    break;
                // These events carry only the base fields plus the current ids stamped below.
                case "honey_1_2_click_new_privilege":
                case "honey_1_2_click_open_location":
                case "honey_1_2_click_ad_screen":
                case "honey_1_2_click_become_red":
                case "honey_user_start_credit":
                    break;
                case "honey_user_selected_beautiful":
                    jsonObject.put("starid", params.get("starid"));
                    jsonObject.put("showid", params.get("showid"));
                    jsonObject.put("roomid", params.get("roomid"));
                    jsonObject.put("isBeautiful", params.get("isBeautiful"));
                    jsonObject.put("filterid", params.get("filterid"));
                    break;
                case "honey_user_long_time_follow":
                case "honey_user_most_support_follow":
                    jsonObject.put("starid", params.get("starid"));
                    jsonObject.put("showid", params.get("showid"));
                    jsonObject.put("roomid", params.get("roomid"));
                    break;
                case "ml_live_home_index_show_pv":
                    if (!params.containsKey("logInfo")) {
                        rejectEvent();
                        return null;
                    }
                    jsonObject.put("logInfo", params.get("logInfo"));
                    break;
                case "honey_3_7_liveroom_menu":
                    jsonObject.put("logInfo", params.get("logInfo"));
                    jsonObject.put("action", params.get("action"));
                    jsonObject.put("id", params.get("id"));
                    break;
                case "live_20_plist_click":
                    jsonObject.put("starid", params.get("starid"));
                    jsonObject.put("showid", params.get("showid"));
                    jsonObject.put("mode", params.get("mode"));
                    break;
                case "click_switch_quality":
                    jsonObject.put("starid", params.get("starid"));
                    jsonObject.put("showid", params.get("showid"));
                    jsonObject.put("cdn_protocal", params.get("cdn_protocal"));
                    jsonObject.put("cdn_provider", params.get("cdn_provider"));
                    jsonObject.put("cdn_quality", params.get("cdn_quality"));
                    jsonObject.put("from_quality", params.get("from_quality"));
                    jsonObject.put("to_quality", params.get("to_quality"));
                    break;
                case "honey_talk_toast_msg_follow_click":
                case "honey_screen_cut_share":
                    jsonObject.put("src", params.get("src"));
                    break;
                case "honey_decorate_preview":
                    jsonObject.put("decorate_id", params.get("decorate_id"));
                    break;
                case "honey_special_preview":
                    jsonObject.put("effect_id", params.get("effect_id"));
                    break;
                case "honey_start_publish_beauty_settings":
                    jsonObject.put("skin_light_level", params.get("skin_light_level"));
                    jsonObject.put("skin_smooth_level", params.get("skin_smooth_level"));
                    jsonObject.put("face_eye_scale_level", params.get("face_eye_scale_level"));
                    jsonObject.put("face_thin_scale_level", params.get("face_thin_scale_level"));
                    jsonObject.put("filterid", params.get("filterid"));
                    jsonObject.put("effect_id", params.get("effect_id"));
                    jsonObject.put("link_enable", params.get("link_enable"));
                    jsonObject.put("push_type", params.get("push_type"));
                    break;
                case "honey_micro_connect_beauty_settings":
                    jsonObject.put("skin_light_level", params.get("skin_light_level"));
                    jsonObject.put("skin_smooth_level", params.get("skin_smooth_level"));
                    jsonObject.put("face_eye_scale_level", params.get("face_eye_scale_level"));
                    jsonObject.put("face_thin_scale_level", params.get("face_thin_scale_level"));
                    jsonObject.put("filterid", params.get("filterid"));
                    jsonObject.put("effect_id", params.get("effect_id"));
                    break;
                case "honey_2_10_decoration_click_magic_item":
                    jsonObject.put("roomid", params.get("roomid"));
                    jsonObject.put("showid", params.get("showid"));
                    jsonObject.put("magicGestureItemID", params.get("magicGestureItemID"));
                    break;
                case "honey_2_10_top_notice_animation_passover":
                    jsonObject.put("count", params.get("count"));
                    break;
                case "honey_2_10_top_notice_animation_level_up":
                    jsonObject.put("count", params.get("count"));
                    jsonObject.put("ismaster", params.get("ismaster"));
                    break;
                case "honey_2_10_top_notice_houly_rank":
                    jsonObject.put("count", params.get("count"));
                    break;
                case "honey_2_10_record_click_share_button":
                    jsonObject.put("user_type", params.get("user_type"));
                    jsonObject.put("record_duration", params.get("record_duration"));
                    jsonObject.put("roomid", params.get("roomid"));
                    jsonObject.put("fileType", params.get("fileType"));
                    break;
                case "honey_2_10_record_click_share_socialchanel":
                    jsonObject.put("user_type", params.get("user_type"));
                    jsonObject.put("record_duration", params.get("record_duration"));
                    jsonObject.put("roomid", params.get("roomid"));
                    jsonObject.put("fileType", params.get("fileType"));
                    jsonObject.put("src", params.get("src"));
                    // is_play_back defaults to "0" when the caller gave none, so the field is
                    // always present for this event.
                    if (params.containsKey("is_play_back")) {
                        jsonObject.put("is_play_back", params.get("is_play_back"));
                    } else {
                        jsonObject.put("is_play_back", "0");
                    }
                    break;
                case "honey_banner_click":
                    jsonObject.put("bannerid", params.get("bannerid"));
                    break;
                case "honey_banner_show":
                    jsonObject.put("bannerid", params.get("bannerid"));
                    break;
                case "honey_2_10_record_click_record":
                case "honey_2_10_record_click_recording":
                case "honey_2_10_record_click_cancel":
                case "honey_2_10_record_click_screen_shot":
                    jsonObject.put("user_type", params.get("user_type"));
                    jsonObject.put("roomid", params.get("roomid"));
                    // Same default as above for the record button events.
                    if (params.containsKey("is_play_back")) {
                        jsonObject.put("is_play_back", params.get("is_play_back"));
                    } else {
                        jsonObject.put("is_play_back", "0");
                    }
                    break;
                case "honey_2_11_record_click_stop_record":
                    jsonObject.put("user_type", params.get("user_type"));
                    jsonObject.put("record_duration", params.get("record_duration"));
                    jsonObject.put("roomid", params.get("roomid"));
                    jsonObject.put("video_size", params.get("video_size"));
                    jsonObject.put("sdk_version", params.get("sdk_version"));
                    jsonObject.put("phone_model", params.get("phone_model"));
                    break;
                case "honey_2_10_record_save_to_phone":
                    jsonObject.put("roomid", params.get("roomid"));
                    // Same is_play_back default for the save event.
                    if (params.containsKey("is_play_back")) {
                        jsonObject.put("is_play_back", params.get("is_play_back"));
                    } else {
                        jsonObject.put("is_play_back", "0");
                    }
                    break;
                case "honey_2_6_star_click_room_plus_button":
                    jsonObject.put("user_type", params.get("user_type"));
                    jsonObject.put("showid", params.get("showid"));
                    jsonObject.put("roomid", params.get("roomid"));
                    break;
                case "live_23_check_wifi":
                    if (!(params.containsKey("roomid") && params
                            .containsKey("iswifi"))) {
                        rejectEvent();
                        return null;
                    }
                    jsonObject.put("roomid", params.get("roomid"));
                    jsonObject.put("iswifi", params.get("iswifi"));
                    break;
                case "honey_2_6_duration_of_connected_line":
                    jsonObject.put("connectTime", params.get("connectTime"));
                    jsonObject.put("apply_user", params.get("apply_user"));
                    jsonObject.put("roomid", params.get("roomid"));
                    jsonObject.put("link_type", params.get("link_type"));
                    jsonObject.put("masterid", params.get("masterid"));
                    jsonObject.put("slaverid", params.get("slaverid"));
                    jsonObject.put("connect_type", params.get("connect_type"));
                    break;
                case "honey_2_6_interval_of_waitting_connect_line":
                    jsonObject.put("waitTime", params.get("waitTime"));
                    jsonObject.put("roomid", params.get("roomid"));
                    break;
                case "honey_2_12_camera_ext_duration":
                    jsonObject.put("duration", params.get("duration"));
                    break;
                case "honey_2_12_camera_ext_la_filter_name":
                    jsonObject.put("filterid", params.get("filterid"));
                    jsonObject.put("roomid", params.get("roomid"));
                    break;
                case "honey_2_12_camera_ext_la_beauty_setting":
                    jsonObject.put("skin_light_level", params.get("skin_light_level"));
                    jsonObject.put("skin_smooth_level", params.get("skin_smooth_level"));
                    jsonObject.put("face_thin_scale_level", params.get("face_thin_scale_level"));
                    jsonObject.put("face_eye_scale_level", params.get("face_eye_scale_level"));
                    jsonObject.put("roomid", params.get("roomid"));
                    break;
                case "honey_2_13_home_pv":
                    jsonObject.put("type", params.get("type"));
                    jsonObject.put("src", params.get("src"));
                    break;
                case "honey_3_0_click_post_miniprofile":
                    jsonObject.put("user_type", params.get("user_type"));
                    break;
                case "honey_3_1_duration_type_slaver":
                    jsonObject.put("link_type", params.get("link_type"));
                    jsonObject.put("slaverid", params.get("slaverid"));
                    jsonObject.put("masterid", params.get("masterid"));
                    jsonObject.put("connectTime", params.get("connectTime"));
                    break;
                case "honey_3.3_click_tv_station":
                    jsonObject.put("channel_id", params.get("channel_id"));
                    break;
                case "honey_3.3_click_tv_channel":
                    jsonObject.put("channel_id", params.get("channel_id"));
                    break;
                case "honey_3.3_click_tv_channel_else":
                    jsonObject.put("channel_id", params.get("channel_id"));
                    jsonObject.put("playing_channel_id", params.get("playing_channel_id"));
                    jsonObject.put("is_expand", params.get("is_expand"));
                    jsonObject.put("push_mode", params.get("push_mode"));
                    break;
                case "honey_chat_keyboard_sendbutton":
                    if (!(params.containsKey("roomid") && params
                            .containsKey("pub_type"))) {
                        rejectEvent();
                        return null;
                    }
                    jsonObject.put("roomid", params.get("roomid"));
                    jsonObject.put("pub_type", params.get("pub_type"));
                    break;
                case "honey_3.3_record_show_more_ui":
                    jsonObject.put("is_hide", params.get("is_hide"));
                    break;
                case "honey_3_5_sound_effect_record":
                    // From here, keys with a null or empty value are left out rather than written.
                    if (!TextUtils.isEmpty(params.get("Scenes"))) {
                        jsonObject.put("Scenes", params.get("Scenes"));
                    }
                    if (!TextUtils.isEmpty(params.get("change_voice"))) {
                        jsonObject.put("change_voice", params.get("change_voice"));
                    }
                    break;
                case "honey_3_8_audio_live_type":
                    if (!TextUtils.isEmpty(params.get("action"))) {
                        jsonObject.put("action", params.get("action"));
                    }
                    break;
                case "honey_3_8_live_tab":
                    if (!TextUtils.isEmpty(params.get("action"))) {
                        jsonObject.put("action", params.get("action"));
                    }
                    if (!TextUtils.isEmpty(params.get("tab_name"))) {
                        jsonObject.put("tab_name", params.get("tab_name"));
                    }
                    break;
                case "honey_3_9_competition_braodcast":
                    if (!TextUtils.isEmpty(params.get("compete_id"))) {
                        jsonObject.put("compete_id", params.get("compete_id"));
                    }
                    if (!TextUtils.isEmpty(params.get("starid"))) {
                        jsonObject.put("starid", params.get("starid"));
                    }
                    if (!TextUtils.isEmpty(params.get("time"))) {
                        jsonObject.put("time", params.get("time"));
                    }
                    if (!TextUtils.isEmpty(params.get("action"))) {
                        jsonObject.put("action", params.get("action"));
                    }
                    break;
                case "honey_4_0_game_audio_mic_mode":
                    if (!TextUtils.isEmpty(params.get("src"))) {
                        jsonObject.put("src", params.get("src"));
                    }
                    if (!TextUtils.isEmpty(params.get("remoteid"))) {
                        jsonObject.put("remoteid", params.get("remoteid"));
                    }
                    if (!TextUtils.isEmpty(params.get("is_mute"))) {
                        jsonObject.put("is_mute", params.get("is_mute"));
                    }
                    break;
                case "honey_4_0_game_audio_again":
                    if (!TextUtils.isEmpty(params.get("gameid"))) {
                        jsonObject.put("gameid", params.get("gameid"));
                    }
                    if (!TextUtils.isEmpty(params.get("action"))) {
                        jsonObject.put("action", params.get("action"));
                    }
                    break;
                case "ml_audio_info_show":
                    if (!TextUtils.isEmpty(params.get("pageInfo"))) {
                        jsonObject.put("pageInfo", params.get("pageInfo"));
                    }
                    break;
                // Unlisted event names copy every param, so a new event needs no case here unless
                // it must be checked.
                default:
                    // trackEvent never passes null, but the guard keeps direct calls from failing.
                    if (params != null) {
                        Set<String> keys = params.keySet();
                        Iterator<String> iterator = keys.iterator();
                        while (iterator.hasNext()) {
                            String key = iterator.next();
                            jsonObject.put(key, params.get(key));
                        }
                    }
                    break;
            }
            // Current state wins over params. For example, if params held roomid "a" while the
            // current roomId is "b", the record gets "b". Events with no roomid field at all, such
            // as honey_1_2_click_new_privilege, also receive one here while it is set.
            try {
                if (!TextUtils.isEmpty(getShowId())) {
                    jsonObject.remove("showid");
                    jsonObject.put("showid", getShowId());
                }
                if (!TextUtils.isEmpty(getRoomId())) {
                    jsonObject.remove("roomid");
                    jsonObject.put("roomid", getRoomId());
                }
                // Reads the field directly; getPushMode returns the same value.
                if (pushMode != -100) {
                    jsonObject.remove("push_mode");
                    jsonObject.put("push_mode", "" + getPushMode());
                }
            } catch (Exception e) {
            }

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Throwable e) {
        }
        // For rejected events the method returned null earlier; every other path ends here.
        return jsonObject;
    }

    // Called when an event lacks its required params; the result is not used.
    private boolean rejectEvent() {
        return false;
    }

    /**
     * Replaces the file's content with strlog, because FileOutputStream opens in truncate mode.
     * The platform default charset is used. Errors are only logged, so trackEvent cannot tell that
     * the write failed.
     */
    private void writeToFile(String strlog, File file) {
        BufferedWriter bw = null;
        try {
            bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file)));
            bw.write(strlog);
            bw.flush();
        } catch (Exception e) {
            logger.error(e);
        } finally {
            IOUtils.closeQuietly(bw);
        }
    }

    /**
     * Returns the file's bytes as a string in the platform default charset, null when toByteArray
     * gives null, and "" when reading throws. trackEvent treats both null and "" as an empty log.
     */
    private String readFile(File file) {
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            byte[] b = StreamUtils.toByteArray(fis);
            if (b != null) {
                return new String(b);
            }
            return null;
        } catch (Exception e) {
            logger.error(e);
            return "";
        } finally {
            IOUtils.closeQuietly(fis);
        }
    }


    /**
     * Raises the background flag and tries an upload; onPause calls this when the room goes to the
     * background.
     */
    @Override
    public void release() {
        // With logging off, the flag is not raised and no upload is tried.
        if (PelroVelConfigs.getTertiaryMode() == 0) return;
        if (preferences == null)
            preferences = PelrovelKit.getContext().getSharedPreferences(prefsName, Context
                    .MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // Once this flag is set, shouldUpload allows an upload as soon as a minute has passed
        // since the last one, without waiting the full hour.
        editor.putBoolean(uploadBackgroundKey, true);
        editor.commit();
        // The flag is stored before initialize runs, so its first shouldUpload check already sees
        // it.
        initialize();
    }

    /**
     * Sets the record-count threshold in memory and in preferences. For example, setType(10)
     * raises the upload flag when the tenth record is written. The array holds at least one record
     * after each put, so any value of 1 or less raises it on every write.
     */
    @Override
    public void setType(int type) {
        uploadLimit = type;
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(uploadLimitCountKey, type);
        editor.commit();
    }

    /**
     * In debug builds this always returns true. Otherwise it returns false when tertiary mode is
     * 0. It returns true only when more than a minute has passed since the last upload and either
     * an hour has passed or one of the two flags is set.
     */
    private boolean shouldUpload() {
        if (AppManager.getInstance().isDebug()) {
            return true;
        }
        if (PelroVelConfigs.getTertiaryMode() == 0) return false;
        // Default 0 makes span huge, so a device with no stored time qualifies at once.
        long uploadTime = preferences.getLong(uploadTimeKey, 0l);
        // This local boolean is the count-reached flag read from preferences, not the int field of
        // the same name.
        boolean uploadLimit = preferences.getBoolean(uploadLimitKey, false);
        boolean uploadBackground = preferences.getBoolean(uploadBackgroundKey, false);
        long now = System.currentTimeMillis();
        // The absolute difference keeps the rule working if the clock moved backwards since the
        // last stamp.
        long span = Math.abs(now - uploadTime);
        // For example, 10 minutes after an upload with the limit flag set: span 600,000 > 60,000
        // and a flag is true, so true. Two hours with no flags: span exceeds 3,600,000, so true.
        // Thirty seconds with any flags: span is at most 60,000, so false.
        return (span > 60 * 60 * 1000 || !(!uploadLimit && !uploadBackground)) && span > 60 * 1000;
    }

    public String getRoomId() {
        return roomId;
    }

    /**
     * A null or empty id stops roomid from being stamped, because trackEvent and buildEventJson
     * test it with isEmpty.
     */
    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getShowId() {
        return showId;
    }

    /**
     * A null or empty id stops showid from being stamped, like setRoomId.
     */
    public void setShowId(String showId) {
        this.showId = showId;
    }

    public int getPushMode() {
        return pushMode;
    }

    /**
     * Any value other than -100 makes later records carry push_mode.
     */
    public void setPushMode(int pushMode) {
        this.pushMode = pushMode;
    }

    /**
     * Clears the id only when it matches the current one, so leaving an older room after a newer
     * one was set does not wipe the newer id.
     */
    public void clearRoomId(String roomId) {
        if (!TextUtils.isEmpty(roomId) && roomId.equals(getRoomId())) {
            this.roomId = null;
        }
    }

    /**
     * Same matching rule as clearRoomId, applied to the show id.
     */
    public void clearShowId(String showId) {
        if (!TextUtils.isEmpty(showId) && showId.equals(getShowId())) {
            this.showId = null;
        }
    }

    /**
     * Alias that stores the value as the push mode.
     */
    public void setPushType(int pushType) {
        setPushMode(pushType);
    }

    /**
     * Room state is cleared through the matching rule in clearRoomId.
     */
    public void onRoomLeave(String roomId) {
        clearRoomId(roomId);
    }

    /**
     * Show state is cleared through the matching rule in clearShowId.
     */
    public void onShowLeave(String showId) {
        clearShowId(showId);
    }

    /**
     * Called when the room is left: records no longer carry its push mode.
     */
    public void clear() {
        // Only the push mode is reset here; the room and show ids are cleared separately through
        // onRoomLeave and onShowLeave.
        resetPushMode();
    }

    /**
     * The room went to the background: uploads of the collected log may run now.
     */
    public void onPause() {
        // When tertiary mode is 0, release returns at once, so no flag is raised and no upload
        // runs.
        release();
    }

    /**
     * Restores the -100 marker, so trackEvent and buildEventJson stop adding push_mode to records.
     */
    public void resetPushMode() {
        pushMode = -100;
    }
}
