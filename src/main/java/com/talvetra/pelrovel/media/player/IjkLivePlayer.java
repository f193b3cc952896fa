/*
 * Plays a live stream on top of IjkPlayer, gets fresh stream URLs when playback needs restarting,
 * and sends playback telemetry as v2.* events through MediaReportLogManager. startPlay stores the
 * LivePlayerInfo, decrypts the URL when encodeType is 1, applies buffer and latency settings, sets
 * the data source and starts loopLogReporter. The base class then calls back into onStateChanged,
 * onPullStart, onPlayError and the other hooks, and each of them writes report records.
 * restartPlay asks the server for a new URL and hands the result back to startPlay, but only if
 * the room has not changed in the meantime. The restartPending and pullDetectReported flags limit
 * how often automatic restarts and pull-detect reports happen, and SEI strings set the landscape
 * or portrait state.
 */
package com.talvetra.pelrovel.media.player;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.talvetra.baseutil.hw.EncoderDebugger;
import com.talvetra.mediacore.strinf.VideoQuality;
import com.talvetra.pelrovel.AppManager;
import com.talvetra.pelrovel.account.SimpleUser;
import com.talvetra.pelrovel.api.ResponseCallback;
import com.talvetra.pelrovel.api.RoomPUrlRequest;
import com.talvetra.pelrovel.api.beans.BaseApiBean;
import com.talvetra.pelrovel.api.beans.RoomPUrl;
import com.talvetra.pelrovel.config.LiveConfig;
import com.talvetra.pelrovel.connect.bean.OnlineMediaPosition;
import com.talvetra.pelrovel.data.GlobalData;
import com.talvetra.pelrovel.foundation.eventcenter.event.RestartPlayEvent;
import com.talvetra.pelrovel.foundation.eventcenter.eventdispatcher.NotifyDispatcher;
import com.talvetra.pelrovel.foundation.util.AES;
import com.talvetra.pelrovel.foundation.util.CodecUtil;
import com.talvetra.pelrovel.foundation.util.JsonHelper;
import com.talvetra.pelrovel.foundation.util.Log4Android;
import com.talvetra.pelrovel.foundation.util.LoopLogReporter;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.media.MediaReportLogManager;
import com.talvetra.pelrovel.media.player.bean.LivePlayerInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

import tv.danmaku.ijk.media.player.pullDetect;
import tv.danmaku.ijk.media.streamer.ijkMediaStreamer;

public class IjkLivePlayer extends IjkPlayer implements ILivePlayer {
    private static final String TAG2 = "LivePlayer";
    /**
     * Null until the first startPlay or setFakePlay; startPlay uses null to tell a first play
     * apart, and most report methods read roomId, timeSec and provider from it.
     */
    private LivePlayerInfo playerInfo;
    private ILivePlayer.OnLiveEndListener liveEndListener;
    /**
     * Set when a data source is set in startPlay; it is the start point of the duration in every
     * pullStop record.
     */
    private long startTime;
    /**
     * Set on entering play type 4 and read when leaving it, so the bufferStop record can carry the
     * stall duration.
     */
    private long bufferStartTime;
    private long lastTime;
    private ILivePlayer.RenderingStartListener renderingStartListener2;
    private List<ILivePlayer.RenderingStartListener> renderingStartListeners;
    private ILivePlayer.OnVideoSizeChangedListener videoSizeChangedListener2;
    ILivePlayer.OnVideoOrientationChangeListener orientationListener;
    RoomPUrlRequest urlRequest;
    public onPlayerEvent playerEvent;
    /**
     * Guards the automatic restart in onStateChanged; only onPullStart clears it.
     */
    private boolean restartPending = false;
    private Log4Android logger10 = new Log4Android(IjkLivePlayer.class.getSimpleName());
    /**
     * Zero means no stream-to-conf switch is being timed; onStreamToConf sets it, and
     * reportConfSwitchTime or reportConfSwitchTimeOnError reports it once and resets it.
     */
    long confSwitchTime = 0L;
    /**
     * Read again on each new data source; it can become null when getprop fails or prints nothing,
     * and it goes into pullStop records as is.
     */
    private String localDns = "";
    /**
     * Starts as NONE, which matches neither PORT nor LAND, so the first SEI after creation or
     * resetLandscapeMode always calls the orientation listener.
     */
    VideoOrientation orientation = VideoOrientation.NONE;
    String lastSei = "";
    private boolean stateFlag = false;

    /**
     * Collects a periodic sample every record interval and uploads the buffered samples as
     * v2.pullWatch. The player counters only grow, so it keeps the previous values and reports
     * per-interval deltas.
     */
    protected LoopLogReporter loopLogReporter = new LoopLogReporter() {
        long lastReadByte, lastVideoReadSize, lastAudioReadSize;
        float lastVideoDecodeFrames;
        long lastAudioDecoderSize;
        float lastVideoOutputFrames;
        long lastAudioRenderSize;

        @Override
        public void onRecord() {
            // Each delta is clamped at zero: readByte 5000 after 3000 gives 2000, while readByte
            // 1000 after 3000 (a counter that was reset) gives 0 instead of a negative value.
            long readByte = getReadByte();
            long videoReadSize = getVideoReadSize();
            long audioReadSize = getAudioReadSize();
            float videoDecodeFrames = getVideoDecodeFrames();
            long audioDecoderSize = getAudioDecoderSize();
            float videoOutputFrames = getVideoOutputFrames();
            long audioRenderSize = getAudioRenderSize();
            String record = MediaReportLogManager.getInstance().formatArgs(System.currentTimeMillis(),
                    (readByte > lastReadByte) ? readByte - lastReadByte : 0L,
                    (videoReadSize > lastVideoReadSize) ? videoReadSize - lastVideoReadSize : 0L,
                    (audioReadSize > lastAudioReadSize) ? audioReadSize - lastAudioReadSize : 0L,
                    getVideoCachedDuration(),
                    getAudioCachedDuration(),
                    (videoDecodeFrames > lastVideoDecodeFrames) ? videoDecodeFrames - lastVideoDecodeFrames : 0.0F,
                    (audioDecoderSize > lastAudioDecoderSize) ? audioDecoderSize - lastAudioDecoderSize : 0L,
                    (videoOutputFrames > lastVideoOutputFrames) ? videoOutputFrames - lastVideoOutputFrames : 0.0F,
                    (audioRenderSize > lastAudioRenderSize) ? audioRenderSize - lastAudioRenderSize : 0L,
                    0,
                    PelrovelKit.getAvailableMemoryMb(),
                    0,
                    0,
                    0,
                    getDelayTime(),
                    getAudioSampleRate(),
                    getCPUandMemStatistics(),
                    getBatteryInfo(), getVideoWidth(), getVideoHeight());
            logger10.d("onRecord:" + record);
            // The record is buffered in the reporter's list until onReport drains it.
            reportLogs.add(record);

            // Saving the current values makes the next sample report only what changed since this
            // one.
            lastReadByte = readByte;
            lastVideoReadSize = videoReadSize;
            lastAudioReadSize = audioReadSize;
            lastVideoDecodeFrames = videoDecodeFrames;
            lastAudioDecoderSize = audioDecoderSize;
            lastVideoOutputFrames = videoOutputFrames;
            lastAudioRenderSize = audioRenderSize;

            super.onRecord();
        }

        @Override
        public void onReport() {
            // With no playerInfo the buffered records are kept, not dropped, so they go up with a
            // later report once playerInfo exists.
            if (reportLogs.size() == 0 || playerInfo == null) {
                return;
            }

            // The records are joined with no separator added here, and the buffer is cleared
            // before the upload call.
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < reportLogs.size(); i++) {
                builder.append(reportLogs.get(i));
            }
            reportLogs.clear();
            MediaReportLogManager.getInstance().reportLog("v2.pullWatch",
                    playerInfo.roomId,
                    playerInfo.timeSec,
                    builder.toString(),
                    playerInfo.provider,
                    "");
        }

        @Override
        public void stop() {
            super.stop();
            // Setting the baselines back to zero means the first sample after a restart reports
            // the full counter values as its delta.
            lastReadByte = 0L;
            lastVideoReadSize = 0L;
            lastAudioReadSize = 0L;
            lastVideoDecodeFrames = 0.0F;
            lastAudioDecoderSize = 0L;
            lastVideoOutputFrames = 0.0F;
            lastAudioRenderSize = 0L;
        }
    };
    /**
     * Last URL handed to startPlay. Its query-stripped form decides whether a new startPlay really
     * restarts the stream.
     */
    String playUrl = "";
    /**
     * -1 means no pending error. onPlayError sets it through toErrorType, restartPlay sends it
     * with the URL request, and a successful URL response resets it.
     */
    int lastErrorType = -1;
    /**
     * Volatile, so a set made on one thread is seen by reportPullDetect calls on other threads.
     */
    private volatile boolean pullDetectReported = false;

    public IjkLivePlayer(Context context) {
        super(context);
    }

    public IjkLivePlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IjkLivePlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Keeps the screen awake while the view exists and gives the base player the time delta stored
     * in GlobalData.
     */
    @Override
    protected void init() {
        super.init();
        setKeepScreenOn(true);
        setNetTimeDelta(GlobalData.getInstance().getLastUpdateTime());
    }

    /**
     * After the base class handles the change, play type 2 triggers a one-time pull-detect report
     * and type 6 triggers restartPlay. A change into type 4 from any other state opens a
     * bufferStart record, and a change out of state 4 closes it with bufferStop.
     */
    @Override
    public void onStateChanged(int playState, int playType) {
        super.onStateChanged(playState, playType);
        switch (playType) {
            case -1:
                break;
            case 2:
                reportPullDetect();
                break;
            case 6:
                restartPlay();
                break;
        }

        if (playState != 4 && playType == 4) {
            bufferStartTime = System.currentTimeMillis();
            String record = MediaReportLogManager.getInstance()
                    .formatArgs(Long.valueOf(bufferStartTime), Long.valueOf(getVideoCachedDuration()),
                    Long.valueOf(getAudioCachedDuration()));
            MediaReportLogManager.getInstance().reportLog("v2.bufferStart", playerInfo.roomId, playerInfo.timeSec,
                    record, playerInfo.provider, "nonconf");
        } else if (playState == 4 && playType != 4) {
            long currentTimeMillis = System.currentTimeMillis();
            String record = MediaReportLogManager.getInstance()
                    .formatArgs(Long.valueOf(currentTimeMillis),
                    Long.valueOf(MediaReportLogManager.getDuration(currentTimeMillis, bufferStartTime)),
                    Long.valueOf(getVideoCachedDuration()), Long.valueOf(getAudioCachedDuration()));
            MediaReportLogManager.getInstance().reportLog("v2.bufferStop", playerInfo.roomId, playerInfo.timeSec,
                    record, playerInfo.provider, "nonconf");
        }
        // Going from a state other than -1, 0 or 6 into type -1, 0 or 6 stops the periodic
        // reporter. Type -1 skips the pullStop record here; onPlayError writes its own with the
        // error code.
        if (playState != -1 && playState != 0 && playState != 6
                && (playType == -1 || playType == 6 || playType == 0)) {
            loopLogReporter.stop();
            if (playerInfo != null && playType != -1) {
                String ipAddr = getIpAddr();
                String record = MediaReportLogManager.getInstance()
                        .formatArgs(Long.valueOf(System.currentTimeMillis()), Integer.valueOf(0),
                        Long.valueOf(MediaReportLogManager.getDuration(System.currentTimeMillis(), startTime)), ipAddr,
                        TextUtils.isEmpty(playerInfo.realUrl) ? TextUtils.isEmpty(playUrl) ? "live://stop1" : playUrl
                                : playerInfo.realUrl, localDns);
                MediaReportLogManager.getInstance().reportLog("v2.pullStop", playerInfo.roomId, playerInfo.timeSec,
                        record, playerInfo.provider, "nonconf");
                reportPullDetect();
            }
        }
        // Only one automatic restart per error until the next successful start
        if (playType == -1 && !restartPending) {
            // The flag is set before restartPlay, so another -1 raised while the restart is
            // running cannot start a second one.
            restartPending = true;
            restartPlay();
        }
    }

    @Override
    public void setOnVideoOrientationChangeListener(ILivePlayer.OnVideoOrientationChangeListener listener) {
        orientationListener = listener;
    }

    @Override
    public void resetLandscapeMode() {
        orientation = VideoOrientation.NONE;
    }

    /**
     * Does nothing without player info or while playing. Otherwise it resets the state to 0 and,
     * unless a link session is connected, asks for a fresh URL using the last error type and the
     * current URL.
     */
    @Override
    public void restartPlay() {
        if (playerInfo == null) {
            return;
        }
        if (isPlaying()) {
            return;
        }
        setState(0);
        // Captured now, so the callback can compare it with playerInfo.roomId, which a later
        // startPlay may have replaced.
        final String roomIdAtRequest = playerInfo.roomId;
        if (playerInfo.linkMode && playerInfo.linkConnected) {
            return;
        }
        String url = playerInfo != null ? playerInfo.url : "";
        urlRequest = new RoomPUrlRequest(playerInfo.roomId, lastErrorType, url, new ResponseCallback() {
            @Override
            public void onSuccess(BaseApiBean bean) {
                handleUrl((RoomPUrl) bean);
            }

            // An empty captured room id accepts any response. On a match the current info is
            // updated from the response and replayed through startPlay, then RestartPlayEvent is
            // posted and the error type is cleared.
            public void handleUrl(RoomPUrl roomPUrl) {
                super.onSuccess(roomPUrl);
                // Ignore the result if the room changed while the request was running
                if (roomPUrl != null && roomPUrl.getData() != null
                        && (TextUtils.isEmpty(roomIdAtRequest)
                        || roomIdAtRequest.equals(IjkLivePlayer.this.playerInfo.roomId))) {
                    LivePlayerInfo info = IjkLivePlayer.this.playerInfo;
                    info.update(roomPUrl);
                    IjkLivePlayer.this.startPlay(info);
                    NotifyDispatcher.post(new RestartPlayEvent());
                    IjkLivePlayer.this.lastErrorType = -1;
                }
            }

            @Override
            public void onError(int code, String message) {
                // Error code 20529 notifies the live-end listener; every other code puts the
                // player into state -1.
                if (code == 20529) {
                    IjkLivePlayer.this.notifyLiveEnd();
                } else {
                    IjkLivePlayer.this.setState(-1);
                }
            }
        });
        urlRequest.tailSafeRequest();
    }

    /**
     * Goes straight to startPlay, so resuming a stream that is already playing the same base URL
     * only restarts the reporter.
     */
    @Override
    public void resumePlay(LivePlayerInfo info) {
        startPlay(info);
    }

    @Override
    public void pausePlay() {
        pause();
    }

    @Override
    public void setCustomLayout(Rect rect) {
        super.setCustomPlayerRect(rect);
    }

    /**
     * Cuts the URL at its first question mark, e.g. "stream?t=1" becomes "stream". Empty input or
     * any exception gives "".
     */
    protected String stripQuery(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        try {
            return url.contains("?") ? url.substring(0, url.indexOf(63)) : url;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Stores the info without touching playback. Later startPlay calls no longer count as a first
     * play, and the report methods now have room data.
     */
    @Override
    public void setFakePlay(LivePlayerInfo info) {
        playerInfo = info;
    }

    @Override
    public void startPlay(LivePlayerInfo info) {
        // firstPlay must be computed before playerInfo is replaced further down.
        boolean firstPlay = playerInfo == null;
        if (info == null) {
            return;
        }
        // A stream-to-conf request is ignored while a stream plays. onStreamToConf clears the flag
        // before calling startPlay, so its own call gets past this check.
        if (!firstPlay && info.streamToConf && isPlaying()) {
            return;
        }
        // Reporting is on only when both intervals are in 1..600. For example, logcolIntSec 5 and
        // logupIntSec 30 give a record every 5000 ms and a report count of 30.
        boolean reportEnabled = info.logupIntSec > 0 && info.logupIntSec <= 600
                && info.logcolIntSec > 0 && info.logcolIntSec <= 600;
        loopLogReporter.setEnable(reportEnabled);
        loopLogReporter.setRecordInterval(info.logcolIntSec * 1000);
        loopLogReporter.setReportCount(info.logupIntSec);
        MediaReportLogManager.getInstance().setReportEnabled(info.logEventEnable == 1);
        logger.debug("dbg: start");
        // Restarts when the player is idle (not playing and state neither 1 nor 2), when there is
        // no previous URL, or when the base URL without its query differs. A change only in the
        // query while playing, such as "s?t=1" to "s?t=2", falls through to the no-restart path.
        if (!isPlaying() && getState() != 2 && getState() != 1 || TextUtils.isEmpty(playUrl)
                || TextUtils.isEmpty(stripQuery(playUrl)) || !stripQuery(playUrl).equals(stripQuery(info.url))) {
            logger.debug("start enter, isPlaying():" + isPlaying() + ", getState():" + getState() + ", oldUrl:"
                    + playUrl + ", playerInfo.url:" + info.url);
            setState(0);
            // The new info is stored before the try, so it stays in place even if setup below
            // throws.
            playerInfo = info;
            try {
                playUrl = info.url;
                // With an empty room id the state and URL are updated, but nothing is configured
                // and no data source is set.
                if (!TextUtils.isEmpty(info.roomId)) {
                    LiveConfig.get("moplayer").parse(playerInfo.config);
                    // For encodeType 1 the URL is Base64 AES ciphertext, decrypted with a key
                    // derived from the MD5 of the user id; any other type is used as it is.
                    if (playerInfo.encodeType == 1) {
                        playerInfo.realUrl = AES.getInstance().decryptFromBase64(playerInfo.url,
                                CodecUtil.md5(SimpleUser.getUserId()));
                    } else {
                        playerInfo.realUrl = playerInfo.url;
                    }
                    Configuration configuration = new Configuration();
                    configuration.setMinBuffer(LiveConfig.get("moplayer").getMinBuffer());
                    configuration.setMaxBuffer(LiveConfig.get("moplayer").getMaxBuffer());
                    setConfiguration(configuration);
                    setAudioLive(playerInfo.audioLive);
                    setChaseDelayInfo(new IjkPlayer.ChaseDelayEntity(playerInfo.enableLowerLatency,
                            playerInfo.lowerLatencyBase, playerInfo.lowerLatencySpeedTrigger,
                            playerInfo.lowerLatencyDropTrigger, playerInfo.lowerLatencySpeedRate));
                    reportPullInit(playerInfo);
                    // Cleared before the new data source is set, so this session's pull-detect
                    // data can be reported once.
                    pullDetectReported = false;
                    setDataSource(playerInfo.realUrl);
                    logger10.info("mPlayerInfo.realUrl:" + playerInfo.realUrl);
                    startTime = System.currentTimeMillis();
                    localDns = getLocalDNS();
                    loopLogReporter.start();
                }
            } catch (Exception e) {
                // Any setup failure, including decryption, moves the player to state -1.
                e.printStackTrace();
                setState(-1);
            }
            return;
        }
        logger.debug("dbg: start return + isplaying() = " + isPlaying() + " , playerInfo.url = " + info.url
                + " , oldUrl = " + playUrl);
        // The stream is left running; only the periodic reporter is started again.
        loopLogReporter.start();
    }

    /**
     * Emits a v2.fastStart record holding just a timestamp; nothing is reported without player
     * info.
     */
    @Override
    protected void onFastStart() {
        super.onFastStart();
        if (playerInfo == null) {
            return;
        }
        String record = MediaReportLogManager.getInstance()
                .formatArgs(new Object[]{Long.valueOf(System.currentTimeMillis())});
        MediaReportLogManager.getInstance().reportLog("v2.fastStart", playerInfo.roomId, playerInfo.timeSec, record,
                playerInfo.provider, "nonconf");
    }

    /**
     * The v2.fastStop counterpart of onFastStart, with the same null guard.
     */
    @Override
    protected void onFastStop() {
        super.onFastStop();
        if (playerInfo == null) {
            return;
        }
        String record = MediaReportLogManager.getInstance()
                .formatArgs(new Object[]{Long.valueOf(System.currentTimeMillis())});
        MediaReportLogManager.getInstance().reportLog("v2.fastStop", playerInfo.roomId, playerInfo.timeSec, record,
                playerInfo.provider, "nonconf");
    }

    @Override
    protected void onDropFrameStart() {
        reportDropFrameStart();
    }

    @Override
    protected void onDropFrameStop() {
        reportDropFrameStop();
    }

    /**
     * Clears the flag so startPlay's stream-to-conf guard lets the call through, and starts timing
     * the switch until rendering starts or an error occurs.
     */
    @Override
    protected void onStreamToConf() {
        logger.debug("dbg: streamToConf = " + playerInfo.streamToConf);
        if (playerInfo.streamToConf) {
            playerInfo.streamToConf = false;
            confSwitchTime = System.currentTimeMillis();
            startPlay(playerInfo);
        }
    }

    @Override
    protected void onStreamEvent() {
        super.onStreamEvent();
    }

    /**
     * restartPending is cleared before the null check, so any successful pull re-arms the
     * automatic restart. The pullStart record carries connect and first-packet timings, network
     * type, stream count, HEVC decoder support and the codec type flag.
     */
    @Override
    protected void onPullStart() {
        super.onPullStart();
        restartPending = false;
        if (playerInfo == null) {
            return;
        }
        if (playerEvent != null) {
            playerEvent.onPlayerStart();
        }
        boolean hevcSupported = EncoderDebugger.isCodecSupported(false, "video/hevc");
        String netType = PelrovelKit.isWifi() ? "wifi" : "other";
        String record = MediaReportLogManager.getInstance()
                .formatArgs(Long.valueOf(System.currentTimeMillis()), getServerIpAddr(), netType,
                Long.valueOf(getMetaSystemTime()),
                Float.valueOf(getConnetTimes()), Float.valueOf(getFirstAPacketTimes()),
                Float.valueOf(getFirstVPacketTimes()), Float.valueOf(getFirstIFrameTimes()),
                Float.valueOf(getFirstAFrameTimes()), Float.valueOf(getFirstVRenderTimes()),
                Float.valueOf(getFirstARenderTimes()), Long.valueOf(getStreamCount()),
                TextUtils.isEmpty(playerInfo.realUrl) ? TextUtils.isEmpty(playUrl) ? "live://start" : playUrl
                        : playerInfo.realUrl, hevcSupported ? "1" : "0",
                getRealMediaCodecType() ? "1" : "0");
        MediaReportLogManager.getInstance().reportLog("v2.pullStart", playerInfo.roomId, playerInfo.timeSec, record,
                playerInfo.provider, "nonconf");
    }

    /**
     * Stores the mapped error type for the next URL request, reports a pending conf-switch
     * duration, writes pullStop with the raw extra code, and then sends the pull-detect report if
     * this session has not sent one yet.
     */
    @Override
    protected void onPlayError(tv.danmaku.ijk.media.player.IMediaPlayer player, int what, int extra) {
        lastErrorType = toErrorType(extra);
        super.onPlayError(player, what, extra);
        reportConfSwitchTimeOnError();
        String ipAddr = getIpAddr();
        String record = MediaReportLogManager.getInstance()
                .formatArgs(Long.valueOf(System.currentTimeMillis()), Integer.valueOf(extra),
                Long.valueOf(MediaReportLogManager.getDuration(System.currentTimeMillis(), startTime)), ipAddr,
                TextUtils.isEmpty(playerInfo.realUrl) ? TextUtils.isEmpty(playUrl) ? "live://stop2" : playUrl
                        : playerInfo.realUrl, localDns);
        MediaReportLogManager.getInstance().reportLog("v2.pullStop", playerInfo.roomId, playerInfo.timeSec, record,
                playerInfo.provider, "nonconf");
        reportPullDetect();
    }

    // Reads the system's primary DNS server through getprop
    private String getLocalDNS() {
        BufferedReader reader = null;
        Process process = null;
        try {
            process = Runtime.getRuntime().exec("getprop net.dns1");
            reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            return reader.readLine();
        } catch (IOException e) {
            return null;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                }
            }
            if (process != null) {
                process.destroy();
            }
        }
    }

    @Nullable
    private String getIpAddr() {
        return getServerIpAddr();
    }

    @Override
    protected void onVideoSizeChanged(tv.danmaku.ijk.media.player.IMediaPlayer player, int width, int height,
                                      int sarNum, int sarDen) {
        super.onVideoSizeChanged(player, width, height, sarNum, sarDen);
        if (videoSizeChangedListener2 != null) {
            videoSizeChangedListener2.sizeChange(width, height);
        }
    }

    /**
     * Stores the raw SEI and parses it as JSON. A layout type of "hl" (case-insensitive) means
     * LAND; anything else, including a parse failure or missing info, means PORT. The listener
     * fires only when the orientation changes, with true for landscape.
     */
    @Override
    public void onSeiReceived(String sei) {
        super.onSeiReceived(sei);
        if (TextUtils.isEmpty(sei)) {
            return;
        }
        this.lastSei = sei;
        OnlineMediaPosition position;
        try {
            position = JsonHelper.fromJson(sei, OnlineMediaPosition.class);
        } catch (Exception e) {
            e.printStackTrace();
            position = null;
        }
        VideoOrientation newOrientation = VideoOrientation.PORT;
        if (position != null) {
            OnlineMediaPosition.InfoBean bean = position.getInfo();
            if ("hl".equalsIgnoreCase(bean != null ? bean.getLayoutType() : "")) {
                newOrientation = VideoOrientation.LAND;
            }
        }
        if (orientation != newOrientation) {
            orientation = newOrientation;
            if (orientationListener != null) {
                orientationListener.onVideoOrientationChanged(orientation == VideoOrientation.LAND);
            }
        }
    }

    @Override
    public String getLastSei() {
        return lastSei;
    }

    /**
     * Resetting the orientation makes the next SEI notify the listener again. Cancelling a running
     * URL request stops its callback from restarting playback after release.
     */
    @Override
    public void release() {
        super.release();
        resetLandscapeMode();
        if (urlRequest != null && urlRequest.isRunning()) {
            urlRequest.cancel();
        }
    }

    public boolean isLandscape() {
        return orientation == VideoOrientation.LAND;
    }

    /**
     * The first rendered frame ends a pending conf-switch timing.
     */
    @Override
    protected void onRenderingStarted() {
        super.onRenderingStarted();
        reportConfSwitchTime();
    }

    protected void notifyLiveEnd() {
        if (liveEndListener != null) {
            liveEndListener.onLiveEnd();
        }
    }

    @Override
    public void setOnLiveEndListener(ILivePlayer.OnLiveEndListener listener) {
        liveEndListener = listener;
    }

    @Override
    public LivePlayerInfo getPlayerInfo() {
        return playerInfo;
    }

    public void setonPlayerEvent(onPlayerEvent listener) {
        this.playerEvent = listener;
    }

    /**
     * Clears the live-end, base rendering, media data and base-class listeners. The orientation,
     * video-size and playerEvent listeners set in this class are left in place.
     */
    @Override
    public void clearCallbacks() {
        liveEndListener = null;
        super.setRenderingStartListener(null);
        setMediaDataCallBack(null);
        clearListeners();
    }

    /**
     * The wrapper is installed even for a null listener and then does nothing when rendering
     * starts.
     */
    @Override
    public void setRenderingStartListener(final ILivePlayer.RenderingStartListener listener) {
        super.setRenderingStartListener(new IjkPlayer.RenderingStartListener() {
            @Override
            public void onRenderingStart() {
                if (listener != null) {
                    listener.onRenderingStart();
                }
            }
        });
    }

    @Override
    public void setRenderMode(ILivePlayer.RenderMode mode) {
        super.setRenderMode(ILivePlayer.RenderMode.valueOf(mode.name()));
    }

    @Override
    public void setOnVideoSizeChanged(ILivePlayer.OnVideoSizeChangedListener listener) {
        videoSizeChangedListener2 = listener;
    }

    @Override
    public Activity getCurrActivity() {
        return AppManager.getInstance().getCurrentAct();
    }

    /**
     * Reports the time since onStreamToConf and resets it to zero, so each switch is reported at
     * most once.
     */
    public void reportConfSwitchTime() {
        if (confSwitchTime == 0L) {
            return;
        }
        long currentTimeMillis = System.currentTimeMillis();
        String record = MediaReportLogManager.getInstance()
                .formatArgs(new Object[]{Long.valueOf(MediaReportLogManager.getDuration(currentTimeMillis,
                        confSwitchTime))});
        MediaReportLogManager.getInstance().reportLog("", playerInfo.roomId, playerInfo.timeSec, record,
                playerInfo.provider, "nonconf");
        confSwitchTime = 0L;
    }

    /**
     * Same record as reportConfSwitchTime; onPlayError calls this one when the switch fails before
     * rendering.
     */
    public void reportConfSwitchTimeOnError() {
        if (confSwitchTime == 0L) {
            return;
        }
        long currentTimeMillis = System.currentTimeMillis();
        String record = MediaReportLogManager.getInstance()
                .formatArgs(new Object[]{Long.valueOf(MediaReportLogManager.getDuration(currentTimeMillis,
                        confSwitchTime))});
        MediaReportLogManager.getInstance().reportLog("", playerInfo.roomId, playerInfo.timeSec, record,
                playerInfo.provider, "nonconf");
        confSwitchTime = 0L;
    }

    public void reportPullInit(LivePlayerInfo info) {
        MediaReportLogManager.getInstance()
                .reportLog("v2.pullInit", info.roomId, info.timeSec,
                MediaReportLogManager.getInstance()
                .formatArgs(new Object[]{Long.valueOf(System.currentTimeMillis()),
                TextUtils.isEmpty(info.realUrl) ? "live://init" : info.realUrl}), info.provider, "nonconf");
    }

    /**
     * Sends one report per session. Entries with a zero timestamp are skipped, and if none remain
     * an empty v2.pullDetect record is still sent.
     */
    public void reportPullDetect() {
        if (pullDetectReported) {
            return;
        }
        pullDetectReported = true;
        pullDetect[] pullDetectStatus = getPullDetectStatus();
        StringBuilder builder = new StringBuilder();
        if (pullDetectStatus != null) {
            for (pullDetect detect : pullDetectStatus) {
                if (detect.timestamp != 0L) {
                    builder.append(MediaReportLogManager.getInstance()
                            .formatArgs(Long.valueOf(detect.timestamp), Integer.valueOf(detect.unixErrno),
                            Integer.valueOf(detect.dnsTime), Long.valueOf(detect.tcpConnectTime),
                            Long.valueOf(detect.httpTime), Integer.valueOf(detect.httpResponseCode),
                            Long.valueOf(detect.firstPacketTime), Float.valueOf(getFirstIFrameTimes()), detect.url,
                            detect.cdnIp, Integer.valueOf(detect.ffmpegErrno)));
                }
            }
        }
        MediaReportLogManager.getInstance().reportLog("v2.pullDetect", playerInfo.roomId, playerInfo.timeSec,
                builder.toString(), playerInfo.provider, "nonconf");
    }

    public void reportDropFrameStart() {
        if (playerInfo == null) {
            return;
        }
        String record = MediaReportLogManager.getInstance()
                .formatArgs(Long.valueOf(System.currentTimeMillis()), Long.valueOf(getVideoCachedDuration()),
                Long.valueOf(getAudioCachedDuration()));
        MediaReportLogManager.getInstance().reportLog("v2.dropFrameStart", playerInfo.roomId, playerInfo.timeSec,
                record, playerInfo.provider, "nonconf");
    }

    public void reportDropFrameStop() {
        if (playerInfo == null) {
            return;
        }
        String record = MediaReportLogManager.getInstance()
                .formatArgs(Long.valueOf(System.currentTimeMillis()), Long.valueOf(getVideoCachedDuration()),
                Long.valueOf(getAudioCachedDuration()));
        MediaReportLogManager.getInstance().reportLog("v2.dropFrameStop", playerInfo.roomId, playerInfo.timeSec,
                record, playerInfo.provider, "nonconf");
    }

    /**
     * Maps the error extra code to the type sent with URL requests: 0 gives 0, 1 or 7 gives 1, 6
     * gives 3, and any other code, e.g. -5, gives 2.
     */
    private int toErrorType(int extra) {
        switch (extra) {
            case 0:
                return 0;
            case 1:
            case 7:
                return 1;
            case 6:
                return 3;
            default:
                return 2;
        }
    }

    @Override
    public int getPullType() {
        return 0;
    }

    @Override
    public ijkMediaStreamer getStreamer() {
        return null;
    }

    @Override
    public void mixAndSetSubVideoPos(long l, String s, boolean z) {}

    @Override
    public void setConnectListener(ILivePlayer.ConnectListener listener) {}

    @Override
    public void setLinkModel(int i) {}

    @Override
    public void setLogicListener(ILivePlayer.LogicListener listener) {}

    @Override
    public void setOnAudioVolumeChangeListener(ILivePlayer.OnAudioVolumeChangeListener listener) {}

    @Override
    public void setScreenQuality(VideoQuality quality) {}

    @Override
    public void startSlaverFriendsConnect(String s, boolean z, String s1) {}

    @Override
    public void startSurroundMusicEx(String s, boolean z, boolean z1, int i) {}

    @Override
    public void stopSurroundMusic() {}

    @Override
    public void uploadLocalVideo(boolean z) {}

    /**
     * Fired from onPullStart each time pulling starts while player info is set.
     */
    public interface onPlayerEvent {
        void onPlayerStart();
    }

    /**
     * NONE means no SEI has been seen since creation or the last resetLandscapeMode.
     */
    enum VideoOrientation {
        NONE,
        PORT,
        LAND
    }
}
