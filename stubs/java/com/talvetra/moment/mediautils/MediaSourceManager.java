package com.talvetra.moment.mediautils;

/**
 * Stand-in for the video recorder engine's MediaSourceManager (native media and GL code): the members the recorder
 * calls, doing no media work.
 */
public class MediaSourceManager {
    public interface DataOutPutCallback {
        int getQueuedFrameCount();

        void onAudioData(java.nio.ByteBuffer buffer, int size, long timestamp);

        void onAudioFormat(android.media.MediaFormat audioFormat);

        boolean onAudioBufferInfo(android.media.MediaCodec.BufferInfo audioBufferInfo);

        void onVideoData(java.nio.ByteBuffer buffer, int size, long timestamp, int flag);

        void onVideoFormat(android.media.MediaFormat videoFormat);

        void onVideoTextureId(int rotation);

        void onSurfaceTexture(android.graphics.SurfaceTexture surfaceTexture);

        void onComplete();

        void onLoopBack();
    }

    public interface SourceManagerStatusListener {
        void onSeekCompleted();
    }

    public void pause() {
    }

    public void release() {
    }

    public void restart() {
    }

    public void resume() {
    }

    public void seekTo(long p0) {
    }

    public void setDataOutputCallback(DataOutPutCallback p0) {
    }

    public void setLoop(boolean p0) {
    }

    public void setMediaSourceConfig(MediaSourceConfig p0) {
    }

    public void setProcessMode(int p0) {
    }

    public boolean start() {
        return true;
    }

    public void setStatusListener(SourceManagerStatusListener listener) {
    }
}
