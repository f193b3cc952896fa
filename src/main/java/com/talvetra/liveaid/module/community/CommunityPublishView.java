/*
 * Publishes a camera-and-image stream to a TCP address through ijkMediaStreamer and tracks it with
 * MediaLogHelper. The constructor configures the streamer once with fixed capture and encoding
 * settings and attaches listeners that log events and report stream errors as statistics.
 * startPublish starts image capture, sets the push address, starts recording and begins the push
 * watch. stopPublish ends the watch, releases the camera and stops recording. release frees the
 * streamer and nulls it, after which getStreamer returns null.
 */
package com.talvetra.liveaid.module.community;

import android.app.Activity;
import android.view.SurfaceView;

import com.core.glcore.video.VideoChannelListener;
import com.talvetra.liveaid.config.CommunityConfig;
import com.talvetra.liveaid.config.SocketConfig;
import com.talvetra.liveaid.foundation.statistic.liveaidstat.LiveAidRoute;
import com.talvetra.liveaid.foundation.statistic.streamstat.MediaLogHelper;
import com.talvetra.liveaid.utils.L;

import tv.danmaku.ijk.media.streamer.ijkMediaStreamer;

public class CommunityPublishView {
    private MediaLogHelper logHelper = new MediaLogHelper();

    private ijkMediaStreamer streamer = null;
    private CommunityConfig config;
    private Activity activity;

    public CommunityPublishView(Activity activity){
        this.activity = activity;
        config = CommunityConfig.getInstance();
        setupStreamer();
    }

    private void setupStreamer(){
        // Keeps an existing streamer. The listeners and settings below are applied again on every
        // call.
        if(streamer == null) {
            streamer = new ijkMediaStreamer(activity);
        }
        streamer.setVideoChannelListener(new VideoChannelListener() {
            @Override
            public void onChannelStateChanged(long l, int i) {

            }

            @Override
            public void onSurfaceChanged(long l, final SurfaceView surfaceView, int i, int i1) {

            }
        });

        streamer.setOnErrorListener(new ijkMediaStreamer.OnErrorListener() {
            @Override
            public void onError(ijkMediaStreamer ijkMediaStreamer, int what, int extra) {
                L.logWithTime("onError;what:" + what + ";extra:" + extra);
                // Every error first stops the push watch and logs the extra code as the stop
                // reason. The switch below only chooses which error statistic to report.
                onStreamError(extra);
                // Per the inline comments, -302 to -305 are audio, camera, network and
                // screen-recording errors, reported as statistic codes 4 to 7. Other codes are
                // only logged.
                switch (what) {
                    //音频
                    case -302:
                        L.logWithTime("音频错误");
                        LiveAidRoute.getInstance().pushStreamErrorStatistic(4);
                        break;

                    //摄像头
                    case -303:
                        L.logWithTime("摄像头错误");
                        LiveAidRoute.getInstance().pushStreamErrorStatistic(5);
                        break;

                    //网络
                    case -304:
                        L.logWithTime("网络错误");
                        LiveAidRoute.getInstance().pushStreamErrorStatistic(6);
                        break;

                    //录屏
                    case -305:
                        L.logWithTime("录屏错误");
                        LiveAidRoute.getInstance().pushStreamErrorStatistic(7);
                        break;

                    default:
                        L.logWithTime("未知：" + what);
                        break;
                }
            }
        });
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
            public void onFpsInfoChange(String info, int fps) {
            }
        });
        streamer.setOnInfoListener(new ijkMediaStreamer.OnInfoListener() {
            @Override
            public void onInfo(ijkMediaStreamer ijkMediaStreamer, int what, int extra) {
                L.logWithTime("onInfo:" + extra);
                switch (what) {
                    // Code 102 marks the start of pushing, per its comment, and logHelper records
                    // the start time of the push.
                    case 102://开始推流
                        logHelper.logPushStart();
                        break;
                    case 202:
                        streamer.SetSubVideoPos(1,211,446,129,130,0);
                        break;
                }
            }
        });

        streamer.setMediaCodecEnable(true);

        streamer.setAudioSource(1);
        streamer.setVideoSource(1);
        streamer.setAudioEncoder(3);
        streamer.setVideoEncoder(2);
        streamer.setVideoResolution(1);
        streamer.setCameraRotation(0, 0);
        // A fixed 500,000 bits per second at 20 frames per second, with adaptive bitrate switched
        // off below, so the encoder does not follow network conditions.
        streamer.setVideoEncodingBitRate(500000);
        streamer.setVideoFrameRate(20);
        streamer.setBitRateAdaptiveEnable(false);
        streamer.setFaceBeautiful(0);
        streamer.setDoFaceDetect(true);
        // Requests a 480 by 640 camera size; selectCamera then opens camera 1 for this activity.
        streamer.setPreferCameraSize(480, 640);
        streamer.setHost(true);
        streamer.selectCamera(activity, 1);
    }


    /**
     * @return the streamer
     */
    public ijkMediaStreamer getStreamer() {
        return streamer;
    }


    /**
     * Safe to call after release, since the streamer calls are skipped when it is null. The push
     * watch is stopped either way.
     */
    public void stopPublish() {
        logHelper.stopPushWatch();
        if (streamer != null) {
            streamer.unSelectCamera();
            streamer.stopRecording();
        }
    }


    /**
     * Nulls the streamer, so a second call does nothing and later stop calls skip it.
     */
    public void release() {
        if (streamer != null) {
            streamer.release();
            streamer = null;
        }
    }

    public void setPushUrl(String ip, int port){
        String push = "tcp://" + ip + ":"+port;
        if(streamer != null){
            L.logWithTime("setStreamerInOutAndType outpath=" + push);
            streamer.setStreamerInOutAndType(10, null, push);//设置推流地址
        }
    }

    /**
     * The order matters: capture starts before the push address is set and recording begins, and
     * the watch starts only after recording.
     */
    public void startPublish(){
        startCapture();
        setPushUrl(SocketConfig.getInstance().getUid(),SocketConfig.getInstance().getHeartbeatInterval());
        streamer.startRecording();
        initPushWatch();
    }

    private void initPushWatch(){
        // The watch is bound to the current streamer and uses the connect timeout from
        // SocketConfig.
        logHelper.init(streamer, SocketConfig.getInstance().getConnectTimeout());
        logHelper.startPushWatch();
    }

    private void onStreamError(int errorCode){
        logHelper.stopPushWatch();
        logHelper.logPushStop(errorCode);
    }

    private void startCapture(){
        // Captures the bitmap and size held by CommunityConfig at this moment. updateCapture
        // re-reads them to refresh the image.
        streamer.startCaptureImage(activity, config.getBitmap(), 0, config.getWidth(), config.getHeight());
    }

    public void updateCapture(){
        streamer.updateCaptureImage(config.getBitmap(), 0, config.getWidth(), config.getHeight());
    }


}
