package com.dorviria.pipline.meidautil;

import android.media.MediaCodec;

import java.nio.ByteBuffer;

/**
 * Where encoded audio and video go: a file muxer or a stream sender.
 */
public interface MuxerWrapper {
    int addTrack(android.media.MediaFormat format, int trackId);

    void startMuxer();

    void stopMuxer();

    boolean writeSampleData(int trackIndex, ByteBuffer data, MediaCodec.BufferInfo bufferInfo);

    boolean writeAudioData(ByteBuffer buffer, long pts);

    boolean writeVideoData(ByteBuffer buffer, long pts);

    boolean writeConfigData(ByteBuffer buffer);
}
