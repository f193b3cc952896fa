package com.talvetra.moment.mediautils;

import com.talvetra.moment.config.MRecorderActions;

/**
 * Stand-in for the video recorder engine's ImageProcessManager (native media and GL code): the members the recorder
 * calls, doing no media work.
 */
public class ImageProcessManager {

    public void addModelUploadListener(MRecorderActions.OnMMCVModelUploadListener p0) {
    }

    public void addSticker(String p0, String p1, int p2) {
    }

    public void process(byte[] p0) {
    }

    public void release() {
    }

    public void removeModelUploadListener(MRecorderActions.OnMMCVModelUploadListener p0) {
    }

    public void setBarenessCheckListener(MRecorderActions.OnBarenessCheckListener p0) {
    }

    public void setModelPath(String p0) {
    }

    public void setStickerPath(String p0) {
    }

    public void stop() {
    }

    public void setPreviewParams(int width, int height, int rotation, int cameraRotation, boolean mirror, int orientation) {
    }
}
