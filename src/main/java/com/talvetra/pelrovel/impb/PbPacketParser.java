/*
 * Builds PbPacket instances from received buffers and routes each incoming packet to a handler
 * registered on the connection.
 */
package com.talvetra.pelrovel.impb;

import android.text.TextUtils;

import com.talvetra.im.client.AbsConnection;
import com.talvetra.im.client.IMessageHandler;
import com.talvetra.im.client.IPacketParser;
import com.talvetra.im.client.packet.Packet;
import com.talvetra.pelrovel.impb.packet.PbPacket;
import com.talvetra.pelrovel.impb.packet.PbPingPacket;

import java.nio.ByteBuffer;

public class PbPacketParser extends IPacketParser {

    @Override
    public void processPacket(AbsConnection connection, Packet packet) throws Exception {
        dispatchPacket(connection, packet);
    }

    /**
     * A packet with a non-empty key goes to the handler registered under that key. Only when no
     * such handler exists is the response handler for the packet's name tried. A keyed handler
     * that returns false ends routing, and unmatched packets are dropped.
     */
    public static void dispatchPacket(AbsConnection connection, Packet packet) throws Exception {
        try {
            IMessageHandler handler = null;
            if (!TextUtils.isEmpty(packet.getKey())) {
                handler = connection.getMessageHandler(packet.getKey() + "");
                if (null != handler) {
                    if (handler.handlePacket(packet)) {
                        return;
                    }
                }
            }
            if (handler == null) {
                handler = connection.getResponseHandler(packet.getName());
                if (handler != null && handler.handlePacket(packet)) {
                    return;
                }
            }

        } catch (NullPointerException e) {
            throw e;
        }
    }

    @Override
    public Packet parsePacket(ByteBuffer data) throws Exception {
        return PbPacket.parse(data);
    }

    /**
     * Each call returns a new ping packet.
     */
    @Override
    public Packet createPacket() {
        return new PbPingPacket();
    }
}
