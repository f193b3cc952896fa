/*
 * Sendable packet contract: an id, a byte form and header bytes per type.
 */
package com.talvetra.framework.imjson.client.packet;

public interface Packet {
    String getId();
    byte[] toBytes();
    byte[] getHeader(int headerType);

}
