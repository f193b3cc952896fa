package com.welnotec.videoprocessor;

/**
 * Stand-in for the face library's video processor (native face detection and beautification):
 * keeps whether models are loaded; no frame is processed.
 */
public class VideoProcessor {
    private boolean loaded;

    public void LoadModel(String detectModelPath, String alignModelPath) {
        loaded = detectModelPath != null && alignModelPath != null;
    }

    /** Finds nothing: the frame's video info is left without faces. */
    public void ProcessFrame(com.welnotec.MMFrame frame, VideoParams params, VideoInfo info) {
        if (info != null) {
            info.facesinfo_ = null;
        }
    }

    public void Release() {
        loaded = false;
    }
}
