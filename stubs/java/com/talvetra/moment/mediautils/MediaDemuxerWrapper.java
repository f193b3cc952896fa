package com.talvetra.moment.mediautils;

import android.media.MediaCodec;

import android.media.MediaFormat;
import java.nio.ByteBuffer;
import java.util.List;

/**
 * Stand-in for the video recorder engine's MediaDemuxerWrapper (native media and GL code): the members the recorder
 * calls, doing no media work.
 */
public class MediaDemuxerWrapper {

    public List<MediaFormat> getTrackFormats() {
        return null;
    }

    public boolean open(String p0) {
        return new java.io.File(p0).exists();
    }

    public int readSampleData(ByteBuffer p0, MediaCodec.BufferInfo p1) {
        return -1;
    }

    public void release() {
    }

    public void seekTo(long p0, int p1) {
    }

    public void selectTrack(MediaFormat p0) {
    }
}
