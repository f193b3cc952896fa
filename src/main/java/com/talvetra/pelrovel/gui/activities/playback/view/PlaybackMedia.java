/*
 * Wraps an IjkMediaPlayer for stream playback, mirrors its callbacks into an integer state with
 * change listeners, and sends playback events through MediaReportLogManager. setProfile supplies
 * the room id, profile time and URL that every event carries; events sent before it carry null
 * values there. Each player callback first does its own reporting and state change, then forwards
 * to the single external listener for that callback. Info code 3 configures and starts
 * logReporter, which samples cumulative player counters into per-interval rows until stop or
 * release halts it. Seeks pass through an RxJava subject that debounces them.
 */
package com.talvetra.pelrovel.gui.activities.playback.view;

import android.content.Context;

import com.talvetra.baseutil.MemAndCpuStatistics;
import com.talvetra.pelrovel.api.beans.PlaybackProfile;
import com.talvetra.pelrovel.foundation.util.Log4Android;
import com.talvetra.pelrovel.foundation.util.LoopLogReporter;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.media.MediaReportLogManager;
import com.talvetra.pelrovel.media.ext.model.base.MoMultipleObserver;

import io.reactivex.annotations.NonNull;
import io.reactivex.subjects.PublishSubject;

import java.io.IOException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;
import tv.danmaku.ijk.media.player.pullDetect;

public class PlaybackMedia implements IPlaybackMediaPlayer {
    private IjkMediaPlayer player;
    private PublishSubject seekSubject;
    private Context context;
    /**
     * Current state code, 0 at construction and after reset or release. Code here sets 2 in
     * onPrepared and in stop() while active, 3 in start() and at buffering end, 4 at buffering
     * start, 5 in pause(), 6 on completion and -1 on error.
     */
    private int state = 0;
    /**
     * A HashSet, so adding the same listener twice registers it once, and notification order is
     * unspecified.
     */
    private HashSet<StateListener> stateListeners = new HashSet();
    private IMediaPlayer.OnErrorListener errorListener;
    private IMediaPlayer.OnInfoListener infoListener;
    private IMediaPlayer.OnCompletionListener completionListener;
    private IMediaPlayer.OnPreparedListener preparedListener;
    /**
     * Also a HashSet; release() empties it.
     */
    private HashSet<IMediaPlayer.OnSeekCompleteListener> seekListeners = new HashSet();
    private Log4Android logger = new Log4Android("llc");
    private long pullStartTime;
    /**
     * Shared by onPullInit, onBufferInitStart and onBufferStart; the two buffer-stop handlers
     * measure from whichever of these ran last.
     */
    private long eventStartTime;
    private String roomId;
    private String url;
    private PlaybackProfile profile;
    private String profileTimeSec;

    /**
     * Turns cumulative player counters into per-interval deltas: each onRecord reads the counters,
     * formats one row with the increase since the previous row, appends it to reportLogs and keeps
     * the readings as the new baseline; onReport sends the collected rows as one v2.pullWatch
     * event.
     */
    protected LoopLogReporter logReporter = new LoopLogReporter() {
        // Baselines from the previous onRecord. They are zero at first and after stop(), so the
        // first row after a start carries the full counter values, e.g. a readByte of 5000 is
        // reported as 5000.
        long prevReadByte;
        long prevVideoReadSize;
        long prevAudioReadSize;
        float prevDecodeFrames;
        long prevAudioDecoderSize;
        float prevOutputFrames;
        long prevAudioRenderSize;

        @Override
        public void onRecord() {
            // Each counter is read once, so the same value goes into both the row and the baseline
            // below; reading it twice could record a delta and a baseline that disagree.
            long readByte = PlaybackMedia.this.getReadByte();
            long videoReadSize = PlaybackMedia.this.getVideoReadSize();
            long readSize = PlaybackMedia.this.getAudioReadSize();
            float decodeFrames = PlaybackMedia.this.getVideoDecodeFrames();
            long audioDecoderSize = PlaybackMedia.this.getAudioDecoderSize();
            float outputFrames = PlaybackMedia.this.getVideoOutputFrames();
            long audioRenderSize = PlaybackMedia.this.getAudioRenderSize();
            // A delta is reported only when the counter grew; an unchanged or smaller reading
            // gives 0 rather than a negative value. Example: prevReadByte 3000 and readByte 5000
            // give 2000.
            String data = MediaReportLogManager.getInstance().formatArgs(
                    //1：时间
                    System.currentTimeMillis(),
                    //2：rtmp流量 byte/s
                    (readByte > prevReadByte) ? readByte - prevReadByte : 0,
                    //3：H264流量 byte/s
                    (videoReadSize > prevVideoReadSize) ? videoReadSize - prevVideoReadSize : 0,
                    //4：AAC流量 byte/s
                    (readSize > prevAudioReadSize) ? readSize - prevAudioReadSize : 0,
                    //5：视频缓冲
                    PlaybackMedia.this.getVideoCachedDuration(),
                    //6：音频缓冲
                    PlaybackMedia.this.getAudioCachedDuration(),
                    //7：视频解码器帧率 个/s
                    (decodeFrames > prevDecodeFrames) ? decodeFrames - prevDecodeFrames : 0,
                    //8：音频解码量
                    (audioDecoderSize > prevAudioDecoderSize) ? audioDecoderSize - prevAudioDecoderSize : 0,
                    //9：视频渲染帧率 个/s
                    (outputFrames > prevOutputFrames) ? outputFrames - prevOutputFrames : 0,
                    //10：音频渲染量
                    (audioRenderSize > prevAudioRenderSize) ? audioRenderSize - prevAudioRenderSize : 0,
                    0,
                    PelrovelKit.getAvailableMemoryMb(),
                    0,
                    0,
                    0,
                    PlaybackMedia.this.getDelayTime(),
                    PlaybackMedia.this.getAudioSampleRate(),
                    "0,0",
                    100,
                    "full",
                    -1,
                    -1
            );
            logger.debug("onRecord:" + data);
            // Rows pile up in reportLogs until onReport drains them.
            reportLogs.add(data);

            // Baselines are updated only after the row is built, so the next row measures from
            // these readings.
            prevReadByte = readByte;
            prevVideoReadSize = videoReadSize;
            prevAudioReadSize = readSize;
            prevDecodeFrames = decodeFrames;
            prevAudioDecoderSize = audioDecoderSize;
            prevOutputFrames = outputFrames;
            prevAudioRenderSize = audioRenderSize;

            super.onRecord();
        }

        @Override
        public void onReport() {
            // With no rows collected, no event is sent.
            if (reportLogs.size() == 0) return;

            StringBuilder sb = new StringBuilder();
            // No separator is added between rows here, so any separation comes from the text
            // formatArgs returns.
            for (int i = 0; i < reportLogs.size(); i++) {
                sb.append(reportLogs.get(i));
            }

            // Clearing after the text is built means each row is sent once.
            reportLogs.clear();

            MediaReportLogManager.getInstance().reportPlaybackLog("v2.pullWatch",
                    roomId, profileTimeSec, sb.toString(), logType);
        }

        @Override
        public void stop() {
            // Zeroed baselines make the first row after a restart count from zero.
            super.stop();
            prevReadByte = 0;
            prevVideoReadSize = 0;
            prevAudioReadSize = 0;
            prevDecodeFrames = 0;
            prevAudioDecoderSize = 0;
            prevOutputFrames = 0;
            prevAudioRenderSize = 0;
        }
    };

    /**
     * Passed with every report; nothing in this class changes it from 0.
     */
    private int logType = 0;

    public PlaybackMedia(Context context) {
        this.context = context;
        // Statistics are initialized here, started by setDataSource and stopped by release().
        MemAndCpuStatistics.getInstance().init(context);
        initPlayer();
    }

    private void initPlayer() {
        // The player is created only here, from the constructor, so after release() this instance
        // has no fresh player to use.
        player = new IjkMediaPlayer(context);
        setupPlayerListeners();
    }
    /**
     * Installs one handler per player callback; each does this class's reporting and state update
     * before forwarding, so external listeners see the state already changed.
     */
    public void setupPlayerListeners() {
        player.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(IMediaPlayer player, int what, int extra) {
                logger.debug(">>>>>>>>:" + what);
                switch (what) {
                    // Code 3 configures and starts the periodic reporter from the profile, then
                    // reports the pull start with its connect, first-packet, first-frame and
                    // first-render timings.
                    case 3:
                        configureLogReporter();
                        //rtmp 拉流成功
                        onPullStart();
                        break;

                    case 701:
                        //视频缓冲开始
                        onBufferStart();
                        setState(4);
                        break;

                    case 702:
                        //视频缓冲结束
                        onBufferStop();
                        // Only a state still at 4 goes back to 3; if pause, error or completion
                        // changed the state while buffering, the buffering end leaves it alone.
                        if (state == 4) {
                            setState(3);
                        }
                        break;

                    case 704:
                        onBufferInitStart();
                        break;

                    case 705:
                        onBufferInitStop();
                        break;
                }

                // The external listener's result is returned so it decides whether the event
                // counts as handled; without one the result is false.
                if (infoListener != null) {
                    return infoListener.onInfo(player, what, extra);
                }
                return false;
            }
        });
        player.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer player) {
                // Reports the bytes read so far, then sets state 2, then forwards.
                onPullPrepared();
                setState(2);
                if (preparedListener != null) {
                    preparedListener.onPrepared(player);
                }
            }
        });
        player.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer player) {
                setState(6);
                if (completionListener != null) {
                    completionListener.onCompletion(player);
                }
            }
        });
        player.setOnSeekCompleteListener(new IMediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(IMediaPlayer player) {
                // Sends the detect data as a v2.pullSeek event, then notifies every seek listener.
                // Listeners must not add seek listeners during this callback, since the HashSet
                // iterator would throw ConcurrentModificationException.
                onPullSeek();
                Iterator iterator = seekListeners.iterator();
                while (iterator.hasNext()) {
                    IMediaPlayer.OnSeekCompleteListener listener = (IMediaPlayer.OnSeekCompleteListener) iterator.next();
                    listener.onSeekComplete(player);
                }

            }
        });
        player.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer player, int what, int extra) {
                // The error's extra value becomes the pull-stop error code, followed by a detect
                // report, before the state turns -1.
                onPullStop(extra);
                onPullDetect();
                setState(-1);
                if (errorListener != null) {
                    return errorListener.onError(player, what, extra);
                }
                return false;
            }
        });
    }


    public void setErrorListener(IMediaPlayer.OnErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    public void setInfoListener(IMediaPlayer.OnInfoListener infoListener) {
        this.infoListener = infoListener;
    }

    public void setCompletionListener(IMediaPlayer.OnCompletionListener completionListener) {
        this.completionListener = completionListener;
    }

    public void setPreparedListener(IMediaPlayer.OnPreparedListener preparedListener) {
        this.preparedListener = preparedListener;
    }

    public void addSeekCompleteListener(IMediaPlayer.OnSeekCompleteListener listener) {
        seekListeners.add(listener);
    }

    @Override
    public boolean isActive() {
        // Any state except -1, 0 and 1 counts as active, e.g. paused (5) and completed (6) do.
        return state != -1 && state != 0 && state != 1;
    }

    @Override
    public int getPlayerType() {
        return 0;
    }
    /**
     * A profile without data or video is ignored and the previous values stay. Otherwise the
     * cached room id, time and URL label every later report, and a v2.pullInit event with the URL
     * is sent at once.
     */
    public void setProfile(PlaybackProfile profile){
        if (profile == null || profile.getData() == null || profile.getData().getVideo() == null) {
            return;
        }
        this.profile = profile;
        profileTimeSec = profile.getTimesec() + "";
        roomId = profile.getData().getRoomid();
        url = profile.getData().getVideo().getUrl();
        onPullInit();
    }
    /**
     * Setting the current value again does nothing, so listeners hear only real transitions, each
     * with old and new codes. Listeners must not add or remove state listeners inside
     * onStateChanged, since changing the HashSet while iterating throws
     * ConcurrentModificationException.
     */
    public void setState(int state) {
        logger.debug("setState:" + state);
        if (this.state == state) {
            return;
        }
        int oldState = this.state;
        this.state = state;
        Iterator it = stateListeners.iterator();
        while (it.hasNext()) {
            ((StateListener) it.next()).onStateChanged(oldState, this.state);
        }
    }

    @Override
    public void addStateListener(StateListener listener) {
        stateListeners.add(listener);
    }

    @Override
    public void removeStateListener(StateListener listener) {
        stateListeners.remove(listener);
    }

    @Override
    public void start() throws IllegalStateException {
        // The player call comes first, so if it throws IllegalStateException the state stays
        // unchanged; pause() follows the same order.
        player.start();
        setState(3);
    }

    @Override
    public void pause() throws IllegalStateException {
        player.pause();
        setState(5);
    }

    @Override
    public void stop() throws IllegalStateException {
        // Stops the periodic reporter and sends v2.pullStop with code 0. The detect report and
        // state 2 follow only while active, so after an error (state -1), which already sent its
        // own detect report, stop adds no second one.
        player.stop();
        logReporter.stop();
        onPullStop(0);
        if (isActive()) {
            onPullDetect();
            setState(2);
        }
    }

    @Override
    public void release() {
        // State 0 is set first so state listeners run while the player still exists. Completing
        // the subject ends the debounce stream; then seek listeners are dropped, reporting and
        // statistics stop, and the native player is released last.
        setState(0);
        if (seekSubject != null) {
            seekSubject.onComplete();
        }
        seekListeners.clear();
        logReporter.stop();
        onPullStop(0);
        MemAndCpuStatistics.getInstance().stopStatistics();
        player.release();
    }

    /**
     * Both position getters cast the player's long values to int and return 0 when there is no
     * player.
     */
    public int getDuration() {
        if (player != null)
            return (int) player.getDuration();
        return 0;
    }

    public int getCurrentPosition() {
        if (player != null)
            return (int) player.getCurrentPosition();
        return 0;
    }

    /**
     * The value reaches player.seekTo unchanged after a 1000 ms debounce: a burst of calls gives
     * one seek, to the last value, once a second passes without a call. Example: calls with 10000,
     * 20000 and 30000 within 300 ms give a single seekTo(30000). Without a scheduler argument,
     * debounce emits on RxJava's computation scheduler, so doSeek runs off the calling thread.
     */
    public void seekTo(long percent) {
        if (seekSubject == null) {
            seekSubject = PublishSubject.create();
            seekSubject.debounce(1000L, TimeUnit.MILLISECONDS).subscribe(new MoMultipleObserver() {
                public void seekToPosition(@NonNull Long percent) {
                    doSeek(percent.longValue());
                }

                @Override
                public void onValue(@NonNull Object percent) {
                    // The value arrives as Object; it is the Long autoboxed from seekTo's long
                    // argument.
                    seekToPosition((Long) percent);
                }
            });
        }
        seekSubject.onNext(percent);
    }

    private void doSeek(long position) {
        if (player != null)
            player.seekTo(position);
    }

    public IjkMediaPlayer getPlayer() {
        return player;
    }

    public void setDataSource(String url) throws IOException {
        player.setDataSource(url);
        // Statistics start with the data source; release() stops them.
        MemAndCpuStatistics.getInstance().startStatistics();
    }

    public void prepareAsync() {
        player.prepareAsync();
    }

    @Override
    public void reset() {
        // Only the state code goes back to 0; the player, listeners and reporter are left as they
        // are.
        setState(0);
    }

    @Override
    public int getState() {
        return state;
    }
    
    /**
     * The counter getters return 0 when there is no player, since the instanceof test is also
     * false for null. logReporter and the event methods call them each time, so they give the
     * player's values at that moment.
     */
    public float getVideoOutputFrames() {
        if (player != null && player instanceof IjkMediaPlayer)
            return player.getVideoOutputFrames();
        return 0;
    }

    public float getVideoDecodeFrames() {
        if (player != null && player instanceof IjkMediaPlayer)
            return player.getVideoDecodeFrames();
        return 0;
    }

    public float getConnectTimes() {
        if (player != null && player instanceof IjkMediaPlayer)
            return player.getConnetTimes();
        return 0;
    }

    public float getFirstVRenderTime() {
        if (player != null && player instanceof IjkMediaPlayer)
            return player.getFirstVRenderTimes();
        return 0;
    }

    public float getFirstARenderTime() {
        if (player != null && player instanceof IjkMediaPlayer)
            return player.getFirstARenderTimes();
        return 0;
    }

    public float getFirstAPacketTime() {
        if (player != null && player instanceof IjkMediaPlayer)
            return player.getFirstAPacketTimes();
        return 0;
    }

    public float getFirstVPacketTime() {
        if (player != null && player instanceof IjkMediaPlayer)
            return player.getFirstVPacketTimes();
        return 0;
    }

    public float getFirstIFrameTime() {
        if (player != null && player instanceof IjkMediaPlayer)
            return player.getFirstIFrameTimes();
        return 0;
    }

    public float getFirstAFrameTime() {
        if (player != null && player instanceof IjkMediaPlayer)
            return player.getFirstAFrameTimes();
        return 0;
    }

    public long getAudioDecoderSize() {
        if (player != null && player instanceof IjkMediaPlayer)
            return player.getAudioDecoderSize();
        return 0;
    }

    public long getAudioRenderSize() {
        if (player != null && player instanceof IjkMediaPlayer)
            return player.getAudioRenderSize();
        return 0;
    }

    public long getVideoCachedDuration() {
        if (player != null && player instanceof IjkMediaPlayer)
            return player.getVideoCachedDuration();
        return 0;
    }

    public long getAudioCachedDuration() {
        if (player != null && player instanceof IjkMediaPlayer)
            return player.getAudioCachedDuration();
        return 0;
    }

    public long getVideoReadSize() {
        if (player != null && player instanceof IjkMediaPlayer)
            return player.getVideoReadSize();
        return 0;
    }
    public long getMetaSystemTime() {
        if (player != null && player instanceof IjkMediaPlayer)
            return player.getMetaSystemTime();
        return 0;
    }
    public long getAudioReadSize() {
        if (player != null && player instanceof IjkMediaPlayer)
            return player.getAudioReadSize();
        return 0;
    }

    public long getReadByte() {
        if (player != null && player instanceof IjkMediaPlayer)
            return player.getReadByte();
        return 0;
    }

    public long getStreamCount() {
        if (player != null && player instanceof IjkMediaPlayer)
            return player.getStreamCount();
        return 0;
    }
    /**
     * Package-private, read by logReporter for its delay and sample-rate columns.
     */
    long getDelayTime() {
        if (player != null && player instanceof IjkMediaPlayer)
            return player.getDelayTime();
        return 0;
    }

    float getAudioSampleRate() {
        if (player != null && player instanceof IjkMediaPlayer)
            return player.getAudioSampleRate();
        return 0;
    }

    /**
     * Returns null without a player; onPullDetect and onPullSeek check for that.
     */
    public pullDetect[] getPullDetectStatus() {
        if (player != null)
            return player.getPullDetectStatus();
        return null;
    }

    public String getMemoryInfo() {
        return MemAndCpuStatistics.getInstance().getStatisticsInfo();
    }

    /**
     * Returns without starting anything if the profile or any config level down to chase_delay is
     * missing. profile is stored only by setProfile after its data was checked, so getData() is
     * non-null here. Reporting is enabled only when both intervals lie in 1..600, e.g.
     * logcol_intsec 5 and logup_intsec 60 give a 5000 ms record interval and a report count of 60;
     * start() is called whether or not that check passed.
     */
    private void configureLogReporter() {
        if (profile == null || profile.getData().getLogConfig() == null
                || profile.getData().getLogConfig().getPlayer() == null
                || profile.getData().getLogConfig().getPlayer().getChase_delay() == null) {
            return;
        }

        PlaybackProfile.LogConfigEntity log = profile.getData().getLogConfig();

        boolean enabled = log.getLogup_intsec() > 0 && log.getLogup_intsec() <= 600
                && log.getLogcol_intsec() > 0 && log.getLogcol_intsec() <= 600;
        logReporter.setEnable(enabled);
        // The collect interval is given in seconds and converted to milliseconds here.
        logReporter.setRecordInterval(log.getLogcol_intsec() * 1000);
        logReporter.setReportCount(log.getLogup_intsec());

        // MediaReportLogManager's report flag is true only when log_event_enable is exactly 1.
        MediaReportLogManager.getInstance().setReportEnabled(log.getLog_event_enable() == 1);
        logReporter.start();
    }

    public void onBufferInitStart() {
        eventStartTime = System.currentTimeMillis();
        String data = MediaReportLogManager.getInstance().formatArgs(
                //timestamp
                eventStartTime
        );
        MediaReportLogManager.getInstance().reportPlaybackLog("v2.bufferInitStart",
                roomId, profileTimeSec, data, logType);
    }

    public void onBufferInitStop() {
        // The duration runs from eventStartTime, e.g. a start at 1000 and a stop at 2500 report
        // 1500.
        long now = System.currentTimeMillis();

        String data = MediaReportLogManager.getInstance().formatArgs(
                //1: timestamp int 毫秒时间戳
                now,
                //2: 缓冲结束时间 = 当前时间 - 缓冲开始时间
                now - eventStartTime
        );

        MediaReportLogManager.getInstance().reportPlaybackLog("v2.bufferInitStop",
                roomId, profileTimeSec, data, logType);
    }

    public void onBufferStart() {
        eventStartTime = System.currentTimeMillis();

        String data = MediaReportLogManager.getInstance().formatArgs(
                //1: timestamp 精确到ms
                eventStartTime,
                //2: 视频缓冲时长
                getVideoCachedDuration()
        );

        MediaReportLogManager.getInstance().reportPlaybackLog("v2.bufferStart",
                roomId, profileTimeSec, data, logType);
    }

    public void onBufferStop() {
        long now = System.currentTimeMillis();

        // Unlike the other events, the first field is the buffering start time, not now, followed
        // by the time elapsed since it.
        String data = MediaReportLogManager.getInstance().formatArgs(
                //1: timestamp 精确到ms ，
                eventStartTime,
                //2: 缓冲开始至结束的时间
                now - eventStartTime,
                //3: 视频缓冲时长
                getVideoCachedDuration()
        );
        MediaReportLogManager.getInstance().reportPlaybackLog("v2.bufferStop",
                roomId, profileTimeSec, data, logType);
    }

    public void onPullInit() {
        eventStartTime = System.currentTimeMillis();
        String data = MediaReportLogManager.getInstance().formatArgs(
                //1: timestamp 毫秒时间戳
                eventStartTime,
                //2: RTMP 播放地址
                url
        );

        MediaReportLogManager.getInstance().reportPlaybackLog("v2.pullInit",
                roomId, profileTimeSec,
                data, logType);
    }

    public void onPullStart() {
        // Kept for the pulled-time field of onPullStop.
        pullStartTime = System.currentTimeMillis();

        // The network type is only ever "wifi" or "other".
        String linkType = PelrovelKit.isWifiConnected() ? "wifi" : "other";

        String data = MediaReportLogManager.getInstance().formatArgs(
                //1: timestamp
                System.currentTimeMillis(),
                //2: 服务器ip
                player.getServerIpAddr(),
                //3: 网络状态类型
                linkType,
                //4: RTMP服务器返回时间（meta信息）
                getMetaSystemTime(),
                //5: DNS解析和连接时间
                getConnectTimes(),
                //6: 音频首包时间
                getFirstAPacketTime(),
                //7: 视频首包时间
                getFirstVPacketTime(),
                //8: 首个视频关键帧时间
                getFirstIFrameTime(),
                //9: 首个音频帧时间
                getFirstAFrameTime(),
                //10: 首个视频渲染时间
                getFirstVRenderTime(),
                //11: 首个音频渲染时间
                getFirstARenderTime(),
                getStreamCount(),
                //13: RTMP 播放地址
                url,
                -1,
                "0"
        );

        MediaReportLogManager.getInstance().reportPlaybackLog("v2.pullStart",
                roomId, profileTimeSec, data, logType);

    }

    public void onPullPrepared() {
        long now = System.currentTimeMillis();

        String data = MediaReportLogManager.getInstance().formatArgs(
                //1: 时间
                now,
                //2: 拉流接收到的字节数
                getReadByte()
        );


        MediaReportLogManager.getInstance().reportPlaybackLog("v2.pullPrepared",
                roomId, profileTimeSec, data, logType);
    }

    /**
     * Called by stop() and release() with code 0 and by the error handler with the error's extra
     * value. pullStartTime stays 0 until the first onPullStart and is passed to safeDuration as it
     * is.
     */
    public void onPullStop(int errorCode) {
        long now = System.currentTimeMillis();
        String data = MediaReportLogManager.getInstance().formatArgs(
                //1: timestamp
                now,
                //2: 拉流错误码
                errorCode,
                //3: 已拉流时间
                MediaReportLogManager.safeDuration(System.currentTimeMillis(), pullStartTime),
                //4: 拉流服务器ip
                player.getServerIpAddr(),
                //5: RTMP 播放地址
                url,
                "0.0.0.16"
        );

        MediaReportLogManager.getInstance().reportPlaybackLog("v2.pullStop",
                roomId, profileTimeSec, data, logType);
    }

    /**
     * Builds one row per detect entry, skipping entries whose timestamp is 0; the event is sent
     * even with empty text, when there are no entries or all were skipped.
     */
    public void onPullDetect() {
        pullDetect[] details = getPullDetectStatus();
        StringBuilder sb = new StringBuilder();

        if (details != null) {
            for (pullDetect detail : details) {
                if (detail.timestamp == 0) continue;

                sb.append(MediaReportLogManager.getInstance().formatArgs(
                        //1: 毫秒时间戳
                        detail.timestamp,
                        //2: unix 错误码
                        detail.unixErrno,
                        //3: dns 解析耗时
                        detail.dnsTime,
                        //4: tcp 连接消息
                        detail.tcpConnectTime,
                        //5: http Response 应答消息
                        detail.httpTime,
                        //6: http 响应码
                        detail.httpResponseCode,
                        //7: 首包时间
                        detail.firstPacketTime,
                        //8: 首个视频关键帧时间
                        getFirstIFrameTime(),
                        //9: cdn/原流的地址
                        detail.url,
                        //10:服务器ip
                        detail.cdnIp,
                        //11:错误码
                        detail.ffmpegErrno
                ));
            }
        }

        MediaReportLogManager.getInstance().reportPlaybackLog("v2.pullDetect",
                roomId, profileTimeSec,
                sb.toString(), logType);
    }

    /**
     * Unlike onPullDetect, every entry is included, zero timestamps too, and rows have no
     * first-I-frame column, so the two events use different column layouts.
     */
    public void onPullSeek() {
        pullDetect[] details = getPullDetectStatus();
        StringBuilder sb = new StringBuilder();

        if (details != null) {
            for (pullDetect detail : details) {
                logger.debug("url:" + detail.url + ",cdnIp:" + detail.cdnIp);
                sb.append(MediaReportLogManager.getInstance().formatArgs(
                        //1: 毫秒时间戳
                        detail.timestamp,
                        //2: unix 错误码
                        detail.unixErrno,
                        //3: dns 解析耗时
                        detail.dnsTime,
                        //4: tcp 连接消息
                        detail.tcpConnectTime,
                        //5: http Response 应答消息
                        detail.httpTime,
                        //6: http 响应码
                        detail.httpResponseCode,
                        //7: 首包时间
                        detail.firstPacketTime,
                        //8: cdn/原流的地址
                        detail.url,
                        //9:服务器ip
                        detail.cdnIp,
                        //10:错误码
                        detail.ffmpegErrno
                ));
            }
        }

        MediaReportLogManager.getInstance().reportPlaybackLog("v2.pullSeek",
                roomId, profileTimeSec,
                sb.toString(), logType);
    }

}
