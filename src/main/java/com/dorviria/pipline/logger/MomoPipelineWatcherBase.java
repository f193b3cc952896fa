package com.dorviria.pipline.logger;

import com.dorviria.pipline.MomoInterface.logger.IMediaLogger;
import com.dorviria.pipline.MomoInterface.logger.IMomoPipelineWatcher;

/**
 * Base of the pipeline watchers: keeps the session, the logger and the event names, and hands the
 * start, watch and stop messages that a subclass builds to the log callback.
 */
public abstract class MomoPipelineWatcherBase implements IMomoPipelineWatcher {

    /**
     * Receives log lines as a type and a text; a and onLog are the same call.
     */
    public interface LogStringCallback {
        default void a(String type, String log) {
            onLog(type, log);
        }

        default void onLog(String type, String log) {
        }
    }

    /**
     * Device figures reported with the push logs.
     */
    public static class DeviceInfo {
        private String memory;
        private String appVersion;
        private String deviceModel;
        private String cpuUsage;
        private int stopReason;

        public DeviceInfo(String memory, String appVersion, String deviceModel, String cpuUsage, int stopReason) {
            this.memory = memory;
            this.appVersion = appVersion;
            this.deviceModel = deviceModel;
            this.cpuUsage = cpuUsage;
            this.stopReason = stopReason;
        }

        public String getMemory() {
            return memory;
        }

        public String getAppVersion() {
            return appVersion;
        }

        public String getDeviceModel() {
            return deviceModel;
        }

        public String getCpuUsage() {
            return cpuUsage;
        }

        public int getStopReason() {
            return stopReason;
        }
    }

    /**
     * UDP transport figures reported with the watch logs.
     */
    public static class NetworkStats {
        private long udpSeq;
        private long udpResendCount;
        private float udpResendRatio;
        private long udpSendCount;
        private float udpSendRatio;
        private long udpSkipCount;

        public NetworkStats(long udpSeq, long udpResendCount, float udpResendRatio, long udpSendCount,
                            float udpSendRatio, long udpSkipCount) {
            this.udpSeq = udpSeq;
            this.udpResendCount = udpResendCount;
            this.udpResendRatio = udpResendRatio;
            this.udpSendCount = udpSendCount;
            this.udpSendRatio = udpSendRatio;
            this.udpSkipCount = udpSkipCount;
        }

        public long getUdpSeq() {
            return udpSeq;
        }

        public long getUdpResendCount() {
            return udpResendCount;
        }

        public float getUdpResendRatio() {
            return udpResendRatio;
        }

        public long getUdpSendCount() {
            return udpSendCount;
        }

        public float getUdpSendRatio() {
            return udpSendRatio;
        }

        public long getUdpSkipCount() {
            return udpSkipCount;
        }
    }

    protected final String sessionId;
    protected String streamName = "";
    protected String watchEventName;
    protected String pullWatchEventName;
    protected String startEventName;
    protected String stopEvent;
    protected String bitrateChangeEventName;
    protected DeviceInfo deviceInfo;
    protected NetworkStats networkStats;
    protected IMediaLogger logger;
    protected LogStringCallback logCallback;

    public MomoPipelineWatcherBase(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setLogger(IMediaLogger logger) {
        this.logger = logger;
    }

    public void setLogCallback(LogStringCallback callback) {
        this.logCallback = callback;
    }

    public void setStreamName(String streamName) {
        this.streamName = streamName;
    }

    public void setDeviceInfo(DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public void setNetworkStats(NetworkStats networkStats) {
        this.networkStats = networkStats;
    }

    /**
     * Logs the watch message of each event.
     */
    @Override
    public void onPipelineEvent(int eventId, int errorId, Object data) {
        report(watchEventName, buildWatchMessage(data));
    }

    @Override
    public void onPipelineStart(int eventId, int errorId, Object data) {
        report(startEventName, buildStartMessage(data));
    }

    @Override
    public void onPipelineStop(int eventId, int errorId, Object data) {
        report(stopEvent, buildStopMessage(data, errorId));
    }

    protected boolean isValid(Object data) {
        return data != null;
    }

    protected void report(String eventName, String message) {
        if (logCallback != null && eventName != null) {
            logCallback.a(eventName, message);
        }
    }

    protected abstract String buildStartMessage(Object data);

    protected abstract String buildWatchMessage(Object data);

    protected abstract String buildStopMessage(Object data, int reason);
}
