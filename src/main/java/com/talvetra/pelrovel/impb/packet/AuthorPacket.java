package com.talvetra.pelrovel.impb.packet;

import com.talvetra.pelrovel.impb.bean.ProtocolType;
import com.talvetra.pelrovel.impb.bean.UpProtos;
import com.talvetra.pelrovel.impb.util.PbIDUtils;

import java.nio.ByteBuffer;

/**
 * The login request: the client key (length-prefixed) followed by the Sauth message. The server's
 * Sauth answer carries this packet's sequence id.
 */
public class AuthorPacket extends PbPacket {

    public AuthorPacket(byte[] key, UpProtos.Sauth request) {
        super((byte) ProtocolType.SAUTH, PbIDUtils.nextId(), null);
        byte[] sauth = request.toByteArray();
        int keyLength = key != null ? key.length : 0;
        ByteBuffer buffer = ByteBuffer.allocate(2 + keyLength + sauth.length);
        buffer.putShort((short) keyLength);
        if (keyLength > 0) {
            buffer.put(key);
        }
        buffer.put(sauth);
        data = buffer.array();
    }

    /**
     * The key the answer is routed under.
     */
    public String getPacketType() {
        return getKey();
    }
}
