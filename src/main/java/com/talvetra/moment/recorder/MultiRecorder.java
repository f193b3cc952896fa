package com.talvetra.moment.recorder;

/**
 * Preview statistics of a recorder and the listener that receives them.
 */
public class MultiRecorder {

    /** Frame rates, times and sizes of the camera preview. */
    public static class PreviewInfo {
        public int cameraFps;
        public int renderFps;
        public long drawTime;
        public long processTime;
        public long frameProcessTime;
        public int encodeWidth;
        public int encodeHeight;
        public int width;
        public int height;
    }

    /** Receives the preview statistics. */
    public interface cameraPreviewInfo {
        void onPreviewInfo(PreviewInfo info);
    }
}
