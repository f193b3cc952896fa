package com.talvetra.pelrovel.radioconnect.media.pipeline.listener;

/**
 * Callbacks of the audio room's publish pipeline.
 */
public class PipelineListener {

    public interface OnMusicStateChangedListener {
        void onMusicStateChanged(int state);
    }

    public interface OnPushSuccessListener {
        void onPushSuccess(IPusher pusher);
    }
}
