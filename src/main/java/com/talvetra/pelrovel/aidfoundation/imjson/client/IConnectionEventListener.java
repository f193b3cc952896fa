/*
 * Connection callbacks. IMJConnecion.handleError calls disconnect first, so onDisconnected fires
 * before onError for the same failure.
 */
package com.talvetra.pelrovel.aidfoundation.imjson.client;

import com.talvetra.pelrovel.aidfoundation.imjson.client.packet.IMJPacket;

public interface IConnectionEventListener {

    public abstract void onDisconnected();

    public abstract void onPacketError(int code, String cause, IMJPacket packet);

    public abstract void onPacket(IMJPacket packet);

    public abstract void onError(String cause, Throwable e);
}
