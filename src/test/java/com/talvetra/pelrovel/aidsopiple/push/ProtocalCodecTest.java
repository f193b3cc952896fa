package com.talvetra.pelrovel.aidsopiple.push;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.talvetra.pelrovel.aidsopiple.entities.SoPiplePkg;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.service.DefaultTransportMetadata;
import org.apache.mina.transport.socket.SocketSessionConfig;
import org.apache.mina.filter.codec.ProtocolCodecSession;
import org.apache.mina.filter.codec.ProtocolDecoder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.util.Arrays;

/** The frames of the LAN link to the host, as the codec of the link's MINA session writes and reads them. */
@RunWith(RobolectricTestRunner.class)
public class ProtocalCodecTest {

    private final ProtocalCodecFactory codec = new ProtocalCodecFactory(Charset.forName("UTF-8"));
    private final ProtocolCodecSession session = new ProtocolCodecSession();

    {
        // a TCP link: frames may arrive in pieces
        session.setTransportMetadata(new DefaultTransportMetadata("nio", "socket", false, true,
                InetSocketAddress.class, SocketSessionConfig.class, Object.class));
    }

    private byte[] encode(int type, String body) throws Exception {
        codec.getEncoder(session).encode(session, new SoPiplePkg(type, body.getBytes("utf-8")), session.getEncoderOutput());
        IoBuffer buf = (IoBuffer) session.getEncoderOutputQueue().poll();
        byte[] bytes = new byte[buf.remaining()];
        buf.get(bytes);
        return bytes;
    }

    private void feed(ProtocolDecoder decoder, byte[] bytes, int from, int to) throws Exception {
        IoBuffer buf = IoBuffer.allocate(to - from);
        buf.put(bytes, from, to - from);
        buf.flip();
        decoder.decode(session, buf, session.getDecoderOutput());
    }

    @Test
    public void aFrameIsLengthTypeAndBodyAndIsReadBackWhenItHasAllArrivedAndACorruptLengthIsDropped() throws Exception {
        byte[] frame = encode(3, "{\"a\":1}");
        assertArrayEquals(new byte[]{0, 0, 0, 13, 0, 3}, Arrays.copyOf(frame, 6));
        assertEquals(13, frame.length);

        ProtocolDecoder decoder = codec.getDecoder(session);
        feed(decoder, frame, 0, 9);
        assertTrue(session.getDecoderOutputQueue().isEmpty());
        feed(decoder, frame, 9, frame.length);
        SoPiplePkg pkg = (SoPiplePkg) session.getDecoderOutputQueue().poll();
        assertEquals(3, pkg.getType());
        assertEquals(13, pkg.getTotal());
        assertEquals("{\"a\":1}", new String(pkg.getBody(), "utf-8"));

        // two frames and a header-only pong in one read are each decoded; a corrupt length is dropped
        byte[] first = frame;
        byte[] pong = new byte[]{0, 0, 0, 6, 0, 9};
        byte[] second = encode(5, "{\"b\":22}");
        byte[] all = new byte[first.length + pong.length + second.length];
        System.arraycopy(first, 0, all, 0, first.length);
        System.arraycopy(pong, 0, all, first.length, pong.length);
        System.arraycopy(second, 0, all, first.length + pong.length, second.length);

        feed(decoder, all, 0, all.length);
        assertEquals(3, ((SoPiplePkg) session.getDecoderOutputQueue().poll()).getType());
        SoPiplePkg p = (SoPiplePkg) session.getDecoderOutputQueue().poll();
        assertEquals(9, p.getType());
        assertEquals(0, p.getBody().length);
        SoPiplePkg last = (SoPiplePkg) session.getDecoderOutputQueue().poll();
        assertEquals(5, last.getType());
        assertEquals("{\"b\":22}", new String(last.getBody(), "utf-8"));

        feed(decoder, new byte[]{0, 0, 0x10, 0, 0, 3, 1, 2, 3}, 0, 9);
        assertTrue(session.getDecoderOutputQueue().isEmpty());
        feed(decoder, first, 0, first.length);
        assertEquals(3, ((SoPiplePkg) session.getDecoderOutputQueue().poll()).getType());
    }
}
