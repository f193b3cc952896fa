package com.core.glcore.util;

/**
 * Stand-in for the native body segmentation helper: keeps its settings; nothing is segmented.
 */
public class SegmentHelper {
    private static String modelPath;
    private static int rotation;
    private static int cameraOrientation;
    private static boolean mirror;
    private static int width;
    private static int height;

    public static void loadModel(String path) {
        modelPath = path;
    }

    public static void setRotation(int degrees) {
        rotation = degrees;
    }

    public static void setCameraOrientation(int orientation) {
        cameraOrientation = orientation;
    }

    public static void setMirror(boolean mirrored) {
        mirror = mirrored;
    }

    public static void setWidth(int w) {
        width = w;
    }

    public static void setHeight(int h) {
        height = h;
    }

    public static void release() {
        modelPath = null;
    }
}
