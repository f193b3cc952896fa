package com.talvetra.pelrovel.sopiple;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.talvetra.pelrovel.sopiple.entities.SoPiplePkg;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** A frame whose body reaches the pipe in two TCP segments is read whole. */
@RunWith(RobolectricTestRunner.class)
public class SoPipleSplitBodyTest {

    @Test
    public void bodyInTwoSegmentsIsReadWhole() throws Exception {
        final LinkedBlockingQueue<SoPiplePkg> received = new LinkedBlockingQueue<>();
        InetAddress loopback = InetAddress.getLoopbackAddress();
        try (ServerSocket server = new ServerSocket(0, 1, loopback);
             Socket peer = new Socket(loopback, server.getLocalPort())) {
            SoPiple pipe = new SoPiple(server.accept()) {
                @Override
                protected void dispatch(SoPiplePkg packet) {
                    received.add(packet);
                }
            };
            byte[] frame = pipe.encode(new SoPiplePkg(1, "{\"cmd\":\"hello\"}".getBytes("UTF-8")));
            int first = SoPiplePkg.HEADER_LENGTH + 4;
            OutputStream out = peer.getOutputStream();
            out.write(frame, 0, first);
            out.flush();
            Thread.sleep(300);
            out.write(frame, first, frame.length - first);
            out.flush();

            SoPiplePkg pkg = received.poll(5, TimeUnit.SECONDS);
            assertNotNull(pkg);
            assertEquals(1, pkg.getType());
            assertEquals("{\"cmd\":\"hello\"}", new String(pkg.getBody(), "UTF-8"));
            pipe.close();
        }
    }
}
