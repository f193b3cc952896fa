/*
 * Error-code exception for a disconnect sent by the server, which also keeps the raw packet text
 * it came from.
 */
package com.talvetra.framework.imjson.client.exception;

public class DisconnectionException extends IMJErrorCodeException {
    private static final long serialVersionUID = 1L;

    private String packetJson = null;

    public DisconnectionException(int code, String desc, String packetJson) {
        super(code, desc);
        this.packetJson = packetJson;
    }

    public String getPacketJson() {
        return this.packetJson;
    }
}
