/*
 * Decodes SoPiplePkg packets through one growing buffer per session, so packets split across reads
 * or packed several to a read still come out whole. decode appends new bytes to the session's
 * Context, emits every complete packet whose length lies between HEADER_SIZE and maxPackLength,
 * and moves any partial tail to the front for the next call.
 */
package com.talvetra.pelrovel.aidsopiple.push;

import com.talvetra.liveaid.utils.L;
import com.talvetra.pelrovel.aidsopiple.entities.SoPiplePkg;
import com.talvetra.pelrovel.aidsopiple.util.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.AttributeKey;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolDecoderOutput;

/**
 *
 * 协议解码 <br/>
 * 消息格式len + cmd + banbody
 * 数据可能多条，也可能只有一部分
 *
 * 协议转码
 */
public class ProtocalDecoderCopy implements ProtocolDecoder {

    private final Charset charset;

    // 最长多长数据包才会被操作
    private int maxPackLength = 4000;

    /** The Context key */
    private final AttributeKey CONTEXT = new AttributeKey(getClass(), "context");

    /**
     * Creates a decoder using the default charset.
     */
    public ProtocalDecoderCopy() {
        this(Charset.defaultCharset());
    }

    /**
     * Creates a new instance with the specified <tt>charset</tt>.
     */
    public ProtocalDecoderCopy(Charset charset) {
        this.charset = charset;
    }


    /**
     * Returns the maximum allowed package length. The default value is
     * <tt>4000</tt>.
     */
    public int getMaxLineLength() {
        return maxPackLength;
    }

    /**
     * Sets the maximum allowed package length. The value must be positive.
     */
    public void setMaxLineLength(int maxPackLength) {
        // Rejects zero and negatives; the new cap applies to later decode calls and to the size of
        // the tail-copy buffer.
        if (maxPackLength <= 0) {
            throw new IllegalArgumentException("maxLineLength: " + maxPackLength);
        }
        this.maxPackLength = maxPackLength;

    }

    /**
     * One Context per session, made on first use and kept as a session attribute under CONTEXT
     * until dispose.
     */
    private Context getContext(IoSession session) {
        Context ctx = (Context) session.getAttribute(CONTEXT);

        if (ctx == null) {
            ctx = new Context();
            session.setAttribute(CONTEXT, ctx);
        }

        return ctx;
    }

    @Override
    public void decode(IoSession session, IoBuffer in, ProtocolDecoderOutput out) throws Exception {
        decodeCumulative(session,in,out);
    }

    /**
     * Reads packets straight from in while a header's worth of bytes remains, then clears in, so
     * trailing bytes shorter than a header are not kept.
     */
    private void decodeFromBuffer(IoSession session, IoBuffer in,
                                  ProtocolDecoderOutput out) throws Exception {

        while ((in.remaining() >= SoPiplePkg.HEADER_SIZE)) {
            // len + cmd + banbody
            int len = in.getInt();
            if (len < 0 || len > maxPackLength) {
                L.logWithTime("长度[" + len + "] > maxPackLength or <0....");
                in.clear();
                break;
            }
            byte type = in.get(SoPiplePkg.TYPE_OFFSET);
            SoPiplePkg soPiplePkg = new SoPiplePkg();
            soPiplePkg.setTotal(len);
            soPiplePkg.setType(type);
            int bodyLength = soPiplePkg.getTotal() - SoPiplePkg.HEADER_SIZE;
            if (bodyLength > 0) {
                byte[] body = new byte[bodyLength];
                in.get(body);
                soPiplePkg.setBody(body);
            }
            out.write(soPiplePkg);
        }
        in.clear();
    }

    private void decodeCumulative(IoSession session, IoBuffer in, ProtocolDecoderOutput out) throws Exception {
        final Context ctx = getContext(session);
        // The Context buffer stays in write mode between calls, so new bytes land after any kept
        // tail before the flip.
        ctx.append(in);
        IoBuffer buf = ctx.getBuffer();
        // Flip turns it into read mode: position 0, limit at the number of bytes held.
        buf.flip();

        while (buf.remaining() >= SoPiplePkg.HEADER_SIZE) {
            int start = buf.position();
            // Mark the packet start so an incomplete packet can be rewound.
            buf.mark();
            // len + cmd + banbody
            int len = buf.getInt();
            // A length outside HEADER_SIZE..maxPackLength drops everything buffered.
            if (len < SoPiplePkg.HEADER_SIZE || len > maxPackLength) {
                L.logWithTime("长度[" + len + "] > maxPackLength or <0....");
                // Clearing drops the bad header and everything after it, leaving the buffer empty
                // and in write mode.
                buf.clear();
                return;
            }

            // E.g. start 10 and limit 30 leave 20 bytes; a len of 25 rewinds to 10 and stops to
            // wait for more.
            if (len < SoPiplePkg.HEADER_SIZE || len > buf.limit() - start) {
                buf.reset();
                break;
            }
            // Absolute reads from start make the type and body offsets independent of where getInt
            // left the position.
            byte type = buf.get(start + SoPiplePkg.TYPE_OFFSET);
            buf.position(start + SoPiplePkg.HEADER_SIZE);
            SoPiplePkg soPiplePkg = new SoPiplePkg();
            soPiplePkg.setTotal(len);
            soPiplePkg.setType(type);
            byte[] body = new byte[len - SoPiplePkg.HEADER_SIZE];
            buf.get(body, 0, len - SoPiplePkg.HEADER_SIZE);
            soPiplePkg.setBody(body);
            // The UTF-8 text is built only for the log; the packet keeps the raw bytes.
            L.logWithTime("receiveMessage:body------------>" + new String(body, "UTF8"));
            L.logWithTime("receiveMessage------------>" + soPiplePkg.toString());
            out.write(soPiplePkg);
        }

        // 未处理完的数据移到缓冲区开头，等待后续数据
        if (buf.hasRemaining()) {
            L.logWithTime(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>" + buf.toString());
            // E.g. after 40 of 50 bytes are decoded, the 10 left are copied out and written back
            // at index 0, leaving position 10 so the next append follows them.
            IoBuffer temp = IoBuffer.allocate(maxPackLength).setAutoExpand(true);
            temp.put(buf);
            temp.flip();
            buf.clear();
            buf.put(temp);
        } else {
            buf.clear();
        }
    }

    /**
     * Builds a packet from a header already in buf and a body still in the stream; returns null
     * when available() reports fewer than len minus HEADER_SIZE bytes.
     */
    protected SoPiplePkg parsePackage(InputStream in, byte[] buf)
            throws IOException {

        SoPiplePkg rpkg = new SoPiplePkg();
        int len = Utils.bytesToInt(buf, 0);
        rpkg.setTotal(len);

        if (in.available() < rpkg.getTotal()
                - SoPiplePkg.HEADER_SIZE) {

            return null;
        } else {
            rpkg.setType(buf[SoPiplePkg.TYPE_OFFSET]);
            byte[] body = null;
            int bodyLength = rpkg.getTotal()
                    - SoPiplePkg.HEADER_SIZE;
            if (bodyLength > 0) {
                body = new byte[bodyLength];
                in.read(body);
                rpkg.setBody(body);
            }
            return rpkg;
        }
    }

    /**
     * Nothing is emitted at session end, so a partial packet still held in the Context is never
     * delivered.
     */
    @Override
    public void finishDecode(IoSession session, ProtocolDecoderOutput out) throws Exception {

    }

    @Override
    public void dispose(IoSession session) throws Exception {
        // Removing the attribute lets getContext make a fresh Context on the next decode.
        final Context ctx = (Context) session.getAttribute(CONTEXT);
        if (ctx != null) {
            session.removeAttribute(CONTEXT);
        }
    }

    /**
     * Per-session state holding the accumulation buffer between decode calls.
     */
    private class Context {
        private final CharsetDecoder decoder;
        private IoBuffer buf;
        private int matchCount = 0;
        private int overflowPosition = 0;

        private Context() {
            decoder = charset.newDecoder();
            // Starts at 3000 bytes and grows when a put needs more room.
            buf = IoBuffer.allocate(3000).setAutoExpand(true);
        }

        public CharsetDecoder getDecoder() {
            return decoder;
        }

        public IoBuffer getBuffer() {
            return buf;
        }

        public int getOverflowPosition() {
            return overflowPosition;
        }

        public int getMatchCount() {
            return matchCount;
        }

        public void setMatchCount(int matchCount) {
            this.matchCount = matchCount;
        }

        public void reset() {
            overflowPosition = 0;
            matchCount = 0;
            decoder.reset();
        }

        public void append(IoBuffer in) {
            getBuffer().put(in);
        }
    }
}
