/*
 * Packet whose header and body are fresh empty arrays and whose key and name are null; cancel does
 * nothing.
 */
package com.talvetra.im.client.packet;

public class QuitListPacket extends ImPacket{

	@Override
	public void cancel() {
	}

	

	@Override
	public String getKey() {
		return null;
	}

	@Override
	public String getName() {
		return null;
	}

	@Override
	public byte[] getBody() {
		return new byte[]{};
	}

	@Override
	public byte[] getHeader() {
		return new byte[]{};
	}

}
