/*
 * Drives one process-wide camera preview publisher for whichever activity is bound: bindActivity
 * looks up the beauty and camera-switch buttons and the root FrameLayout, resumeRecording shows
 * the buttons and puts a fresh MultiplePublishView into that layout, and pauseRecording hides the
 * buttons and stops, removes and releases the publisher. Resume and pause need bindActivity to
 * have run, since both use the looked-up views. The beauty button opens an AnchorToolDialog tied
 * to the current publisher, and opening tools reports the filter and beauty settings through
 * @AidStatistic methods whose returned maps carry the values.
 */
package com.talvetra.liveaid.foundation.business;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.talvetra.liveaid.R;
import com.talvetra.liveaid.aop.annotation.AidStatistic;
import com.talvetra.liveaid.module.multiple.MultiplePublishView;
import com.talvetra.liveaid.view.anchortool.AnchorToolDialog;
import com.talvetra.pelrovel.media.publish.PublishSettings;
import com.talvetra.pelrovel.aidmedia.publish.PublishView;

import java.util.HashMap;
import java.util.Map;

public class CameraRecordBusiness {

    /**
     * Created lazily on first getInstance and kept for the process, holding the bound activity and
     * its views until unbindActivity clears them.
     */
    private static CameraRecordBusiness instance = null;
    private Activity activity;
    private MultiplePublishView publishView;
    private Button beautyButton;
    private FrameLayout rootLayout;
    private Button invertButton;
    private boolean initialized = false;
    private AnchorToolDialog toolDialog;

    /**
     * Settings are read each time the tools open, so the reported values are current; this reads
     * the media-package PublishSettings, while the publisher and dialog use the aidmedia one, both
     * under the same key.
     */
    private AnchorToolDialog.AnchorToolListener toolListener = new AnchorToolDialog.AnchorToolListener() {
        @Override
        public void onToolOpened() {
            PublishSettings publishSettings = PublishSettings.getSettings("KEY_OWNER_SETTINGS");
            filerStatistic(publishSettings);
            beautyStatistic(publishSettings);
            super.onToolOpened();
        }

        // The returned map is reported by the statistic aspect.
        @AidStatistic(statisticType = 2, logType = "honey_2_12_camera_ext_la_filter_name")
        private Map<String, String> filerStatistic(PublishSettings publishSettings) {
            Map<String, String> statisticMap = new HashMap<>();
            // The stored filter is mapped to a Filter and its id is reported as a string.
            statisticMap.put("filterid", String.valueOf(PublishView.Filter.findFilter(publishSettings.getFilter()).id));
            return statisticMap;
        }

        @AidStatistic(statisticType = 2, logType = "honey_2_12_camera_ext_la_beauty_setting")
        private Map<String, String> beautyStatistic(PublishSettings publishSettings) {
            Map<String, String> statisticMap = new HashMap<>();
            statisticMap.put("face_eye_scale_level", String.valueOf(publishSettings.getFaceEyeScaleLevel()));
            statisticMap.put("face_thin_scale_level", String.valueOf(publishSettings.getFaceThinScaleLevel()));
            statisticMap.put("skin_smooth_level", String.valueOf(publishSettings.getSkinSmoothLevel()));
            statisticMap.put("skin_light_level", String.valueOf(publishSettings.getSkinLightLevel()));
            return statisticMap;
        }
    };

    private MultiplePublishView.OnLiveAidPublishListener createPublishListener() {
        // A new listener is made for each publisher; its callbacks do nothing.
        return new MultiplePublishView.OnLiveAidPublishListener() {

            @Override
            public void onPublishStarted() {

            }

            @Override
            public void onPublishStopped() {

            }

            @Override
            public void onPublishReleased() {

            }
        };
    }

    public static CameraRecordBusiness getInstance() {
        if (instance == null) {
            instance = new CameraRecordBusiness();
        }
        return instance;
    }

    public synchronized void resumeRecording() {
        // Each resume builds a new publisher rather than restarting the previous one.
        showButtons();
        attachPublishView();
    }

    public synchronized void pauseRecording() {
        hideButtons();
        detachPublishView();
    }

    private void attachPublishView() {
        // Detaching first guarantees at most one publisher in the layout; the view is added before
        // settings are applied and recording starts.
        detachPublishView();
        publishView = new MultiplePublishView(activity, 3, true);
        rootLayout.addView(publishView, new ViewGroup.LayoutParams(-1, -1));
        publishView.applySettings(com.talvetra.pelrovel.aidmedia.publish.PublishSettings.getInstance("KEY_OWNER_SETTINGS"));
        publishView.setOnLiveAidPublishListener(createPublishListener());
        publishView.startRecording();
    }

    private void detachPublishView() {
        // The dialog is dismissed first because it holds the publisher that is released below;
        // repeated calls are harmless because both references are nulled.
        if (toolDialog != null) {
            toolDialog.dismiss();
            toolDialog = null;
        }
        if (publishView != null) {
            publishView.stopPublishWithCode(1);
            rootLayout.removeView(publishView);
            publishView.release();
            publishView = null;
        }
    }

    public void bindActivity(Activity activity) {
        // Switching to a different activity releases the publisher living in the old activity's
        // layout; rebinding the same activity keeps it but re-finds the views and reattaches
        // listeners.
        if (this.activity != activity) {
            detachPublishView();
        }
        this.activity = activity;
        bindViews();
    }

    /**
     * Always clears the activity; the publisher, dialog and views are released only when the
     * argument is the bound activity.
     */
    public void unbindActivity(Activity activity) {
        if (this.activity == activity) {
            detachPublishView();
            beautyButton = null;
            invertButton = null;
            rootLayout = null;
        }
        this.activity = null;
    }

    private void bindViews() {
        findViews();
        bindListeners();
    }

    private void findViews() {
        beautyButton = (Button) activity.findViewById(R.id.btn_beauty);
        invertButton = (Button) activity.findViewById(R.id.btn_invert);
        rootLayout = (FrameLayout) activity.findViewById(R.id.fl_publis_root_record);
    }

    private void bindListeners() {
        // Both listeners read publishView at click time, so they follow later attaches and
        // detaches.
        invertButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (publishView != null) {
                    publishView.switchCamera();
                }
            }
        });
        beautyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showToolDialog();
                decorationClickStatistic();
            }

            @AidStatistic(statisticType = 2, logType = "honey_2_12_camera_ext_la_decoration_click")
            private Map<String, String> decorationClickStatistic() {
                return new HashMap<>();
            }
        });
    }

    /**
     * The dialog is built on the first call made while a publisher exists, and reused until
     * that publisher is detached.
     */
    final void showToolDialog() {
        if (toolDialog == null && publishView != null) {
            toolDialog = new AnchorToolDialog(activity);
            toolDialog.setAnchorToolListener(toolListener);
            toolDialog.setPublishSettings(com.talvetra.pelrovel.aidmedia.publish.PublishSettings.getInstance("KEY_OWNER_SETTINGS"));
            toolDialog.setPublishView(publishView);
        }
        toolDialog.show();
    }

    private void showButtons() {
        beautyButton.setVisibility(View.VISIBLE);
        invertButton.setVisibility(View.VISIBLE);
    }

    private void hideButtons() {
        // INVISIBLE keeps the buttons' layout space, so the screen does not reflow between pause
        // and resume.
        beautyButton.setVisibility(View.INVISIBLE);
        invertButton.setVisibility(View.INVISIBLE);
    }
}
