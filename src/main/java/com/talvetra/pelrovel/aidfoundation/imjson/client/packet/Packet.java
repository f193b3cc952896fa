/*
 * Common contract for outgoing data: its text, per-protocol encoding and raw bytes.
 */
package com.talvetra.pelrovel.aidfoundation.imjson.client.packet;

public interface Packet {

    /**
     * 获得内容
     */
    String getContent();

    byte[] encode(int protocol);

    byte[] toBytes();
}
