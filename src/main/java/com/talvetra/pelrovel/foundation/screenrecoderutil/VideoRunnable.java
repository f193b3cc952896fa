/*
 * Records the screen as H.264 on its own thread and hands the encoded samples to a
 * MediaMuxerRunnable as track 0. While encoding, each pass of the run loop drains one output
 * buffer. Otherwise it releases the encoder and waits on lock until setVideoReady and
 * setAudioReady have both been set true. It then builds a surface-input MediaCodec and routes a
 * MediaProjection virtual display through a ScreenSurface into the codec's input surface.
 * requestStop ends the loop, after which the encoder, display and ScreenSurface are released.
 */
package com.talvetra.pelrovel.foundation.screenrecoderutil;

import android.annotation.TargetApi;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Build;
import android.view.Surface;

import com.talvetra.mediacore.strinf.VideoQuality;
import com.talvetra.pelrovel.foundation.util.Log4Android;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;

import tv.danmaku.ijk.media.streamer.ScreenSurface;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class VideoRunnable extends Thread {
    /**
     * AVC编码的MIME类型
     */
    private static final String AVC_MIME_TYPE = "video/avc";

    /**
     * 帧速
     */
    private static final int FRAME_RATE = 15;
    /**
     * 关键帧间隔时间，单位是秒
     */
    private static final int I_FRAME_INTERVAL = 10;
    /**
     * 用来渲染的Surface
     */
    private Surface inputSurface;
    /**
     * MediaProjection中的VirualDisplay
     */
    private VirtualDisplay virtualDisplay;
    /**
     * 是否在编码
     */
    private volatile boolean encoding = false;

    private volatile boolean videoReady = false;

    private volatile boolean audioReady = false;

    private static final int screenDensity = PelrovelKit.getRealScreenHeight();
    /**
     * 是否需要停止
     */
    private volatile boolean stopRequested = false;

    private int width;
    private int height;
    private int bitrate;
    private int rotation;
    /**
     * 视频编码器
     */
    private MediaCodec encoder;
    /**
     * 编码输出的BufferInfo
     */
    private MediaCodec.BufferInfo bufferInfo;
    /**
     * 视频编码输出格式
     */
    private MediaFormat format;
    /**
     * Held weakly, so every use checks for null and skips the muxer work once it has been
     * collected.
     */
    private WeakReference<MediaMuxerRunnable> muxerRef;
    private Log4Android logger = new Log4Android(this);
    /**
     * Monitor the run loop waits on; requestStop and both ready setters notify it.
     */
    private final Object lock = new Object();
    /**
     * timeout for encoder
     */
    private final static int DEQUEUE_TIMEOUT_US = 10000;

    private ScreenSurface screenSurface = null;

    /**
     * Rows cut off the bottom of each frame. The value is always even and is subtracted from
     * height in the encoder format and in the ScreenSurface cut range.
     */
    private int navBarHeight;

    public VideoRunnable(int width, int height, int bitrate, int rotation, WeakReference<MediaMuxerRunnable> muxer) {
        super();
        this.width = width;
        this.height = height;
        this.bitrate = bitrate;
        this.rotation = rotation;
        muxerRef = muxer;
        // 计算导航栏高度
        navBarHeight = (int) ((float) this.height * PelrovelKit.dpToPx(20.0F) / screenDensity) + 2;
        navBarHeight = navBarHeight % 2 == 0 ? navBarHeight : navBarHeight + 1;
        configureFormat();
    }

    /**
     * Encoder output is width by (height - navBarHeight), while the virtual display stays width by
     * height; setCutRange in run crops off the difference.
     */
    private void configureFormat() {
        //视频编码的缓冲区数据信息
        bufferInfo = new MediaCodec.BufferInfo();
        //创建视频格式，设置视频分辨率
        format = MediaFormat.createVideoFormat(AVC_MIME_TYPE, width, height - navBarHeight);
        //colorformat颜色格式需要编码器和解码器约定好
        // COLOR_FormatSurface表明输入数据来自Surface
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        //bitrate表示1秒传送数据的位数.传输速率单位有 b/s，kb/s（千位每秒），Mb/s（兆位每秒）。
        format.setInteger(MediaFormat.KEY_BIT_RATE, bitrate);
        //帧数（frame/s）就是每秒需要播放帧的速度
        format.setInteger(MediaFormat.KEY_FRAME_RATE, FRAME_RATE);
        //关键帧的频率单秒钟
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, I_FRAME_INTERVAL);
    }

    /**
     * The input surface must be created after configure and before start. encoding turns true only
     * after all three steps succeed.
     */
    private void startEncoder() throws IOException {
        //编码
        encoder = MediaCodec.createEncoderByType(AVC_MIME_TYPE);
        encoder.configure(format,
                null,
                null,
                MediaCodec.CONFIGURE_FLAG_ENCODE);

        inputSurface = encoder.createInputSurface();
        encoder.start();
        encoding = true;
    }

    /**
     * The flag is set before notifying so the woken loop sees it. Any drain pass already running
     * finishes before the loop exits.
     */
    public void requestStop() {
        stopRequested = true;
        synchronized (lock) {
            lock.notify();
        }
    }

    /**
     * With encoding cleared, the run loop takes its release branch, and with both ready flags
     * false it then waits for the setters.
     */
    synchronized public void resetFlags() {
        encoding = false;
        videoReady = false;
        audioReady = false;
    }

    public void setVideoReady(boolean ready) {
        synchronized (lock) {
            videoReady = ready;
            lock.notifyAll();
        }
    }

    public void setAudioReady(boolean ready) {
        synchronized (lock) {
            audioReady = ready;
            lock.notifyAll();
        }
    }

    @Override
    public void run() {
        while (!stopRequested) {
            if (encoding) {
                try {
                    drainEncoder();
                } catch (Exception e) {
                    e.printStackTrace();
                    encoding = false;
                }
            } else {
                releaseEncoder();
                synchronized (lock) {
                    // Waits only while neither flag is set and no stop is pending.
                    if (!videoReady && !audioReady && !stopRequested) {
                        try {
                            lock.wait();
                        } catch (InterruptedException e) {
                            // ingore
                        }
                    }
                }

                // Both flags are needed; with only one set, the loop goes round again without
                // starting.
                if (videoReady && audioReady) {
                    try {
                        startEncoder();

                        // The ScreenSurface is built once and reused across encoder restarts; only
                        // the codec and the virtual display are recreated.
                        if (screenSurface == null) {
                            screenSurface = new ScreenSurface(width, height);
                            screenSurface.activiteSurface(null);
                        }

                        VideoQuality videoQuality = new VideoQuality(width, height, FRAME_RATE, 500000);

                        // Crops the rendered frame to rows 0 through height - navBarHeight to
                        // match the smaller encoder format.
                        screenSurface.setCutRange(0, height - navBarHeight);
                        screenSurface.setVideoQuality(videoQuality);
                        screenSurface.updateCamera(width, height, false, 0);
                        screenSurface.setEncoderFrameRate(FRAME_RATE, true);

                        // 创建虚拟投影
                        if (ScreenMediaProjectionManager.hasMediaProjection()) {
                            logDebug("创建虚拟投影");
                            logDebug("宽：" + width + "----高" + height);
                            virtualDisplay = ScreenMediaProjectionManager.getMediaProjection().createVirtualDisplay("MainScreen", width, height, PelrovelKit.getContext().getResources().getDisplayMetrics().densityDpi,
                                    DisplayManager.VIRTUAL_DISPLAY_FLAG_PUBLIC | DisplayManager.VIRTUAL_DISPLAY_FLAG_PRESENTATION | DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR,
                                    screenSurface.getSurface(), null, null);
                        }
                        if (screenSurface != null) {
                            screenSurface.addMediaCodecSurface(inputSurface);
                        }
                    } catch (Exception e) {
                        // Because encoding is false, the next pass releases the partly started
                        // encoder.
                        encoding = false;
                        // prevent frequent startEncoder
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e1) {
                        }
                    }
                }
            }
        }
        releaseAll();
        if (screenSurface != null) {
            screenSurface.release();
            screenSurface = null;
        }
    }

    /**
     * One dequeue per pass, waiting up to 10 ms. Negative indices other than a format change, such
     * as INFO_TRY_AGAIN_LATER, are ignored.
     */
    private void drainEncoder() {
        int index = encoder.dequeueOutputBuffer(bufferInfo, DEQUEUE_TIMEOUT_US);
        if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
            onFormatChanged();
        } else if (index != MediaCodec.INFO_TRY_AGAIN_LATER && index >= 0) {
            writeOutputBuffer(index);
        }
    }

    /**
     * Registers the encoder's current output format with the muxer as the video track. It is
     * called on a format change and again from writeOutputBuffer if the muxer reports no video
     * track.
     */
    private void onFormatChanged() {
        MediaFormat outputFormat = encoder.getOutputFormat();
        MediaMuxerRunnable m = muxerRef.get();
        if (m != null) {
            // 0: 视频轨道
            m.addTrack(0, outputFormat);
        }
    }

    private void writeOutputBuffer(int index) {
        ByteBuffer outputBuffer = encoder.getOutputBuffer(index);
        // Codec-config buffers are not passed on as samples: zeroing size turns them into a null
        // buffer that is only released.
        if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
            bufferInfo.size = 0;
        }

        if (bufferInfo.size == 0) {
            outputBuffer = null;
        }

        if (outputBuffer != null) {
            outputBuffer.position(bufferInfo.offset);
            outputBuffer.limit(bufferInfo.offset + bufferInfo.size);
            MediaMuxerRunnable m = muxerRef.get();
            if (m != null) {
                if (!m.isVideoReady()) {
                    logDebug("重加视轨？？？？");
                    onFormatChanged();
                }
            }
            if (m != null) {
                // Samples are enqueued only once every muxer track is ready; earlier ones are
                // dropped, not held back.
                if (m.isAllTracksReady()) {
                    MediaMuxerRunnable.MuxerData data = new MediaMuxerRunnable.MuxerData(0, outputBuffer, bufferInfo);
                    m.enqueue(data);
                }
            }
        }
        // Every dequeued index is returned to the codec here, whether or not it was enqueued.
        encoder.releaseOutputBuffer(index, false);
    }

    /**
     * The virtual display is released first, then the codec is stopped and released. On an
     * exception the references are still cleared, so the next start creates a new codec.
     */
    private void releaseEncoder() {
        try {
            if (encoder != null) {
                if (virtualDisplay != null) {
                    virtualDisplay.release();
                    virtualDisplay = null;
                }
                encoder.stop();
                encoder.release();
                encoder = null;
            }
            encoding = false;
        } catch (Exception e) {
            e.printStackTrace();
            encoder = null;
            encoding = false;
        }
    }

    /**
     * Also frees a virtual display left behind when the encoder was already null, a case
     * releaseEncoder skips.
     */
    private void releaseAll() {
        releaseEncoder();
        if (virtualDisplay != null) {
            virtualDisplay.release();
            virtualDisplay = null;
        }
    }

    private void logDebug(String msg) {

        logger.debug(msg);
    }

}
