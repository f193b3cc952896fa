/*
 * Encodes the projected screen to H.264 on its own thread and hands encoded samples to a
 * MediaMuxerRunnable held weakly. run loops until requestStop: while not ready it releases any
 * encoder and waits on mLock until media and muxer are both requested, then starts a surface-input
 * encoder and mirrors the projection onto its input surface. Once ready it keeps draining output,
 * passing the output format to the muxer as track 0 and queuing sample data. A drain failure or
 * reset clears mReady, so the next pass tears the encoder down and waits for new requests.
 */
package com.talvetra.pelrovel.aidfoundation.aidscreenrecoderutil;

import android.annotation.TargetApi;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.view.Surface;

import com.talvetra.pelrovel.foundation.util.Log4Android;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;

@TargetApi(21)
public class VideoRunnable extends Thread {

    private static final String MIME_TYPE = "video/avc";
    private static final int FRAME_RATE = 15; // 15fps

    private static final int I_FRAME_INTERVAL = 10; // 10 seconds between I-frames
    /**
     * A 10 ms dequeue timeout keeps the loop returning often enough to notice mRequestStop.
     */
    private static final int DEQUEUE_TIMEOUT_US = 10000;

    private VirtualDisplay virtualDisplay;

    private MediaCodec encoder;
    private Surface surface;
    private MediaCodec.BufferInfo bufferInfo;
    private MediaFormat format;

    private int bitrate;
    private int width;
    private int height;
    private Log4Android logger = new Log4Android(this);

    /**
     * Held weakly so the muxer can be collected; every use checks for null and skips the work if
     * it is gone.
     */
    private WeakReference<MediaMuxerRunnable> muxerRef;

    private final Object mLock = new Object();
    /**
     * Volatile because other threads write these flags while run reads them in its loop without
     * the lock.
     */
    private volatile boolean mRequestStop = false;
    private volatile boolean mReady = false;
    private volatile boolean mRequestMedia = false;
    private volatile boolean mRequestMuxer = false;

    private int densityDpi;

    /**
     * Only the format is built here; the encoder is created later on the run thread, once both
     * requests are set.
     */
    public VideoRunnable(int width, int height, int bitRate, int densityDpi, WeakReference<MediaMuxerRunnable> muxer) {
        this.width = width;
        this.height = height;
        this.bitrate = bitRate;
        this.densityDpi = densityDpi;
        muxerRef = muxer;
        prepare();
    }

    private void prepare() {
        bufferInfo = new MediaCodec.BufferInfo();
        format = MediaFormat.createVideoFormat(MIME_TYPE, width, height);
        // Surface color format means input frames come from the encoder's input surface, which the
        // virtual display draws into.
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        format.setInteger(MediaFormat.KEY_BIT_RATE, bitrate);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, FRAME_RATE);
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, I_FRAME_INTERVAL);
    }

    private void startEncoder() throws IOException {
        encoder = MediaCodec.createEncoderByType(MIME_TYPE);
        encoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        surface = encoder.createInputSurface();
        encoder.start();
        // Set only after start succeeds, so run drains only a started encoder.
        mReady = true;
    }

    /**
     * The flag is set before notify so a waiting run loop sees the stop after waking and exits.
     */
    public void requestStop() {
        mRequestStop = true;
        synchronized (mLock) {
            mLock.notify();
        }
    }

    /**
     * Clearing readiness and both requests makes the next loop pass release the encoder and wait
     * for fresh requests.
     */
    public synchronized void reset() {
        mReady = false;
        mRequestMedia = false;
        mRequestMuxer = false;
    }

    /**
     * Wakes run so it rechecks whether both requests are now set.
     */
    public void setmRequestMedia(boolean mRequestMedia) {
        synchronized (mLock) {
            this.mRequestMedia = mRequestMedia;
            mLock.notifyAll();
        }
    }

    public void setmRequestMuxer(boolean mRequestMuxer) {
        synchronized (mLock) {
            this.mRequestMuxer = mRequestMuxer;
            mLock.notifyAll();
        }
    }

    @Override
    public void run() {
        while (!mRequestStop) {
            if (!mReady) {
                releaseEncoder();
                synchronized (mLock) {
                    // Waits only while nothing is requested; a wake with just one request set
                    // loops back and waits again.
                    if (!mRequestMedia && !mRequestMuxer && !mRequestStop) {
                        try {
                            mLock.wait();
                        } catch (InterruptedException e) {

                        }
                    }
                }
                // Both media and muxer must be requested before an encoder is started.
                if (mRequestMedia && mRequestMuxer) {
                    try {
                        startEncoder();
                        // Without a projection the encoder still starts, but nothing draws into
                        // its surface.
                        if (ScreenMediaProjectionManager.hasProjection()) {
                            log("创建虚拟投影");
                            log("宽：" + width + "----高" + height);
                            virtualDisplay = ScreenMediaProjectionManager.getProjection().createVirtualDisplay("Display", width, height, densityDpi, DisplayManager.VIRTUAL_DISPLAY_FLAG_PUBLIC, surface, null, null);
                        }
                    } catch (IOException | RuntimeException e) {
                        // After a failed encoder start it retries after 100 ms instead of
                        // spinning; the next pass releases the encoder.
                        mReady = false;
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e1) {

                        }
                    }
                }
                continue;
            }
            try {
                // A failure here clears readiness so the next pass releases this encoder and waits
                // or restarts.
                drainEncoder();
            } catch (Exception e) {
                e.printStackTrace();
                mReady = false;
            }
        }
        // Reached only after requestStop; frees the encoder, surface and display.
        releaseResources();
    }

    private void drainEncoder() {
        // Returns a buffer index, or a negative info constant when no output is ready or the
        // format changed.
        int index = encoder.dequeueOutputBuffer(bufferInfo, DEQUEUE_TIMEOUT_US);
        switch (index) {
            case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
                onOutputFormatChanged();
                break;
            case MediaCodec.INFO_TRY_AGAIN_LATER:
                break;
            default:
                if (index >= 0) {
                    writeOutputBuffer(index);
                }
                break;
        }
    }

    private void onOutputFormatChanged() {
        MediaFormat newFormat = encoder.getOutputFormat();
        MediaMuxerRunnable muxer = muxerRef.get();
        if (muxer != null) {
            // Video is always registered as track 0.
            muxer.addTrack(0, newFormat);
        }
    }

    /**
     * 编码已经完成的输出buffer
     */
    private void writeOutputBuffer(int index) {
        ByteBuffer buffer = encoder.getOutputBuffer(index);
        // Codec-config buffers are not forwarded as samples; zeroing the size makes the null check
        // below skip them.
        if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
            bufferInfo.size = 0;
        }

        if (bufferInfo.size == 0) {
            buffer = null;
        }
        if (buffer != null) {
            // Restricts the buffer to the valid encoded bytes before it is queued.
            buffer.position(bufferInfo.offset);
            buffer.limit(bufferInfo.offset + bufferInfo.size);
            MediaMuxerRunnable muxer = muxerRef.get();
            // If the muxer has no video track yet, the current output format is added before
            // writing.
            if (muxer != null && !muxer.isVideoTrackAdded()) {
                log("重加视轨？？？？");
                onOutputFormatChanged();
            }
            // Samples are queued only once the muxer is ready; earlier ones are dropped, though
            // the buffer is still released to the codec.
            if (muxer != null && muxer.isMuxerReady()) {
                MediaMuxerRunnable.MuxerData data = new MediaMuxerRunnable.MuxerData(0, buffer, bufferInfo);
                muxer.enqueueData(data);
            }
        }

        //释放硬件编码buffer
        encoder.releaseOutputBuffer(index, false);
    }

    /**
     * The display is released first so nothing is drawing into the surface while the encoder
     * stops.
     */
    private void releaseEncoder() {
        if (encoder != null) {
            if (virtualDisplay != null) {
                virtualDisplay.release();
                virtualDisplay = null;
            }
            // stop() throws on a codec left in error by a failed drain; release() still runs.
            try {
                encoder.stop();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            encoder.release();
            encoder = null;
            if (surface != null) {
                surface.release();
                surface = null;
            }
        }
        // Cleared even when no encoder exists, so the loop always treats the thread as not ready
        // after this call.
        mReady = false;
    }

    private void releaseResources() {
        releaseEncoder();
        if (virtualDisplay != null) {
            virtualDisplay.release();
        }
    }


    private void log(String str) {
        logger.debug(str);
    }


}
