/*
 * Decides from an activity's simple class name two things: whether a paused live publish may
 * resume, and whether a floating video window should close when an activity resumes. The publish
 * and play start and stop callbacks do nothing.
 */
package com.talvetra.pelrovel.bridge.impl;

import android.app.Activity;

import com.talvetra.pelrovel.bridge.MediaBridger;
import com.talvetra.pelrovel.gui.activities.live.CoverSettingActivity;
import com.talvetra.pelrovel.gui.activities.live.PhoneLiveActivity;
import com.talvetra.pelrovel.gui.activities.playback.PlaybackActivity;
import com.talvetra.pelrovel.gui.activities.replay.ReplayActivity;

public class MediaBridgerImpl implements MediaBridger {

    @Override
    public void onPublishStart() {

    }

    @Override
    public void onPublishStop() {

    }

    @Override
    public void onPlayStart() {

    }

    @Override
    public void onPlayStop() {

    }

    @Override
    public boolean checkPublishCanResume(Activity activity) {
        // The check compares getSimpleName only, so a class with the same short name in any
        // package also matches. Publishing resumes on every screen except the replay and
        // cover-setting activities.
        String className = activity.getClass().getSimpleName();
        return !className.equals(ReplayActivity.class.getSimpleName()) && !className.equals(CoverSettingActivity.class.getSimpleName());
    }

    @Override
    public boolean checkPublishDonothing(Activity activity) {
        String className = activity.getClass().getSimpleName();
        // The result does not depend on the activity passed in.
        return false;
    }

    @Override
    public boolean checkCloseVideoFloatOnActivityResume(Activity activity) {
        // True only for the phone-live, replay and playback activities.
        return activity.getClass().getSimpleName().equals(PhoneLiveActivity.class.getSimpleName())
                || activity.getClass().getSimpleName().equals(ReplayActivity.class.getSimpleName())
                || activity.getClass().getSimpleName().equals(PlaybackActivity.class.getSimpleName());
    }
}
