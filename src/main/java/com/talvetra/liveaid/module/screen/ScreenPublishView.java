/*
 * Drives screen capture for publishing using values from the shared screen config; configure must
 * run first because every size, rate and frame getter reads that config. prepare picks landscape
 * or portrait capture from the stored direction and registers a receiver for configuration
 * changes. That receiver recomputes the rotation, stores it with the matching direction and
 * restarts capture. stopPublish calls the base stop and then unregisters the receiver. Capture
 * calls return early while the base class's streamer is null.
 */
package com.talvetra.liveaid.module.screen;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.WindowManager;

import com.talvetra.liveaid.config.ScreenConfig;
import com.talvetra.liveaid.config.SocketConfig;
import com.talvetra.liveaid.module.base.BasePublishView;
import com.talvetra.liveaid.utils.L;
import com.talvetra.liveaid.utils.base.Utils;
import com.talvetra.pelrovel.aidfoundation.aidscreenrecoderutil.ScreenMediaProjectionManager;

public class ScreenPublishView extends BasePublishView {
    /**
     * Added to the configured bitrate in applyVideoParams, e.g. a configured 800000 is sent to the
     * streamer as 1800000.
     */
    private static final int BITRATE_OFFSET = 1000000;

    private ConfigurationChangedBroadcastReceive configReceiver;
    private ScreenConfig config;

    public ScreenPublishView(Activity activity) {
        super(activity);
    }

    @Override
    public void configure() {
        this.config = ScreenConfig.getInstance();
    }

    @Override
    public int getBitRate() {
        return config.getBitrate();
    }

    @Override
    public int getFrameRate() {
        return config.getFrameRate();
    }

    @Override
    public int getPreviewWidth() {
        return config.getWidth();
    }

    @Override
    public int getPreviewHeight() {
        return this.config.getHeight();
    }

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
        int rotation = config.getOrientation();
        // Direction 2 is landscape, matching what the receiver stores for 90 and 270 degrees; any
        // other value takes the portrait path.
        if (config.getScreenDirection() == 2) {
            L.logWithTime("dev--------- startPublish：SCREEN_LANDSCAPE:" + rotation);
            createErrorListener();
            startLandscapeCapture(rotation);
        } else {
            L.logWithTime("dev--------- startPublish：SCREEN_PORTRAIT :" + rotation);
            createErrorListener();
            startPortraitCapture(rotation);
        }
    }

    public void applyVideoParams() {
        L.logWithTime("rate:" + getBitRate() + " frame:" + getFrameRate() + " width:" + getPreviewWidth() + " height:" + getPreviewHeight());
        streamer.setVideoEncodingBitRate(getBitRate() + BITRATE_OFFSET);
        streamer.setVideoFrameRate(getFrameRate());
        streamer.setPreferCameraSize(getPreviewWidth(), getPreviewHeight());
    }

    @Override
    public void stopPublish() {
        super.stopPublish();
        // Unregistering after the base stop keeps rotations from restarting capture once
        // publishing has ended.
        createInfoListener();
    }

    private void startPortraitCapture(int rotation) {
        if (this.streamer == null) {
            return;
        }
        this.streamer.startCaptureScreen(null, getPreviewWidth(), getPreviewHeight(), ScreenMediaProjectionManager.getProjection(), rotation);
    }

    private void startLandscapeCapture(int rotation) {
        if (this.streamer == null) {
            return;
        }
        // Landscape passes the configured height as width and the width as height, e.g. a 720 by
        // 1280 config is captured at 1280 by 720.
        this.streamer.startCaptureScreen(null, getPreviewHeight(), getPreviewWidth(), ScreenMediaProjectionManager.getProjection(), rotation);
    }

    // Registers a receiver that restarts the capture when the device rotates
    private void createErrorListener() {
        // Unregisters any receiver left from an earlier call first, so repeated prepare calls do
        // not stack receivers.
        createInfoListener();
        try {
            this.configReceiver = new ConfigurationChangedBroadcastReceive();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("android.intent.action.CONFIGURATION_CHANGED");
            // Any exception here is swallowed, so prepare still goes on to start capture.
            Utils.getContext().registerReceiver(this.configReceiver, intentFilter);
        } catch (Exception e) {

        }
    }

    // Unregisters the rotation receiver, if any
    private void createInfoListener() {
        try {
            if (this.configReceiver != null) {
                Utils.getContext().unregisterReceiver(this.configReceiver);
                this.configReceiver = null;
            }
        } catch (Exception e) {
        }
    }

    class ConfigurationChangedBroadcastReceive extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Display rotation 0 to 3 times 90 gives degrees, e.g. rotation 1 gives 90, which
            // counts as landscape and stores direction 2.
            int rotation = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation() * 90;
            config.setOrientation(rotation);
            if (rotation != 0 && rotation != 180) {
                config.setScreenDirection(2);
                startLandscapeCapture(rotation);
            } else {
                config.setScreenDirection(1);
                startPortraitCapture(rotation);
            }

            L.logWithTime("dev------------ ConfigurationChangedBroadcastReceive:" + rotation);
        }
    }
}
