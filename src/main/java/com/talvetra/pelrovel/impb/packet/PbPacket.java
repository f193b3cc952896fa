package com.talvetra.pelrovel.impb.packet;

import com.talvetra.im.client.packet.ImPacket;
import com.talvetra.pelrovel.impb.bean.ProtocolType;

import java.nio.ByteBuffer;

/**
 * One PB frame: a 4-byte length, then the type byte, a 4-byte sequence id and the protobuf bytes.
 * A reply carries the sequence id of its request, which is the key AckPacket waits under.
 */
public class PbPacket extends ImPacket {

    public static final int HEAD_LENGTH = 5;

    protected byte type;

    protected int seq;

    protected byte[] data;

    public PbPacket() {
    }

    public PbPacket(byte type, int seq, byte[] data) {
        this.type = type;
        this.seq = seq;
        this.data = data;
    }

    /**
     * Reads a frame whose length prefix the reader has already taken off.
     */
    public static PbPacket parse(ByteBuffer buffer) {
        PbPacket packet = new PbPacket();
        packet.type = buffer.get();
        packet.seq = buffer.getInt();
        packet.data = new byte[buffer.remaining()];
        buffer.get(packet.data);
        return packet;
    }

    public byte getType() {
        return type;
    }

    public int getSeq() {
        return seq;
    }

    /**
     * The protobuf bytes of the frame.
     */
    @Override
    public byte[] getHeader() {
        return data;
    }

    /**
     * The whole frame as it goes on the wire, length prefix included.
     */
    @Override
    public byte[] getBody() throws Exception {
        byte[] payload = getHeader();
        int payloadLength = payload != null ? payload.length : 0;
        ByteBuffer buffer = ByteBuffer.allocate(4 + HEAD_LENGTH + payloadLength);
        buffer.putInt(HEAD_LENGTH + payloadLength);
        buffer.put(type);
        buffer.putInt(seq);
        if (payloadLength > 0) {
            buffer.put(payload);
        }
        return buffer.array();
    }

    @Override
    public String getKey() {
        return seq != 0 ? String.valueOf(seq) : null;
    }

    @Override
    public String getName() {
        return ProtocolType.getProtocolType((char) type);
    }

    @Override
    public void cancel() {
    }

    /**
     * Drops the payload once the packet has been handled.
     */
    public void recycle() {
        data = null;
    }

    @Override
    public String toString() {
        return "PbPacket{type=" + type + ", seq=" + seq + ", length=" + (data != null ? data.length : 0) + "}";
    }
}
