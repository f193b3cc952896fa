/*
 * Cuts the accumulated byte stream into SoPiplePkg packets: a header that starts with an int total
 * length and holds a type byte at TYPE_OFFSET, then a body. CumulativeProtocolDecoder keeps unread
 * bytes between calls; returning false waits for more data, returning true asks for another pass
 * over what remains.
 */
package com.talvetra.pelrovel.aidsopiple.push;

import com.talvetra.liveaid.utils.L;
import com.talvetra.pelrovel.aidsopiple.entities.SoPiplePkg;

import java.nio.charset.Charset;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.CumulativeProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolDecoderOutput;

/**
 * 协议解码
 */
public class ProtocalDecoder extends CumulativeProtocolDecoder {

    private Charset charset;

    public ProtocalDecoder(Charset charset) {
        this.charset = charset;
    }

    @Override
    protected boolean doDecode(IoSession session, IoBuffer in, ProtocolDecoderOutput out) throws Exception {
        int headerNeeds = SoPiplePkg.HEADER_SIZE;
        // A header alone is a whole packet (the host's pong has no body), so it is decoded at once.
        if (in.remaining() >= headerNeeds) {
            // Positions are taken from the packet's start: a buffer may hold several packets.
            int start = in.position();
            in.mark();
            int len = in.getInt();
            // Skipping to the header's end makes remaining() count body bytes only.
            in.position(start + headerNeeds);
            L.logWithTime("package notenough  left=" + in.remaining() + " len=" + len + " packHeadLenth:" + headerNeeds + " -->" + in);
            // 长度过大或过小的数据直接丢弃
            if (len < headerNeeds || len > 1000) {
                // Moving to the limit discards every buffered byte, later packets included;
                // returning true then ends the pass since nothing remains.
                in.position(in.limit());
                return true;
            }
            // E.g. len 200 needs 200 minus HEADER_SIZE body bytes already buffered.
            if (in.remaining() < len - headerNeeds) {
                L.logWithTime("内容不够，等待接受");
                // Back to the mark at start, so the whole header is read again once more bytes
                // arrive.
                in.reset();
                return false;
            } else {
                L.logWithTime("内容足够，准备操作");
                in.reset();
                byte type = in.get(start + SoPiplePkg.TYPE_OFFSET);
                in.position(start + headerNeeds);
                byte[] data = new byte[len - headerNeeds];
                in.get(data, 0, len - headerNeeds);
                SoPiplePkg soPiplePkg = new SoPiplePkg();
                soPiplePkg.setTotal(len);
                soPiplePkg.setType(type);
                soPiplePkg.setBody(data);

                out.write(soPiplePkg);
                // Returns true only while bytes remain, so the base class loops to the next
                // packet.
                if (in.remaining() > 0) {
                    return true;
                }
            }
        }
        // Fewer bytes than a header: keep them for the next call.
        return false;
    }
}
