package com.talvetra.pelrovel.radioconnect.media.pipeline.listener;

import android.app.Activity;
import android.content.Intent;

import com.talvetra.pelrovel.media.ext.model.TypeConstant;
import com.dorviria.pub.momoInterface.pusher.IPusherPipeline;

/**
 * One pusher of the audio room's publish pipeline.
 */
public interface IPusher {

    void setListener(IPusherListener listener);

    TypeConstant.PusherType getPusherType();

    int getLogColIntSec();

    void start();

    void startPush3(boolean startFlag);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void resumePush();

    void pausePush();

    void onPushing();

    void stopPush();

    void release();

    IPusherPipeline getPipeline();

    boolean isPushing();

    default void setPusherListener(IPusherListener listener) {
        setListener(listener);
    }

    default int getLogRecordInterval() {
        return getLogColIntSec();
    }

    default void startPush() {
        start();
    }

    default boolean isStarted() {
        return isPushing();
    }

    default boolean isPublishing() {
        return isPushing();
    }

    default IPusherPipeline getPusherPipeline() {
        return getPipeline();
    }

    /**
     * The volume is a percentage of the pipeline's.
     */
    default void setVolume(int volume) {
        if (getPipeline() != null) {
            getPipeline().setVolumeLevel(volume);
        }
    }

    default void startPush(boolean startFlag) {
        startPush3(startFlag);
    }

    default boolean isIjkPusher() {
        return getPusherType() == TypeConstant.PusherType.IJK;
    }

    /** The pipeline's audio source (the surround music input), where local audio is muted. */
    default com.dorviria.piplinemomoext.input.audio.ISurroundMusicExt getAudioSource() {
        return null;
    }
}
