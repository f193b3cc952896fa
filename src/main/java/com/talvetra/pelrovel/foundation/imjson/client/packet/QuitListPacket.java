package com.talvetra.pelrovel.foundation.imjson.client.packet;

/**
 * Put in the writer's queue to stop its thread; it is never sent.
 */
public class QuitListPacket extends IMJPacket {
}
