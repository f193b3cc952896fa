/*
 * Publishes a live stream through PublishView from the camera or from screen capture, deciding
 * which one from RecordConfig whenever recording starts. Screen capture is queued on a pool thread
 * guarded by streamerLock, in a 720×1280 portrait or 1280×720 landscape frame. A
 * CONFIGURATION_CHANGED receiver, active only for screen capture, reads the display rotation,
 * stores angle and orientation in RecordConfig and restarts capture in the matching frame. Push
 * start, streamer errors and empty writes are passed to an optional OnLiveAidPublishListener, and
 * errors and empty writes also produce statistics.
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

@SuppressWarnings("unused")
public class LiveaidPublishViewCopy extends PublishView {
    private ijkMediaStreamer streamer;
    private Activity activity;
    private RecordConfig recordConfig;
    private ConfigurationChangedBroadcastReceive configReceiver;

    private MediaLogHelper mediaLogHelper = new MediaLogHelper();

    /**
     * These two sides are passed as width×height: 720×1280 for portrait and swapped to 1280×720
     * for landscape.
     */
    private static final int SHORT_SIDE = 720;
    private static final int LONG_SIDE = 1280;

    private static final int BASE_BITRATE = 1000 * 1000;

    private static final int TARGET_WIDTH = 480;

    private static final int screenWidth = PelrovelKit.getScreenWidth();

    private static final int screenHeight = PelrovelKit.getScreenHeight();

    /**
     * Integer arithmetic fixed at class load. A 1080×1920 screen yields 1920*480/1080 = 853, and
     * the field below makes that 854.
     */
    private static final int scaledHeight = screenHeight * TARGET_WIDTH / screenWidth;

    // Height for a TARGET_WIDTH-wide frame, rounded up to an even value
    private static final int evenScaledHeight = scaledHeight % 2 == 0 ?
            scaledHeight : scaledHeight + 1;

    private OnLiveAidPublishListener listener;

    /**
     * Guards the streamer calls made from pool threads, so camera switches and capture starts do
     * not overlap on the streamer.
     */
    private Object streamerLock = new Object();

    public LiveaidPublishViewCopy(@NonNull Activity context, int type, boolean alwaysRequireConfPub) {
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
                // Without a listener, an empty write is neither logged nor counted. With one, it
                // records statistic 3 and calls onMediaEmpty.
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
        // The input source is set up first, and then the base class begins recording.
        configurePublish();
        super.startRecording();
    }

    private void configurePublish() {
        // Only type 1 means camera. Every other type is treated as screen capture.
        if (recordConfig.getRecordType() == 1) {
            L.log("dev--------- startPublish：Camera");
            startCameraStream();
            setCameraPos(recordConfig.getCameraPos());
            startVideoOutput();
        } else {
            // The saved angle lets capture resume in the last known rotation, for example 270
            // after a reversed-landscape change.
            int rotation = recordConfig.getAngle();
            stopCameraStream();

            // Only orientation 2 gives landscape. In either branch the receiver is registered so
            // that rotations keep the frame shape current.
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
        // Order: base stop, then receiver removal, then the RecordConfig stop hook.
        super.stopRecording(andFinish);
        unregisterConfigReceiver();
        recordConfig.onStopPublish();
    }

    /**
     * Skips the base-class delay and notifies the listener, but does not call
     * recordConfig.onStopPublish the way stopRecording does.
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
     * The push is marked stopped for every code, known or not. The switch then maps -302, -303,
     * -304 and -305 to statistics 4, 5, 6 and 7.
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
            // Any other code gets a log line with extra and no statistic.
            default:
                L.log("未知：" + extra);
        }
    }

    /**
     * Produces the error and type entries for the app_act_push_stream_error statistic. The
     * returned map is not used by callers.
     */
    @AidStatistic(logType = "app_act_push_stream_error", statisticType = 1)
    private Map<String, String> pushStreamErrorStatistic(int errorCode) {
        Map<String, String> map = new HashMap<>();
        map.put("error", "" + errorCode);
        map.put("type", "helperPushStreamError");
        return map;
    }

    /**
     * Common ending for an error or error stop: the watch stops, the stop reason is logged and the
     * listener hears onPublishStopped.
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
        // Nulling the listener before the base release keeps teardown events from reaching it.
        listener = null;
        if (mediaLogHelper != null) {
            mediaLogHelper.stopPushWatch();
        }
        super.release();
    }

    @Override
    protected void handleInfo(ijkMediaStreamer mp, int what, int extra) {
        super.handleInfo(mp, what, extra);
        // Only info 102 is handled here, and it marks the push as started in the log and for the
        // listener.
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
        // Type 1 is stored so that a later startRecording also takes the camera path.
        recordConfig.setRecordType(1);
        // Without this, a rotation would restart screen capture while the camera is live.
        unregisterConfigReceiver();
        startCameraStream();
        // Runs on a pool thread inside streamerLock, selecting the base class's current camera and
        // then setting the video source.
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
        // Capture resumes in portrait with rotation 0 no matter how the device is held, until the
        // next configuration change reshapes it.
        startPortraitCapture(0);
    }

    /**
     * 竖直状态
     */
    private void startPortraitCapture(final int rotate) {
        // Only queues the work. The capture begins later on a pool thread, and the MediaProjection
        // is read at that time.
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
        // Same as portrait capture with the frame turned to 1280×720.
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
        // Removing the current receiver first means at most one is ever registered.
        unregisterConfigReceiver();
        configReceiver = new ConfigurationChangedBroadcastReceive();
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.CONFIGURATION_CHANGED");
        activity.registerReceiver(configReceiver, filter);
    }

    private void unregisterConfigReceiver() {
        // Guarded and reset so a second call does nothing, because Android throws when
        // unregistering a receiver it does not hold.
        if (configReceiver != null) {
            activity.unregisterReceiver(configReceiver);
            configReceiver = null;
        }
    }

    /**
     * 设置码率
     */
    public void setVideoEncodingBitRate(int rate) {
        // The requested rate is added to the 1000000 base. For example, 300000 sets 1300000, but
        // the log gets 300000.
        streamer.setVideoEncodingBitRate(BASE_BITRATE + rate);
        mediaLogHelper.logPushBitrateChange(rate);
    }

    public void setOnLiveAidPublishListener(OnLiveAidPublishListener listener) {
        this.listener = listener;
    }

    /**
     * Listens while the screen is the source, and on each configuration change re-derives the
     * capture frame from the display rotation.
     */
    class ConfigurationChangedBroadcastReceive extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Display rotation constants run 0–3. Multiplying by 90 gives degrees, so ROTATION_180
            // (2) becomes 180.
            int rotation = activity.getWindowManager().getDefaultDisplay().getRotation() * 90;
            recordConfig.setAngle(rotation);
            // Upright and upside-down (0, 180) give portrait and orientation 1. Sideways (90, 270)
            // gives landscape and orientation 2.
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
     * onPublishStopped follows any streamer error or stopPublishOnError, onPublishStarted follows
     * info 102, and onMediaEmpty follows an empty write.
     */
    public interface OnLiveAidPublishListener {
        void onPublishStopped();

        void onPublishStarted();

        void onMediaEmpty();
    }
}
