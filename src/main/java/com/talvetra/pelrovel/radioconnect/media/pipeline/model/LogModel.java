/*
 * Connects a pipeline's logging to the app. It implements IActiveLog by forwarding each call to a
 * ClientLogger that the pipeline creates around an IClientLogger callback. That callback reads the
 * model's current fields each time it is asked, so later setter calls are seen. Named events go
 * separately to MediaReportLogManager, tagged with the room id, session time and provider from
 * ParamsModel. bindPipeline must run before forwarding has any effect, and release cuts the links
 * so that later calls are dropped.
 */
package com.talvetra.pelrovel.radioconnect.media.pipeline.model;

import android.text.TextUtils;

import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.media.MediaReportLogManager;
import com.talvetra.pelrovel.media.ext.model.TypeConstant;
import com.talvetra.pelrovel.radioconnect.media.pipeline.RadioPipeline;
import com.dorviria.pipline.MomoInterface.logger.IClientLogger;
import com.dorviria.piplineext.logger.ClientLogger;
import com.dorviria.piplineext.logger.IActiveLog;

public class LogModel implements IActiveLog {
    private VideoChannelModel channelModel;
    private ClientLogger clientLogger;
    private ParamsModel paramsModel;
    private int logLevel = 0;
    /**
     * Starts as IJK. The callback reports a conference server only when this is WEILA.
     */
    private TypeConstant.PusherType pusherType = TypeConstant.PusherType.IJK;

    /**
     * Until this runs, and again after release, the three forwarding methods do nothing.
     */
    public void bindPipeline(RadioPipeline pipeline) {
        clientLogger = pipeline.createClientLogger(loggerCallback);
    }

    public void setParamsModel(ParamsModel paramsModel) {
        this.paramsModel = paramsModel;
    }

    public void setPusherType(TypeConstant.PusherType pt) {
        pusherType = pt;
    }

    public void setChannelModel(VideoChannelModel channelModel) {
        this.channelModel = channelModel;
    }

    public void setLogLevel(int level) {
        this.logLevel = level;
    }

    public void release() {
        paramsModel = null;
        channelModel = null;
        clientLogger = null;
    }

    /**
     * Held in a field so that the same callback object is handed to the pipeline. Each method
     * computes its value on demand instead of caching it.
     */
    private IClientLogger loggerCallback = new IClientLogger() {
        public String a() {
            return PelrovelKit.isWifiConnected() ? "wifi" : "other";
        }

        public String b() {
            // Free memory in MB, turned into text by string concatenation.
            return "" + PelrovelKit.getAvailableMemoryMb();
        }

        public int c() {
            return logLevel;
        }

        public String d() {
            // Gives "1" only when a channel model exists and its uid list is not empty, and "0"
            // otherwise.
            if (channelModel != null) {
                return channelModel.isUidListEmpty() ? "0" : "1";
            }

            return "0";
        }

        public String e() {
            return pusherType == TypeConstant.PusherType.WEILA && paramsModel != null ? paramsModel.getConferenceServer() : "0.0.0.0";
        }

        public String f() {
            return "";
        }

        public String g() {
            return "";
        }
    };

    /**
     * Forwarded only while bound. Calls made before bindPipeline or after release are dropped
     * without error.
     */
    @Override
    public void a(String path) {
        if (clientLogger != null) {
            clientLogger.a(path);
        }
    }

    @Override
    public void b(int s) {
        if (clientLogger != null) {
            clientLogger.b(s);
        }
    }

    @Override
    public void a(int i, int s) {
        if (clientLogger != null) {
            clientLogger.a(i, s);
        }
    }

    public void reportLog(String eventId, String type, String remake) {
        // An event with an empty id, type or remark is dropped whole; none of the three is filled
        // in with a default.
        if (TextUtils.isEmpty(eventId) || TextUtils.isEmpty(type) || TextUtils.isEmpty(remake)) {
            return;
        }
        sendLog(eventId, type, remake);
    }

    public void logChannelAdded(int uid) {
        reportLog("v2.channelAdd", "channelAdded", String.valueOf(uid));
    }

    public void logChannelRemoved(Integer uid, int reason) {
        // The remark joins both values with a comma. Example: uid 42 and reason 3 give "42,3", and
        // a null uid gives "null,3".
        reportLog("v2.channelRemove", "channelRemoved", uid + "," + reason);
    }

    /** A pipeline log line (type, body, scene) goes out as a report. */
    public void writeLog(String type, String log, String scene) {
        // The arguments move position: type becomes the event id, log becomes the type, and scene
        // becomes the remark. If any of them is empty, the line is dropped.
        reportLog(type, log, scene);
    }

    /** A link-mic user's state (or log level) goes to the pipeline's client logger. */
    public void reportLog(int uid, int level) {
        a(uid, level);
    }

    /**
     * Without a ParamsModel the report still goes out, with an empty room id, an empty session
     * time and provider 0.
     */
    private void sendLog(String eventId, String type, String remake) {
        String roomId = "";
        String sessionTime = "";
        int provider = 0;
        if (paramsModel != null) {
            roomId = paramsModel.getRoomId();
            sessionTime = paramsModel.getSessionTime();
            provider = paramsModel.getProvider();
        }
        MediaReportLogManager.getInstance().reportLog(eventId, roomId, sessionTime, type, provider, remake);
    }

}
