/*
 * Handles one parsed packet; handle returns true when it consumed the packet. IMJParser stops
 * routing as soon as it has found a handler, whatever that handler returns.
 */
package com.talvetra.pelrovel.aidfoundation.imjson.client;

import com.talvetra.pelrovel.aidfoundation.imjson.client.packet.IMJPacket;

import org.json.JSONException;

public interface IMessageHandler {
    
    public boolean handle(IMJPacket packet) throws JSONException, Exception;

    public void registerHandler(String type, IMessageHandler handler);

}
