package com.talvetra.moment.mediautils;

import com.core.glcore.gl.EGL14Wrapper;
import com.talvetra.moment.config.MRecorderActions;

/**
 * Stand-in for the video recorder engine's MediaDecoderWrapper (native media and GL code): the members the recorder
 * calls, doing no media work.
 */
public class MediaDecoderWrapper extends MediaSource {

    public int getHeight() {
        return 0;
    }

    public int getRotation() {
        return 0;
    }

    public int getWidth() {
        return 0;
    }

    public boolean open(String p0, int p1) {
        return new java.io.File(p0).exists();
    }

    public void setAudioParams(int p0, int p1, int p2) {
    }

    public void setEglWrapper(EGL14Wrapper p0) {
    }

    public void setErrorListener(MRecorderActions.OnProcessErrorListener p0) {
    }

    public void setSyncMode(boolean p0) {
    }
}
