package com.talvetra.moment.mediautils;

/**
 * Stand-in for the video recorder engine's YuvEditor (native media and GL code): the members the recorder
 * calls, doing no media work.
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
