/*
 * Bridges media state into a pipeline ClientLogger and into MediaReportLogManager reports.
 * initLogger creates the logger with an IClientLogger whose getters read this object's fields on
 * every call, so later setParams, setVideoChannel, setPusherType or setClientType calls change
 * what the logger sees. Log calls are dropped before initLogger runs and after release(); reports
 * pass through reportLog, which needs three non-empty strings, to doReport.
 */
package com.talvetra.pelrovel.media.ext.model;

import android.text.TextUtils;

import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.media.MediaReportLogManager;
import com.talvetra.pelrovel.media.ext.input.common.Pipeline;
import com.dorviria.pipline.MomoInterface.logger.IClientLogger;
import com.dorviria.piplineext.logger.ClientLogger;
import com.dorviria.piplineext.logger.IActiveLog;

public class LogModel implements IActiveLog {

    private ParamsModel params;
    private VideoChannelModel videoChannel;
    private TypeConstant.PusherType pusherType = TypeConstant.PusherType.IJK;
    private int clientType = 0;

    private ClientLogger clientLogger;

    private IClientLogger loggerCallback = new IClientLogger() {
        @Override
        public String getNetType() {
            boolean connectWifi = PelrovelKit.isWifiConnected();
            return connectWifi ? "wifi" : "other";
        }

        @Override
        public String getChannelState() {
            // "1" only when a channel model is set and not empty; a missing model counts as empty.
            if (videoChannel != null) {
                return videoChannel.isChannelEmpty() ? "0" : "1";
            } else {
                return "0";
            }
        }

        @Override
        public String getAvailableMemory() {
            return "" + PelrovelKit.getAvailableMemoryMb();
        }

        @Override
        public int getClientType() {
            return clientType;
        }

        @Override
        public String getServerIp() {
            return pusherType == TypeConstant.PusherType.WEILA && params != null ? params.getConferenceServer() : "0.0.0.0";
        }

        @Override
        public String getReservedInfo() {
            return "";
        }

        @Override
        public String getReservedExtra() {
            return "";
        }
    };

    public void initLogger(Pipeline pipeline) {
        // Must run before any log call takes effect; a null pipeline throws here.
        clientLogger = pipeline.createClientLogger(loggerCallback);
    }

    public void setParams(ParamsModel params) {
        this.params = params;
    }

    public void setPusherType(TypeConstant.PusherType pusherType) {
        this.pusherType = pusherType;
    }

    public void setVideoChannel(VideoChannelModel videoChannel) {
        this.videoChannel = videoChannel;
    }

    public void setClientType(int clientType) {
        this.clientType = clientType;
    }

    /**
     * pusherType and clientType keep their values through release().
     */
    public void release() {
        this.params = null;
        this.videoChannel = null;
        this.clientLogger = null;
    }

    @Override
    public void log(String str) {
        if (clientLogger != null) {
            clientLogger.log(str);
        }
    }

    @Override
    public void logFreezeCount(int freezeCnt) {
        if (clientLogger != null) {
            clientLogger.logFreezeCount(freezeCnt);
        }
    }

    @Override
    public void logResult(int victory, int counter_attack) {
        if (clientLogger != null) {
            clientLogger.logResult(victory, counter_attack);
        }
    }

    public void logChannelAdded(int channelId) {
        log("channelAdded:" + channelId);
    }

    /**
     * The id is boxed, so a null channel id logs as "null".
     */
    public void logChannelRemoved(Integer channelId, int reason) {
        log("channelRemoved:" + channelId + "," + reason);
    }

    public void reportState(int uid, int state) {
        log("pusherState:" + uid + "," + state);
    }

    /**
     * The id is only logged, not stored.
     */
    public void setFilterId(String filterId) {
        log("filterId:" + filterId);
    }

    /**
     * uploadLog and report are identical entry points into reportLog.
     */
    public void uploadLog(String type, String body, String scene) {
        reportLog(type, body, scene);
    }

    public void report(String type, String body, String scene) {
        reportLog(type, body, scene);
    }

    public void reportLog(String enterMessage, String what, String errorMessage) {
        // Any empty or null part drops the whole report, e.g. report("a", "", "c") sends nothing.
        if (TextUtils.isEmpty(enterMessage) || TextUtils.isEmpty(what) || TextUtils.isEmpty(errorMessage)) {
            return;
        }
        doReport(enterMessage, what, errorMessage);
    }

    public void doReport(String enterMessage, String what, String errorMessage) {
        String roomId;
        String sessionId;
        int provider;
        // Without params the report still goes out, with empty room and session ids and provider
        // 0.
        if (params != null) {
            roomId = params.getRoomId();
            sessionId = params.getSessionTime();
            provider = params.getProvider();
        } else {
            roomId = "";
            sessionId = "";
            provider = 0;
        }
        MediaReportLogManager.getInstance().reportLog(enterMessage, roomId, sessionId, what, provider, errorMessage);
    }
}
