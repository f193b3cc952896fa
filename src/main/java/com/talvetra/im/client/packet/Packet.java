/*
 * Contract for any packet: header and body bytes, a key and a name.
 */
package com.talvetra.im.client.packet;

public interface Packet {
	public byte[] getBody() throws Exception;
	public byte[] getHeader() throws Exception;
	public String getKey();
	public String getName();

}
