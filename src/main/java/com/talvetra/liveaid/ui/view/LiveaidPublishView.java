/*
 * Runs a live push over PublishView from either the camera or screen capture, choosing the source
 * from RecordConfig each time recording starts. Screen capture starts on a pool thread under
 * streamerLock, at 720×1280 for portrait or 1280×720 for landscape. While the screen is the
 * source, a CONFIGURATION_CHANGED receiver restarts capture in the shape that fits the new
 * rotation and saves the angle and orientation back to RecordConfig. Push start (info 102),
 * streamer errors and empty writes reach an optional OnLiveAidPublishListener, and errors and
 * empty writes are also recorded as statistics.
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
import com.talvetra.liveaid.foundation.statistic.streamstat.MediaLogHelper;
import com.talvetra.liveaid.utils.L;
import com.talvetra.pelrovel.foundation.screenrecoderutil.ScreenMediaProjectionManager;
import com.talvetra.pelrovel.foundation.thread.PelrovelThreadPool;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.aidmedia.publish.PublishView;

import java.util.HashMap;
import java.util.Map;

import tv.danmaku.ijk.media.streamer.ijkMediaStreamer;

public class LiveaidPublishView extends PublishView {
    private ijkMediaStreamer streamer;
    private Activity activity;
    private RecordConfig recordConfig;
    private ConfigurationChangedBroadcastReceive configReceiver;

    private MediaLogHelper mediaLogHelper = new MediaLogHelper();

    /**
     * Portrait capture passes SHORT_SIDE×LONG_SIDE (720×1280) to startCaptureScreen, and landscape
     * passes them swapped (1280×720).
     */
    private static final int SHORT_SIDE = 720;
    private static final int LONG_SIDE = 1280;

    private static final int BASE_BITRATE = 1000 * 1000;

    private static final int TARGET_WIDTH = 480;

    private static final int screenWidth = PelrovelKit.getScreenWidth();

    private static final int screenHeight = PelrovelKit.getScreenHeight();

    /**
     * Computed once at class load with integer division. For example, a 1080×1920 screen gives
     * 1920*480/1080 = 853, which the next field rounds up to 854.
     */
    private static final int scaledHeight = screenHeight * TARGET_WIDTH / screenWidth;

    // Height for a TARGET_WIDTH-wide frame, rounded up to an even value
    private static final int evenScaledHeight = scaledHeight % 2 == 0 ?
            scaledHeight : scaledHeight + 1;

    private OnLiveAidPublishListener listener;

    /**
     * Serialises the pool-thread tasks that call into the streamer, so a camera switch and a
     * screen-capture start never run on it at once.
     */
    private Object streamerLock = new Object();

    public LiveaidPublishView(@NonNull Activity context, int type, boolean alwaysRequireConfPub) {
        super(context, type, alwaysRequireConfPub);
        this.activity = context;
        recordConfig = RecordConfig.getInstance();
        bindStreamer();
    }

    private void bindStreamer() {
        streamer = getStreamer();
    }

    public void startPushWatch(int interval) {
        mediaLogHelper.init(streamer, interval);
        mediaLogHelper.setOnMediaLogListener(new MediaLogHelper.OnMediaLogListener() {
            @Override
            public void mediaWriteEmpty() {
                // An empty write is logged, counted as statistic 3 and forwarded only when a
                // listener is attached. With no listener it passes unrecorded.
                if (listener != null) {
                    L.log("push Empty");
                    pushStreamErrorStatistic(3);
                    listener.onMediaEmpty();
                }
            }
        });
        mediaLogHelper.startPushWatch();
    }

    @Override
    public void startRecording() {
        // The source is configured before the base class starts recording.
        configurePublish();
        super.startRecording();
    }

    private void configurePublish() {
        // Record type 1 selects the camera, and any other value falls through to screen capture.
        if (recordConfig.getRecordType() == 1) {
            L.log("dev--------- startPublish：Camera");
            startCameraStream();
            setCameraPos(recordConfig.getCameraPos());
            startVideoOutput();
        } else {
            // Reuses the angle last saved in RecordConfig, for example 90 after the receiver saw a
            // landscape rotation.
            int rotation = recordConfig.getAngle();
            stopCameraStream();

            // Orientation 2 takes the landscape shape and any other value takes portrait. Both
            // paths register the receiver so that later rotations pick the shape again.
            if (recordConfig.getScreenOrientation() == 2) {
                L.log("dev--------- startPublish：SCREEN_LANDSCAPE:" + rotation);
                registerConfigReceiver();
                startLandscapeCapture(rotation);
            } else {
                L.log("dev--------- startPublish：SCREEN_PORTRAIT :" + rotation);
                registerConfigReceiver();
                startPortraitCapture(rotation);
            }
        }
    }

    @Override
    public void stopRecording(boolean andFinish) {
        // The base stop runs first. Then the rotation receiver is removed and RecordConfig is told
        // that the publish ended.
        super.stopRecording(andFinish);
        unregisterConfigReceiver();
        recordConfig.onStopPublish();
    }

    /**
     * Stops without the base-class delay and notifies the listener; recordConfig.onStopPublish is
     * not called here, unlike stopRecording.
     */
    public void stopPublishOnError(int errorType) {
        unregisterConfigReceiver();
        super.stopRecording(false);
        handlePushStopped(errorType);
    }

    // The camera becomes the streamer's video source again, as initStreamer sets it.
    private void startVideoOutput() {
        if (streamer != null) {
            streamer.setVideoSource(1);
        }
    }

    public void stopCameraStream() {
        stopCamera();
    }

    public void startCameraStream() {
        selectCamera(recordConfig.getCameraPos());
    }


    /**
     * Every error stops the push watch and notifies the listener before the switch runs. The
     * switch only picks the statistic, mapping -302..-305 to 4..7.
     */
    @Override
    public void onError(ijkMediaStreamer mediaStreamer, int what, int extra) {
        super.onError(mediaStreamer, what, extra);
        handlePushStopped(what);
        switch (what) {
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
            // Unrecognised codes are logged with extra but produce no statistic.
            default:
                L.log("未知：" + extra);
        }
    }

    /**
     * Builds the error-code and type pair for the app_act_push_stream_error statistic. Callers
     * ignore the returned map.
     */
    @AidStatistic(logType = "app_act_push_stream_error", statisticType = 1)
    private Map<String, String> pushStreamErrorStatistic(int errorCode) {
        Map<String, String> map = new HashMap<>();
        map.put("error", "" + errorCode);
        map.put("type", "helperPushStreamError");
        return map;
    }

    /**
     * Used by both onError and stopPublishOnError: it stops the empty-write watch, logs the stop
     * reason and tells the listener.
     */
    private void handlePushStopped(int what) {
        mediaLogHelper.stopPushWatch();
        mediaLogHelper.logPushStop(what);
        if (listener != null) {
            listener.onPublishStopped();
        }
    }

    @Override
    public void release() {
        unregisterConfigReceiver();
        // Cleared before the base release, so nothing fired during teardown reaches the listener.
        listener = null;
        if (mediaLogHelper != null) {
            mediaLogHelper.stopPushWatch();
        }
        super.release();
    }

    @Override
    protected void handleInfo(ijkMediaStreamer mp, int what, int extra) {
        super.handleInfo(mp, what, extra);
        // Info code 102 is the only one acted on here. It logs push start and fires
        // onPublishStarted.
        if (what == 102) {
            mediaLogHelper.logPushStart();
            if (listener != null) {
                listener.onPublishStarted();
            }
        }
    }

    /**
     * 切换成camera
     */
    public void switchToCamera() {
        // Saving type 1 makes the next startRecording configure the camera too.
        recordConfig.setRecordType(1);
        // Removed so that a rotation cannot restart screen capture over the camera.
        unregisterConfigReceiver();
        startCameraStream();
        // The streamer-side camera switch runs on a pool thread under streamerLock and uses the
        // base class's current camera position.
        PelrovelThreadPool.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                synchronized (streamerLock) {
                    if (streamer != null) {
                        streamer.selectCamera(activity, getCameraPos());
                        startVideoOutput();
                    }
                }

            }
        });

    }


    /**
     * 切换成screen
     */
    public void switchToScreen() {
        recordConfig.setRecordType(2);
        registerConfigReceiver();
        stopCameraStream();
        // Screen mode always restarts in portrait at rotation 0. The shape is corrected only when
        // the next configuration change arrives.
        startPortraitCapture(0);
    }

    /**
     * 竖直状态
     */
    private void startPortraitCapture(final int rotate) {
        // Queues the capture and returns at once. The MediaProjection is fetched when the task
        // runs, not when it is queued.
        PelrovelThreadPool.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                synchronized (streamerLock) {
                    if (streamer != null) {
                        streamer.startCaptureScreen(activity, SHORT_SIDE, LONG_SIDE, ScreenMediaProjectionManager.getMediaProjection(), rotate);
                    }
                }

            }
        });

    }

    /**
     * 横屏的数据
     */
    private void startLandscapeCapture(final int rotate) {
        PelrovelThreadPool.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                synchronized (streamerLock) {
                    if (streamer != null) {
                        streamer.startCaptureScreen(activity, LONG_SIDE, SHORT_SIDE, ScreenMediaProjectionManager.getMediaProjection(), rotate);
                    }
                }

            }
        });

    }

    /**
     * 注册屏幕旋转的数据
     */
    private void registerConfigReceiver() {
        // Clearing any existing receiver first keeps at most one registered.
        unregisterConfigReceiver();
        configReceiver = new ConfigurationChangedBroadcastReceive();
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.CONFIGURATION_CHANGED");
        activity.registerReceiver(configReceiver, filter);
    }

    private void unregisterConfigReceiver() {
        // The null check and reset make repeated calls a no-op, since Android throws when a
        // receiver that is not registered is unregistered.
        if (configReceiver != null) {
            activity.unregisterReceiver(configReceiver);
            configReceiver = null;
        }
    }

    /**
     * 设置码率
     */
    public void setVideoEncodingBitRate(int rate) {
        // For example, a rate of 500000 sets the encoder to 1500000, while only the 500000 delta
        // is logged.
        streamer.setVideoEncodingBitRate(BASE_BITRATE + rate);
        mediaLogHelper.logPushBitrateChange(rate);
    }

    public void setOnLiveAidPublishListener(OnLiveAidPublishListener listener) {
        this.listener = listener;
    }

    class ConfigurationChangedBroadcastReceive extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // getRotation returns 0–3, so this yields degrees. ROTATION_90 (1) becomes 90.
            int rotation = activity.getWindowManager().getDefaultDisplay().getRotation() * 90;
            recordConfig.setAngle(rotation);
            // 0 and 180 are portrait (orientation 1, 720×1280), and 90 and 270 are landscape
            // (orientation 2, 1280×720).
            if (rotation == 0 || rotation == 180) {
                recordConfig.setScreenOrientation(1);
                startPortraitCapture(rotation);
            } else {
                recordConfig.setScreenOrientation(2);
                startLandscapeCapture(rotation);
            }
            L.log("dev------------ ConfigurationChangedBroadcastReceive:" + rotation);
        }
    }


    /**
     * onPublishStopped fires on every streamer error and on stopPublishOnError, onPublishStarted
     * on info 102, and onMediaEmpty on empty writes.
     */
    public interface OnLiveAidPublishListener {
        void onPublishStopped();

        void onPublishStarted();

        void onMediaEmpty();
    }
}
