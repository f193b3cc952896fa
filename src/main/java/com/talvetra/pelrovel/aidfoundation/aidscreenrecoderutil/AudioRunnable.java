/*
 * Encodes raw audio to AAC on its own thread and passes the encoded samples to a
 * MediaMuxerRunnable held weakly. Callers push byte chunks with addAudioData while recording is
 * on. A Timer, started together with the encoder, cuts those chunks every frameIntervalMs into
 * frameSize frames padded with zeros and queues copies in frames. The run loop waits on lock until
 * setRecording(true), then starts the encoder and timer and feeds each queued frame to encode.
 * encode drains the encoder's output into addAudioTrack and the muxer's queue, and requestStop
 * ends the loop and releases the timer and encoder.
 */
package com.talvetra.pelrovel.aidfoundation.aidscreenrecoderutil;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Build;

import com.talvetra.pelrovel.foundation.util.Log4Android;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class AudioRunnable extends Thread {

    public static final String TAG = "AudioRunnable";

    private static final String MIME_TYPE = "audio/mp4a-latm";

    protected static final int TIMEOUT_US = 10000;

    private Log4Android logger = new Log4Android(this);

    /**
     * Only run waits on this monitor; setRecording and requestStop notify it so that a waiting
     * loop rechecks recording and stopped.
     */
    private final Object lock = new Object();
    private MediaCodec encoder;
    private MediaFormat format;
    private long lastPtsUs = 0;
    private volatile boolean stopped = false;
    private volatile boolean encoderStarted = false;
    private volatile boolean recording = false;
    private boolean firstFrame = true;
    private MediaCodec.BufferInfo bufferInfo;
    /**
     * Weak so this thread does not keep the muxer alive; each use checks get() for null and skips
     * the muxer call if it was collected.
     */
    private WeakReference<MediaMuxerRunnable> muxerRef;

    public AudioRunnable(WeakReference<MediaMuxerRunnable> weakMuxerRunnable) {
        muxerRef = weakMuxerRunnable;
        bufferInfo = new MediaCodec.BufferInfo();
        frames = new Vector<>();
        pendingData = new Vector<>();
        configureFormat();
    }

    /*填充特征信息*/
    private void configureFormat() {
        int sampleRate = 44100;
        int channelCount = 1;
        int bitRate = 64000;
        int[] bitRates = new int[]{64000, 96000, 128000};

        // The requested input size is above frameSize, so one 1764-byte frame fits within it.
        int maxInputSize = 8192;
        format = MediaFormat.createAudioFormat(MIME_TYPE, sampleRate, channelCount);
        format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
        format.setInteger(MediaFormat.KEY_BIT_RATE, bitRate);
        format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, maxInputSize);

        format.setString(MediaFormat.KEY_MIME, MIME_TYPE);
        format.setInteger(MediaFormat.KEY_CHANNEL_COUNT, channelCount);
        format.setInteger(MediaFormat.KEY_SAMPLE_RATE, sampleRate);
    }

    /**
     * Must come before startTimer: queued frames are only consumed once encoderStarted is true,
     * and it is set only after start() succeeds.
     */
    private void startEncoder() throws IOException {
        encoder = MediaCodec.createEncoderByType(MIME_TYPE);
        encoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        encoder.start();
        encoderStarted = true;
    }

    /**
     * Also resets lastPtsUs and firstFrame, so a restarted encoder is not held to the previous
     * session's last timestamp.
     */
    private void releaseEncoder() {
        if (encoder != null) {
            encoder.stop();
            encoder.release();
            encoder = null;
        }
        lastPtsUs = 0;
        firstFrame = true;
        encoderStarted = false;
    }

    private void releaseResources() {
        releaseEncoder();
    }

    /**
     * The next run iteration then releases the encoder and, with recording false, waits until
     * setRecording(true). Queued frames are discarded, but pendingData is kept.
     */
    public synchronized void reset() {
        encoderStarted = false;
        recording = false;
        frames.clear();
    }

    /**
     * stopped is set before the lock is taken. A run loop about to wait either sees it in its
     * locked check or is already waiting when notify arrives.
     */
    public void requestStop() {
        log("退出音频");
        stopped = true;
        synchronized (lock) {
            lock.notify();
        }
    }

    /**
     * Written under lock so it cannot change between run's check of recording and its wait.
     */
    public void setRecording(boolean recording) {
        synchronized (lock) {
            this.recording = recording;
            lock.notifyAll();
        }
    }

    /**
     * Chunks arriving while recording is false are dropped. The array is queued by reference and
     * read later on the timer thread.
     */
    public void addAudioData(byte[] bytes) {
        if (bytes == null) {
            return;
        }

        if (pendingData != null && recording) {
            BytesDataBean dataBean = new BytesDataBean(bytes, 0);
            pendingData.add(dataBean);

        }
    }

    /**
     * frames holds finished frames; pendingData holds raw chunks with a read offset. The timer
     * thread, the addAudioData caller and run all use them.
     */
    Vector<byte[]> frames;
    Vector<BytesDataBean> pendingData;

    private int frameSize = 1764;

    private long frameIntervalMs = 20;

    /**
     * Zero-filled template, so any part of a frame that pendingData does not cover stays zero.
     */
    private byte[] silenceFrame = new byte[frameSize];

    private ByteBuffer frameBuffer = ByteBuffer.allocate(frameSize);

    /**
     * Builds one frame from the head of pendingData. With a 4096-byte chunk, the first call copies
     * bytes 0–1763 and the second copies bytes 1764–3527. The third call sees 568 remaining, below
     * frameSize, so fillFrame copies those and tops up from later chunks. With pendingData empty,
     * the frame is all zeros.
     */
    private byte[] pollFrame() {

        log("添加数据嘎嘎");
        frameBuffer.clear();
        frameBuffer.put(silenceFrame, 0, silenceFrame.length);

        frameBuffer.clear();
        try {

            if (!pendingData.isEmpty()) {

                BytesDataBean bytesDataBean = pendingData.get(0);

                int remain = bytesDataBean.getRemaining();

                if (remain < frameSize) {
                    //这个数据加起来也不够凑足一个写入数据，继续
                    fillFrame();

                } else if (remain == frameSize) {
                    //刚刚好
                    BytesDataBean fit = pendingData.remove(0);
                    frameBuffer.put(fit.getBytes(), fit.getOffset(), fit.getLength() - fit.getOffset());
                } else {
                    frameBuffer.put(bytesDataBean.getBytes(), bytesDataBean.getOffset(), frameSize);
                    // The chunk stays at the head with its offset advanced, so the next tick
                    // continues inside it.
                    bytesDataBean.setOffset(bytesDataBean.getOffset() + frameSize);
                    log("插插插声音22222");
                }
            }
        } catch (Exception e) {
            // On any failure the frame reverts to zeros and the head chunk is dropped, so the same
            // chunk does not fail on every tick.
            e.printStackTrace();
            frameBuffer.clear();
            frameBuffer.put(silenceFrame, 0, silenceFrame.length);
            if (pendingData != null && !pendingData.isEmpty())
                pendingData.remove(0);
        }

        // each queued frame needs its own copy, the buffer is reused for the next frame
        return frameBuffer.array().clone();


    }

    /**
     * Called only when the head chunk has fewer remaining bytes than frameBuffer can take. The
     * head is removed and copied whole, and recursion then copies each following chunk that is
     * still smaller than the space left. A chunk that fills or exceeds the rest supplies capa
     * bytes; it is removed if capa equals its whole length, and otherwise its offset is set to
     * capa.
     */
    private void fillFrame() {
        BytesDataBean bytesDataBean = pendingData.remove(0);
        frameBuffer.put(bytesDataBean.getBytes(), bytesDataBean.getOffset(), bytesDataBean.getLength() - bytesDataBean.getOffset());

        // When no chunks remain, the unfilled tail keeps the zeros from pollFrame's prefill.
        if (pendingData.isEmpty()) {
            log("插插插声音11111");

            return;
        }

        BytesDataBean bytesDataBeanNext = pendingData.get(0);

        int remain = bytesDataBeanNext.getRemaining();

        int capa = frameBuffer.remaining();

        if (remain < capa) {
            //这个数据加起来也不够凑足一个写入数据，继续
            fillFrame();
        } else if (remain == capa) {
            //刚刚好
            frameBuffer.put(bytesDataBeanNext.getBytes(), bytesDataBeanNext.getOffset(), capa);
            if (capa == bytesDataBeanNext.getLength()) {
                pendingData.remove(0);
            } else {
                bytesDataBeanNext.setOffset(capa);
            }
        } else {

            frameBuffer.put(bytesDataBeanNext.getBytes(), bytesDataBeanNext.getOffset(), capa);

            if (capa == pendingData.get(0).getLength()) {
                pendingData.remove(0);
            } else {
                bytesDataBeanNext.setOffset(capa);
            }


        }

    }

    private class BytesDataBean {
        public BytesDataBean(byte[] bytes, int offset) {
            this.bytes = bytes;
            this.offset = offset;

        }

        private byte[] bytes;
        private int offset;

        public byte[] getBytes() {
            return bytes;
        }

        public void setBytes(byte[] buffer) {
            bytes = buffer;
        }

        public int getOffset() {
            return offset;
        }

        public void setOffset(int offset) {
            this.offset = offset;
        }

        public int getRemaining() {
            return bytes.length - offset;
        }

        public int getLength() {
            return bytes.length;
        }

    }

    /**
     * Any earlier timer is cancelled first, so only one producer feeds frames. The task runs
     * pollFrame at once and then every frameIntervalMs on the Timer's own thread.
     */
    private void startTimer() {
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                frames.add(pollFrame());
            }
        }, 0, frameIntervalMs);
    }

    private Timer timer;

    /**
     * Audio not yet encoded is dropped: both queues are cleared.
     */
    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
        }
        log("frameBytes--------------" + frames.size());
        log("frameByteDatas--------------" + pendingData.size());

        frames.clear();
        pendingData.clear();

    }

    @Override
    public void run() {
        while (!stopped) {
            //开始停止时开启编码器
            if (!encoderStarted) {
                log("循环？isStart");
                releaseEncoder();

                synchronized (lock) {
                    if (!recording && !stopped) {
                        try {
                            log("循环？等待");
                            lock.wait();
                        } catch (InterruptedException e) {
                            log("等待异常" + e.getMessage());
                        }
                    }
                }

                // If recording is still false here because requestStop woke the wait, nothing
                // starts and the while condition ends the loop.
                if (recording) {
                    try {
                        log("循环？编码器");
                        startEncoder();
                        //开启定时写入音频
                        startTimer();
                    } catch (IOException | RuntimeException e) {
                        // When start fails, the encoder is released, the timer is stopped and the
                        // queues are cleared; after 100 ms the loop retries while recording stays
                        // true.
                        log("循环？异常");
                        if (encoder != null) {
                            encoder.release();
                            encoder = null;
                        }
                        stopTimer();
                        e.printStackTrace();
                        encoderStarted = false;
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e1) {
                            log("中断异常" + e.getMessage());
                        }
                    }
                }

            } else {

                //开始正式写入
                if (!frames.isEmpty()) {
                    log("循环？数据");

                    // An exception from encode loses this frame but keeps the loop running.
                    byte[] bytes = frames.remove(0);
                    try {
                        encode(bytes);
                    } catch (Exception e) {
                        log("数据异常" + e.getMessage());

                        e.printStackTrace();
                    }
                }


            }
        }
        log("音频退出");

        stopTimer();
        releaseResources();
    }


    /**
     * If no input buffer frees up within TIMEOUT_US, the frame is not queued and is lost. Each
     * frame's timestamp comes from getPtsUs at queueing time.
     */
    private void encode(byte[] data) {
        log("音频输入数据");
        int index = encoder.dequeueInputBuffer(TIMEOUT_US);
        if (index >= 0) {
            ByteBuffer buffer = encoder.getInputBuffer(index);
            buffer.clear();
            buffer.put(data);

            encoder.queueInputBuffer(index, 0, data.length, getPtsUs(), 0);
        }
        // The first result is handled once; after that, the loop continues only while
        // dequeueOutputBuffer returns a buffer index.
        int outputBufferIndex = encoder.dequeueOutputBuffer(bufferInfo, TIMEOUT_US);

        do {
            switch (outputBufferIndex) {
                case MediaCodec.INFO_TRY_AGAIN_LATER:
                    break;
                case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
                    addAudioTrack();
                    break;
                default:
                    if (outputBufferIndex >= 0) {
                        drainOutput(outputBufferIndex);
                    }
                    break;
            }
            log("outputBufferIndex---" + outputBufferIndex);
            outputBufferIndex = encoder.dequeueOutputBuffer(bufferInfo, TIMEOUT_US);
            log("数据循环" + outputBufferIndex);
        } while (outputBufferIndex >= 0);
    }

    /**
     * If both tracks are already in, addTrack ignores this call. If the audio track was added but
     * the pair is not yet complete, a repeat goes to addTrack's error handling.
     */
    private void addAudioTrack() {
        log("添加音轨");
        MediaFormat outputFormat = encoder.getOutputFormat();
        MediaMuxerRunnable m = muxerRef.get();
        if (m != null) {
            m.addTrack(MediaMuxerRunnable.TRACK_AUDIO, outputFormat);
        }
        log("添加后续");
    }

    private void drainOutput(int outputBufferIndex) {
        ByteBuffer realOutputBuffer = encoder.getOutputBuffer(outputBufferIndex);

        // Codec-config output is not written as a sample; zero size makes the next check skip it.
        if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
            bufferInfo.size = 0;
        }

        if (bufferInfo.size == 0) {
            realOutputBuffer = null;
        }

        if (realOutputBuffer != null) {
            realOutputBuffer.position(bufferInfo.offset);
            realOutputBuffer.limit(bufferInfo.offset + bufferInfo.size);

            MediaMuxerRunnable muxerRunnable = muxerRef.get();

            // Covers output that arrives before the format-changed event added the track.
            if (muxerRunnable != null && !muxerRunnable.isAudioTrackAdded()) {
                //添加音轨
                addAudioTrack();
            }

            //添加音频数据
            if (muxerRunnable != null && muxerRunnable.isMuxerReady()) {
                // Samples produced before both tracks are in are released unsent; lastPtsUs
                // advances only for enqueued samples.
                muxerRunnable.enqueueData(new MediaMuxerRunnable.MuxerData(MediaMuxerRunnable.TRACK_AUDIO, realOutputBuffer, bufferInfo));
                lastPtsUs = bufferInfo.presentationTimeUs;
            }
        }

        encoder.releaseOutputBuffer(outputBufferIndex, false);


    }

    /**
     * Microseconds from System.nanoTime, raised to lastPtsUs if lower. With result 1000 and
     * lastPtsUs 1500, (1500 - 1000) + 1000 gives 1500.
     */
    private long getPtsUs() {
        long result = System.nanoTime() / 1000L;

        // presentationTimeUs should be monotonic
        // otherwise muxer fail to write
        if (firstFrame) {
            firstFrame = false;
        }

        if (result < lastPtsUs) {
            // this should not happen
            result = (lastPtsUs - result) + result;
        }
        return result;
    }

    private void log(String message) {
        logger.debug(message);
    }
}
