/*
 * Sends live-stream and playback event logs to the server, and keeps failed live logs for a later
 * resend. reportLog sends one event and, on error, saves a copy keyed by a random UUID into
 * reportLogMap, which is persisted through logCache. init, run once when the shared instance is
 * created, loads that map and registers a connectivity receiver; each broadcast with Wi-Fi or
 * mobile data connected resends every saved log. A resend removes its entry on success or on a
 * positive error code, and restoringIds keeps one log from being sent twice at once. reportLog
 * skips all but the two watch types until setReportEnabled(true), and reportPlaybackLog skips
 * everything until then.
 */
package com.talvetra.pelrovel.media;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Log;

import com.talvetra.pelrovel.AppManager;
import com.talvetra.pelrovel.api.LogClientLivelogRequest;
import com.talvetra.pelrovel.api.LogClientPlaybacklogRequest;
import com.talvetra.pelrovel.api.ResponseCallback;
import com.talvetra.pelrovel.api.beans.BaseApiBean;
import com.talvetra.pelrovel.foundation.cache.LocalCacheHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.UUID;

public class MediaReportLogManager {
    static MediaReportLogManager instance;

    public static MediaReportLogManager getInstance() {
        if (instance == null) {
            synchronized (MediaReportLogManager.class) {
                if (instance == null) {
                    instance = new MediaReportLogManager();
                    // init runs once, inside the lock, when the instance is first made.
                    instance.init();
                }
            }
        }
        return instance;
    }

    /**
     * addRestoreCache accepts a log while the map holds 20 or fewer entries, so the map can reach
     * 21.
     */
    public static final int MAX_RESTORE_CACHE_SIZE = 20;

    private static final String TAG = "MediaReportLogManager";

    private static String CACHE_KEY = "MEDIA_REPORT_CACHE";


    private HashMap<UUID, ReportLog> reportLogMap;
    /**
     * The saved-log map is stored and reloaded through LocalCacheHelper under CACHE_KEY.
     */
    private LocalCacheHelper<HashMap<UUID, ReportLog>> logCache = new LocalCacheHelper<HashMap<UUID, ReportLog>>(CACHE_KEY, 0L);
    /**
     * Ids of saved logs whose resend is in flight; an id leaves the set when its request finishes.
     */
    private HashSet<UUID> restoringIds = new HashSet<>();
    /**
     * False by default, so only the watch types are reported until setReportEnabled(true).
     */
    private boolean reportEnabled;

    /**
     * Joins the arguments with commas inside braces using their toString forms, without quoting:
     * formatArgs(5, "a", 2) gives "{5,a,2}", no arguments give "{}", and a null element prints as
     * null.
     */
    public String formatArgs(Object... args) {
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        if (args != null) {
            for (int i = 0; i < args.length; i++) {
                if (i != 0) {
                    sb.append(",");
                }
                sb.append(args[i]);
            }
        }
        sb.append("}");
        return sb.toString();
    }

    public void reportLog(String type, String roomId, String sessionTime, String body, int provider, String extra) {
        // Watch events pass even when reporting is disabled; every other type needs reportEnabled.
        if (!reportEnabled && !TYPE_PUSH_WATCH.equals(type) && !TYPE_PULL_WATCH.equals(type)) {
            return;
        }
        Log.d(TAG, "reportLog, type:" + type + ", roomId:" + roomId + ", sessionTime:" + sessionTime + ", " +
                "provider:" + provider + ", body:" + body);
        // A null or empty body becomes "{}" both in the saved copy and in the request, so a resend
        // sends the same body.
        final ReportLog failedLog = new ReportLog(UUID.randomUUID(), type, roomId, sessionTime, TextUtils.isEmpty(body) ? "{}" : body, provider, extra);
        // The first argument is true only for the push-watch type; a resend computes it the same
        // way from the saved type.
        LogClientLivelogRequest request = new LogClientLivelogRequest(TYPE_PUSH_WATCH.equals(type), type, roomId, sessionTime, TextUtils.isEmpty(body) ? "{}" : body, provider, extra,
                new ResponseCallback<BaseApiBean>() {
                    @Override
                    public void onSuccess(BaseApiBean bean) {
                        super.onSuccess(bean);
                    }

                    @Override
                    public void onError(int error, String msg) {
                        // Only failures are saved; each copy carries a fresh UUID, so repeated
                        // failures of similar events stay separate entries.
                        addRestoreCache(failedLog);
                    }
                });
        request.request();
    }

    public void reportPlaybackLog(String type, String roomId, String sessionTime, String body, int provider) {
        // Playback logs need reporting enabled and a non-empty type, room id, session time and
        // body; unlike live logs, a failed one is not saved for resend.
        if (!reportEnabled || TextUtils.isEmpty(type) || TextUtils.isEmpty(roomId) || TextUtils.isEmpty(sessionTime) || TextUtils.isEmpty(body)) {
            return;
        }
        Log.d(TAG, "reportLog, type:" + type + ", roomId:" + roomId + ", sessionTime:" + sessionTime + ", " +
                "provider:" + provider + ", body:" + body);
        LogClientPlaybacklogRequest request = new LogClientPlaybacklogRequest(type, roomId, sessionTime, body, provider);
        request.post(new ResponseCallback<BaseApiBean>() {
                    @Override
                    public void onSuccess(BaseApiBean bean) {
                        super.onSuccess(bean);
                    }

                    @Override
                    public void onError(int error, String msg) {

                    }
                });
    }


    public void init() {
        // When load gives null, an empty map is used so later methods can add to it.
        reportLogMap = logCache.load();
        if (null == reportLogMap) {
            reportLogMap = new HashMap<UUID, ReportLog>();
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // The receiver triggers restoreReportLogs on connectivity changes; it is unregistered only
        // in finalize.
        AppManager.getInstance().getApplication().registerReceiver(networkReceiver, intentFilter);
    }

    public void setReportEnabled(boolean reportEnabled) {
        this.reportEnabled = reportEnabled;
    }

    protected void restoreReportLogs() {
        if (reportLogMap.size() == 0) {
            return;
        }
        Log.d(TAG, "restoreReportLogs invoke, size:" + reportLogMap.size());
        // Iterates over a copy of the keys, so entries removed by request callbacks while the loop
        // runs do not disturb it.
        List<UUID> keyList = new ArrayList<UUID>(reportLogMap.keySet());
        for (int i = keyList.size() - 1; i >= 0; i--) {
            UUID id = keyList.get(i);
            ReportLog log = reportLogMap.get(id);
            restoreReportLog(log);
        }
    }

    protected void restoreReportLog(final ReportLog reportLog) {
        // A null log or one already being resent is skipped, so back-to-back connectivity
        // broadcasts do not send the same log twice.
        if (null == reportLog || restoringIds.contains(reportLog.id)) {
            return;
        }
        Log.d(TAG, "restoreReportLog invoke, reportLog.id:" + reportLog.id + ", type:" + reportLog.type + ", roomId:" + reportLog.roomId + ", sessionTime:" + reportLog.sessionTime + ", " +
                "body:" + reportLog.body);
        // The id is marked before the request starts, and onFinish clears it so a later broadcast
        // can retry.
        restoringIds.add(reportLog.id);
        LogClientLivelogRequest request = new LogClientLivelogRequest(TYPE_PUSH_WATCH.equals(reportLog.type), reportLog.type, reportLog.roomId, reportLog.sessionTime, reportLog.body, reportLog.provider, reportLog.extra,
                new ResponseCallback<BaseApiBean>() {
                    @Override
                    public void onSuccess(BaseApiBean bean) {
                        super.onSuccess(bean);
                        removeRestoreCache(reportLog);
                    }

                    @Override
                    public void onError(int error, String msg) {
                        // A positive error code drops the log for good; a zero or negative code
                        // keeps it for the next resend.
                        if (error > 0) {
                            removeRestoreCache(reportLog);
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        restoringIds.remove(reportLog.id);
                    }
                });
        request.request();
    }

    protected void addRestoreCache(ReportLog log) {
        // Saving stops once the map already holds more than MAX_RESTORE_CACHE_SIZE entries: at 20
        // a log is still added, making 21, and at 21 it is dropped.
        if (null == reportLogMap || reportLogMap.size() > MAX_RESTORE_CACHE_SIZE) {
            return;
        }
        reportLogMap.put(log.id, log);
        // The whole map is written after every add or remove, keeping the stored copy equal to the
        // one in memory.
        logCache.save(reportLogMap);
        Log.d(TAG, "addRestoreCache invoke, reportLog.id:" + log.id + ", mMapReportLogCache.size():" + reportLogMap.size());
    }

    protected void removeRestoreCache(ReportLog log) {
        if (null == reportLogMap) {
            return;
        }
        reportLogMap.remove(log.id);
        logCache.save(reportLogMap);
        Log.d(TAG, "removeRestoreCache invoke, reportLog.id:" + log.id + ", mMapReportLogCache.size():" + reportLogMap.size());
    }

    public static long getDuration(long stopTime, long startTime) {
        return safeDuration(stopTime, startTime);
    }

    /**
     * One report body: the time, the stream id and its state, in the formatArgs layout.
     */
    public String buildStreamInfo(long time, String streamId, int state) {
        // For example buildStreamInfo(1000, "s1", 2) gives "{1000,s1,2}".
        return formatArgs(time, streamId, state);
    }

    /**
     * 防止断点时间倒转
     */
    public static long safeDuration(long stopTime, long startTime) {
        // A start time of 0 yields 0 whatever the stop time; otherwise a stop before the start
        // clamps to 0, so stop 100 and start 150 give 0, while stop 150 and start 100 give 50.
        if (startTime == 0) {
            return 0;
        }
        return Math.max(0, stopTime - startTime);
    }

    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobileInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            // Resends when either Wi-Fi or mobile data reports CONNECTED; null network info or a
            // null state counts as not connected.
            if ((wifiInfo != null && wifiInfo.getState() != null && NetworkInfo.State.CONNECTED == wifiInfo.getState()) ||
                    (mobileInfo != null && mobileInfo.getState() != null && NetworkInfo.State.CONNECTED == mobileInfo.getState())) {
                restoreReportLogs();
            }
        }
    };

    @Override
    protected void finalize() throws Throwable {
        // Unregisters the connectivity receiver when the instance is collected, pairing the
        // registration in init.
        AppManager.getInstance().getApplication().unregisterReceiver(networkReceiver);
        super.finalize();
    }

    public static final String TYPE_BUFFER_INIT_START = "v2.bufferInitStart";
    public static final String TYPE_BUFFER_INIT_STOP = "v2.bufferInitStop";
    public static final String TYPE_BIT_RATE_ADAPT_START = "v2.bitRateAdaptStart";
    public static final String TYPE_BIT_RATE_ADAPT_STOP = "v2.bitRateAdaptStop";
    public static final String TYPE_PUSH_BUFFER_START = "v2.pushBufferStart";
    public static final String TYPE_PUSH_BUFFER_STOP = "v2.pushBufferStop";
    public static final String TYPE_CONFERENCE_START = "v2.conferenceStart";
    public static final String TYPE_CONFERENCE_STOP = "v2.conferenceStop";

    public static final String TYPE_PUSH_LIVE_AID_START = "v2.pushLiveAidStart";
    public static final String TYPE_PUSH_LIVE_AID_STOP = "v2.pushLiveAidStop";
    public static final String TYPE_PUSH_LIVE_AID_WATCH = "v2.pushLiveAidWatch";
    public static final String TYPE_PULL_SEEK = "v2.pullSeek";

    public static final String PLACEHOLDER_ONE = "";
    public static final String PLACEHOLDER_TWO = "";


    public static final String PROVIDER_NON_CONF = "nonconf";

    public static final String PROVIDER_AGORA_MASTER = "AgoraMaster";
    public static final String PROVIDER_AGORA_SLAVER = "AgoraSlaver";
    public static final String PROVIDER_AGORA_PLAYER = "AgoraPlayer";
    public static final String PROVIDER_CONF_MASTER = "confMaster";
    public static final String PROVIDER_CONF_SLAVER = "confSlaver";
    public static final String PROVIDER_CONF_PLAYER = "confPlayer";
    public static final String PROVIDER_AGORA_MIX_MASTER = "AgoraMixMaster";

    public static final String PROVIDER_CONF_MIX_MASTER = "confMixMaster";


    /**
     * Push-watch and pull-watch are the two types reportLog sends even when reporting is disabled.
     */
    public static final String TYPE_PUSH_WATCH = "v2.pushWatch";
    public static final String TYPE_PULL_WATCH = "v2.pullWatch";
    public static final String TYPE_PUSH_START = "v2.pushStart";
    public static final String TYPE_PUSH_STOP = "v2.pushStop";
    public static final String TYPE_PUSH_FILTER = "v2.pushFilter";
    public static final String TYPE_PULL_PREPARED = "v2.pullPrepared";
    public static final String TYPE_PULL_INIT = "v2.pullInit";
    public static final String TYPE_PULL_START = "v2.pullStart";
    public static final String TYPE_PULL_STOP = "v2.pullStop";
    public static final String TYPE_DROP_FRAME_START = "v2.dropFrameStart";
    public static final String TYPE_DROP_FRAME_STOP = "v2.dropFrameStop";
    public static final String TYPE_PULL_DETECT = "v2.pullDetect";

    public static final String TYPE_BUFFER_START = "v2.bufferStart";
    public static final String TYPE_BUFFER_STOP = "v2.bufferStop";
    public static final String TYPE_FAST_START = "v2.fastStart";
    public static final String TYPE_FAST_STOP = "v2.fastStop";


    /**
     * A saved live log: every reportLog argument plus the UUID that keys it in reportLogMap;
     * instances live in the map that logCache saves.
     */
    public static class ReportLog implements Serializable {
        UUID id;
        String type;
        String roomId;
        String sessionTime;
        String body;
        int provider;
        String extra;

        public ReportLog(UUID id, String type, String roomId, String time, String body, int provider, String extra) {
            this.id = id;
            this.type = type;
            this.roomId = roomId;
            // The time argument is stored as sessionTime.
            this.sessionTime = time;
            this.body = body;
            this.provider = provider;
            this.extra = extra;
        }
    }


}
