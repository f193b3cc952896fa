/*
 * Feeds a BasePublishView the screen-capture settings read from ScreenConfig and SocketConfig,
 * then starts capture through the inherited streamer, swapping width and height for landscape.
 * prepare registers a configuration-change receiver that restarts capture with the new
 * orientation, and stopPublish unregisters it. createErrorListener registers the receiver, while
 * createInfoListener only unregisters it.
 */
package com.talvetra.liveaid.module.screenrecord;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.talvetra.liveaid.config.ScreenConfig;
import com.talvetra.liveaid.config.SocketConfig;
import com.talvetra.liveaid.module.base.BasePublishView;
import com.talvetra.liveaid.utils.LiveaidLog;
import com.talvetra.liveaid.utils.base.Utils;
import com.talvetra.pelrovel.aidfoundation.aidscreenrecoderutil.ScreenMediaProjectionManager;

public class ScreenRecordPublishView extends BasePublishView {
    private ScreenConfig screenConfig;
    private ConfigurationChangedBroadcastReceive configReceiver;

    /**
     * Every getter dereferences screenConfig, so configure must have run before any of them.
     */
    @Override
    public void configure() {
        screenConfig = ScreenConfig.getInstance();
    }

    public ScreenRecordPublishView(Activity activity) {
        super(activity);
    }

    @Override
    public int getBitRate() {
        return screenConfig.getBitrate();
    }

    @Override
    public int getFrameRate() {
        return screenConfig.getFrameRate();
    }

    @Override
    public int getPreviewWidth() {
        return screenConfig.getWidth();
    }

    @Override
    public int getPreviewHeight() {
        return screenConfig.getHeight();
    }

    /**
     * The host handed to the base is the SocketConfig uid, and the port is its heartbeat interval.
     */
    @Override
    public String getHost() {
        return SocketConfig.getInstance().getUid();
    }

    @Override
    public int getPort() {
        return SocketConfig.getInstance().getHeartbeatInterval();
    }

    @Override
    public void prepare() {
        // A direction of 2 takes the landscape path, and any other value takes the portrait path.
        // Both paths register the receiver first, then pass the stored orientation to the capture
        // as its angle.
        int currentDegree = screenConfig.getOrientation();
        if(screenConfig.getScreenDirection() == 2) {
            LiveaidLog.logWithTime("llc--------- startPublish：SCREEN_LANDSCAPE:"+currentDegree);
            createErrorListener();
            startLandscapeCapture(currentDegree);
        } else {
            LiveaidLog.logWithTime("llc--------- startPublish：SCREEN_PORTRAIT :"+currentDegree);
            createErrorListener();
            startPortraitCapture(currentDegree);
        }
    }

    /**
     * Added to the configured bitrate: a configured 800000 reaches the encoder as 1800000.
     */
    private static final int bitRateOffset = 1000 * 1000;

    public void applyScreenParams() {
        // Reads ScreenConfig at call time, so values set after construction take effect here.
        LiveaidLog.logWithTime("rate:" + getBitRate() + " frame:" + getFrameRate() + " width:" + getPreviewWidth() + " height:" + getPreviewHeight());
        streamer.setVideoEncodingBitRate(getBitRate() + bitRateOffset);
        streamer.setVideoFrameRate(getFrameRate());
        streamer.setPreferCameraSize(getPreviewWidth(), getPreviewHeight());
    }

    @Override
    public void stopPublish() {
        super.stopPublish();
        // The receiver is unregistered after stopping, so later configuration changes no longer
        // restart capture.
        createInfoListener();
    }

    private void startPortraitCapture(int currentDegree) {
        // Silently skipped while the streamer is null.
        if(streamer == null) return;
        streamer.startCaptureScreen(null, getPreviewWidth(), getPreviewHeight(), ScreenMediaProjectionManager.getProjection(),currentDegree);
    }

    private void startLandscapeCapture( int currentDegree) {
        if(streamer == null) return;
        // Passes height before width, so a configured 720 by 1280 is captured as 1280 by 720.
        streamer.startCaptureScreen(null, getPreviewHeight(), getPreviewWidth(), ScreenMediaProjectionManager.getProjection(),currentDegree);
    }

    private void createErrorListener() {
        // Unregisters any earlier receiver first, so calling prepare twice leaves only one
        // registered. The receiver is registered on the context from Utils.
        createInfoListener();
        configReceiver = new ConfigurationChangedBroadcastReceive();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_CONFIGURATION_CHANGED);
        Utils.getContext().registerReceiver(configReceiver, filter);
    }


    class ConfigurationChangedBroadcastReceive extends BroadcastReceiver {

        /**
         * Runs on every configuration change, not only on rotation, and restarts capture each
         * time. Display.getRotation yields 0 to 3, so multiplying by 90 gives degrees: rotation 1
         * becomes 90, which sets direction 2 and starts landscape capture. 0 and 180 set direction
         * 1 and start portrait capture. Both values are saved to ScreenConfig, so a later prepare
         * uses them.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            // 屏幕旋转方向换算成角度
            int currentDegree = activity.getWindowManager().getDefaultDisplay().getRotation() * 90;
            screenConfig.setOrientation(currentDegree);
            if(currentDegree == 0 || currentDegree == 180) {
                screenConfig.setScreenDirection(1);
                startPortraitCapture(currentDegree);
            } else {
                screenConfig.setScreenDirection(2);
                startLandscapeCapture(currentDegree);
            }
            LiveaidLog.logWithTime("llc------------ ConfigurationChangedBroadcastReceive:"+currentDegree);
        }
    }

    private void createInfoListener() {
        // The null check makes repeated calls harmless, and clearing the field prevents a second
        // unregister of the same receiver.
        if(configReceiver != null) {
            Utils.getContext().unregisterReceiver(configReceiver);
            configReceiver = null;
        }
    }

}
