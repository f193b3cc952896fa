/*
 * Records the screen projection and supplied audio into an MP4 file. A single static instance runs
 * as its own thread: it starts an audio encoder thread and a video encoder thread, opens a
 * MediaMuxer, and writes the samples handed to enqueue. Both tracks must first be registered
 * through addTrack. The second registration starts the muxer and the countdown timer and unblocks
 * enqueue and the write loop. stopRecording stops video and then audio, sets stopRequested and
 * wakes the loop, which drains the queue, releases the muxer and reports through the static
 * ScreenRecoderCallback.
 */
package com.talvetra.pelrovel.foundation.screenrecoderutil;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Build;
import android.support.annotation.IntDef;
import android.text.TextUtils;

import com.talvetra.pelrovel.account.SimpleUser;
import com.talvetra.pelrovel.api.beans.IndexConfig;
import com.talvetra.pelrovel.config.IndexConfigs;
import com.talvetra.pelrovel.config.PelroVelConfigs;
import com.talvetra.pelrovel.foundation.thread.PelrovelThreadPool;
import com.talvetra.pelrovel.foundation.util.Log4Android;
import com.talvetra.pelrovel.foundation.util.MainThreadExecutor;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.statistic.StatManager;

import java.io.File;
import java.io.IOException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Vector;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class MediaMuxerRunnable extends Thread {

    public static final int TRACK_VIDEO = 0;
    public static final int TRACK_AUDIO = 1;
    private static final int DEFAULT_WIDTH = 480;//音视频最终录制的宽度，480
    private static final int SCREEN_WIDTH = PelrovelKit.getRealScreenWidth();
    private static final int SCREEN_HEIGHT = PelrovelKit.getRealScreenHeight();
    /**
     * Keeps the screen's aspect ratio at a width of 480; a 1080x1920 screen gives 1920*480/1080 =
     * 853 after integer division.
     */
    private static final int SCALED_HEIGHT = SCREEN_HEIGHT * DEFAULT_WIDTH / SCREEN_WIDTH;
    /**
     * An odd height is raised by one, so 853 becomes 854 and the video height is always even.
     */
    private static final int VIDEO_HEIGHT = SCALED_HEIGHT % 2 == 0 ? SCALED_HEIGHT : SCALED_HEIGHT + 1;
    private static final int DEFAULT_BIT_RATE = 1000000; //视频的编码参数
    //录屏错误码
    public static int errorCode = 10002;
    /**
     * The one recorder thread; startRecording sets it under the class lock and the pool task in
     * stopRecording clears it.
     */
    private static MediaMuxerRunnable instance;
    private static ScreenRecoderCallback recordCallback;
    /**
     * Once set, stopRecording skips joining the recorder thread, the write loop exits without
     * draining, and the end stage deletes the output file.
     */
    private static volatile boolean hasError = false;
    public static boolean recordEnabled = true;
    /**
     * Picks the output directory in createOutputFile; it is static, so it holds whatever the last
     * startRecording call passed.
     */
    private static boolean isLiveRecord= false;
    public static boolean running = false;
    /**
     * Same value as running, for readers outside the recorder.
     */
    public static boolean isRecording = false;
    public static final int REQUEST_CODE = 10002;
    public static final int SCREEN_CAPTURE_REQUEST_CODE = REQUEST_CODE;
    /**
     * 录屏宽高，比特率
     */
    private int recordWidth;
    private int recordHeight;
    private int recordBitRate;
    private MediaMuxer muxer;/** 用来混合音视频的混合器 */
    private Vector<MuxerData> pendingData;/**待写入混合器的数据 */
    private volatile boolean videoTrackAdded;/** 视轨是否准备/是否已经添加 */
    private volatile boolean audioTrackAdded;/** 音轨是否准备/是否已经添加 */
    /**
     * Encoder threads created in initRecorders; each is given a WeakReference back to this
     * recorder.
     */
    private AudioRunnable audioRunnable;
    private VideoRunnable videoRunnable;
    private Log4Android logger = new Log4Android(this);
    /**
     * Guards muxer start and the loop's wait for both tracks; requestStop also notifies it so a
     * loop waiting here can exit.
     */
    private final Object trackLock = new Object();
    /**
     * Guards appends to pendingData and the loop's wait for new samples.
     */
    private final Object dataLock = new Object();
    /**
     * Indices returned by MediaMuxer.addTrack; -1 until the track is added.
     */
    private int videoTrackIndex = -1;
    private int audioTrackIndex = -1;
    private boolean recording = false;
    private volatile boolean stopRequested = false;
    private String outputPath = "";
    /**
     * Elapsed milliseconds taken from the countdown ticks; a value under 5000 at the end marks the
     * recording as too short.
     */
    private long recordedTimeMs = 0;
    /**
     * Set only after onSuccess has been called; onEnd passes it on, so it is false on every
     * failure or short path.
     */
    private boolean success = false;
    private boolean isFirstVideoFrame=true;
    private boolean isFirstAudioFrame=true;

    private long lastWriteTimeUs = 0;
    private long pauseStartTime = 0;
    private long pauseDuration = 0;
    private long totalPauseTime = 0;

    /**
     * 文件大小，单位KB
     */
    private long fileSizeKb = 0;

    /**
     * 开始录制音视频，初始化混合器，音视频解析器，并开始编码
     */
    public static void startRecording(final ScreenRecoderCallback callback, boolean liveRecord) {
        // Without a granted projection nothing starts and the callback is not stored.
        if (!ScreenMediaProjectionManager.hasMediaProjection()) {
            return;
        }
        // These statics are overwritten even while a recording runs, so a second call redirects
        // the callbacks without starting another thread.
        isLiveRecord=liveRecord;
        recordCallback = callback;
        // Double-checked creation: only a caller that finds instance null resets hasError and
        // starts the thread, and the real setup happens later in run.
        if (instance == null) {
            synchronized (MediaMuxerRunnable.class) {
                if (instance == null) {
                    hasError = false;
                    instance = new MediaMuxerRunnable();
                    instance.start();
                }
            }
        }
    }

    /**
     * Defaults to a non-live recording, which writes into the general screen-recorder directory.
     */
    public static void startRecording(final ScreenRecoderCallback callback) {
        startRecording(callback,false);
    }

    /**
     * 结束录制，结束解码，混合以及释放相应资源
     */
    public static void stopRecording() {
        // Cancelled on the main thread, where startMuxerAndTimer created the timer.
        MainThreadExecutor.post(new Runnable() {
            @Override
            public void run() {
                ScreenRecoderCountDownTimer.cancelCurrent();
            }
        });
        if (instance != null) {
            // The encoder and recorder joins block, so the stop sequence runs on a pool thread and
            // not on the caller.
            PelrovelThreadPool.getGlobal().execute(new Runnable() {
                public void run() {
                    if (instance != null) {
                        instance.requestStop();
                        // After a reported error the pool task does not wait for the recorder
                        // thread to finish.
                        if (!hasError) {
                            try {
                                instance.join();
                            } catch (Exception ignored) {

                            }
                        }
                    }
                    // Cleared even when the join was skipped, so the next startRecording can
                    // create a fresh instance.
                    instance = null;
                }
            });
        }
    }

    /**
     * Same as startRecording(callback, liveRecord).
     */
    public static void startRecord(ScreenRecoderCallback callback, boolean liveRecord) {
        startRecording(callback, liveRecord);
    }

    /**
     * Same as startRecording(callback, liveRecord).
     */
    public static void start(ScreenRecoderCallback callback, boolean liveRecord) {
        startRecording(callback, liveRecord);
    }

    /**
     * Same as stopRecording.
     */
    public static void stopRecord() {
        stopRecording();
    }

    /**
     * Same as addAudio; writeFrame feeds the player's audio data the same way.
     */
    public static void writeAudioData(byte[] data) {
        addAudio(data);
    }

    public static void writeFrame(byte[] data) {
        addAudio(data);
    }

    /**
     * The data is dropped when no recording instance exists.
     */
    public static void addAudio(byte[] data) {
        if (instance != null) {
            instance.writeAudio(data);
        }
    }

    /**
     * The data is also dropped until initRecorders has created the audio encoder.
     */
    private void writeAudio(byte[] data) {
        if (audioRunnable != null) {
            audioRunnable.addAudio(data);
        }
    }

    /**
     * All setup happens in run through initRecorders, on the recorder thread.
     */
    private MediaMuxerRunnable() {
        ;
    }

    /**
     * Creates both encoders and the muxer. Size and bit rate come from the index config when it
     * passes the checks below, and otherwise from the 480-wide defaults.
     */
    private void initRecorders() {
        pendingData = new Vector<MuxerData>();
        /** 启动音轨解析器 */
        audioRunnable = new AudioRunnable(new WeakReference<MediaMuxerRunnable>(this));
        /** 启动视轨解析器 */
        IndexConfig.DataEntity dataEntity = IndexConfigs.getInstance().getDataEntity();
        if (dataEntity != null) {
            recordWidth = dataEntity.getRecoder_width();
            // A configured width above 100 yields a height with the screen's aspect ratio, rounded
            // up to even; width 720 on a 1080x1920 screen gives 1920*720/1080 = 1280.
            if (recordWidth > 100) {
                recordHeight = SCREEN_HEIGHT * recordWidth / SCREEN_WIDTH;
                recordHeight = recordHeight % 2 == 0 ? recordHeight : recordHeight + 1;
            }
            recordBitRate = dataEntity.getRecoder_bit_rate();
        }
        // All three configured values must pass (width and height over 100, bit rate over 100000);
        // otherwise the encoder gets 480 x VIDEO_HEIGHT at 1000000 bits per second.
        if (recordWidth > 100 && recordHeight > 100 && recordBitRate > 100000) {
            videoRunnable = new VideoRunnable(recordWidth, recordHeight, recordBitRate, 1, new WeakReference<MediaMuxerRunnable>(this));
        } else {
            videoRunnable = new VideoRunnable(DEFAULT_WIDTH, VIDEO_HEIGHT, DEFAULT_BIT_RATE, 1, new WeakReference<MediaMuxerRunnable>(this));
        }
        // The encoder threads start before the file and muxer exist; startMuxer flips their ready
        // flags afterwards.
        audioRunnable.start();
        videoRunnable.start();
        try {
            createOutputFile();
        } catch (IOException e) {
            // If the muxer cannot be created, an error is reported and recording stops; muxer
            // stays null, so addTrack ignores any later formats.
            handleError();
        }
    }

    public boolean isAudioReady() {
        return this.audioTrackAdded;
    }

    public boolean isVideoReady() {
        return this.videoTrackAdded;
    }

    /**
     * 创建混合器的输出文件
     */
    private void createOutputFile() throws IOException {

        // Live recordings go into a subdirectory chosen by the user id, and the millisecond
        // timestamp keeps each file name distinct.
        if(!isLiveRecord){
            this.outputPath = PelroVelConfigs.getScreenRecorderDir().getAbsolutePath() + "/screenrecoder" + System.currentTimeMillis() + ".mp4";
        }else{
            this.outputPath = PelroVelConfigs.getScreenRecordSubDir(SimpleUser.getUserId3()).getAbsolutePath() + "/liverscreenrecoder" + System.currentTimeMillis() + ".mp4";
        }

        startMuxer(outputPath, false);
    }

    /**
     * 启动混合器并开始解码音视频
     */
    private void startMuxer(String outputPath, boolean offsetAppend) throws IOException {
        // Track flags and the queue are reset before the new muxer is created, so no earlier track
        // state or sample carries over.
        this.stopRequested = false;
        this.videoTrackAdded = false;
        this.audioTrackAdded = false;
        pendingData.clear();
        log("文件夹:" +outputPath);
        muxer = new MediaMuxer(outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        // The encoders are told to proceed only after the muxer exists.
        if (audioRunnable != null) {
            audioRunnable.setRecording(true);
        }
        if (videoRunnable != null) {
            videoRunnable.setVideoReady(true);
        }
    }

    /**
     * 往混合器里面添加视轨或者音轨
     *
     * @param trackIndex
     * @param format
     */
    public synchronized void addTrack(@TrackIndex int trackIndex, MediaFormat format) {
        // The method is synchronized, so the video and audio registrations never interleave; each
        // track must arrive exactly once before the muxer can start.
        log("添加轨道");
        // Once both tracks exist, further calls are ignored.
        if (isAllTracksReady()) {
            log("音视轨已经添加");
            return;
        }
        // A second format for a track that is already added is treated as an error and ends the
        // recording.
        if ((trackIndex == TRACK_AUDIO && isAudioReady())
                || (trackIndex == TRACK_VIDEO && isVideoReady())) {
            log("音轨或视轨重复添加，则重新设置混合器");
            handleError();
            return;
        }

        if (muxer != null) {
            int ti;
            try {
                // A format the muxer rejects throws here, and that ends the recording through
                // handleError.
                ti = muxer.addTrack(format);
            } catch (Exception e) {
                log("崩溃信息:" + e.getMessage());
                handleError();
                return;
            }
            if (trackIndex == TRACK_VIDEO) {
                videoTrackIndex = ti;
                videoTrackAdded = true;
                log("视轨添加成功");
            } else {
                audioTrackIndex = ti;
                audioTrackAdded = true;
                // The video encoder is told that audio is ready once the audio track exists.
                videoRunnable.setAudioReady(true);
                log("音轨添加成功");
            }
            // Runs after each track is added, but it only starts the muxer when this second track
            // makes both ready.
            startMuxerAndTimer();
        }
    }

    /**
     * 通知混合器结束
     */
    private void requestStop() {

        // Runs on the pool thread that stopRecording uses.
        log("退出录制");

        // Video is stopped and joined before audio, and both before stopRequested is set, so
        // neither encoder can still be enqueuing when the loop judges the queue empty.
        if (videoRunnable != null) {
            videoRunnable.requestStop();
            try {
                videoRunnable.join();
                log("视频线程结束");
            } catch (InterruptedException ignored) {
            }
        }
        log("音频线程准备退出");
        if (audioRunnable != null) {
            log("音频线程退出");
            audioRunnable.quit();
            try {
                audioRunnable.join();
                log("音频线程结束");
            } catch (InterruptedException ignored) {
            }
        }


        // Samples still in pendingData when the loop sees this flag are written before it ends.
        stopRequested = true;
        // Both locks are notified because the loop may be waiting on either one: on trackLock
        // before the tracks are ready, on dataLock while waiting for samples.
        synchronized (trackLock) {
            trackLock.notify();
            log("通知线程结束");
        }
        synchronized (dataLock) {
            dataLock.notify();
            log("通知线程结束");

        }

    }

    /**
     * 开启视轨和音轨的数据写入混合器
     *
     * @param data
     */
    public void enqueue(MuxerData data) {

        // A null sample is ignored.
        if (data == null) {
            return;
        }

        // Samples that arrive before both tracks are added are dropped, since the muxer has not
        // started yet.
        if (!isAllTracksReady()) {
            return;
        }

        // Appending and notifying under dataLock pairs with the loop's re-check inside the same
        // lock, so a sample added between its check and its wait still wakes it.
        synchronized (dataLock) {
            pendingData.add(data);
            dataLock.notify();
        }
    }

    /**
     * 出错时回调并停止录制
     */
    private void handleError() {
        // The failure event, onError and hasError happen only when a callback is registered;
        // stopRecording runs either way.
        log("错误");
        if (recordCallback != null) {
            log("错误回调");
            hasError = true;
            HashMap<String, String> map = new HashMap<String, String>();
            StatManager.getManager().trackEvent("honey_2_10_record_failed", map);
            recordCallback.onError();
        }
        stopRecording();
    }

    /**
     * The recorder thread: it checks free space, sets up the encoders and muxer, then loops
     * writing queued samples until stopped, and finally decides whether the file is kept.
     */
    @Override
    public void run() {
        recording = true;
        running = true;
        isRecording = running;
        // With low free space the run ends before any encoder or muxer is created; with a
        // callback, onEnd(false, 0) is sent before sizeNotEnough.
        if (!PelroVelConfigs.hasEnoughFreeSpace()) {
            if (recordCallback != null) {
                recordCallback.onEnd(success, 0);
                running = false;
                isRecording = running;
                recordCallback.sizeNotEnough();
                // Here hasError makes the stop task skip joining this thread.
                hasError = true;
                stopRecording();
                return;
            }
            running = false;
            isRecording = running;
            stopRecording();
            return;
        }
        initRecorders();
        log("音视频线程启动成功");
        while (true) {
            // After a stop the samples still queued are written first, unless an error ended the
            // recording.
            if (stopRequested && (hasError || !isAllTracksReady() || pendingData.isEmpty())) {
                break;
            }
            // Samples are written only after both tracks are added, in the order they were
            // enqueued.
            if (isAllTracksReady()) {
                if (pendingData.isEmpty()) {
                    synchronized (dataLock) {
                        try {
                            // Re-checked under the lock so that a notify from enqueue or
                            // requestStop arriving after the outer check is not lost.
                            if (!stopRequested && pendingData.isEmpty())
                                dataLock.wait();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // Only this thread removes from pendingData, and the Vector synchronizes each
                    // call itself.
                    MuxerData data = pendingData.remove(0);
                    // Maps the TRACK_VIDEO or TRACK_AUDIO tag to the index the muxer returned.
                    int track = (data.trackIndex == TRACK_VIDEO) ? videoTrackIndex : audioTrackIndex;
                    try {
                        muxer.writeSampleData(track, data.buffer, data.bufferInfo);
                    } catch (Exception e) {
                        log(e.getMessage());
                        log("写入混合器数据异常");
                        // A write failure ends the loop at once, skipping the rest of the queue.
                        handleError();
                        break;
                    }
                }
            } else {
                synchronized (trackLock) {
                    try {
                        log("等待音视轨添加成功");
                        // The same re-check as for dataLock, paired with the notify in
                        // startMuxerAndTimer and requestStop.
                        if (!stopRequested && !isAllTracksReady())
                            trackLock.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                continue;
            }
        }
        log("准备结束");
        // The muxer is stopped and released before the file is checked or deleted.
        releaseMuxer();
        recording = false;
        if (recordCallback != null) {
            // A stop at 3200 ms elapsed deletes the file and calls onShortTime; an error deletes
            // it without onShortTime.
            if (recordedTimeMs < 5000 || hasError) {//录制时间小于5秒或出错
                log("删除");
                if (!TextUtils.isEmpty(outputPath)) {
                    File file = new File(outputPath);
                    if (file.exists()) {
                        file.delete();
                    }
                }
                if (!hasError) {
                    recordCallback.onShortTime();
                }
            } else {
                // onSuccess comes before the size is read, and the size is in whole kilobytes:
                // 1500000 bytes gives 1464.
                if (!TextUtils.isEmpty(outputPath)) {
                    recordCallback.onSuccess(outputPath);
                    success = true;
                    File file = new File(outputPath);
                    try {
                        if (file.exists()) {
                            fileSizeKb = file.length() / 1024;
                        }
                    } catch (Exception e) {
                        fileSizeKb = 0;
                    }
                }
            }
            log("结束");
            recordCallback.onEnd(success, fileSizeKb);
            // The callback is cleared, so later timer ticks or stop calls report nothing for this
            // recording.
            recordCallback = null;
            running = false;
            isRecording = running;
        }

    }

    /**
     * 开始混合数据并启动计时器
     */
    private void startMuxerAndTimer() {
        // Runs under trackLock, so the muxer start and the wake-up of the waiting loop happen
        // together once both tracks exist.
        synchronized (trackLock) {
            if (isAllTracksReady()) {
                muxer.start();
                log("requestStart 启动混合器 开始等待数据输入...");
                // 计时器启动
                log("计时器启动");
                // The countdown is created on the main thread; each tick stores the elapsed
                // milliseconds the timer computed.
                MainThreadExecutor.post(new Runnable() {
                    @Override
                    public void run() {
                        ScreenRecoderCountDownTimer.startWithCallback(new ScreenRecoderCountDownTimer.ScreeRecoderCountDownTimerCallback() {
                            @Override
                            public void onTick(long millisUntilFinished, int ticks) {
                                recordedTimeMs = millisUntilFinished;
                                if (recordCallback != null) {
                                    recordCallback.onTick((int) millisUntilFinished, ticks);
                                }
                            }

                            // When the full duration runs out, progress is shown as complete and
                            // the recording stops itself.
                            @Override
                            public void onFinish() {
                                if (recordCallback != null) {
                                    recordCallback.onTick(ScreenRecoderCountDownTimer.maxTime, ScreenRecoderCountDownTimer.maxProgress);
                                }

                                stopRecording();
                            }
                        });
                    }
                });

                trackLock.notify();
            }
        }

    }


    public boolean isAllTracksReady() {
        return audioTrackAdded && videoTrackAdded;
    }


    /**
     * 重置音视频解析器
     */
    private void resetRecorders() {
        if (audioRunnable != null) {
            audioTrackIndex = -1;
            audioTrackAdded = false;
            audioRunnable.reset();
        }
        if (videoRunnable != null) {
            videoTrackIndex = -1;
            videoTrackAdded = false;
            videoRunnable.resetFlags();
        }
        log("音视线程重置");

    }

    /**
     * 释放混合器
     */
    private void releaseMuxer() {
        // stop and release are tried separately, so a failing stop still lets release run; muxer
        // is then null.
        if (muxer != null) {
            try {
                muxer.stop();
            } catch (Exception ignored) {
            }
            try {
                muxer.release();
            } catch (Exception ignored) {
            }
            muxer = null;
            log("混合器重置");
        }
    }

    private void log(String msg) {
        logger.debug((Object) msg);
    }

    /**
     * 音视频混合器所需的数据结构,包含了音视频的数据，索引
     */
    public static class MuxerData {

        /**
         * Holds TRACK_VIDEO or TRACK_AUDIO, not a muxer index; run maps it to the index.
         */
        int trackIndex;
        ByteBuffer buffer;
        MediaCodec.BufferInfo bufferInfo;

        public MuxerData(int trackIndex, ByteBuffer buffer, MediaCodec.BufferInfo bufferInfo) {
            this.trackIndex = trackIndex;
            this.buffer = buffer;
            this.bufferInfo = bufferInfo;
        }
    }

    /**
     * Limits addTrack's trackIndex to the two constants at lint time; it is kept in source only.
     */
    @IntDef(value = {TRACK_VIDEO, TRACK_AUDIO})
    @Retention(RetentionPolicy.SOURCE)
    public @interface TrackIndex {
    }

    /**
     * onTick is called on the main thread; onSuccess, onShortTime, sizeNotEnough and onEnd are
     * called on the recorder thread.
     */
    public interface ScreenRecoderCallback {

        void onTick(int millisUntilFinished, int ticks);

        void onSuccess(String videoPath);

        void onError();

        /**
         * 录制时长过短回调（5秒以内）
         */
        void onShortTime();

        void sizeNotEnough();

        void onEnd(boolean suc, long fileSizeKb);
    }

}
