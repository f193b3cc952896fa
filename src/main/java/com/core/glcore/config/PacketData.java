/*
 * Holds one media packet: a ByteBuffer payload, a MediaCodec.BufferInfo, and a track index that
 * stays -1 until update or setInfo assigns one. The first two constructors allocate or adopt a
 * buffer with an empty info, while the third copies a codec output buffer and its info into new
 * storage.
 */
package com.core.glcore.config;

import android.media.MediaCodec;

import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * 数据包
 */
public class PacketData
{
    public static final int FLAG_CODEC_CONFIG = 0x0;
    public static final int FLAG_KEY_FRAME = 0x1;

    private ByteBuffer buffer = null;
    private MediaCodec.BufferInfo bufferInfo = null;
    private int trackIndex = -1;

    public PacketData(int size)
    {
        buffer = ByteBuffer.allocate(size);
        bufferInfo = new MediaCodec.BufferInfo();
    }

    public PacketData(ByteBuffer buf)
    {
        buffer = buf;
        bufferInfo = new MediaCodec.BufferInfo();
    }

    /**
     * Copies the first info.size bytes from position 0 of buf into a new heap buffer and rewinds
     * that buffer for reading. buf is left at position info.size and must hold at least info.size
     * bytes, or get throws BufferUnderflowException.
     */
    public PacketData(ByteBuffer buf, MediaCodec.BufferInfo info)
    {
        buffer = ByteBuffer.allocate(info.size);
        ((Buffer) buf).position(0);
        buf.get(buffer.array(), 0, info.size);
        ((Buffer) buffer).rewind();

        bufferInfo = new MediaCodec.BufferInfo();
        bufferInfo.size = info.size;
        bufferInfo.offset = info.offset;
        bufferInfo.flags = info.flags;
        bufferInfo.presentationTimeUs = info.presentationTimeUs;
    }

    public void update(int size, int offset, int flags, long pts, int index)
    {
        bufferInfo.size = size;
        bufferInfo.offset = offset;
        bufferInfo.flags = flags;
        bufferInfo.presentationTimeUs = pts;

        trackIndex = index;
    }

    public int getTrackIndex()
    {
        return trackIndex;
    }

    public ByteBuffer getBuffer()
    {
        return buffer;
    }

    public void setBuffer(ByteBuffer buf)
    {
        buffer = buf;
    }

    public MediaCodec.BufferInfo getBufferInfo()
    {
        return bufferInfo;
    }

    /** Sets size, offset and flags of the buffer info, its time in us, and the track. */
    public void setInfo(int size, int offset, int flags, long presentationTimeUs, int trackIndex)
    {
        // BufferInfo.set takes offset before size, the reverse of this method's parameter order.
        bufferInfo.set(offset, size, presentationTimeUs, flags);
        this.trackIndex = trackIndex;
    }
}
