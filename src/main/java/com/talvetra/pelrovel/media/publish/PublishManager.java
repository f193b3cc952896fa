/*
 * Process-wide holder of the one current PublishView: it creates a phone or radio view on demand
 * and forwards push, live and mute commands to it. The view is held through a WeakReference. Once
 * callers drop the view, every forwarding call quietly does nothing and the getters return null.
 * Opening a new view releases the previous one first. Activity resume and pause use the media
 * bridger and the process's foreground state to decide whether pushing resumes or stops.
 */
package com.talvetra.pelrovel.media.publish;

import android.app.Activity;

import com.talvetra.pelrovel.AppManager;
import com.talvetra.pelrovel.bridge.BridgeManager;
import com.talvetra.pelrovel.bridge.MediaBridger;
import com.talvetra.pelrovel.foundation.util.Log4Android;
import com.talvetra.pelrovel.foundation.util.PelroVelUtils;
import com.talvetra.pelrovel.radioconnect.media.pipeline.RadioPipelinePhoneLivePublishView;

import java.lang.ref.WeakReference;

public class PublishManager {
    Log4Android log = new Log4Android(PublishManager.class.getSimpleName());
    /**
     * volatile lets getInstance skip the lock once the instance is published; the lock covers only
     * first creation.
     */
    private static volatile PublishManager instance;
    WeakReference<PublishView> publishView;

    public static PublishManager getInstance() {
        if (instance != null) {
            return instance;
        }
        synchronized (PublishManager.class) {
            if (instance == null) {
                instance = new PublishManager();
            }
        }
        return instance;
    }

    /**
     * Releasing the previous view first keeps at most one live publisher; if it was already
     * collected there is nothing to release and the reference is simply replaced.
     */
    public PublishView openPhonePublishView(Activity activity, boolean isPortrait) {
        if (publishView != null && publishView.get() != null) {
            publishView.get().release();
        }
        PublishView view = new PipelinePhoneLivePublishView(activity, isPortrait);
        publishView = new WeakReference<PublishView>(view);
        if (publishView == null) {
            return null;
        } else {
            return view;
        }
    }

    public PublishView openRadioPublishView(Activity activity, boolean isPortrait) {
        if (publishView != null && publishView.get() != null) {
            publishView.get().release();
        }
        PublishView view = new RadioPipelinePhoneLivePublishView(activity, isPortrait);
        publishView = new WeakReference<PublishView>(view);
        if (publishView == null) {
            return null;
        } else {
            return view;
        }
    }

    /**
     * The reference is cleared only when the view is still alive; a collected view leaves a
     * reference whose get is null, which the other methods already treat as no view.
     */
    public void releasePublishView() {
        if (publishView != null && publishView.get() != null) {
            publishView.get().release();
            publishView = null;
        }
    }

    /**
     * Views are made fresh by createPublishView and obtainPublishView, so nothing is set up ahead.
     */
    public void init() {
    }

    public void prepare() {
        init();
    }

    /**
     * The audio room's view.
     */
    public PublishView createPublishView(Activity activity, boolean isPortrait) {
        return openRadioPublishView(activity, isPortrait);
    }

    /**
     * The camera live's view.
     */
    public PublishView obtainPublishView(Activity activity, boolean isPortrait) {
        return openPhonePublishView(activity, isPortrait);
    }

    public PublishView getPublisher() {
        return getPublishView();
    }

    public PublishView getCurrentPublisher() {
        return getPublishView();
    }

    public PublishView getPusher() {
        return getPublishView();
    }

    /**
     * cancel and stop both end in stopPush on the view, whereas pause and resume go to the view's
     * pauseLive and resumeLive.
     */
    public void cancel() {
        pausePublish();
    }

    public void stop() {
        pausePublish();
    }

    public void releaseAll() {
        releasePublishView();
    }

    public void pause() {
        pauseLive();
    }

    public void resume() {
        resumeLive();
    }

    public PublishView getPublishView() {
        if (publishView != null && publishView.get() != null) {
            return publishView.get();
        } else {
            return null;
        }
    }

    public void onActivityResume(Activity activity) {
        if (activity == null) {
            return;
        }

        // The bridger's do-nothing check wins over the resume check; only when it is false does
        // the activity decide between startPush and stopPush.
        if (BridgeManager.obtianBridger(MediaBridger.class).checkPublishDonothing(activity)) {
            return;
        }

        if (BridgeManager.obtianBridger(MediaBridger.class).checkPublishCanResume(activity)) {
            this.resumePublish();
        } else {
            this.pausePublish();
        }

    }

    public void onActivityPause(Activity activity) {
        // Pushing stops only when the app's process is no longer in the foreground, so moving
        // between the app's own activities keeps it running.
        if (!PelroVelUtils.isProcessForeground(AppManager.getInstance().getApplication().getPackageName())) {
            this.pausePublish();
        }
    }

    public void resumePublish() {
        if (publishView != null && publishView.get() != null) {
            publishView.get().startPush();
        }
    }

    public void pausePublish() {
        if (publishView != null && publishView.get() != null) {
            publishView.get().stopPush();
        }
    }

    public void pauseLive() {
        if (publishView != null && publishView.get() != null) {
            publishView.get().pauseLive();
        }
    }

    public void resumeLive() {
        if (publishView != null && publishView.get() != null) {
            publishView.get().resumeLive();
        }
    }

    public void notifyPublishStart() {
        BridgeManager.obtianBridger(MediaBridger.class).onPublishStart();
    }

    public void notifyPublishStop() {
        BridgeManager.obtianBridger(MediaBridger.class).onPublishStop();
    }

    /**
     * Goes through the view's muteLocalAudio to its muteLocalAudioStream hook.
     */
    public void mute(boolean muted) {
        log.print("mute:" + muted);
        if (publishView != null && publishView.get() != null) {
            publishView.get().muteLocalAudio(muted);
        }
    }

}
