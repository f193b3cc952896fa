package com.talvetra.pelrovel.impb.packet;

import com.google.protobuf.GeneratedMessageV3;
import com.talvetra.im.client.AbsConnection;
import com.talvetra.pelrovel.impb.util.PbIDUtils;

/**
 * An upstream protobuf message of the given type, under a fresh sequence id.
 */
public class PbMessagePacket extends PbPacket {

    private AbsConnection connection;

    public PbMessagePacket(AbsConnection connection, byte type, GeneratedMessageV3 message) {
        super(type, PbIDUtils.nextId(), message.toByteArray());
        this.connection = connection;
    }

    public AbsConnection getConnection() {
        return connection;
    }
}
