/*
 * Supplies the logged text and the header and body bytes that each frame carries.
 */
package com.talvetra.pelrovel.foundation.imjson.client.packet;

public interface Packet {

	String getContent();

	byte[] getHeader(int start);

	byte[] getBody();
}
