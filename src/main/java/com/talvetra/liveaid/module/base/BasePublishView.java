/*
 * Base for a live-stream publisher wrapping an ijkMediaStreamer. The constructor calls configure,
 * then builds the streamer, reading bit rate, frame rate and preview size from abstract getters.
 * Because of this, those getters run before subclass field initializers. startPublish calls
 * prepare, points output at getHost and getPort over TCP, starts recording and then starts push
 * statistics. stopPublish reverses this, and releaseStreamer frees the streamer. Streamer errors
 * are mapped to statistic codes, and info events trigger push-start logging and sub-video
 * placement.
 */
package com.talvetra.liveaid.module.base;

import android.app.Activity;
import android.media.MediaRecorder;
import android.view.SurfaceView;

import com.core.glcore.video.VideoChannelListener;
import com.talvetra.liveaid.config.SocketConfig;
import com.talvetra.liveaid.foundation.statistic.liveaidstat.LiveAidRoute;
import com.talvetra.liveaid.foundation.statistic.streamstat.MediaLogHelper;
import com.talvetra.liveaid.utils.L;

import tv.danmaku.ijk.media.streamer.ijkMediaStreamer;

public abstract class BasePublishView {
    protected ijkMediaStreamer streamer = null;
    protected Activity activity = null;
    private MediaLogHelper mediaLogHelper = new MediaLogHelper();

    public BasePublishView(Activity activity) {
        this.activity = activity;
        // configure runs before initStreamer, so subclass settings exist when the getters are
        // read.
        configure();
        initStreamer();
    }

    private void initStreamer() {
        streamer = new ijkMediaStreamer(activity);
        streamer.setVideoChannelListener(new VideoChannelListener() {
            @Override
            public void onChannelStateChanged(long average, int source) {
            }

            @Override
            public void onSurfaceChanged(long id, SurfaceView surface, int width, int height) {

            }
        });
        streamer.setOnErrorListener(createErrorListener());
        streamer.setOnPreparedListener(new ijkMediaStreamer.OnPreparedListener() {
            @Override
            public void onPrepared(ijkMediaStreamer ijkMediaStreamer) {
                L.logWithTime("onPrepared");
            }
        });
        streamer.setOnRecordStoped(new ijkMediaStreamer.OnRecordStopedListener() {
            @Override
            public void onRecordStoped(ijkMediaStreamer ijkMediaStreamer) {
                L.logWithTime("onRecordStoped");
            }
        });
        streamer.setOnFPSChangeListener(new ijkMediaStreamer.OnFPSRateListener() {
            @Override
            public void onFpsInfoChange(String previewFps, int encodeFps) {

            }
        });
        streamer.setOnInfoListener(createInfoListener());

        streamer.setMediaCodecEnable(true);
        streamer.setAudioSource(MediaRecorder.AudioSource.MIC);//音频录制方式
        streamer.setVideoSource(MediaRecorder.VideoSource.CAMERA);//视频录制方式
        streamer.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);//音频编码方式：AAC

        streamer.setVideoEncoder(MediaRecorder.VideoEncoder.H264);//视频编码格式:H264
        streamer.setVideoResolution(1);
        streamer.setCameraRotation(0, 0);//视频显示方向

        // The getters are read once here at construction; later changes to their values are not
        // applied by this class.
        streamer.setVideoEncodingBitRate(getBitRate());//视频编码比特率
        streamer.setVideoFrameRate(getFrameRate());//视频帧率
        streamer.setBitRateAdaptiveEnable(false);
        streamer.setFaceBeautiful(0);
        streamer.setDoFaceDetect(true);
        streamer.setPreferCameraSize(getPreviewWidth(), getPreviewHeight());//预览视频大小
        streamer.setHost(true);
    }

    /**=====================================

    业务相关配置项

    =======================================*/
    public abstract void configure();

    public abstract int getBitRate();

    public abstract int getFrameRate();

    public abstract int getPreviewWidth();

    public abstract int getPreviewHeight();

    public abstract String getHost();

    public abstract int getPort();

    public abstract void prepare();

    /**=====================================

    streamer相关操作

    =======================================*/
    public ijkMediaStreamer getStreamer() {
        return streamer;
    }

    public void startPublish() {
        // prepare runs before getHost and getPort are read, so a subclass can set them up there.
        prepare();
        setStreamOutput(getHost(), getPort());//设置推流地址
        // After releaseStreamer, recording is skipped, but push stats are still started.
        if (streamer != null) {
            streamer.startRecording();
        }

        //开始推流后才开始统计
        startPushStats();
    }

    public void stopPublish() {
        if (streamer != null) {
            // The camera is unselected before recording is stopped.
            streamer.unSelectCamera();
            streamer.stopRecording();
        }
        stopPushStats();
    }

    public void releaseStreamer() {
        if (streamer != null) {
            streamer.release();
            // Nulling the field makes later start, stop and output calls skip streamer work.
            streamer = null;
        }
    }

    public void setStreamOutput(String host, int port) {
        String outpath = "tcp://" + host + ":" + port;

        L.logWithTime("setStreamerInOutAndType outpath=" + outpath);
        if (streamer != null) {
            streamer.setStreamerInOutAndType(10, null, outpath);
        }
    }

    private ijkMediaStreamer.OnErrorListener createErrorListener() {
        return new ijkMediaStreamer.OnErrorListener() {
            @Override
            public void onError(ijkMediaStreamer ijkMediaStreamer, int i, int i1) {
                handleError(ijkMediaStreamer, i, i1);
            }
        };
    }

    /**
     * Error codes -305, -304, -303 and -302 log screen-recording, network, camera and audio
     * messages and report statistic codes 7, 6, 5 and 4. Any other code is only logged.
     */
    private void handleError(ijkMediaStreamer ijkMediaStreamer, int what, int extra) {
        L.logWithTime("------------------------->onError;what:" + what + ";extra:" + extra);
        switch (what) {
            case -305:
                L.logWithTime("录屏错误");
                LiveAidRoute.getInstance().pushStreamErrorStatistic(7);
                break;
            case -304:
                L.logWithTime("网络错误");
                LiveAidRoute.getInstance().pushStreamErrorStatistic(6);
                break;
            case -303:
                L.logWithTime("摄像头错误");
                LiveAidRoute.getInstance().pushStreamErrorStatistic(5);
                break;
            case -302:
                L.logWithTime("音频错误");
                LiveAidRoute.getInstance().pushStreamErrorStatistic(4);
                break;
            default:
                L.logWithTime("未知：" + what);
                break;
        }
    }

    private ijkMediaStreamer.OnInfoListener createInfoListener() {
        return new ijkMediaStreamer.OnInfoListener() {
            @Override
            public void onInfo(ijkMediaStreamer ijkMediaStreamer, int i, int i1) {
                // Logs the extra value, not the info code that the switch uses.
                L.logWithTime("onInfo:" + i1);
                switch (i) {
                    // Info 102 starts push-start logging, and 202 places the sub-video; other
                    // codes do nothing.
                    case 102:
                        mediaLogHelper.logPushStart();
                        break;
                    case 202:
                        // Uses the streamer field rather than the listener argument.
                        streamer.SetSubVideoPos(1, 211, 446, 129, 130, 0);//设置画中画位置
                        break;

                }
            }
        };
    }

    private void startPushStats() {
        // Initializes the helper with the current streamer and the socket connect timeout before
        // watching starts.
        mediaLogHelper.init(streamer, SocketConfig.getInstance().getConnectTimeout());
        mediaLogHelper.startPushWatch();
    }

    private void stopPushStats() {
        mediaLogHelper.stopPushWatch();
    }
}
