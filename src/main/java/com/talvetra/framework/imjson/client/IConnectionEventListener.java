package com.talvetra.framework.imjson.client;

import com.talvetra.framework.imjson.client.packet.IMJPacket;

/**
 * onDisconnected fires inside AbsConnection.disconnect, before registered operations are
 * interrupted. onError fires only after the connection has already been closed.
 */
public interface IConnectionEventListener {

    /**
     * 服务器响应回调
     *
     * @param code    错误码
     * @param message 错误的message
     * @param packet  相关的packet
     */
    void onServerResponse(int code, String message, IMJPacket packet);


    /**
     * 收到远端包
     */
    void onPacketReceived(IMJPacket packet);

    /**
     * 连接错误，在Connection.handleError中回调
     */
    void onError(String message, Throwable e);

    /**
     * 连接断开时回调
     */
    void onDisconnected();
}
