/*
 * Turns each SoPiplePkg into one framed byte array and hands it to MINA: encode casts and logs the
 * message, and parseBuffer lays out the header (total field, then a type byte) followed by the raw
 * body, which encode wraps in an IoBuffer.
 */
package com.talvetra.pelrovel.aidsopiple.push;

import com.talvetra.liveaid.utils.L;
import com.talvetra.pelrovel.aidsopiple.entities.SoPiplePkg;
import com.talvetra.pelrovel.aidsopiple.util.Utils;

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
    public void encode(IoSession ioSession, Object message, ProtocolEncoderOutput out) throws Exception {
        // Any message that is not a SoPiplePkg fails here with a ClassCastException.
        SoPiplePkg messageBean = (SoPiplePkg) message;
        L.logWithTime("pushMessage------------>" + messageBean.toString());
        byte[] bytes = parseBuffer(messageBean);
        IoBuffer ioBuffer = IoBuffer.allocate(bytes.length);
        ioBuffer.setAutoExpand(true);
        ioBuffer.put(bytes);
        // Flip sets position to 0 and limit to bytes.length, so the written buffer exposes exactly
        // the frame.
        ioBuffer.flip();
        out.write(ioBuffer);
    }

    protected byte[] parseBuffer(SoPiplePkg messageBuff) {
        // A null body encodes as a header-only frame.
        int bodyLength = messageBuff.getBody() != null ? messageBuff.getBody().length : 0;
        // Header bytes not written below stay zero, and the total field is copied from getTotal()
        // as stored rather than derived from bodyLength.
        byte[] buffer = new byte[SoPiplePkg.HEADER_SIZE + bodyLength];
        // copy total length
        System.arraycopy(Utils.intToBytes(messageBuff.getTotal()), 0, buffer, 0, SoPiplePkg.HEADER_TOTAL_SIZE);

        // copy type
        buffer[SoPiplePkg.TYPE_OFFSET] = (byte) messageBuff.getType();

        if (bodyLength > 0) {
            System.arraycopy(messageBuff.getBody(), 0, buffer, SoPiplePkg.HEADER_SIZE, bodyLength);
        }
        return buffer;
    }
}
