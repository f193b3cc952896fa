/*
 * Accepts each packet without acting on it: handlePacket always returns false, and chainHandler
 * ignores its arguments.
 */
package com.talvetra.pelrovel.impb.packethandler;

import com.talvetra.im.client.IMessageHandler;
import com.talvetra.pelrovel.impb.packet.PbPacket;

public class PBRoomResultHandler implements IMessageHandler<PbPacket> {
    @Override
    public void chainHandler(Object scope, IMessageHandler next) {

    }

    @Override
    public boolean handlePacket(PbPacket packet) throws Exception {
        return false;
    }
}
