/*
 * A handler that a connection maps to a message id or an action; IMJParser passes it each matching
 * packet.
 */
package com.talvetra.pelrovel.foundation.imjson.client;

import com.talvetra.pelrovel.foundation.imjson.client.packet.IMJPacket;

import org.json.JSONException;

public interface IMessageHandler {
    boolean handle(IMJPacket packet) throws JSONException, Exception;

    void bindTo(String action, IMessageHandler handler);
}
