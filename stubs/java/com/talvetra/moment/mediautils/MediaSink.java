package com.talvetra.moment.mediautils;

/**
 * Stand-in for the recorder engine's media sink (where decoded audio and video go).
 */
public class MediaSink {

    public interface AudioSinkCallback extends com.talvetra.moment.recorder.AudioSinkCallback {
    }

    public interface OnRenderFirstFrameListener extends com.talvetra.moment.recorder.OnRenderFirstFrameListener {
    }

}
