/*
 * Controls screen recording as a process-wide singleton bound to one Activity at a time.
 * bindActivity must come first: it stores the Activity and finds the bit-rate button and
 * background view. start shows the background and asks for screen-capture consent the first time.
 * The host must forward onActivityResult, which stores the granted MediaProjection and calls
 * startPublish again, and that call builds a LiveaidScreanPublishView and begins recording. stop
 * hides the views and releases the publish view.
 */
package com.talvetra.liveaid.foundation.business;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.talvetra.liveaid.R;
import com.talvetra.liveaid.ui.view.LiveaidScreanPublishView;
import com.talvetra.pelrovel.foundation.screenrecoderutil.MediaMuxerRunnable;
import com.talvetra.pelrovel.foundation.screenrecoderutil.ScreenMediaProjectionManager;
import com.talvetra.pelrovel.aidmedia.publish.PublishSettings;

public class ScreenRecordBusiness {

    private LiveaidScreanPublishView publishView;
    private Activity activity;
    /**
     * Set only by showView or hideView, so each of them runs initViews at most once; bindActivity
     * runs initViews every time.
     */
    private boolean initialized = false;
    /**
     * Set true in onActivityResult and never reset here, so later start calls skip the consent
     * dialog.
     */
    private boolean projectionGranted = false;
    /**
     * Cached on the first call that has an Activity, and reused after unbindActivity.
     */
    private Object projectionService;

    private static ScreenRecordBusiness instance = null;

    /**
     * Creates the instance on first use; every later call returns that same object.
     */
    public static ScreenRecordBusiness getInstance() {
        if (instance == null) {
            instance = new ScreenRecordBusiness();
        }
        return instance;
    }

    /**
     * start and stop are synchronized on the singleton, so a start and a stop cannot interleave.
     */
    public synchronized void start() {
        showView();
        startPublish();
    }

    public synchronized void stop() {
        hideView();
        stopPublish();
    }

    private LiveaidScreanPublishView.OnLiveAidPublishListener createPublishListener() {
        return new LiveaidScreanPublishView.OnLiveAidPublishListener() {
            @Override
            public void onPublishStarted() {

            }

            @Override
            public void onPublishStopped() {

            }

            @Override
            public void onMediaWriteEmpty() {

            }
        };
    }

    private void startPublish() {
        if (!projectionGranted) {
            // Opens the system screen-capture consent screen; the result arrives through the
            // Activity and must be passed to onActivityResult.
            activity.startActivityForResult(getProjectionManager().createScreenCaptureIntent(), MediaMuxerRunnable.REQUEST_CODE);
        } else {

            // Any earlier publish view is released before a new one replaces it, so only one
            // recorder is active.
            if (publishView != null) {
                publishView.release();
                publishView = null;
            }

            publishView = new LiveaidScreanPublishView(activity, 3, true);
            publishView.applySettings(PublishSettings.getInstance("KEY_OWNER_SETTINGS"));

            publishView.setOnLiveAidPublishListener(createPublishListener());
            publishView.startRecording();
        }
    }

    private void stopPublish() {
        if (publishView != null) {
            // Stopping before release means no view is released while it is still recording.
            publishView.stopWithError(1);
            publishView.release();
            publishView = null;
        }
    }

    private MediaProjectionManager getProjectionManager() {
        // With no cached manager and no bound Activity this returns null, and startPublish would
        // then throw.
        if (projectionService == null && activity != null) {
            projectionService = activity.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        }
        return (MediaProjectionManager) projectionService;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returns true only for this request code when ScreenMediaProjectionManager then reports a
        // projection; otherwise projectionGranted stays false, so the next start asks again, and
        // false lets the caller handle other results.
        if (requestCode == MediaMuxerRunnable.REQUEST_CODE) {
            MediaProjection mediaProjection = getProjectionManager().getMediaProjection(resultCode, data);
            ScreenMediaProjectionManager.setMediaProjection(mediaProjection);
            if (ScreenMediaProjectionManager.hasMediaProjection()) {
                projectionGranted = true;
                startPublish();
                return true;
            }
        }
        return false;
    }


    public void bindActivity(Activity activity) {
        this.activity = activity;
        initViews();
    }

    /**
     * Clears only the Activity; the found views and the publish view stay referenced.
     */
    public void unbindActivity(Activity activity) {
        this.activity = null;
    }

    private void initViews() {
        findViews();
        bindBitRateClick();
    }

    private void findViews() {
        bitRateButton = activity.findViewById(R.id.btn_bit_rate);
        bgView = activity.findViewById(R.id.fl_bg);

        TextView tip = activity.findViewById(R.id.tv_screen_tip);
        tip.setVisibility(View.GONE);
    }

    private void bindBitRateClick() {
        bitRateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    private void showView() {
        if (!initialized) {
            initialized = true;
            initViews();
        }
        bgView.setVisibility(View.VISIBLE);
    }

    private void hideView() {
        if (!initialized) {
            initialized = true;
            initViews();
        }
        // The bit-rate button is made invisible here, but showView does not show it again;
        // showBitRateButton does.
        bitRateButton.setVisibility(View.INVISIBLE);
        bgView.setVisibility(View.GONE);
    }

    private Button bitRateButton;
    private View bgView;

    /**
     * Changes the encoder rate only while a publish view exists, but always updates the button
     * text, so the views must have been found.
     */
    public void setBitRate(String s, int bitRate) {
        if (publishView != null) {
            publishView.setVideoEncodingBitRate(bitRate);
        }
        setBitRateText(s);
    }

    private void setBitRateText(String s) {
        bitRateButton.setText(s);
    }

    public void showBitRateButton() {
        bitRateButton.setVisibility(View.VISIBLE);
    }
}
