/*
 * Formats stat entries as brace-wrapped, comma-separated lists and forwards selected types to the
 * server through ApiPush as StreamStatParams. reportLog maps the start, watch and stop type
 * strings to numeric types 0, 1 and 2 and drops every other type. Until setLogEventEnable(true) is
 * called, only the two watch types pass its first check. A lazily built singleton also loads a map
 * of ReportLog records from a local cache when it is created.
 */
package com.talvetra.liveaid.foundation.statistic.streamstat;

import com.talvetra.liveaid.api.ApiPush;
import com.talvetra.pelrovel.aidsopiple.business.params.StreamStatParams;
import com.talvetra.pelrovel.foundation.cache.LocalCacheHelper;
import com.talvetra.pelrovel.foundation.util.Log4Android;

import java.io.Serializable;
import java.util.HashMap;
import java.util.UUID;

public class MediaReportLogManager {

    public static final String LOG_TYPE_PUSH_START = "v2.pushStart";
    public static final String LOG_TYPE_PUSH_STOP = "v2.pushStop";
    public static final String LOG_TYPE_PUSH_BITRATE_CHANGE = "v2.pushBitrateChange";
    public static final String LOG_TYPE_PUSH_WATCH = "v2.pushWatch";
    public static final String LOG_TYPE_PULL_WATCH = "v2.pullWatch";

    private Log4Android log = new Log4Android(this.getClass().getSimpleName());
    private LocalCacheHelper<HashMap<UUID, ReportLog>> mCacheHelper;
    /**
     * Off until setLogEventEnable(true); while off, it blocks every type except the two watch
     * types.
     */
    private boolean mLogEventEnable = false;
    /**
     * Filled by init from the local cache, or left empty when nothing is cached.
     */
    private HashMap<UUID, ReportLog> mMapReportLogCache;

    private static String MEDIA_REPORT_CACHE = "MEDIA_REPORT_CACHE";

    /**
     * Serializable record, keyed by its UUID in the cached map.
     */
    public static class ReportLog implements Serializable {
        UUID id;
        String type;
        String roomId;
        String sessionTime;
        String body;
        int provider;
        String publisherType;

        public ReportLog(UUID id, String type, String roomId, String sessionTime, String body, int provider, String publisherType) {
            this.id = id;
            this.type = type;
            this.roomId = roomId;
            this.sessionTime = sessionTime;
            this.body = body;
            this.provider = provider;
            this.publisherType = publisherType;
        }
    }

    /**
     * Appends each argument's string form between commas inside braces, so a null argument prints
     * as null. For example, (12, 3, 0) gives {12,3,0}, and a null array or no arguments gives {}.
     */
    public String makeLogItem(Object... datas) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("{");
        if (datas != null) {
            for (int i = 0; i < datas.length; i++) {
                if (i != 0) {
                    stringBuilder.append(",");
                }
                Object data = datas[i];
                stringBuilder.append(data);
            }
        }
        stringBuilder.append("}");
        return stringBuilder.toString();
    }

    public void reportLog(String type, String body) {
        if (!mLogEventEnable) {
            // pullWatch passes this check but is then dropped by the switch's default branch.
            if (!LOG_TYPE_PUSH_WATCH.equals(type) && !LOG_TYPE_PULL_WATCH.equals(type)) {
                return;
            }
        }

        // only push start, watch and stop are sent
        int stratType = 0;
        // A switch on a String throws NullPointerException when type is null.
        switch (type) {
            case LOG_TYPE_PUSH_START:
                stratType = 0;
                break;
            case LOG_TYPE_PUSH_WATCH:
                stratType = 1;
                break;
            case LOG_TYPE_PUSH_STOP:
                stratType = 2;
                break;
            default:
                return;
        }
        log.debug("MediaLog------reportLog, type:" + type + ", body:" + body);

        // The numeric type and the preformatted body are wrapped in one StreamStatParams request.
        StreamStatParams.StatEntity statEntity = new StreamStatParams.StatEntity();
        statEntity.setType(stratType);
        statEntity.setStreamInfo(body);
        StreamStatParams params = new StreamStatParams();
        params.setStats(statEntity);

        ApiPush.getInstance().sendStreamStatReq(params);
    }

    static MediaReportLogManager sInstance;

    public MediaReportLogManager() {
        mCacheHelper = new LocalCacheHelper<>(MEDIA_REPORT_CACHE, 0L);
    }

    /**
     * The first call creates the instance and loads the cache under the class lock; later calls
     * return the same instance.
     */
    public static MediaReportLogManager getInstance() {
        if (sInstance == null) {
            synchronized (MediaReportLogManager.class) {
                if (sInstance == null) {
                    sInstance = new MediaReportLogManager();
                    sInstance.init();
                }
            }
        }
        return sInstance;
    }

    /**
     * Replaces the cache map with whatever the helper loads, or with an empty map when it returns
     * null.
     */
    public void init() {
        mMapReportLogCache = mCacheHelper.load();
        if (mMapReportLogCache == null) {
            mMapReportLogCache = new HashMap<>();
        }
    }

    public void setLogEventEnable(boolean enable) {
        mLogEventEnable = enable;
    }

    /**
     * Returns 0 when start is unset (0) and clamps negative spans to 0: (5000, 2000) gives 3000,
     * and (2000, 5000) gives 0.
     */
    public static long calcDuration(long end, long start) {
        if (start == 0) {
            return 0;
        }
        return Math.max(0, end - start);
    }
}
