/*
 * Publishes the device screen instead of the camera, on top of PublishView. startRecording stops
 * the camera, registers a configuration-change receiver and starts screen capture on the global
 * thread pool, at 720x1280 or 1280x720 depending on RecordConfig's orientation, and then sets the
 * TCP output from SocketConfig. Streamer info and error callbacks drive MediaLogHelper's push
 * watch and the OnLiveAidPublishListener. When the configuration changes, the receiver writes the
 * new angle and orientation back to RecordConfig and restarts capture at the matching size.
 */
package com.talvetra.liveaid.ui.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.annotation.NonNull;

import com.talvetra.liveaid.aop.annotation.AidStatistic;
import com.talvetra.liveaid.config.RecordConfig;
import com.talvetra.liveaid.config.SocketConfig;
import com.talvetra.liveaid.foundation.statistic.streamstat.MediaLogHelper;
import com.talvetra.liveaid.utils.L;
import com.talvetra.pelrovel.foundation.screenrecoderutil.ScreenMediaProjectionManager;
import com.talvetra.pelrovel.foundation.thread.PelrovelThreadPool;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.aidmedia.publish.PublishView;

import java.util.HashMap;
import java.util.Map;

import tv.danmaku.ijk.media.streamer.ijkMediaStreamer;

public class LiveaidScreanPublishView extends PublishView {

    private static final int portraitWidth = 720;
    private static final int portraitHeight = 1280;
    /**
     * Added to every value passed to setVideoEncodingBitRate, so 500000 sets 1500000 on the
     * streamer while the log records 500000.
     */
    private static final int bitrateBase = 1000000;
    private static final int scaleWidth = 480;//压缩的目标宽度

    private static final int screenWidth = PelrovelKit.getRealScreenWidth();
    private static final int screenHeight = PelrovelKit.getRealScreenHeight();
    /**
     * These are computed once, when the class loads, from the screen size at that moment.
     */
    private static final int scaledHeight = screenHeight * scaleWidth / screenWidth;//压缩到480宽度后的高度
    /**
     * Example: on a 1080x1920 screen, 1920*480/1080 is 853 after integer division, which is odd,
     * so the result becomes 854.
     */
    private static final int evenScaledHeight = (scaledHeight % 2 == 0) ? scaledHeight : scaledHeight + 1;//压缩到指定宽度后的高度必须是偶数


    private ijkMediaStreamer streamer;
    private MediaLogHelper mediaLogHelper = new MediaLogHelper();
    private ConfigurationChangedBroadcastReceive orientationReceiver;
    /**
     * Both capture starters run on pool threads, so a restart caused by rotation could overlap the
     * first start; this lock keeps startCaptureScreen calls one at a time.
     */
    private Object captureLock = new Object();

    private Activity activity;
    private RecordConfig recordConfig;
    private OnLiveAidPublishListener publishListener;

    public LiveaidScreanPublishView(@NonNull Activity context, int publishType, boolean isMyInsPrimary) {
        super(context, publishType, isMyInsPrimary);
        this.activity = context;
        recordConfig = RecordConfig.getInstance();
        // Cached once, after the base constructor has run; the rest of the class uses this field.
        bindStreamer();
    }

    private void bindStreamer() {
        streamer = this.getStreamer();
    }

    /**
     * Call after construction and before pushing. The watch started here is stopped again by
     * onPushStopped and release.
     */
    public void startMediaLog(int delaySeconds){
        mediaLogHelper.init(streamer,delaySeconds);
        mediaLogHelper.setOnMediaLogListener(new MediaLogHelper.OnMediaLogListener() {
            @Override
            public void mediaWriteEmpty() {
                // The empty-write statistic, code 3, is only recorded while a listener is set, so
                // nothing is reported after release() clears it.
                if (publishListener != null){
                    L.log("push Empty");
                    pushStreamErrorStatistic(3);
                    publishListener.onMediaWriteEmpty();
                }
            }
        });
        mediaLogHelper.startPushWatch();
    }

    @Override
    public void startRecording() {
        // Capture starts asynchronously, so the TCP output and base recording may be set up before
        // the first frame is captured.
        startPublishByOrientation();
        setTcpOutput(SocketConfig.getInstance().getUid(), SocketConfig.getInstance().getHeartbeatInterval());
        super.startRecording();
    }

    private void startPublishByOrientation() {
        int rotation=recordConfig.getAngle();
        stopCamera();
        // Orientation 2 means landscape, and any other value means portrait; both branches
        // register the receiver so later rotations can restart capture.
        if (recordConfig.getScreenOrientation() == 2) {// 横渲
            L.log("llc--------- startPublish：SCREEN_LANDSCAPE:"+rotation);
            registerOrientationReceiver();
            startLandscapeCapture(rotation);
        } else {//竖屏
            L.log("llc--------- startPublish：SCREEN_PORTRAIT :"+rotation);
            registerOrientationReceiver();
            startPortraitCapture(rotation);
        }
    }

    /**
     * Left empty, because this view stops the camera and publishes the screen.
     */
    @Override
    public void switchCamera() {
    }

    /**
     * Unlike onError, this path unregisters the rotation receiver before reporting the stop with
     * the caller's code.
     */
    public void stopWithError(int errCode){
        unregisterOrientationReceiver();
        super.stopRecording(false);
        onPushStopped(errCode);
    }

    @Override
    public void onError(ijkMediaStreamer ijkMediaStreamer, int i, int i1) {
        // The stop is reported with the error code before the code is mapped to a statistic: -302
        // to -305 become 4 to 7, and any other code is only logged.
        super.onError(ijkMediaStreamer, i, i1);
        onPushStopped(i);
        switch (i) {
            case -302:
                L.log("音频错误");
                pushStreamErrorStatistic(4);
                break;
            case -303:
                L.log("摄像头错误");
                pushStreamErrorStatistic(5);
                break;
            case -304:
                L.log("网络错误");
                pushStreamErrorStatistic(6);
                break;
            case -305:
                L.log("录屏错误");
                pushStreamErrorStatistic(7);
                break;
            default:
                L.log("未知：" + i1);
                break;
        }
    }

    @AidStatistic(
            logType = "app_act_push_stream_error",
            statisticType = 1
    )
    private Map<String, String> pushStreamErrorStatistic(int error) {
        Map<String, String> opt = new HashMap<>();
        opt.put("error", error + "");
        opt.put("type", "helperPushStreamError");
        return opt;
    }


    private void onPushStopped(int extra){
        mediaLogHelper.stopPushWatch();
        mediaLogHelper.logPushStop(extra);
        if (publishListener != null) {
            publishListener.onPublishStopped();
        }
    }

    @Override
    public void release() {
        unregisterOrientationReceiver();
        // The listener is cleared first, so empty-write and stop callbacks that arrive during or
        // after teardown reach no one.
        publishListener = null;
        if (mediaLogHelper != null){
            mediaLogHelper.stopPushWatch();
        }
        super.release();
    }

    @Override
    protected void handleInfo(ijkMediaStreamer ijkMediaStreamer, int i, int i1) {
        super.handleInfo(ijkMediaStreamer, i, i1);
        // 102: connected to the push server
        if (i == 102) {
            mediaLogHelper.logPushStart();
            if (publishListener != null) {
                publishListener.onPublishStarted();
            }
        }
    }

    private void startPortraitCapture(final int rotation) {
        PelrovelThreadPool.getGlobal().execute(new Runnable() {
            @Override
            public void run() {
                synchronized (captureLock) {
                    if (streamer != null) {
                        streamer.startCaptureScreen(activity, portraitWidth, portraitHeight, ScreenMediaProjectionManager.getMediaProjection(), rotation);
                    }
                }
            }
        });
    }

    private void startLandscapeCapture(final int rotation) {
        PelrovelThreadPool.getGlobal().execute(new Runnable() {
            @Override
            public void run() {
                synchronized (captureLock) {
                    if (streamer != null) {
                        // Width and height are swapped against the portrait call, so landscape
                        // captures at 1280x720.
                        streamer.startCaptureScreen(activity, portraitHeight, portraitWidth, ScreenMediaProjectionManager.getMediaProjection(), rotation);
                    }
                }
            }
        });
    }

    private void registerOrientationReceiver() {
        // Unregistering first means repeated startRecording calls never leave two receivers
        // registered.
        unregisterOrientationReceiver();
        orientationReceiver = new ConfigurationChangedBroadcastReceive();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_CONFIGURATION_CHANGED);
        activity.registerReceiver(orientationReceiver, intentFilter);
    }

    private void unregisterOrientationReceiver() {
        if (orientationReceiver != null) {
            activity.unregisterReceiver(orientationReceiver);
            orientationReceiver = null;
        }
    }

    public void setVideoEncodingBitRate(int bitrate) {
        streamer.setVideoEncodingBitRate(bitrateBase + bitrate);
        mediaLogHelper.logPushBitrateChange(bitrate);
    }

    public void setOnLiveAidPublishListener(OnLiveAidPublishListener publishListener) {
        this.publishListener = publishListener;
    }

    class ConfigurationChangedBroadcastReceive extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // getRotation returns 0 to 3, so multiplying by 90 gives degrees. For example, 1
            // becomes 90, which is landscape and sets orientation 2. Any configuration change, not
            // only a rotation, restarts capture here.
            int rotation=activity.getWindowManager().getDefaultDisplay().getRotation()*90;
            recordConfig.setAngle(rotation);
            if(rotation==0||rotation==180){
                recordConfig.setScreenOrientation(1);
                startPortraitCapture(rotation);
            }else {
                recordConfig.setScreenOrientation(2);
                startLandscapeCapture(rotation);
            }
            L.log("llc------------ ConfigurationChangedBroadcastReceive:"+rotation);
        }
    }

    /**
     * onPublishStarted comes from info code 102, onPublishStopped from onPushStopped, and
     * onMediaWriteEmpty from the MediaLogHelper watch.
     */
    public interface OnLiveAidPublishListener {
        void onPublishStarted();

        void onPublishStopped();

        /**
         * 传给客户端的buffer为空
         */
        void onMediaWriteEmpty();
    }

}
