package com.talvetra.pelrovel.impb.packet;

import com.talvetra.pelrovel.impb.bean.ProtocolType;
import com.talvetra.pelrovel.impb.util.PbIDUtils;

/**
 * Keepalive ping; the server answers with a PONG frame carrying the same sequence id.
 */
public class PbPingPacket extends PbPacket {

    public PbPingPacket() {
        super((byte) ProtocolType.PING, PbIDUtils.nextId(), new byte[0]);
    }
}
