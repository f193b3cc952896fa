package com.talvetra.pelrovel.foundation.imjson.client.packet;

/**
 * Heartbeat, action "pi"; the writer sends it with an empty body.
 */
public class PingPacket extends IMJPacket {

    public PingPacket() {
        setAction("pi");
    }
}
