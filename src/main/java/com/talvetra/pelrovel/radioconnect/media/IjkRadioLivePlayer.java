/*
 * Plays a live radio or video stream on top of IjkRadioPlayer, resolving and refreshing its play
 * URL and sending playback telemetry through MediaReportLogManager. startPlay takes a
 * LivePlayerInfo, sets up the periodic reporter and player configuration, decrypts the URL if
 * needed and sets the data source. onStateChanged reacts to state transitions: it reports
 * buffering and pull stops, and calls restartPlay, which fetches a fresh URL and feeds it back
 * into startPlay. mPlayerInfo is shared by all of these paths and is changed in place.
 * audioModeGeneration and the captured urlId let late network callbacks be dropped after release
 * or after a newer stream has been installed.
 */
package com.talvetra.pelrovel.radioconnect.media;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.talvetra.mediacore.strinf.VideoQuality;
import com.talvetra.pelrovel.AppManager;
import com.talvetra.pelrovel.account.SimpleUser;
import com.talvetra.pelrovel.api.ResponseCallback;
import com.talvetra.pelrovel.api.RoomPUrlRequest;
import com.talvetra.pelrovel.api.beans.AudioModeEntity;
import com.talvetra.pelrovel.api.beans.RoomPUrl;
import com.talvetra.pelrovel.config.LiveConfig;
import com.talvetra.pelrovel.connect.audio.notwifiplay.AudioModeApiRequest;
import com.talvetra.pelrovel.connect.bean.OnlineMediaPosition;
import com.talvetra.pelrovel.foundation.eventcenter.event.RestartPlayEvent;
import com.talvetra.pelrovel.foundation.eventcenter.eventdispatcher.NotifyDispatcher;
import com.talvetra.pelrovel.foundation.util.AES;
import com.talvetra.pelrovel.foundation.util.CodecUtil;
import com.talvetra.pelrovel.foundation.util.JsonHelper;
import com.talvetra.pelrovel.foundation.util.Log4Android;
import com.talvetra.pelrovel.foundation.util.LoopLogReporter;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.media.MediaReportLogManager;
import com.talvetra.pelrovel.media.player.Configuration;
import com.talvetra.pelrovel.media.player.ILivePlayer;
import com.talvetra.pelrovel.media.player.bean.LivePlayerInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.pullDetect;
import tv.danmaku.ijk.media.streamer.ijkMediaStreamer;

public class IjkRadioLivePlayer extends IjkRadioPlayer implements ILivePlayer {
    private static final String LOG_TAG = "LivePlayer";
    /**
     * Kept so release can cancel a URL refresh that is still running; its callbacks have no
     * generation check of their own.
     */
    RoomPUrlRequest pUrlRequest;
    private LivePlayerInfo mPlayerInfo;
    private ILivePlayer.OnLiveEndListener mOnLiveEndListener;
    private ILivePlayer.RenderingStartListener mRenderingStartListener;
    private List<ILivePlayer.RenderingStartListener> mRenderingStartListeners;
    /**
     * Set when state -1 triggers a restart and cleared in notifyRenderingStart. A failed refresh
     * that sets state -1 again therefore does not start another restart until frames have
     * rendered.
     */
    private boolean restarting = false;
    /**
     * restartPlay captures this value and release increments it, so audio-mode responses for a
     * request made before release are ignored.
     */
    private int audioModeGeneration = 0;
    private Log4Android log = new Log4Android(IjkRadioLivePlayer.class.getSimpleName());
    public onPlayerEvent playerEvent;
    private ILivePlayer.OnVideoSizeChangedListener videoSizeListener;
    ILivePlayer.OnVideoOrientationChangeListener orientationListener;
    /**
     * NONE until the first SEI arrives. resetLandscapeMode returns it to NONE so that the next SEI
     * always notifies the orientation listener.
     */
    VideoOrientation orientation = VideoOrientation.NONE;
    String lastSei = "";
    private boolean paused = false;
    /**
     * Set when the data source is assigned; pullStop reports measure the play duration from here.
     */
    private long playStartTime;
    /**
     * Filled from getLocalDNS at start and sent with every pullStop report; it can be null.
     */
    private String localDns = "";

    public IjkRadioLivePlayer(Context context) {
        super(context);
    }

    public IjkRadioLivePlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IjkRadioLivePlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void init() {
        super.init();
        setKeepScreenOn(true);
    }


    /**
     * Set on entering state 4 and used to compute the bufferStop duration.
     */
    private long bufferStartTime;
    /**
     * Periodic sampler. onRecord queues one formatted record per interval and onReport
     * concatenates the queued records into a single v2.pullWatch log.
     */
    protected LoopLogReporter reporter = new LoopLogReporter() {
        // Cumulative counter values from the previous record; they serve as baselines for the
        // deltas.
        long lastReadByte;
        long lastVideoReadSize;
        long lastAudioReadSize;
        float lastVideoDecodeFrames;
        long lastAudioDecodeSize;
        float lastVideoOutputFrames;
        long lastAudioRenderSize;

        @Override
        public void onRecord() {
            // Each counter is read once, so the same value is both reported and stored as the new
            // baseline. For example, readByte 5000 against a baseline of 3000 reports 2000, and a
            // counter that drops below its baseline reports 0 instead of a negative number.
            long readByte = getReadByte();
            long videoReadSize = getVideoReadSize();
            long audioReadSize = getAudioReadSize();
            float videoDecodeFrames = getVideoDecodeFrames();
            long audioDecodeSize = getAudioDecoderSize();
            float videoOutputFrames = getVideoOutputFrames();
            long audioRenderSize = getAudioRenderSize();
            // counters are reported as deltas since the previous record
            String record = MediaReportLogManager.getInstance().formatArgs(System.currentTimeMillis(),
                    readByte > lastReadByte ? readByte - lastReadByte : 0,
                    videoReadSize > lastVideoReadSize ? videoReadSize - lastVideoReadSize : 0,
                    audioReadSize > lastAudioReadSize ? audioReadSize - lastAudioReadSize : 0,
                    getVideoCachedDuration(),
                    getAudioCachedDuration(),
                    videoDecodeFrames > lastVideoDecodeFrames ? videoDecodeFrames - lastVideoDecodeFrames : 0,
                    audioDecodeSize > lastAudioDecodeSize ? audioDecodeSize - lastAudioDecodeSize : 0,
                    videoOutputFrames > lastVideoOutputFrames ? videoOutputFrames - lastVideoOutputFrames : 0,
                    audioRenderSize > lastAudioRenderSize ? audioRenderSize - lastAudioRenderSize : 0,
                    0,
                    PelrovelKit.getAvailableMemoryMb(),
                    0,
                    0,
                    0,
                    getDelayTime(),
                    getAudioSampleRate(),
                    getCPUandMemStatistics(),
                    getBatteryInfo(),
                    getVideoWidth(),
                    getVideoHeight());
            log.debug("onRecord:" + record);
            reportLogs.add(record);

            // Baselines move only after the record is queued, so each interval is counted exactly
            // once.
            lastReadByte = readByte;
            lastVideoReadSize = videoReadSize;
            lastAudioReadSize = audioReadSize;
            lastVideoDecodeFrames = videoDecodeFrames;
            lastAudioDecodeSize = audioDecodeSize;
            lastVideoOutputFrames = videoOutputFrames;
            lastAudioRenderSize = audioRenderSize;
            super.onRecord();
        }

        @Override
        public void onReport() {
            // Nothing is sent, and queued records are kept, when there is no player info yet.
            if (reportLogs.size() == 0 || mPlayerInfo == null) {
                return;
            }
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < reportLogs.size(); i++) {
                builder.append(reportLogs.get(i));
            }
            // Cleared before reportLog so the same records are never sent twice.
            reportLogs.clear();
            MediaReportLogManager.getInstance().reportLog("v2.pullWatch",
                    mPlayerInfo.roomId,
                    mPlayerInfo.timeSec,
                    builder.toString(),
                    mPlayerInfo.provider, "nonconf");
        }


        @Override
        public void stop() {
            // Zeroed baselines make the first record after a restart report the full cumulative
            // values. For example, readByte 4000 after a stop reports 4000.
            super.stop();
            lastReadByte = 0;
            lastVideoReadSize = 0;
            lastAudioReadSize = 0;
            lastVideoDecodeFrames = 0;
            lastAudioDecodeSize = 0;
            lastVideoOutputFrames = 0;
            lastAudioRenderSize = 0;
        }
    };
    /**
     * Used by startPlay to detect that the same stream file is requested again. pullStop falls
     * back to it when realUrl is null.
     */
    String lastUrl = "";
    private long playSessionId;
    /**
     * -1 means no pending error. handlePlayerError sets it through toErrorType, RoomPUrlRequest
     * sends it, and a successful refresh resets it to -1.
     */
    int errorType = -1;

    @Override
    public void onStateChanged(int preState, int currentState) {
        super.onStateChanged(preState, currentState);
        switch (currentState) {
            case 2:
                reportPullDetect();
                break;
            case 6:
                restartPlay();
                break;
        }

        // The bufferStop duration is safeDuration(now, bufferStartTime). For example, entering
        // state 4 at 10000 ms and leaving at 10800 ms reports the span for 10000 to 10800.
        if (preState != 4 && currentState == 4) {
            bufferStartTime = System.currentTimeMillis();
            String record = MediaReportLogManager.getInstance().formatArgs(bufferStartTime, getVideoCachedDuration(), getAudioCachedDuration());
            MediaReportLogManager.getInstance().reportLog("v2.bufferStart", mPlayerInfo.roomId, mPlayerInfo.timeSec, record, mPlayerInfo.provider, "nonconf");
        } else if (preState == 4 && currentState != 4) {
            long systemTime = System.currentTimeMillis();
            String bufferReport = MediaReportLogManager.getInstance().formatArgs(systemTime, MediaReportLogManager.safeDuration(systemTime, bufferStartTime), getVideoCachedDuration(), getAudioCachedDuration());
            MediaReportLogManager.getInstance().reportLog("v2.bufferStop", mPlayerInfo.roomId, mPlayerInfo.timeSec, bufferReport, mPlayerInfo.provider, "nonconf");
        }

        // Only a move from an active state into -1, 0 or 6 stops the reporter. The pullStop here
        // is skipped for -1 because handlePlayerError sends its own pullStop carrying the error
        // code instead of 0.
        if (preState != -1 && preState != 0 && preState != 6 && (currentState == -1 || currentState == 6 || currentState == 0)) {
            reporter.stop();
            if (mPlayerInfo != null && currentState != -1) {
                String ipAddr = getIpAddr();
                String badInterval = MediaReportLogManager.getInstance().formatArgs(System.currentTimeMillis(), 0, MediaReportLogManager.safeDuration(System.currentTimeMillis(), playStartTime), ipAddr, mPlayerInfo.realUrl == null ? lastUrl : mPlayerInfo.realUrl, localDns);
                MediaReportLogManager.getInstance().reportLog("v2.pullStop", mPlayerInfo.roomId, mPlayerInfo.timeSec, badInterval, mPlayerInfo.provider, "nonconf");
            }
        }

        if (currentState == -1 && !restarting) {
            restarting = true;
            restartPlay();
        }
    }


    /**
     * 设置视频朝向变化事件监听器
     */
    @Override
    public void setOnVideoOrientationChangeListener(ILivePlayer.OnVideoOrientationChangeListener listener) {
        this.orientationListener = listener;
    }

    @Override
    public void resetLandscapeMode() {
        this.orientation = VideoOrientation.NONE;
    }


    /**
     * 重新获取播放地址并重新播放
     */
    @Override
    public void restartPlay() {
        if (mPlayerInfo == null) {
            return;
        }
        if (isPlaying()) {
            return;
        }

        setState(0);
        // urlId and generation are captured now so the callbacks can tell whether the player was
        // released or given a different stream while the request was in flight.
        final String urlId = mPlayerInfo.urlId;
        final int generation = audioModeGeneration;
        if (mPlayerInfo.restartLocked && mPlayerInfo.restartLockEnabled) {
            return;
        }
        // Audio-only streams take their URL from the first entry of the audio-mode response. Other
        // streams ask RoomPUrlRequest, passing the current URL and the last error type.
        if (mPlayerInfo.audioLive) {
            new AudioModeApiRequest(mPlayerInfo.roomId).postHeadSafe(new ResponseCallback<AudioModeEntity>() {
                @Override
                public void onSuccess(AudioModeEntity response) {
                    super.onSuccess(response);
                    if (generation != audioModeGeneration) {
                        return;
                    }
                    if (response == null || response.getData() == null || response.getData().size() <= 0) {
                        return;
                    }
                    String url = response.getData().get(0).getUrl();
                    if (!TextUtils.isEmpty(url)) {
                        // Changes the shared mPlayerInfo in place, so startPlay sees a non-initial
                        // call with the same object.
                        LivePlayerInfo playerInfo = mPlayerInfo;
                        playerInfo.url = url;
                        startPlay(playerInfo);
                    }
                }

                @Override
                public void onError(int errno, String error) {
                    if (generation != audioModeGeneration) {
                        return;
                    }
                    setState(-1);
                }
            });
        } else {
            String url = mPlayerInfo != null ? mPlayerInfo.url : "";
            pUrlRequest = new RoomPUrlRequest(mPlayerInfo.urlId, errorType, url,
                    new ResponseCallback<RoomPUrl>() {
                        @Override
                        public void onSuccess(RoomPUrl response) {
                            super.onSuccess(response);
                            if (response == null || response.getData() == null) {
                                return;
                            }
                            // An empty captured urlId accepts any response; otherwise the response
                            // is applied only if mPlayerInfo still has the same urlId.
                            if (TextUtils.isEmpty(urlId) || urlId.equals(mPlayerInfo.urlId)) {
                                LivePlayerInfo playerInfo = mPlayerInfo;
                                playerInfo.applyPlayUrl(response);
                                startPlay(playerInfo);
                                NotifyDispatcher.dispatch(new RestartPlayEvent());
                            } else {
                                return;
                            }
                            errorType = -1;
                        }

                        @Override
                        public void onError(int errno, String error) {
                            // errno 20529 only fires the live-end listener through
                            // prepareMediaPlayer. Any other error sets state -1, which does not
                            // restart again while restarting is still true.
                            if (errno == 20529) {
                                prepareMediaPlayer();

                            } else {
                                setState(-1);
                            }
                        }
                    });
            pUrlRequest.tailSafeRequest();
        }
    }

    @Override
    public void resumePlay(LivePlayerInfo info) {
        startPlay(info);
    }

    @Override
    public void pausePlay() {
        pause();
    }

    @Override
    public void setCustomLayout(Rect rc) {
        super.setCustomPlayerRect(rc);
    }

    /**
     * Takes the part between the last '/' and the last '.' after dropping the query. For example,
     * "live/abc.flv?x=1" gives "abc". "a/b" or "a.b/c" make substring throw and give "".
     */
    protected String getUrlFileName(String url) {
        try {
            if (TextUtils.isEmpty(url)) {
                return "";
            }
            if (url.contains("?")) {
                url = url.substring(0, url.indexOf('?'));
            }
            return url.substring(url.lastIndexOf('/') + 1, url.lastIndexOf('.'));
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    public void setFakePlay(LivePlayerInfo playerInfo) {
        this.mPlayerInfo = playerInfo;
    }

    @Override
    public void startPlay(LivePlayerInfo playerInfo) {

        // Computed before mPlayerInfo is replaced; it is true only when no info was ever set.
        boolean isInitPlay = (mPlayerInfo == null);

        if (playerInfo == null) {
            return;
        }

        // A non-initial call with streamToConf set is ignored while playing; onBufferingStart
        // clears the flag to let it through.
        if (!isInitPlay && playerInfo.streamToConf) {
            if (isPlaying()) {
                return;
            }
        }


        // Reporting is on only when both intervals are within 1 to 600. For example, logcolIntSec
        // 5 and logupIntSec 60 record every 5000 ms and pass 60 to setReportCount.
        boolean bre = playerInfo.logupIntSec > 0 && playerInfo.logupIntSec <= 600 && playerInfo.logcolIntSec > 0 && playerInfo.logcolIntSec <= 600;
        reporter.setEnable(bre);
        reporter.setRecordInterval(playerInfo.logcolIntSec * 1000);
        reporter.setReportCount(playerInfo.logupIntSec);
        MediaReportLogManager.getInstance().setReportEnabled(playerInfo.logEventEnable == 1);

        // If the player is active and the new URL has the same file name as lastUrl, only the
        // reporter restarts. For example, "x/room1.flv?t=1" and "y/room1.flv?t=2" both give
        // "room1", so no reload happens.
        if ((isPlaying() || getState() == 2 || getState() == 1) &&
                !TextUtils.isEmpty(lastUrl) && !TextUtils.isEmpty(getUrlFileName(lastUrl)) &&
                getUrlFileName(lastUrl).equals(getUrlFileName(playerInfo.url))) {
            reporter.start();
            return;
        }

        setState(0);

        // Info and lastUrl are replaced even when urlId is empty, although no data source is set
        // in that case.
        mPlayerInfo = playerInfo;
        try {
            lastUrl = playerInfo.url;

            if (!TextUtils.isEmpty(playerInfo.urlId)) {

                LiveConfig.get("moplayer").load(mPlayerInfo.config);
                // With encodeType 1, the URL is Base64 AES ciphertext keyed from the encoded user
                // id; otherwise it is used as is.
                if (mPlayerInfo.encodeType == 1) {
                    mPlayerInfo.realUrl = AES.getInstance().decryptFromBase64(mPlayerInfo.url, CodecUtil.encode(SimpleUser.getUserId3()));
                } else {
                    mPlayerInfo.realUrl = mPlayerInfo.url;
                }

                Configuration configuration = new Configuration();
                configuration.setPrimaryOption(LiveConfig.get("moplayer").getPrimaryOption());
                configuration.setSecondaryOption(LiveConfig.get("moplayer").getSecondaryOption());
                setConfiguration(configuration);
                setAudioLive(mPlayerInfo.audioLive);
                setChaseDelayInfo(new ChaseDelayEntity(mPlayerInfo.enableLowerLatency, mPlayerInfo.lowerLatencyBase, mPlayerInfo.lowerLatencySpeedTrigger, mPlayerInfo.lowerLatencyDropTrigger, mPlayerInfo.lowerLatencySpeedRate));
                // pullInit is reported before setDataSource so it precedes any state-change
                // reports for this source.
                reportPullInit(mPlayerInfo.realUrl);
                setDataSource(mPlayerInfo.realUrl);
                this.log.info("mPlayerInfo.realUrl:" + mPlayerInfo.realUrl);
                playStartTime = System.currentTimeMillis();
                localDns = getLocalDNS();
                reporter.start();
            }

        } catch (Exception e) {
            // Setting state -1 leads onStateChanged into restartPlay unless a restart is already
            // pending.
            e.printStackTrace();
            setState(-1);
        }
    }

    @Override
    protected void onMediaInfoUpdated() {
        // Sends a v2.fastStart event with only a timestamp once media info is known.
        super.onMediaInfoUpdated();
        if (mPlayerInfo == null) {
            return;
        }
        String fast_start = MediaReportLogManager.getInstance().formatArgs(System.currentTimeMillis());
        MediaReportLogManager.getInstance().reportLog("v2.fastStart", mPlayerInfo.roomId, mPlayerInfo.timeSec, fast_start, mPlayerInfo.provider, "nonconf");
    }

    @Override
    protected void onVideoInfoUpdated() {
        // Sends v2.fastStop when video info is known; it pairs with fastStart.
        super.onVideoInfoUpdated();
        if (mPlayerInfo == null) {
            return;
        }
        String fast_stop = MediaReportLogManager.getInstance().formatArgs(System.currentTimeMillis());
        MediaReportLogManager.getInstance().reportLog("v2.fastStop", mPlayerInfo.roomId, mPlayerInfo.timeSec, fast_stop, mPlayerInfo.provider, "nonconf");
    }

    @Override
    protected void onDebugInfoEnabled() {
        // The debug-info toggle brackets a drop-frame period with start and stop events.
        reportDropFrameStart();
    }

    @Override
    protected void onDebugInfoDisabled() {
        reportDropFrameStop();
    }

    /**
     * Non-zero while a stall that began with the switch off streamToConf is being timed. It is
     * reported and zeroed by reloadIfLagging or applyMediaDataCallback.
     */
    long stallStartTime = 0;

    @Override
    protected void onBufferingStart() {
        // Only the first buffering with streamToConf set reloads the stream. Clearing the flag
        // first lets the startPlay guard pass and stops later bufferings from reloading.
        if (mPlayerInfo.streamToConf) {
            mPlayerInfo.streamToConf = false;
            stallStartTime = System.currentTimeMillis();
            startPlay(mPlayerInfo);
        }
    }

    protected long serverTimeSeconds;

    @Override
    protected void onPrepareComplete() {
        super.onPrepareComplete();
        try {
            if (mPlayerInfo != null) {
                // timeSec is in seconds and is passed in milliseconds; for example "120" becomes
                // 120000. A null or non-numeric value throws NumberFormatException and leaves the
                // delta unset.
                serverTimeSeconds = Long.parseLong(mPlayerInfo.timeSec);
                setNetTimeDelta(serverTimeSeconds * 1000);
            }
        } catch (NumberFormatException e) {
            serverTimeSeconds = 0;
        }
    }

    @Override
    protected void notifyRenderingStart() {
        super.notifyRenderingStart();
        // Cleared before the null check, so rendering always re-arms the automatic restart on
        // state -1.
        restarting = false;
        if (mPlayerInfo == null) {
            return;
        }
        if (playerEvent != null) {
            playerEvent.onPullStart();
        }
        String network_type = PelrovelKit.isWifiConnected() ? "wifi" : "other";
        // pullStart carries startup timings from the player plus "wifi" or "other" for the network
        // type.
        String pull_start = MediaReportLogManager.getInstance().formatArgs(System.currentTimeMillis(), getServerIpAddr(), network_type, getMetaSystemTime(), getConnetTimes(), getFirstAPacketTimes(), getFirstVPacketTimes(),
                getFirstIFrameTimes(), getFirstAFrameTimes(), getFirstVRenderTimes(), getFirstARenderTimes(), getStreamCount(),
                mPlayerInfo.realUrl, -1, "0");
        MediaReportLogManager.getInstance().reportLog("v2.pullStart", mPlayerInfo.roomId, mPlayerInfo.timeSec, pull_start, mPlayerInfo.provider, "nonconf");
    }

    @Override
    protected void handlePlayerError(IMediaPlayer mediaPlayer, int what, int extra) {
        // errorType is updated before the base handler runs, so it is already current when a later
        // restartPlay builds its request.
        errorType = toErrorType(extra);
        super.handlePlayerError(mediaPlayer, what, extra);
        // Reports any pending stall length before the pullStop report.
        applyMediaDataCallback();
        String ipAddress = getIpAddr();
        String badInterval = MediaReportLogManager.getInstance().formatArgs(System.currentTimeMillis(), extra, MediaReportLogManager.safeDuration(System.currentTimeMillis(), playStartTime), ipAddress, mPlayerInfo.realUrl, localDns);
        MediaReportLogManager.getInstance().reportLog("v2.pullStop", mPlayerInfo.roomId, mPlayerInfo.timeSec, badInterval, mPlayerInfo.provider, "nonconf");
        reportPullDetect();
    }

    /**
     * Runs the getprop shell command for net.dns1 and returns its first output line. It returns
     * null on IOException or empty output. The process is destroyed in finally either way.
     */
    private String getLocalDNS() {
        String dnsServer = null;
        Process p = null;
        BufferedReader reader = null;
        try {
            p = Runtime.getRuntime().exec("getprop net.dns1");
            reader = new BufferedReader(new InputStreamReader(p.getInputStream()));
            dnsServer = reader.readLine();
        } catch (IOException e) {
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                }
            }
            if (p != null) {
                p.destroy();
            }
        }
        return dnsServer;
    }


    @Nullable
    private String getIpAddr() {
        return getServerIpAddr();
    }

    @Override
    protected void notifyVideoSizeChanged(IMediaPlayer player, int width, int height, int sarNum, int sarDen) {
        super.notifyVideoSizeChanged(player, width, height, sarNum, sarDen);
        if (this.videoSizeListener != null) {
            this.videoSizeListener.sizeChange(width, height);
        }
    }

    enum VideoOrientation {
        NONE,
        PORT,
        LAND
    }

    @Override
    public void onJsonDataReceived(String sei) {
        super.onJsonDataReceived(sei);
        if (TextUtils.isEmpty(sei)) {
            return;
        }
        lastSei = sei;

        OnlineMediaPosition position = null;
        try {
            position = JsonHelper.fromJson(sei, OnlineMediaPosition.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        VideoOrientation currOrientaton = VideoOrientation.PORT;
        if (position != null) {
            OnlineMediaPosition.InfoBean info = position.getInfo();
            String name = info != null ? info.getName() : "";
            if ("hl".equalsIgnoreCase(name)) {
                currOrientaton = VideoOrientation.LAND;
            }
        }
        if (orientation != currOrientaton) {
            orientation = currOrientaton;
            if (orientationListener != null) {
                orientationListener.onVideoOrientationChanged(orientation == VideoOrientation.LAND);
            }
        }
    }

    @Override
    public String getLastSei() {
        return lastSei;
    }

    @Override
    public void setScreenQuality(VideoQuality quality) {

    }

    @Override
    public void setLogicListener(ILivePlayer.LogicListener listener) {

    }

    @Override
    public ijkMediaStreamer getStreamer() {
        return null;
    }

    @Override
    public void setOnAudioVolumeChangeListener(ILivePlayer.OnAudioVolumeChangeListener listener) {

    }

    @Override
    public int getPullType() {
        return 0;
    }


    @Override
    public void setLinkModel(int linkModel) {

    }

    @Override
    public void startSlaverFriendsConnect(String s, boolean z, String s1) {

    }

    @Override
    public void startSurroundMusicEx(String path, boolean z, boolean z1, int i) {

    }

    @Override
    public void setConnectListener(ILivePlayer.ConnectListener listener) {

    }

    @Override
    public void mixAndSetSubVideoPos(long l, String s, boolean z) {

    }

    @Override
    public void stopSurroundMusic() {

    }

    @Override
    public void uploadLocalVideo(boolean upload) {

    }

    @Override
    public void release() {
        // Incrementing the generation makes pending audio-mode callbacks return early, and the
        // running URL request is cancelled so it cannot call startPlay after release.
        super.release();
        resetLandscapeMode();
        audioModeGeneration++;
        if (this.pUrlRequest != null && this.pUrlRequest.isRunning()) {
            this.pUrlRequest.cancel();
        }
    }




    public boolean updateStatistics() {
        // True only when the last SEI selected LAND.
        return this.orientation == IjkRadioLivePlayer.VideoOrientation.LAND;
    }

    @Override
    protected void onPlayerReady() {
        super.onPlayerReady();
        // Reports the stall started in onBufferingStart once the reloaded player is ready.
        reloadIfLagging();
    }

    /**
     * Only notifies the live-end listener; it is reached from restartPlay on errno 20529.
     */
    protected void prepareMediaPlayer() {
        if (mOnLiveEndListener != null) {
            mOnLiveEndListener.onLiveEnd();
        }
    }

    @Override
    public void setOnLiveEndListener(ILivePlayer.OnLiveEndListener listener) {
        mOnLiveEndListener = listener;
    }

    @Override
    public LivePlayerInfo getPlayerInfo() {
        return mPlayerInfo;
    }


    @Override
    public void setRenderingStartListener(final ILivePlayer.RenderingStartListener listener) {
        // A wrapper is always installed; a null listener gives a wrapper that does nothing.
        super.setRenderingStartListener(new IjkRadioPlayer.RenderingStartListener() {
            @Override
            public void onRenderingStart() {
                if (listener != null) {
                    listener.onRenderingStart();
                }
            }
        });
    }

    public void setonPlayerEvent(onPlayerEvent playerEvent) {
        this.playerEvent = playerEvent;
    }

    public interface onPlayerEvent {
        void onPullStart();
    }


    @Override
    public void clearCallbacks() {
        mOnLiveEndListener = null;
        super.setRenderingStartListener(null);
        setMediaDataCallBack(null);
        clearJsonDataCallback();
        jsonDateCallbacks.clear();
    }


    @Override
    public void setRenderMode(ILivePlayer.RenderMode mode) {
        super.setRenderMode(ILivePlayer.RenderMode.valueOf(mode.name()));
    }


    @Override
    public void setOnVideoSizeChanged(ILivePlayer.OnVideoSizeChangedListener listener) {
        this.videoSizeListener = listener;
    }

    @Override
    public Activity getCurrActivity() {
        return AppManager.getInstance().getCurrentActivity();
    }

    public void reloadIfLagging() {
        // Sends a stall-duration log with an empty event name, then zeroes stallStartTime so each
        // stall is reported at most once.
        if (stallStartTime == 0) {
            return;
        }
        String reportMsg = MediaReportLogManager.getInstance().formatArgs(MediaReportLogManager.safeDuration(System.currentTimeMillis(), stallStartTime));
        MediaReportLogManager.getInstance().reportLog("", mPlayerInfo.roomId, mPlayerInfo.timeSec, reportMsg, mPlayerInfo.provider, "nonconf");
        stallStartTime = 0;
    }

    public void applyMediaDataCallback() {
        // Shares reloadIfLagging's logic and zeroing; it is called from the error path.
        if (stallStartTime == 0) {
            return;
        }
        String reportMsg = MediaReportLogManager.getInstance().formatArgs(MediaReportLogManager.safeDuration(System.currentTimeMillis(), stallStartTime));
        MediaReportLogManager.getInstance().reportLog("", mPlayerInfo.roomId, mPlayerInfo.timeSec, reportMsg, mPlayerInfo.provider, "nonconf");
        stallStartTime = 0;
    }

    public void reportPullInit(final String url) {
        // An empty URL is reported as a fixed scheme string instead.
        MediaReportLogManager.getInstance().reportLog("v2.pullInit", mPlayerInfo.roomId, mPlayerInfo.timeSec, MediaReportLogManager.getInstance().formatArgs(System.currentTimeMillis(), TextUtils.isEmpty(url) ? "momo://iradio" : url), mPlayerInfo.provider, "nonconf");
    }


    public void reportPullDetect() {
        // Entries with timestamp 0 are skipped. The v2.pullDetect log is sent even when no entry
        // remains and the body is empty.
        pullDetect[] pullDetections = getPullDetectStatus();
        StringBuilder pullDetectBuilder = new StringBuilder();
        if (pullDetections != null) {
            for (pullDetect pullDetect : pullDetections) {
                if (pullDetect.timestamp != 0) {
                    pullDetectBuilder.append(MediaReportLogManager.getInstance().formatArgs(pullDetect.timestamp, pullDetect.unixErrno, pullDetect.dnsTime, pullDetect.tcpConnectTime, pullDetect.httpTime, pullDetect.httpResponseCode, pullDetect.firstPacketTime, getFirstIFrameTimes(), pullDetect.url, pullDetect.cdnIp, pullDetect.ffmpegErrno));
                }
            }
        }
        MediaReportLogManager.getInstance().reportLog("v2.pullDetect", mPlayerInfo.roomId, mPlayerInfo.timeSec, pullDetectBuilder.toString(), mPlayerInfo.provider, "nonconf");
    }

    public void reportDropFrameStart() {
        if (mPlayerInfo == null) {
            return;
        }
        StringBuilder reportMessage = new StringBuilder();
        reportMessage.append(MediaReportLogManager.getInstance().formatArgs(System.currentTimeMillis(),
                getVideoCachedDuration(),
                getAudioCachedDuration()));
        MediaReportLogManager.getInstance().reportLog("v2.dropFrameStart",
                mPlayerInfo.roomId, mPlayerInfo.timeSec,
                reportMessage.toString(), mPlayerInfo.provider,
                "nonconf");
    }

    public void reportDropFrameStop() {
        if (mPlayerInfo == null) {
            return;
        }
        StringBuilder reportMessage = new StringBuilder();
        reportMessage.append(MediaReportLogManager.getInstance().formatArgs(System.currentTimeMillis(),
                getVideoCachedDuration(),
                getAudioCachedDuration()));
        MediaReportLogManager.getInstance().reportLog("v2.dropFrameStop",
                mPlayerInfo.roomId, mPlayerInfo.timeSec,
                reportMessage.toString(), mPlayerInfo.provider,
                "nonconf");
    }
    /**
     * Maps the player's extra code for RoomPUrlRequest: 0 maps to 0, 1 and 7 map to 1, 6 maps to
     * 3, and any other value maps to 2. For example, extra -110 gives 2.
     */
    private int toErrorType(int error) {
        int errType;
        switch (error) {
            case 0:
                errType = 0;
                break;
            case 1:
            case 7:
                errType = 1;
                break;
            case 6:
                errType = 3;
                break;
            default:
                errType = 2;
                break;
        }
        return errType;
    }

}
