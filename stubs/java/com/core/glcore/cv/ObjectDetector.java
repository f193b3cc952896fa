package com.core.glcore.cv;

/**
 * Stand-in for the native object detector (DNN models): no model can run, so none loads.
 */
public class ObjectDetector {
    private static final ObjectDetector INSTANCE = new ObjectDetector();

    public static ObjectDetector getInstance() {
        return INSTANCE;
    }

    public boolean loadModel(String path) {
        return false;
    }
}
