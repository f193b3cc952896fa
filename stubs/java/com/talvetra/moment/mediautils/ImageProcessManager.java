package com.talvetra.moment.mediautils;

import com.talvetra.moment.config.MRecorderActions;

/**
 * Stand-in for the media engine's ImageProcessManager (device/renderer code): only the members the pipeline code calls.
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
