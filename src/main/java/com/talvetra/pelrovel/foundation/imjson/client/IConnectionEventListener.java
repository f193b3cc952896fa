package com.talvetra.pelrovel.foundation.imjson.client;

import com.talvetra.pelrovel.foundation.imjson.client.packet.IMJPacket;

public interface IConnectionEventListener {

    /**
     * Called once per listener from AbsConnection.disconnect. After notifyError, it runs before
     * onFailure.
     */
    void onDisconnected();

    /**
     * @param errid   错误号
     * @param  errmsg 错误信息
     * @param  packet　对应的错误包
     */
    void onServerError(int errid, String errmsg, IMJPacket packet);


    /**
     * @param packet the packet
     */
    void onPacket(IMJPacket packet);


    /**
     * @param errorStr  错误返回字符串
     * @param throwable 异常
     */
    void onFailure(String errorStr, Throwable throwable);

}
