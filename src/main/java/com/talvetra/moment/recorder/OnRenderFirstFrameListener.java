package com.talvetra.moment.recorder;

/**
 * Told when a render sink has drawn its first frame.
 */
public interface OnRenderFirstFrameListener {
    void onRenderFirstFrame();
}
