/*
 * Runs one screen recording at a time as a singleton thread that owns an MP4 MediaMuxer and the
 * audio and video encoder threads. startRecording creates and starts the instance; run checks
 * storage, starts both encoders, opens the output file and writes the MuxerData the encoders pass
 * to enqueueData. Each encoder registers its format through addTrack. The muxer starts once both
 * tracks exist, which also starts a main-thread countdown. stopRecording stops video, then audio,
 * and wakes the loop to drain the queue; run then finalizes the file and reports through the
 * static callback.
 */
package com.talvetra.pelrovel.aidfoundation.aidscreenrecoderutil;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Build;
import android.text.TextUtils;

import com.talvetra.pelrovel.aidfoundation.util.AidKit;
import com.talvetra.pelrovel.aidfoundation.util.PelroVelConfigs;
import com.talvetra.pelrovel.foundation.util.Log4Android;
import com.talvetra.pelrovel.foundation.util.MainThreadExecutor;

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
    public static int requestCode = 10002;
    public static final int TRACK_VIDEO = 0;
    public static final int TRACK_AUDIO = 1;
    private static final int VIDEO_WIDTH = 720;
    private static final int BIT_RATE = 1500000;
    /**
     * These are read once when the class loads. scaledHeight keeps the screen's aspect ratio at a
     * width of VIDEO_WIDTH using integer division, and evenHeight rounds an odd result up by one.
     * For example, 1080×1920 gives 1280, and 720×1521 gives 1521, which becomes 1522.
     */
    private static final int screenWidth = AidKit.getScreenWidth();
    private static final int screenHeight = AidKit.getScreenHeight();
    private static final int scaledHeight = screenHeight * VIDEO_WIDTH / screenWidth;
    private static final int evenHeight = scaledHeight % 2 == 0 ? scaledHeight : (scaledHeight + 1);
    private static boolean liveMode = false;
    private Log4Android logger = new Log4Android(this);
    public static boolean enabled = true;
    private static ScreenRecoderCallback callback;
    /**
     * The running recording, or null; it is set only in startRecording and cleared by
     * stopRecording.
     */
    private static MediaMuxerRunnable instance;
    private MediaMuxer muxer;
    /**
     * Set on errors and on low storage. It makes stopRecording skip join and makes run delete the
     * file, and it is cleared only when a new instance is created.
     */
    private static volatile boolean hasError;
    private final Object lock = new Object();
    /**
     * Indices returned by MediaMuxer.addTrack for writeSampleData; these are not the
     * TRACK_VIDEO/TRACK_AUDIO constants carried in MuxerData.
     */
    private int videoTrackIndex = -1, audioTrackIndex = -1;
    /**
     * Encoder threads append to this queue through enqueueData, and run drains it in order.
     */
    private Vector<MuxerData> dataQueue;
    private VideoRunnable videoThread;
    private AudioRunnable audioThread;
    private boolean running = false;

    private volatile boolean stopRequested = false;
    private String outputPath = "";
    private long startTime = 0;
    private boolean saved = false;
    private volatile boolean audioTrackAdded;
    private volatile boolean videoTrackAdded;

    public interface ScreenRecoderCallback {

        void onCancelled();

        void onTick(int remainTime);

        void onSaved(String path);

        void onFinished(boolean saved);

        void onError();

        void onNotSupported();

    }

    private MediaMuxerRunnable() {

    }

    /**
     * 开始视频录制
     * 需要首先调用屏幕权限申请
     * 录制停止时会回调到上层
     */
    public static void startRecording(ScreenRecoderCallback cb, boolean isLiveMode) {
        // Without a media projection nothing starts and the callback is not stored.
        if (!ScreenMediaProjectionManager.hasProjection()) {
            return;
        }

        // The mode and callback are replaced even while a recording runs; in that case no second
        // thread starts.
        liveMode = isLiveMode;
        callback = cb;

        if (instance == null)
            synchronized (MediaMuxerRunnable.class) {
                if (instance == null) {

                    hasError = false;
                    instance = new MediaMuxerRunnable();
                    instance.start();
                }
            }
    }

    public static void startRecording(ScreenRecoderCallback cb) {
        startRecording(cb, false);
    }


    /**
     * Stop the ongoing screen recording.
     */
    public static void stopRecording() {
        MainThreadExecutor.post(new Runnable() {
            @Override
            public void run() {
                ScreenRecoderCountDownTimer.cancelCurrent();
            }
        });


        // Blocks the caller until the encoder threads end. join is skipped after an error because
        // this may then run on the muxer thread itself, from run or handleError, and a thread
        // joining itself waits forever.
        if (instance != null) {
            instance.stopThreads();
            if (!hasError)
                try {
                    instance.join();
                } catch (InterruptedException ignore) {
                }
            // Cleared even when join is skipped, so a later startRecording can create a new
            // instance.
            instance = null;
        }
    }

    public static void feedAudioData(final byte[] data) {
        if (instance != null) {
            instance.forwardAudio(data);
        }
    }

    /**
     * Audio arriving before startThreads creates the audio thread is dropped.
     */
    private void forwardAudio(byte[] bytes) {
        if (audioThread != null) {
            audioThread.addAudioData(bytes);
        }
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface TrackIndex {
    }

    /**
     * dataQueue must exist before the threads start, since their enqueueData calls add to it. The
     * muxer opens after both threads are running, and a failure to create the file goes to
     * handleError.
     */
    private void startThreads() {

        dataQueue = new Vector<>();
        audioThread = new AudioRunnable(new WeakReference<>(this));
        videoThread = new VideoRunnable(VIDEO_WIDTH, evenHeight, BIT_RATE, 1, new WeakReference<>(this));

        audioThread.start();
        videoThread.start();


        try {
            prepareOutputFile();
        } catch (IOException e) {
            handleError();
        }
    }

    public boolean isAudioTrackAdded() {
        return audioTrackAdded;
    }

    public boolean isVideoTrackAdded() {
        return videoTrackAdded;
    }

    /**
     * The file name carries the current time in milliseconds; live mode writes to a different
     * directory and prefix.
     */
    private void prepareOutputFile() throws IOException {
        if (!liveMode) {
            outputPath = PelroVelConfigs.getScreenRecordDir().getAbsolutePath() + "/screenrecoder" + System.currentTimeMillis() + ".mp4";
        } else {
            outputPath = PelroVelConfigs.getNamedDir("").getAbsolutePath() + "/liverscreenrecoder" + System.currentTimeMillis() + ".mp4";
        }


        openMuxer(outputPath, false);
    }

    /**
     * ：初始化混合器
     */
    private void openMuxer(String outputPath, boolean enableStartTime) throws IOException {

        // Stop and track state is reset before the muxer is created. The encoders are switched on
        // only afterwards, so their addTrack calls find a non-null muxer.
        stopRequested = false;
        videoTrackAdded = false;
        audioTrackAdded = false;
        //添加清除数据的方法
        dataQueue.clear();

        log("文件夹:" + outputPath);

        muxer = new MediaMuxer(outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        if (audioThread != null)
            audioThread.setRecording(true);
        if (videoThread != null) {
            videoThread.setmRequestMedia(true);
        }


    }

    /**
     * Synchronized so the two encoder threads register one at a time. Once both tracks exist,
     * later calls are ignored. A repeated track type before then, or an exception from
     * MediaMuxer.addTrack, goes to handleError and stops the recording. Adding audio also calls
     * videoThread.setmRequestMuxer(true).
     */
    public synchronized void addTrack(@TrackIndex int trackIndex, MediaFormat format) {


        log("添加轨道");
        if (isMuxerReady()) {
            log("音视轨已经添加");
            return;
        }

        if ((trackIndex == TRACK_AUDIO && isAudioTrackAdded()) || (trackIndex == TRACK_VIDEO && isVideoTrackAdded())) {
            log("音轨或视轨重复添加，则重新设置混合器");
            handleError();
            return;
        }

        if (muxer != null) {

            int track;
            try {
                track = muxer.addTrack(format);
            } catch (Exception e) {
                log("崩溃信息:" + e.getMessage());
                handleError();
                return;
            }

            if (trackIndex == TRACK_VIDEO) {
                videoTrackIndex = track;
                videoTrackAdded = true;
                log("视轨添加成功");
            } else {
                audioTrackIndex = track;
                audioTrackAdded = true;
                videoThread.setmRequestMuxer(true);
                log("音轨添加成功");
            }
            //音视轨都准备完毕前，不能开始
            startMuxer();
        }
    }

    /**
     * Video stops first, then audio, each joined, so both have made their last enqueueData call
     * before stopRequested is set. The notify wakes run, which still writes what is queued.
     */
    private void stopThreads() {
        log("退出录制");
        if (videoThread != null) {
            videoThread.requestStop();
            try {
                videoThread.join();
                log("视频线程结束");
            } catch (InterruptedException ignore) {
            }
        }

        log("音频线程准备退出");
        if (audioThread != null) {
            log("音频线程退出");
            audioThread.requestStop();
            try {
                audioThread.join();
                log("音频线程结束");
            } catch (InterruptedException ignore) {
            }
        }

        stopRequested = true;
        //要通知线程都退出
        synchronized (lock) {
            lock.notify();
            log("通知线程结束");
        }


    }

    /**
     * Samples are dropped until both tracks are added. The add happens outside lock, but run
     * rechecks the queue under lock before waiting, so this notify is not missed.
     */
    public void enqueueData(MuxerData muxerData) {
        log("子线程向混合器添加数据" );

        if (muxerData == null) {
            return;
        }

        if (!isMuxerReady()) {
            return;
        }


        dataQueue.add(muxerData);
        //通知写入数据
        synchronized (lock) {
            lock.notify();
        }

    }

    /**
     * hasError is set only when a callback is registered.
     */
    private void handleError() {
        log("错误");
        if (callback != null) {
            log("错误回调");
            hasError = true;
            HashMap<String, Object> errorInfo = new HashMap<>();
            callback.onError();
        }
        // An encoder thread cannot join itself, so it hands the stop to a separate thread.
        if (Thread.currentThread() == audioThread || Thread.currentThread() == videoThread) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    stopRecording();
                }
            }).start();
        } else {
            stopRecording();
        }
    }

    @Override
    public void run() {
        running = true;

        // With too little storage, no encoder starts, and onFinished(false) and then
        // onNotSupported are called.
        boolean hasEnoughSpace = PelroVelConfigs.hasEnoughStorage();
        if (!hasEnoughSpace) {
            if (callback != null) {
                callback.onFinished(saved);
                callback.onNotSupported();
            }
            // hasError skips the join, since this is the muxer thread; stopRecording clears
            // instance so a later start can run.
            hasError = true;
            stopRecording();
            return;
        }

        startThreads();

        // The 5-second minimum length checked after the loop is measured from here.
        startTime = System.currentTimeMillis();

        log("音视频线程启动成功");

        // Loops until a stop is requested, then continues only to write queued samples, and only
        // if there is no error and both tracks were added. A stop before the muxer is ready exits
        // at once.
        while (!stopRequested || (!hasError && isMuxerReady() && !dataQueue.isEmpty())) {

            //所有线程都已启动
            if (isMuxerReady()) {
                if (dataQueue.isEmpty()) {
                    synchronized (lock) {
                        try {
                            log("等待混合数据");

                            // Rechecked under lock so that a stop or an enqueue made after the
                            // outer check is not slept through.
                            if (!stopRequested && dataQueue.isEmpty())
                                lock.wait();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                } else {
                    MuxerData data = dataQueue.remove(0);
                    int track = (data.trackType == TRACK_VIDEO) ? videoTrackIndex : audioTrackIndex;
                    try {
                        muxer.writeSampleData(track, data.buffer, data.bufferInfo);
                    } catch (Exception e) {
                        log(e.getMessage());
                        log("写入混合器数据异常");
                        // This runs on the muxer thread. When a callback exists, hasError is set,
                        // the encoders are stopped and stopRequested is set, so the loop condition
                        // ends without writing the rest of the queue.
                        handleError();
                    }
                }
            } else {
                //等待
                synchronized (lock) {
                    try {
                        log("等待音视轨添加成功");
                        if (!stopRequested && !isMuxerReady())
                            lock.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        //结束
        log("准备结束");
        releaseMuxer();
        running = false;
        if (callback != null) {
            // Example: a stop after 3 s deletes the file and calls onCancelled, then
            // onFinished(false). After 10 s without error, onSaved(path) is called, then
            // onFinished(true).
            if (((System.currentTimeMillis() - startTime) < 5000) || hasError) {
                log("删除");
                //录制时间过短或出错时删除文件
                if (!TextUtils.isEmpty(outputPath)) {
                    File file = new File(outputPath);
                    if (file.exists()) {
                        file.delete();
                    }
                }

                // An error has already been reported through onError, so only a short recording
                // reports onCancelled.
                if (!hasError)
                    callback.onCancelled();

            } else if (!TextUtils.isEmpty(outputPath)) {
                callback.onSaved(outputPath);

                saved = true;
            }
            log("结束");

            callback.onFinished(saved);
        }

    }

    /**
     * ：启动混合器
     */
    private void startMuxer() {
        // Called from addTrack, which also holds the instance monitor. The countdown runs on the
        // main thread; each tick passes the remaining time to the callback, and its finish calls
        // stopRecording there. The notify wakes run from its wait for the tracks.
        synchronized (lock) {
            if (isMuxerReady()) {
                muxer.start();
                log("requestStart 启动混合器 开始等待数据输入...");
                log("计时器启动");
                MainThreadExecutor.post(new Runnable() {
                    @Override
                    public void run() {
                        ScreenRecoderCountDownTimer.startCountDown(new ScreenRecoderCountDownTimer.ScreeRecoderCountDownTimerCallback() {
                            @Override
                            public void onCountDownTick(int remainTime) {
                                if (callback != null) {
                                    callback.onTick(remainTime);

                                }
                            }

                            @Override
                            public void onCountDownFinish() {
                                stopRecording();
                            }
                        });
                    }
                });
                lock.notify();
            }

        }

    }

    //是否可以开始录制
    public boolean isMuxerReady() {
        // Until both tracks are in, run does not write and enqueueData drops samples.
        return audioTrackAdded && videoTrackAdded;
    }

    /**
     * 重置状态
     */
    private void resetTracks() {
        // For each existing encoder thread, clears its track index and flag and calls its reset;
        // the muxer is left as is.
        if (audioThread != null) {
            audioTrackIndex = -1;
            audioTrackAdded = false;
            audioThread.reset();
        }

        if (videoThread != null) {
            videoTrackIndex = -1;
            videoTrackAdded = false;

            videoThread.reset();
        }

        log("音视线程重置");
    }

    /**
     * stop and release are tried separately so release still runs when stop throws, as MediaMuxer
     * does if it never started, for instance when only one track was added.
     */
    private void releaseMuxer() {
        if (muxer != null) {
            try {
                muxer.stop();
            } catch (Exception ignore) {
            }

            try {
                muxer.release();
            } catch (Exception ignore) {
            }

            muxer = null;
            log("混合器重置" );

        }

    }


    /**
     * One encoded sample in transit: the track type constant plus the encoder's buffer and
     * BufferInfo, stored by reference.
     */
    public static class MuxerData {
        int trackType;
        ByteBuffer buffer;
        MediaCodec.BufferInfo bufferInfo;

        public MuxerData(int trackIndex, ByteBuffer byteBuffer, MediaCodec.BufferInfo bufferInfo) {
            this.trackType = trackIndex;
            this.buffer = byteBuffer;
            this.bufferInfo = bufferInfo;
        }
    }

    private void log(String message) {
        logger.debug(message);
    }

}
