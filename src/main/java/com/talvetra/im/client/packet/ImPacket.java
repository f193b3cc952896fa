/*
 * Packet that can also be told to cancel itself.
 */
package com.talvetra.im.client.packet;

public abstract class ImPacket implements Packet {
	public abstract void cancel();
}
