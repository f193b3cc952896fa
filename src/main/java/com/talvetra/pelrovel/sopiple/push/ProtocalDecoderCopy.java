/*
 * Decodes SoPiplePkg objects using a buffer of its own for each session instead of MINA's
 * cumulative decoder. decode appends each chunk to a Context stored as a session attribute, parses
 * the complete packages the buffer holds, and keeps the partial tail for the next call. dispose
 * removes that context. decodeDirect and parsePackage read the same header layout from a single
 * buffer or from an InputStream, and they carry no bytes across calls.
 */
package com.talvetra.pelrovel.sopiple.push;

import com.talvetra.liveaid.utils.L;
import com.talvetra.pelrovel.sopiple.entities.SoPiplePkg;
import com.talvetra.pelrovel.sopiple.util.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.AttributeKey;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolDecoderOutput;

public class ProtocalDecoderCopy implements ProtocolDecoder {

    /**
     * 每个包最大字节数
     */
    private int maxPackLength = 4000;

    private final AttributeKey CONTEXT = new AttributeKey(this.getClass(), "context");

    private final Charset charset;


    public ProtocalDecoderCopy(Charset charset) {
        this.charset = charset;
    }

    public ProtocalDecoderCopy() {
        this(Charset.defaultCharset());
    }

    /**
     * Returns the allowed maximum size of packet.
     */
    public int getMaxLineLength() {
        return maxPackLength;
    }

    /**
     * Sets the allowed maximum size of a packet. The default value is
     * <tt>4000</tt>.
     * @param maxLineLength the allowed maximum size of the packet
     * @throws IllegalArgumentException if the value is not positive
     */
    public void setMaxLineLength(int maxLineLength) {
        if (maxLineLength <= 0) {
            throw new IllegalArgumentException("maxLineLength: " + maxLineLength);
        }
        this.maxPackLength = maxLineLength;
    }

    /**
     * 缓冲区获取
     * @param session
     * @return
     */
    private Context getContext(IoSession session) {
        Context ctx;
        ctx = (Context) session.getAttribute(CONTEXT);
        // The context is created lazily on a session's first decode and reused afterwards, which
        // is what lets partial packages survive between calls.
        if (ctx == null) {
            ctx = new Context();
            session.setAttribute(CONTEXT, ctx);
        }
        return ctx;
    }

    /**
     * Holds the decoding state for one session; its buffer starts at 3000 bytes and auto-expands,
     * so a larger package still fits.
     */
    private class Context {
        private int matchCount = 0;

        private int overflowPosition = 0;

        private final CharsetDecoder decoder;

        private IoBuffer buf;

        public Context() {
            decoder = charset.newDecoder();

            IoBuffer buffer = IoBuffer.allocate(3000)
                    .setAutoExpand(true);
            buf = buffer;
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

        /**
         * Zeros both counters and resets the charset decoder; the byte buffer is left untouched.
         */
        public void reset() {
            this.overflowPosition = 0;
            this.matchCount = 0;
            this.decoder.reset();
        }

        public void append(IoBuffer in) {
            getBuffer().put(in);
        }

    }

    public void decode(IoSession session, IoBuffer in, ProtocolDecoderOutput out) throws Exception {
        decodeBuffered(session, in, out);
    }

    /**
     * 直接从输入解析，不做跨次缓冲
     * @param session
     * @param in
     * @param out   最终接收的方法
     * @throws Exception
     */
    private void decodeDirect(IoSession session, IoBuffer in, ProtocolDecoderOutput out) throws Exception {
        // Each pass consumes one header int and, when bodyLength is positive, the body; if fewer
        // bytes than bodyLength remain, get(body) throws BufferUnderflowException.
        while (in.remaining() >= SoPiplePkg.HEADER_SIZE) {
            final int total = in.getInt();
            // A rejected total clears the whole input, so any packages after it in this chunk are
            // lost too.
            if (total < 0 || total > maxPackLength) {
                L.log("长度[" + total + "] > maxPackLength or <0....");
                in.clear();
                break;
            }
            final int type = in.get(SoPiplePkg.TYPE_OFFSET);
            SoPiplePkg pkg = new SoPiplePkg();
            pkg.setTotal(total);
            pkg.setType(type);
            int bodyLength = pkg.getTotal()  - SoPiplePkg.HEADER_SIZE ;
            if(bodyLength>0){
                byte[] body = new byte[bodyLength];
                in.get(body);
                pkg.setBody(body);
            }

            out.write(pkg);
        }
        // clear() resets position and limit, so leftover bytes shorter than a header are not kept
        // for the next call.
        in.clear();
    }

    /**
     * 数据先追加到会话缓冲区，再从缓冲区解析
     * 一次没解析成功,需要重新从首位置开始解析
     * @param session
     * @param in
     * @param out
     * @throws Exception
     */
    private void decodeBuffered(IoSession session, IoBuffer in, ProtocolDecoderOutput out) throws Exception{
        Context ctx = getContext(session);
        //读取到buffer，ctx.getBuffer的时候非null
        ctx.append(in);
        IoBuffer buf = ctx.getBuffer();
        // Between calls the buffer stays in write mode, with its position at the end of the held
        // data; flip makes everything received so far readable, starting with last call's leftover
        // tail.
        buf.flip();

        while (buf.remaining() >= SoPiplePkg.HEADER_SIZE) {
            buf.mark();
            final int total = buf.getInt();
            // On a bad total the whole buffer is cleared and the method returns before the
            // compaction below, so the next chunk starts in an empty buffer.
            if (total < SoPiplePkg.HEADER_SIZE || total > maxPackLength) {
                L.log("长度[" + total + "] > maxPackLength or <0....");
                buf.clear();
                return;
            }

            //包不完整，回退等待更多数据
            if (total - SoPiplePkg.HEADER_TOTAL_SIZE > buf.remaining()) {

                // Going back to the mark at this package's start means its header is read again
                // once more bytes arrive.
                buf.reset();
                break;
            }

            final int type = buf.get(SoPiplePkg.TYPE_OFFSET);

            buf.position(SoPiplePkg.HEADER_SIZE);


            SoPiplePkg pkg = new SoPiplePkg();
            pkg.setTotal(total);
            pkg.setType(type);
            byte[] body = new byte[total - SoPiplePkg.HEADER_SIZE];
            in.get(body,SoPiplePkg.HEADER_SIZE, total - SoPiplePkg.HEADER_SIZE);
            L.log("receiveMessage:body------------>" + new String(in.array(),"UTF8"));
            L.log("receiveMessage------------>" + pkg.toString());

            out.write(pkg);

        }

        // IF something is remaining in the buffer,
        // compact the buffer, else clear it.
        if (buf.hasRemaining()) {
            L.log(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>"+buf.toString());
            IoBuffer temp = IoBuffer.allocate(maxPackLength).setAutoExpand(true);

            // The unread tail moves to offset 0. For example, 30 bytes left after whole packages
            // become bytes 0-29, and buf.put leaves the position at 30, where the next append
            // continues.
            temp.put(buf);
            temp.flip();// 切换为读模式
            buf.clear();
            buf.put(temp);
        } else {
            buf.clear();
        }
    }

    /**
     * Builds one package from a header already read: it returns null when the stream reports fewer
     * available bytes than the body needs; otherwise it takes the type from the header and reads
     * the body from the stream.
     */
    protected SoPiplePkg parsePackage(InputStream is, byte[] header) throws IOException {
        SoPiplePkg pkg = new SoPiplePkg();

        pkg.setTotal(Utils.bytesToInt(header, 0));
        if (is.available() < pkg.getTotal()  - SoPiplePkg.HEADER_SIZE) {
            pkg = null;
        } else {
            pkg.setType(header[SoPiplePkg.TYPE_OFFSET]);
            int bodyLength = pkg.getTotal()  - SoPiplePkg.HEADER_SIZE ;
            if(bodyLength>0){
                byte[] body = new byte[bodyLength];
                is.read(body);
                pkg.setBody(body);
            }
        }

        return pkg;
    }

    public void finishDecode(IoSession session, ProtocolDecoderOutput out) throws Exception {
        // Do nothing
    }

    /**
     * Removing the attribute drops the session's reference to the context and its buffered bytes.
     */
    public void dispose(IoSession session) throws Exception {
        Context ctx = (Context) session.getAttribute(CONTEXT);
        if (ctx != null) {
            session.removeAttribute(CONTEXT);
        }
    }
}
