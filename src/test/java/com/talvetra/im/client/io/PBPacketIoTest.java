package com.talvetra.im.client.io;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.talvetra.im.client.AbsConnection;
import com.talvetra.im.client.ConnectionConfiguration;
import com.talvetra.im.client.IMessageHandler;
import com.talvetra.im.client.packet.Packet;
import com.talvetra.pelrovel.impb.PbPacketParser;
import com.talvetra.pelrovel.impb.packet.PbPacket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The live-room IM link: PB frames go out through the writer and come back through the reader to their handlers. */
@RunWith(RobolectricTestRunner.class)
public class PBPacketIoTest {

    /** A connection with only what the reader and writer use of one. */
    static class Link extends AbsConnection {
        final List<String> errors = new CopyOnWriteArrayList<>();

        Link() {
            super(new ConnectionConfiguration());
        }

        @Override
        public void onError(String error, Throwable throwable) {
            errors.add(error);
        }

        @Override
        public void sendPacket(Packet packet) {
        }

        @Override
        public void login(String user, String password, String clientId) {
        }

        @Override
        public void openConnection() {
        }

        @Override
        public boolean isConnected() {
            return true;
        }

        @Override
        public boolean isStarted() {
            return true;
        }

        @Override
        public boolean isAvailable() {
            return true;
        }

        @Override
        public boolean isLoggedIn() {
            return true;
        }

        @Override
        public void closeConnection() {
        }
    }

    private final List<String> handled = new CopyOnWriteArrayList<>();
    private ServerSocket server;
    private Socket client;
    private Socket peer;
    private Link link;

    @Before
    public void setUp() throws Exception {
        server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        client = new Socket("127.0.0.1", server.getLocalPort());
        peer = server.accept();
        link = new Link();
    }

    @After
    public void tearDown() throws IOException {
        client.close();
        peer.close();
        server.close();
    }

    private IMessageHandler<PbPacket> handler(final String name, final boolean consumes) {
        return new IMessageHandler<PbPacket>() {
            @Override
            public boolean handlePacket(PbPacket packet) {
                handled.add(name + ":" + new String(packet.getHeader()));
                return consumes;
            }

            @Override
            public void chainHandler(Object packet, IMessageHandler lastHandler) {
            }
        };
    }

    @Test
    public void framesReachTheHandlerOfTheirSequenceOrElseOfTheirTypeAndABrokenLinkStopsReaderAndWriter() throws Exception {
        PbPacketParser parser = new PbPacketParser();
        link.addMessageHandler("7", handler("seq7", true));
        link.addMessageHandler("8", handler("seq8", false));
        link.addResponseHandler("PB_3", handler("msg", true));
        link.addResponseHandler("PONG", handler("pong", true));
        PBPacketWriter writer = new PBPacketWriter(link, parser);
        PBPacketReader reader = new PBPacketReader(link, parser);
        writer.start4(client.getOutputStream());
        reader.start(peer.getInputStream());

        writer.send(new PbPacket((byte) 3, 7, "a".getBytes()));
        writer.send(new PbPacket((byte) 3, 0, "b".getBytes()));
        // a sequence handler that declines keeps the frame from the type handler
        writer.send(new PbPacket((byte) 3, 8, "c".getBytes()));
        writer.send(new PbPacket((byte) 11, 9, "d".getBytes()));
        for (int i = 0; i < 300 && handled.size() < 4; i++) {
            Thread.sleep(10);
        }
        Thread.sleep(50);
        assertEquals("[seq7:a, msg:b, seq8:c, pong:d]", handled.toString());
        assertTrue(link.getLastActivityTime() > 0);
        assertTrue(link.errors.isEmpty());

        // an oversized frame stops the reader, and a failed write stops a writer
        handled.clear();
        DataOutputStream raw = new DataOutputStream(client.getOutputStream());
        raw.write(new PbPacket((byte) 3, 0, "ok".getBytes()).getBody());
        raw.writeInt(16385);
        raw.write(new byte[64]);
        raw.flush();
        for (int i = 0; i < 300 && link.errors.isEmpty(); i++) {
            Thread.sleep(10);
        }
        assertEquals("[msg:ok]", handled.toString());
        assertEquals(1, link.errors.size());
        assertTrue(link.errors.get(0).startsWith("packetreader stoped."));
        reader.stop();
        writer.stop();
        assertFalse(writer.isRunning());
        assertFalse(reader.isRunning());

        writer = new PBPacketWriter(link, parser);
        writer.start4(new OutputStream() {
            @Override
            public void write(int b) throws IOException {
                throw new IOException("link down");
            }
        });
        writer.send(new PbPacket((byte) 3, 1, "lost".getBytes()));
        for (int i = 0; i < 300 && link.errors.size() < 2; i++) {
            Thread.sleep(10);
        }
        assertEquals(2, link.errors.size());
        assertTrue(link.errors.get(1).startsWith("packetwriter stoped."));
    }
}
