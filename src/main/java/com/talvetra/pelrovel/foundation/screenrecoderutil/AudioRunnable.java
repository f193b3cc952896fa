/*
 * Encodes PCM audio to AAC on its own thread and hands the encoded samples, as track 1, to a
 * MediaMuxerRunnable held by weak reference. Callers push chunks with addAudio while recording. A
 * Timer cuts the queued chunks into fixed frames every 25 ms and wakes the run loop through
 * dataLock. The run loop waits on pauseLock until setRecording(true), starts the encoder and the
 * timer, then passes queued data to encodeFrame, which queues input and drains output to the
 * muxer. quit sets stopRequested and wakes both locks, so the loop exits, clears its queues and
 * releases the encoder.
 */
package com.talvetra.pelrovel.foundation.screenrecoderutil;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import com.talvetra.pelrovel.foundation.util.Log4Android;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

@TargetApi(21)
public class AudioRunnable extends Thread {
    public static final String TAG = "AudioRunnable";
    private Log4Android logger = new Log4Android(this);

    /**
     * Presentation time of the last sample handed to the muxer; set back to 0 when the encoder
     * stops.
     */
    private long lastPtsUs = 0;

    private static final String MIME_TYPE = "audio/mp4a-latm";
    /**
     * Timeout in microseconds (10 ms) for each dequeueInputBuffer and dequeueOutputBuffer call.
     */
    protected static final int DEQUEUE_TIMEOUT_US = 10000;
    /**
     * 线程同步辅助工具
     */
    private final Object pauseLock = new Object();
    /**
     * The run loop waits on this while the queue it reads is empty; each timer tick and quit
     * notify it.
     */
    private final Object dataLock = new Object();
    /**
     * 编码器
     */
    private MediaCodec encoder;
    /**
     * muxer引用
     */
    private WeakReference<MediaMuxerRunnable> muxerRef;
    /**
     * 线程勾子
     */
    private volatile boolean stopRequested = false;
    /**
     * True only from a successful startEncoder until the next stopEncoder or reset; while it is
     * false the run loop tries to start the encoder.
     */
    private volatile boolean started = false;
    /**
     * Set by setRecording and reset; addAudio queues data, and the run loop starts encoding, only
     * while this is true.
     */
    private volatile boolean recording = false;

    /**
     * 编码信息
     */
    private MediaFormat format;
    /**
     * Reused for every dequeueOutputBuffer call, so its fields describe only the latest output
     * buffer.
     */
    private MediaCodec.BufferInfo bufferInfo;

    private boolean firstFrame = true;
    /**
     * At 44100 Hz, 2 channels and 16-bit samples (the default PCM encoding), one second is 176400
     * bytes, so 4410 bytes is exactly 25 ms, matching frameIntervalMs.
     */
    private int frameSize = 4410;
    private long frameIntervalMs = 25;
    /**
     * Microsecond timestamp of the next timer frame; 0 means unset, and then the current time is
     * taken.
     */
    private long startTimeUs = 0;

    /**
     * Zero-filled, so any part of a frame not covered by queued audio encodes as silence.
     */
    private byte[] silence = new byte[frameSize];
    private Timer timer;
    private ByteBuffer frameBuffer = ByteBuffer.allocate(frameSize);
    /**
     * Incoming chunks with their read offsets; these are Vectors because addAudio, the timer
     * thread and the run loop all touch the lists.
     */
    Vector<BytesDataBean> pendingData;
    /**
     * Finished frames of frameSize bytes, added by the timer and taken by the run loop.
     */
    Vector<byte[]> frames;
    /**
     * While this is true the run loop encodes pendingData chunks directly at their own timestamps;
     * otherwise it encodes timer frames. addAudio sets it false.
     */
    private boolean dataReady = false;
    private boolean active = true;

    public AudioRunnable(WeakReference<MediaMuxerRunnable> muxerRef) {
        this.muxerRef = muxerRef;
        bufferInfo = new MediaCodec.BufferInfo();
        frames = new Vector<>();
        pendingData = new Vector<>();
        configureFormat();
    }

    private void configureFormat() {
        int[] audioRates = {64000, 96000, 128000};

        // AAC-LC, 44100 Hz stereo, 64 kbit/s; a KEY_MAX_INPUT_SIZE of 8192 leaves room for a
        // 4410-byte frame in one input buffer.
        format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, 44100, 2);
        format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
        format.setInteger(MediaFormat.KEY_BIT_RATE, 64000);
        format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 8192);
        format.setString(MediaFormat.KEY_MIME, MediaFormat.MIMETYPE_AUDIO_AAC);
        format.setInteger(MediaFormat.KEY_CHANNEL_COUNT, 2);
        format.setInteger(MediaFormat.KEY_SAMPLE_RATE, 44100);
    }

    private void startEncoder() throws IOException {
        encoder = MediaCodec.createEncoderByType(MIME_TYPE);
        encoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        encoder.start();
        // Set only after start succeeds; an exception thrown earlier leaves it false, so run tries
        // again.
        started = true;
    }

    private void stopEncoder() {
        if (encoder != null) {
            encoder.stop();
            encoder.release();
            encoder = null;
        }
        // Resetting the timing state lets the next recording session start its timestamps fresh.
        lastPtsUs = 0;
        firstFrame = true;
        started = false;
    }

    private void release() {
        stopEncoder();
    }

    public synchronized void reset() {
        // Clearing started makes the run loop stop the encoder on its next pass; with recording
        // false it then waits on pauseLock.
        started = false;
        recording = false;
        frames.clear();
    }

    public void quit() {
        log("退出音频");
        stopRequested = true;
        // Both locks are notified so the run thread wakes from whichever wait it is in and sees
        // stopRequested.
        synchronized (pauseLock) {
            pauseLock.notify();
        }
        synchronized (dataLock) {
            dataLock.notify();
        }
    }

    public void setRecording(boolean recording) {
        synchronized (pauseLock) {
            this.recording = recording;
            // notifyAll wakes the run loop from its pauseLock wait; it then checks recording to
            // decide whether to start encoding.
            pauseLock.notifyAll();
        }
    }

    public void addAudio(byte[] data) {
        // Data is ignored after quit and, in the check below, whenever recording is false.
        if (data == null || stopRequested) return;
        if (pendingData != null && recording) {
            dataReady = false;
            if (startTimeUs == 0) {
                // The first chunk also seeds startTimeUs, the base for the timestamps of timer
                // frames.
                startTimeUs = currentTimeUs();
            }
            long pts = currentTimeUs();
            BytesDataBean bean = new BytesDataBean(data, pts);
            pendingData.add(bean);
        }
    }

    private byte[] nextFrame() {
        // Silence is copied in, then clear rewinds position to 0, so the silence stays as default
        // content under whatever is written next.
        frameBuffer.clear();
        frameBuffer.put(silence, 0, silence.length);
        frameBuffer.clear();
        try {
            if (!pendingData.isEmpty()) {
                BytesDataBean data = pendingData.get(0);
                int remaining = data.remaining();
                // Example with a fresh 10000-byte chunk: two ticks take 4410 bytes each through
                // the last branch (offset 4410, then 8820); the third tick sees 1180 left, less
                // than frameSize, and fillBuffer tops the frame up from later chunks.
                if (remaining < frameSize) {
                    fillBuffer();
                } else if (remaining == frameSize) {
                    data = pendingData.remove(0);
                    frameBuffer.put(data.getData(), data.getOffset(), data.length() - data.getOffset());
                } else {
                    frameBuffer.put(data.getData(), data.getOffset(), frameSize);
                    data.setOffset(data.getOffset() + frameSize);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // On any failure the frame reverts to silence and the head chunk is dropped, so one
            // bad chunk does not stall the queue.
            frameBuffer.clear();
            frameBuffer.put(silence, 0, silence.length);
            if (pendingData != null && !pendingData.isEmpty()) {
                pendingData.remove(0);
            }
        }
        // A copy is returned because frameBuffer's array is refilled on the next tick while this
        // frame may still be queued.
        return frameBuffer.array().clone();
    }

    /**
     * 还没有填满帧。
     */
    private void fillBuffer() {
        // The head chunk fits entirely, so it is removed and its unread bytes copied; following
        // chunks then fill the space left, and with none left the rest of the frame stays silent.
        BytesDataBean data = pendingData.remove(0);
        frameBuffer.put(data.getData(), data.getOffset(), data.length() - data.getOffset());
        if (!pendingData.isEmpty()) {
            data = pendingData.get(0);
            int pendingRemain = data.remaining();
            int remaining = frameBuffer.remaining();
            // A next chunk smaller than the space left is consumed whole by recursing; otherwise
            // it supplies exactly the space left, filling the frame. Example: a head with 1180
            // bytes left leaves 3230 free, and a fresh 4096-byte next chunk gives 3230 bytes and
            // keeps 866.
            if (pendingRemain < remaining) {
                fillBuffer();
            } else {
                frameBuffer.put(data.getData(), data.getOffset(), remaining);
                if (remaining == pendingData.get(0).length()) {
                    pendingData.remove(0);
                } else {
                    data.setOffset(remaining);
                }
            }
        }
    }

    private void startFrameTimer() {
        // Cancelling any earlier timer leaves one source of frames at a time.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer("LiveTimer-AudioRunnable");
        // Runs once at once and then with a 25 ms delay between runs, adding one frame per tick
        // and notifying the run loop.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                frames.add(nextFrame());
                synchronized (dataLock) {
                    dataLock.notify();

                }
            }
        }, 0, frameIntervalMs);
    }

    private void cleanup() {
        // Called on a failed start and on exit: stops frame production and throws away all queued
        // audio.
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
        while (!stopRequested) {
            if (!started) {
                log("循环？isStart");
                // Releases any encoder left from an earlier session and resets the timing before
                // waiting.
                stopEncoder();
                // 进入等待收
                synchronized (pauseLock) {
                    // There is one wait and no loop: after waking, the recording check below
                    // decides, and if it is false the outer loop comes back here.
                    if (!recording && !stopRequested) {
                        try {
                            log("循环？等待");
                            pauseLock.wait();
                        } catch (final InterruptedException e) {
                            log("等待异常" + e.getMessage());
                        }
                    }
                }

                if (recording) {
                    try {
                        log("循环？编码器");
                        startEncoder();
                        startFrameTimer();
                    } catch (IOException | RuntimeException e) {
                        log("循环？异常");
                        if (encoder != null) {
                            encoder.release();
                            encoder = null;
                        }
                        cleanup();
                        e.printStackTrace();
                        started = false;
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e1) {
                            log("中断异常" + e.getMessage());
                        }
                    }

                }
            } else {
                // In this branch each queued chunk is encoded whole, at the timestamp taken when
                // addAudio received it.
                if (dataReady) {
                    if (!pendingData.isEmpty()) {
                        BytesDataBean bean = pendingData.remove(0);
                        try {
                            encodeFrame(bean.getData(), bean.getTimestamp());
                        } catch (Exception e) {
                            log("数据异常" + e.getMessage());
                            e.printStackTrace();
                        }
                    } else {
                        synchronized (dataLock) {
                            try {
                                dataLock.wait();
                            } catch (InterruptedException e) {
                                log("数据等待异常" + e.getMessage());
                            }
                        }
                    }

                } else {
                    if (!frames.isEmpty()) {
                        byte[] frame = frames.remove(0);
                        try {
                            if (startTimeUs == 0) {
                                startTimeUs = currentTimeUs();
                            }
                            encodeFrame(frame, startTimeUs);
                            // Each timer frame moves the clock on by 25000 µs (25 ms × 1000):
                            // frames get T, T+25000, T+50000 and so on, whatever the wall time.
                            startTimeUs += frameIntervalMs * 1000;
                        } catch (Exception e) {
                            log("数据异常" + e.getMessage());
                            e.printStackTrace();
                        }
                    } else {
                        synchronized (dataLock) {
                            try {
                                dataLock.wait();
                            } catch (InterruptedException e) {
                                log("数据等待异常" + e.getMessage());
                            }
                        }
                    }
                }
            }
        }
        log("音频退出");
        cleanup();
        release();
    }

    private void encodeFrame(byte[] encodeData, long pts) {
        // If no input buffer comes free within 10 ms, this call does not queue the data, but
        // pending output is still drained.
        int inputBufferIndex = encoder.dequeueInputBuffer(DEQUEUE_TIMEOUT_US);

        if (inputBufferIndex >= 0) {
            final ByteBuffer inputBuffer = encoder.getInputBuffer(inputBufferIndex);
            inputBuffer.clear();
            // put throws if the data is larger than the buffer; the callers catch and log the
            // exception.
            inputBuffer.put(encodeData);
            encoder.queueInputBuffer(inputBufferIndex, 0, encodeData.length, pts, 0);
        }

        int outputBufferIndex = encoder.dequeueOutputBuffer(bufferInfo, DEQUEUE_TIMEOUT_US);

        // The first dequeue result is handled whatever it is; the loop then continues only while
        // real output buffers keep coming, and it ends once a dequeue returns a negative status.
        do {
            if (outputBufferIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
                // no output available yet
            } else if (outputBufferIndex == MediaCodec
                    .INFO_OUTPUT_FORMAT_CHANGED) {
                onOutputFormatChanged();
            } else if (outputBufferIndex >= 0) {
                drainOutputBuffer(outputBufferIndex);
            }
            outputBufferIndex = encoder.dequeueOutputBuffer(bufferInfo,
                    DEQUEUE_TIMEOUT_US);
        } while (outputBufferIndex >= 0);
    }


    /**
     * 当format转变时，发送格式信息
     */
    private void onOutputFormatChanged() {
        final MediaFormat format = encoder.getOutputFormat();
        final MediaMuxerRunnable muxer = muxerRef.get();
        if (muxer != null) {
            // Track index 1 is the audio index this class uses, here and in every MuxerData.
            muxer.addTrack(1, format);
        }
    }


    private void drainOutputBuffer(int index) {
        ByteBuffer encodedData = encoder.getOutputBuffer(index);
        // Codec config data is not written as a sample; zeroing the size makes the block below
        // skip this buffer.
        if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
            // codec config data is not written as a sample
            bufferInfo.size = 0;
        }
        if (bufferInfo.size == 0) {
            encodedData = null;
        }
        if (encodedData != null) {
            encodedData.position(bufferInfo.offset);
            encodedData.limit(bufferInfo.offset + bufferInfo.size);
            final MediaMuxerRunnable muxer = muxerRef.get();
            // If the muxer has not yet registered the audio track, the current output format is
            // sent again.
            if (muxer != null && !muxer.isAudioReady()) {
                onOutputFormatChanged();
            }
            // Until every track is ready, encoded samples are released without being enqueued.
            if (muxer != null && muxer.isAllTracksReady()) {
                muxer.enqueue(new MediaMuxerRunnable.MuxerData(1, encodedData, bufferInfo));
                lastPtsUs = bufferInfo.presentationTimeUs;
            }
        }
        // Each dequeued output buffer goes back to the codec, whether it was written or not, so
        // the codec can reuse it.
        encoder.releaseOutputBuffer(index, false);
    }

    private long currentTimeUs() {
        // nanoTime is monotonic, so wall-clock changes cannot move these timestamps backwards.
        long time = System.nanoTime() / 1000L;
        if (firstFrame) {
            firstFrame = false;
        }
        return time;
    }

    /**
     * A queued PCM chunk with a read offset; remaining() gives how many of its bytes the frames
     * have not yet used.
     */
    private class BytesDataBean {
        private byte[] data;
        private long timestamp;
        private int offset;

        public BytesDataBean(byte[] data, int offset) {
            this.data = data;
            this.offset = offset;
        }

        public BytesDataBean(byte[] data, long timestamp) {
            this.data = data;
            this.timestamp = timestamp;
        }

        public byte[] getData() {
            return data;
        }

        public void setData(byte[] data) {
            this.data = data;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public void setTimestamp(long timestamp) {
            this.timestamp = timestamp;
        }

        public int getOffset() {
            return offset;
        }

        public void setOffset(int offset) {
            this.offset = offset;
        }

        public int remaining() {
            return data.length - offset;
        }

        public int length() {
            return data.length;
        }
    }

    private void log(String msg) {
        logger.debug(msg);
    }
}
