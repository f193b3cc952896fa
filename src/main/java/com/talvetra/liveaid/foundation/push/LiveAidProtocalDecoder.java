package com.talvetra.liveaid.foundation.push;

import com.talvetra.liveaid.utils.L;
import com.talvetra.pelrovel.sopiple.entities.SoPiplePkg;

import java.nio.BufferUnderflowException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.AttributeKey;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolDecoderOutput;

/**
 * Decodes one SoPiplePkg frame per call and emits it as a "total,type,body" string.
 */
public class LiveAidProtocalDecoder implements ProtocolDecoder {

    /** The attribute KEY for the context */
    private final AttributeKey contextKey = new AttributeKey(getClass(), "context");

    /** The maximum line length. */
    private int maxLineLength = 4000;

    private final Charset charset;

    /**
     * Creates a new instance with the current default {@link Charset}.
     */
    public LiveAidProtocalDecoder() {
        this(Charset.defaultCharset());
    }

    /**
     * Creates a new instance with the specified <tt>charset</tt>.
     *
     * @param charset
     *            the character set to use
     */
    public LiveAidProtocalDecoder(Charset charset) {

        this.charset = charset;
    }

    /**
     * Returns the maximum line length.
     * @return The maximum Line length
     */
    public int getMaxLineLength() {
        return maxLineLength;
    }

    /**
     * Sets the maximum length of a line.
     * @param maxLineLength The maximum Line length to set
     */
    public void setMaxLineLength(int maxLineLength) {
        // Zero or negative limits are rejected.
        if (maxLineLength <= 0) {
            throw new IllegalArgumentException("maxLineLength: "
                    + maxLineLength);
        }
        this.maxLineLength = maxLineLength;
    }

    /**
     * Created lazily and stored per session under contextKey; dispose removes it.
     */
    private Context getContext(IoSession session) {
        Context ctx;
        ctx = (Context) session.getAttribute(contextKey);
        if (ctx == null) {
            ctx = new Context();
            session.setAttribute(contextKey, ctx);
        }
        return ctx;
    }

    /**
     * {@inheritDoc}
     */
    public void decode(IoSession session, IoBuffer in, ProtocolDecoderOutput out) throws Exception {
        // Incoming bytes are accumulated per session; only whole frames are parsed and the
        // rest is kept until more bytes arrive.
        Context ctx = getContext(session);
        ctx.append(in);
        IoBuffer buf = ctx.getBuffer();
        buf.flip();
        try {
            while (buf.remaining() >= SoPiplePkg.HEADER_SIZE
                    && buf.remaining() >= buf.getInt(buf.position())) {
                SoPiplePkg pkg = parsePkg(buf);
                // The body is decoded with the configured charset.
                String content = new String(pkg.getBody(), charset);
                L.log(pkg.getTotal()+"<>"+pkg.getType()+"<>"+content);
                // For example, a type 6 frame with body "{}" comes out as "<total>,6,{}".
                out.write(pkg.getTotal()+","+pkg.getType()+","+content);
            }
        } catch (RuntimeException e) {
            buf.clear();
            throw e;
        }
        buf.compact();
    }

    private SoPiplePkg parsePkg(IoBuffer buf) {
        System.out.println("------>"+buf.remaining());
        // getInt reads relative to the position and advances it. get(start + 5) reads the type byte
        // of the current frame and does not move it.
        int start = buf.position();
        int total = buf.getInt();
        int type = buf.get(start + 5);
        System.out.println("------>"+total+":"+type);
        System.out.println("------>"+buf+"<>"+buf.remaining());

        // Jump to the body start of the current frame.
        buf.position(start + SoPiplePkg.HEADER_SIZE);

        System.out.println("------>"+buf+"<>"+buf.remaining());

        // Computed before the check but used only after it. A total below HEADER_SIZE throws
        // IllegalArgumentException.
        int bodyLen = total - SoPiplePkg.HEADER_SIZE;
        if (total < SoPiplePkg.HEADER_SIZE) {
            throw new IllegalArgumentException("total: " + total);
        }
        // Rejects a frame that declares more body bytes than were received.
        if (bodyLen > buf.remaining()) {
            throw new BufferUnderflowException();
        }
        byte[] body = new byte[bodyLen];
        buf.get(body);

        return new SoPiplePkg(type, body);
    }

    /**
     * {@inheritDoc}
     */
    public void finishDecode(IoSession session, ProtocolDecoderOutput out) throws Exception {
        // Do nothing
    }

    /**
     * {@inheritDoc}
     */
    public void dispose(IoSession session) throws Exception {
        Context ctx = (Context) session.getAttribute(contextKey);

        if (ctx != null) {
            session.removeAttribute(contextKey);
        }
    }

    private class Context {
        /** The decoder */
        private final CharsetDecoder decoder;

        /** The temporary buffer used to store the incoming bytes */
        private IoBuffer buf;

        /** The number of lines found in the incoming bytes */
        private int matchCount = 0;

        /** store the number of bytes decoded */
        private int decodedCount = 0;

        public Context() {
            decoder = charset.newDecoder();
            // Starts at 3000 bytes and grows as needed.
            buf = IoBuffer.allocate(3000).setAutoExpand(true);
        }

        public CharsetDecoder getDecoder() {
            return decoder;
        }

        public IoBuffer getBuffer() {
            return buf;
        }

        public int getDecodedCount() {
            return decodedCount;
        }

        public int getMatchCount() {
            return matchCount;
        }

        public void setMatchCount(int matchCount) {
            this.matchCount = matchCount;
        }

        public void reset() {
            this.decodedCount = 0;
            this.matchCount = 0;
            this.decoder.reset();
        }

        public void append(IoBuffer in) {
            getBuffer().put(in);
        }
    }
}
