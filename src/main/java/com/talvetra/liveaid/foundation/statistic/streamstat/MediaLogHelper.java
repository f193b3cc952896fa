/*
 * Samples counters from an ijkMediaStreamer on two LoopLogReporter loops and turns them into
 * stream-stat entries sent through MediaReportLogManager. Call init first: it stores the streamer
 * and sets each reporter's record interval and report count. startPushWatch and stopPushWatch then
 * start and stop both reporters together; while the streamer is null every record step returns at
 * once. One reporter turns cumulative capture, encode and send counters into per-tick deltas and
 * queues one line per tick, which onReport sends as a pushWatch log. The other watches the
 * written-byte counter and calls the listener when it stops growing; logPushStart, logPushStop and
 * logPushBitrateChange build one-off entries.
 */
package com.talvetra.liveaid.foundation.statistic.streamstat;

import com.talvetra.liveaid.utils.base.TimeUtils;
import com.talvetra.pelrovel.aidfoundation.util.AidKit;
import com.talvetra.pelrovel.foundation.util.Log4Android;
import com.talvetra.pelrovel.foundation.util.LoopLogReporter;

import tv.danmaku.ijk.media.streamer.ijkMediaStreamer;

public class MediaLogHelper {
    private Log4Android logger = new Log4Android(this.getClass().getSimpleName());
    /**
     * Source of every counter read here; null until init.
     */
    private ijkMediaStreamer mStreamer;
    private long mBufferStartTime = 0;
    /*日志采集时间*/
    private final int LOGCAL_INTSEC = 5000;
    /*日志上传时间*/
    private final int LOGUP_INTSEC = 1;
    /**
     * Fixed record interval in ms for the write-stall watcher, independent of the caller's
     * interval.
     */
    private final int MEDIA_INTSEC = 2000;

    /**
     * Stall watcher: compares written bytes between ticks and remembers the start time for the
     * duration line printed on stop.
     */
    protected LoopLogReporter mMediaLoopReporter = new LoopLogReporter() {
        long endRecordTime;
        long startRecordTime;
        long lastWriteByte;
        // Consecutive ticks with no byte growth; reset when bytes grow and on stop.
        int writeEmptyCount = 0;

        @Override
        public void start() {
            super.start();
            // Start of the span printed by stop.
            startRecordTime = System.currentTimeMillis();
            endRecordTime = 0;
        }

        @Override
        public void onReport() {
        }

        @Override
        public void onRecord() {
            if (mStreamer == null) {
                return;
            }
            long writeByte = mStreamer.getWriteByte();
            long nowTime = System.currentTimeMillis();
            endRecordTime = nowTime;

            // On the first tick after start or stop this compares against 0, so any written bytes
            // count as growth.
            long writeByteIncrement = writeByte - lastWriteByte;

            // Trace: the first two stalled ticks only raise the count to 2; the third (count > 1)
            // notifies the listener and returns before lastWriteByte and super.onRecord, so every
            // further stalled tick notifies again. With no listener set the count just keeps
            // rising.
            if (writeByteIncrement <= 0) {
                if (writeEmptyCount > 1) {
                    if (mOnMediaLogListener != null) {
                        mOnMediaLogListener.mediaWriteEmpty();
                        return;
                    }
                }
                writeEmptyCount++;
            } else {
                writeEmptyCount = 0;
            }
            lastWriteByte = writeByte;
            super.onRecord();
        }

        @Override
        public void stop() {
            super.stop();
            // Cleared so the next session starts its byte comparison and stall count from zero.
            lastWriteByte = 0;
            writeEmptyCount = 0;
            // Overwritten with the stop time, so the debug line shows the span since start() last
            // ran.
            endRecordTime = System.currentTimeMillis();
            logger.debug("MediaLog----------------------推流时长：>: " + TimeUtils.formatDuration(endRecordTime, startRecordTime, 5));
        }
    };

    /**
     * Full-statistics sampler: each tick turns cumulative streamer counters into deltas and queues
     * one log line in reportLogs.
     */
    protected LoopLogReporter mLoopLogReporter = new LoopLogReporter() {
        // Previous-tick values; each tick reports current minus last, then stores current.
        long lastAudioFrameCapture;
        long lastVideoFrameCapture;
        long lastAudioEncoderSizes;
        long lastVideoEncoderSize;
        long lastVideoEncoderPackets;
        long lastRtmpSendSize;
        long lastWriteByte;
        long lastVideoPts;
        long lastRecordTime;
        boolean lastHasData = true;

        long lastTxbytes;

        int writeEmptyCount = 0;

        @Override
        public void onReport() {
            // Nothing queued since the last report means nothing is sent.
            if (reportLogs.size() == 0) {
                return;
            }
            // Queued lines are joined with no separator; each is already brace-wrapped by
            // makeLogItem.
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < reportLogs.size(); i++) {
                builder.append(reportLogs.get(i));
            }

            logger.debug("MediaLog--------onReport: " + builder);
            // Cleared before sending, so a line is never queued twice, even if reportLog drops it.
            reportLogs.clear();
            // The pushWatch type passes reportLog's enable check even when log events are off.
            MediaReportLogManager.getInstance().reportLog(MediaReportLogManager.LOG_TYPE_PUSH_WATCH, builder.toString());
        }

        @Override
        public void onRecord() {
            if (mStreamer == null) {
                return;
            }
            long audioFrameCapture = mStreamer.getAudioFrameCapture();
            long videoFrameCapture = mStreamer.getVideoFrameCapture();

            long audioEncoderPackets = mStreamer.getAudioEncoderSizes();
            long videoEncoderSize = mStreamer.getVideoEncoderSize();
            long videoEncoderPackets = mStreamer.getVideoEncoderPackets();

            long rtmpSendSize = mStreamer.getRtmpSendSize();
            long writeByte = mStreamer.getWriteByte();

            long videoPts = mStreamer.getVideoPts();
            long nowTime = System.currentTimeMillis();
            // On the first tick after start the elapsed wall time is taken as zero.
            if (lastRecordTime == 0) {
                lastRecordTime = nowTime;
            }
            // Argument order is the field order of the pushWatch line. Differences are per-tick
            // amounts; the other getters are current values. The PTS field is PTS advance minus
            // wall time: PTS up 4800 over 5000 ms gives -200. On the first tick every last value
            // is 0, so deltas equal the full counters.
            String logItem = MediaReportLogManager.getInstance().makeLogItem(
                    System.currentTimeMillis(),
                    audioFrameCapture - lastAudioFrameCapture,
                    videoFrameCapture - lastVideoFrameCapture,
                    mStreamer.getAudioFrameCache(),
                    audioEncoderPackets - lastAudioEncoderSizes,
                    videoEncoderSize - lastVideoEncoderSize,
                    videoEncoderPackets - lastVideoEncoderPackets,
                    mStreamer.getAudioCacheSize(),
                    mStreamer.getVideoCacheSize(),
                    mStreamer.getVideoPacketCache(),
                    rtmpSendSize - lastRtmpSendSize,
                    writeByte - lastWriteByte,
                    mStreamer.getRenderToCodecSurfaceCost(),
                    mStreamer.getRenderToDisplayCost(),
                    0,
                    AidKit.getDeviceStat(),
                    mStreamer.getAVDiff(),
                    videoPts - lastVideoPts - (nowTime - lastRecordTime),

                    mStreamer.getPacketCacheDuration(),
                    "0",
                    mStreamer.getFaceDetectionCount(),
                    mStreamer.getFaceDetectionDuration(),
                    mStreamer.getCpuVideoProcessingCount(),
                    mStreamer.getCpuVideoProcessingDuration(),
                    mStreamer.getGpuVideoProcessingCount(),
                    mStreamer.getGpuVideoProcessingDuration(),
                    mStreamer.getAudioBitRate(),
                    mStreamer.getVideoBitRate(),
                    mStreamer.getVideoFrameRate(),
                    mStreamer.getVideoFreezeCount()
            );
            // Current values are stored only after the line is built, so the next tick's deltas
            // cover just the next interval.
            reportLogs.add(logItem);
            lastAudioFrameCapture = audioFrameCapture;
            lastVideoFrameCapture = videoFrameCapture;
            lastAudioEncoderSizes = audioEncoderPackets;
            lastVideoEncoderSize = videoEncoderSize;
            lastVideoEncoderPackets = videoEncoderPackets;
            lastRtmpSendSize = rtmpSendSize;
            lastWriteByte = writeByte;
            lastVideoPts = videoPts;
            lastRecordTime = nowTime;
            super.onRecord();
        }

        @Override
        public void stop() {
            super.stop();
            // Reset so that after a later start the deltas begin from zero again.
            lastAudioFrameCapture = 0;
            lastVideoFrameCapture = 0;
            lastAudioEncoderSizes = 0;
            lastVideoEncoderSize = 0;
            lastVideoEncoderPackets = 0;
            lastRtmpSendSize = 0;
            lastWriteByte = 0;
            lastVideoPts = 0;
            lastRecordTime = 0;
            lastHasData = true;

            lastTxbytes = 0;

            writeEmptyCount = 0;
        }

    };

    public MediaLogHelper() {

    }

    /**
     * writeMediaLogInterval is read as seconds when below 1000 and as milliseconds otherwise.
     */
    public void init(ijkMediaStreamer originMediaStreamer, int writeMediaLogInterval) {
        logger.debug("MediaLog--------init:" + writeMediaLogInterval);

        // The 5000 ms fallback is already at least 1000, so the seconds conversion below leaves it
        // alone.
        if (writeMediaLogInterval <= 0) {
            writeMediaLogInterval = LOGCAL_INTSEC;
        }
        /*如果间隔小于1s，转换为毫秒单位*/
        if (writeMediaLogInterval < 1000) {
            // For example, 3 becomes 3000 ms and 1500 stays 1500 ms, but 999 becomes 999000 ms.
            writeMediaLogInterval *= 1000;
        }

        mStreamer = originMediaStreamer;

        mLoopLogReporter.setEnable(true);
        mLoopLogReporter.setRecordInterval(writeMediaLogInterval);
        mLoopLogReporter.setReportCount(LOGUP_INTSEC);

        mMediaLoopReporter.setEnable(true);
        mMediaLoopReporter.setRecordInterval(MEDIA_INTSEC);
        mMediaLoopReporter.setReportCount(LOGUP_INTSEC);
        // Lets pushStart and pushStop entries past reportLog's enable check; watch entries pass it
        // regardless.
        MediaReportLogManager.getInstance().setLogEventEnable(true);
    }

    public void startPushWatch() {
        logger.debug("MediaLog--------startPushWatch: ");
        mLoopLogReporter.start();
        mMediaLoopReporter.start();
    }

    public void stopPushWatch() {
        mLoopLogReporter.stop();
        mMediaLoopReporter.stop();
        // The listener is dropped on stop, so it must be set again to get stall callbacks in a
        // later session.
        mOnMediaLogListener = null;
    }

    /**
     * MOMO and LIVE_AID are not reported; any other value, including codes outside MediaErrorType,
     * is sent as {time,code,0} under pushStop.
     */
    public void logPushStop(int produceType) {
        switch (produceType) {
            case MediaErrorType.MOMO:
            case MediaErrorType.LIVE_AID:
                break;
            default:
                String logItem = MediaReportLogManager.getInstance().makeLogItem(
                        System.currentTimeMillis(),
                        produceType,
                        0
                );
                MediaReportLogManager.getInstance().reportLog(MediaReportLogManager.LOG_TYPE_PUSH_STOP, logItem);
                break;
        }
    }

    /**
     * Entry is {time,bitrate}; reportLog's type switch decides whether it is forwarded.
     */
    public void logPushBitrateChange(int bitrate) {
        String logItem = MediaReportLogManager.getInstance().makeLogItem(
                System.currentTimeMillis(),
                bitrate
        );
        MediaReportLogManager.getInstance().reportLog(MediaReportLogManager.LOG_TYPE_PUSH_BITRATE_CHANGE, logItem);
    }

    public void logPushStart() {
        // Nothing is logged before init has set the streamer.
        if (mStreamer == null) {
            return;
        }
        // Only wifi is singled out; every other connection is reported as "other".
        String networkType = "other";
        if (AidKit.isWifi()) {
            networkType = "wifi";
        }
        String stringIp = mStreamer.getServerIpAddr();

        long connectTime = mStreamer.getConnectTime();
        long firstAuidoPacketTime = mStreamer.getFirstAuidoPacketTime();
        long firstVideoPacketTime = mStreamer.getFirstVideoPacketTime();
        long firstSendPacketTime = mStreamer.getFirstSendPacketTime();
        // Constant values that keep their positions in the pushStart entry.
        Object keepAlive = 0;
        Object androidIp = "0";
        Object androidIpType = 0;
        String userAgent = "";
        // If building any part of the string throws, the assignment is skipped and userAgent stays
        // empty, but the log is still sent.
        try {
            userAgent = "LiveAid/" + AidKit.getVersionName() + " android/" + AidKit.getOsVersion()
                    + "(" + AidKit.getDeviceModel() + "; " + AidKit.getDeviceInfo() + ")";
        } catch (Exception e) {
            e.printStackTrace();
        }

        String publisherType = AidKit.getPublisherType();
        // The argument order is the pushStart layout:
        // {time,ip,connectTime,firstAudio,firstVideo,firstSend,network,...,userAgent,publisherType}.
        String logItem = MediaReportLogManager.getInstance().makeLogItem(
                System.currentTimeMillis(),
                stringIp,
                connectTime,
                firstAuidoPacketTime,
                firstVideoPacketTime,
                firstSendPacketTime,
                networkType,
                keepAlive,
                androidIp,
                androidIpType,
                "0.0.0.0",
                userAgent,
                publisherType
        );
        MediaReportLogManager.getInstance().reportLog(MediaReportLogManager.LOG_TYPE_PUSH_START, logItem);
    }

    /**
     * Called from the stall watcher's record step when written bytes stop growing.
     */
    public interface OnMediaLogListener {
        void mediaWriteEmpty();
    }

    /**
     * Checked on each stalled tick; while null, stalls are only counted.
     */
    private OnMediaLogListener mOnMediaLogListener;

    public void setOnMediaLogListener(OnMediaLogListener mOnMediaLogListener) {
        this.mOnMediaLogListener = mOnMediaLogListener;
    }
}
