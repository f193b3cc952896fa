/*
 * Turns each outgoing SoPiplePkg into one byte buffer in the layout the decoders read: the total
 * in the first HEADER_TOTAL_SIZE bytes, the type byte at TYPE_OFFSET, then the body from
 * HEADER_SIZE on.
 */
package com.talvetra.pelrovel.sopiple.push;

import com.talvetra.liveaid.utils.L;
import com.talvetra.pelrovel.sopiple.entities.SoPiplePkg;
import com.talvetra.pelrovel.sopiple.util.Utils;

import java.nio.charset.Charset;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolEncoderAdapter;
import org.apache.mina.filter.codec.ProtocolEncoderOutput;

public class ProtocalEncoder extends ProtocolEncoderAdapter {

    private final Charset charset;


    public ProtocalEncoder(Charset charset) {
        this.charset = charset;
    }

    @Override
    public void encode(IoSession session, Object message, ProtocolEncoderOutput out) throws Exception {
        // Any message that is not a SoPiplePkg fails this cast with ClassCastException.
        SoPiplePkg pkg = (SoPiplePkg) message;
        L.log("pushMessage------------>" + pkg.toString());
        byte[] buffer = parseBuffer(pkg);
        IoBuffer buf = IoBuffer.allocate(buffer.length);
        buf.setAutoExpand(true);
        buf.put(buffer);
        buf.flip();
        out.write(buf);
    }

    protected byte[] parseBuffer(SoPiplePkg pkg) {

        int bodyLength = 0;
        if(pkg.getBody()!=null){
            bodyLength = pkg.getBody().length;
        }
        // Example: a 2-byte body gives HEADER_SIZE + 2 bytes. Header bytes not written below stay
        // zero, and a null body yields a package that is only a header.
        byte[] buffer = new byte[SoPiplePkg.HEADER_SIZE + bodyLength];

        // The total field is copied from the package as its creator set it, not computed from the
        // body length.
        byte[] total = Utils.intToBytes(pkg.getTotal());
        System.arraycopy(total, 0, buffer, 0, SoPiplePkg.HEADER_TOTAL_SIZE);
        buffer[SoPiplePkg.TYPE_OFFSET] = (byte)pkg.getType();

        //复制消息体
        if(bodyLength>0){
            System.arraycopy(pkg.getBody(), 0, buffer, SoPiplePkg.HEADER_SIZE, bodyLength);
        }

        return buffer;
    }
}
