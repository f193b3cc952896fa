package com.talvetra.pelrovel.foundation.imjson.client.packet;

/**
 * Answer to a heartbeat, action "po".
 */
public class PongPacket extends IMJPacket {

    public PongPacket() {
        setAction("po");
    }
}
