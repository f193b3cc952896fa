/*
 * Packet handler that IMJParser looks up by packet id, by type or under "*".
 */
package com.talvetra.framework.imjson.client;

import com.talvetra.framework.imjson.client.packet.IMJPacket;

/**
 * 消息处理
 */
public interface IMessageHandler {

    void registerHandler(String type, IMessageHandler packetAdapter);

    boolean handlePacket(IMJPacket packet) throws Exception;

}
