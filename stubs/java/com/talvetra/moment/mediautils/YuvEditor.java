package com.talvetra.moment.mediautils;

/**
 * Stand-in for the media engine's YuvEditor (device/renderer code): only the members the pipeline code calls.
 */
public class YuvEditor {

    public static YuvEditor getInstance() {
        return new YuvEditor();
    }

    public void I4202ARGB(byte[] yuv, int width, int height, int[] argb) {
    }

    public void NV21toARGB(byte[] yuv, int width, int height, int[] argb) {
    }
}
