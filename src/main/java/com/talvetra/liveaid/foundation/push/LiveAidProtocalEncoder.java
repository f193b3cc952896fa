/*
 * Turns each outgoing SoPiplePkg into one buffer. The frame starts with the total length from
 * Utils.intToBytes in its first HEADER_TOTAL_SIZE bytes, puts the type byte at TYPE_OFFSET, and
 * puts the body from HEADER_SIZE on.
 */
package com.talvetra.liveaid.foundation.push;

import com.talvetra.pelrovel.sopiple.entities.SoPiplePkg;
import com.talvetra.pelrovel.sopiple.util.Utils;

import java.nio.charset.Charset;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolEncoderAdapter;
import org.apache.mina.filter.codec.ProtocolEncoderOutput;

public class LiveAidProtocalEncoder  extends ProtocolEncoderAdapter {

    private final Charset charset;

    public LiveAidProtocalEncoder(Charset charset) {
        this.charset = charset;
    }


    /** {@inheritDoc} */
    public void encode(IoSession session, Object message,
                       ProtocolEncoderOutput out) throws Exception {
        // The message must be a SoPiplePkg; any other object fails this cast.
        byte[] pkg = encodePkg((SoPiplePkg) message);
        IoBuffer buf = IoBuffer.allocate(pkg.length);
        buf.setAutoExpand(true);
        buf.put(pkg);
        // Flipping makes the written bytes readable by the next filter.
        buf.flip();
        out.write(buf);
    }

    protected byte[] encodePkg(SoPiplePkg pkg) {
        // A null body counts as empty, giving a header-only frame of HEADER_SIZE bytes.
        final int bodyLen = pkg.getBody() == null ? 0 : pkg.getBody().length;
        byte[] data = new byte[SoPiplePkg.HEADER_SIZE + bodyLen];

        byte[] totalBytes = Utils.intToBytes(pkg.getTotal());
        System.arraycopy(totalBytes, 0, data, 0, SoPiplePkg.HEADER_TOTAL_SIZE);
        // The type is cut to one byte, so only its low eight bits are sent.
        data[SoPiplePkg.TYPE_OFFSET] = (byte) pkg.getType();
        if (bodyLen > 0) {
            System.arraycopy(pkg.getBody(), 0, data, SoPiplePkg.HEADER_SIZE, bodyLen);
        }
        return data;
    }
}
