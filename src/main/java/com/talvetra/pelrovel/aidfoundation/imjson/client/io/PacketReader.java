/*
 * Reads a connection's input on a background thread and cuts the byte stream into packets, framed
 * by 0x01 0x02 at the start and 0x03 0x04 at the end. Each payload is decrypted when the
 * connection has packet security, decoded as UTF-8 and passed with the connection to the shared
 * IMJParser. start must be called with a stream before anything is read, and calling it again
 * first shuts down the old thread and stream. Byte handling runs under the PacketReader lock that
 * start, stop and isRunning also take. Read failures, end of stream and IMJsonException from
 * parsing end the thread and go to connection.handleError, while JSON parse errors only drop the
 * packet.
 */
package com.talvetra.pelrovel.aidfoundation.imjson.client.io;

import com.talvetra.pelrovel.aidfoundation.imjson.client.AbsConnection;
import com.talvetra.pelrovel.aidfoundation.imjson.client.IMJParser;
import com.talvetra.pelrovel.aidfoundation.imjson.client.debugger.Loger;
import com.talvetra.pelrovel.aidfoundation.imjson.client.exception.IMJsonException;
import com.talvetra.pelrovel.aidfoundation.imjson.client.thread.IMJThreadPool;
import com.talvetra.pelrovel.aidfoundation.imjson.client.util.ByteUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;

public class PacketReader {

    /**
     * Reader-level switch. The read thread checks it in its loop and again under the lock for
     * every byte, so clearing it drops the rest of the current read.
     */
    protected boolean running;
    
    protected AbsConnection connection = null;
    protected IMJParser     parser = null;
    
    private AbsReadThread readThread = null;
        
    private InputStream inputStream = null;
    
    /**
     * The parser is the IMJParser singleton, so all readers share one instance.
     */
    public PacketReader(AbsConnection absIMJsonConnection) {
        this.connection = absIMJsonConnection;
        this.parser = IMJParser.getInstance();
    }

    /**
     * Because the stream is wrapped in a 1024-byte BufferedInputStream, shutdown closes the
     * wrapper, which also closes the caller's stream.
     */
    public synchronized void start(InputStream inputStream) throws IOException {
        if (running) this.shutdown();
        running = true;
        this.inputStream = new BufferedInputStream(inputStream, 1024);
        readThread = createReadThread(this.inputStream);
        readThread.start();
    }
    
    /**
     * A subclass can override this to supply its own AbsReadThread; start calls it once per start.
     */
    protected AbsReadThread createReadThread(InputStream in) {
        return new ReadThread(in);
    }
    
    public void attachStream(InputStream inputStream) throws IOException {
        // While running, start replaces the read thread, so the new stream is read.
        start(inputStream);
    }
       
    public synchronized void stop() {
        this.shutdown();
    }

    /**
     * Callers hold the lock, as start and stop both do. The old thread is told to stop through its
     * own flag and is interrupted, and the stream is closed and nulled so a second shutdown skips
     * it. If the close makes a pending read throw, run's catch still reports through
     * connection.handleError.
     */
    protected void shutdown() {
        running = false;
        if (readThread != null){
            readThread.running = false;
            try {
                readThread.interrupt();
            } catch (Exception ex) {
            }
        }
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException e) {
            }
            inputStream = null;
        }
    }
    
    public synchronized boolean isRunning() {
        return running;
    }

    /**
     * Static, so shared by every reader and thread. It holds the last packet parsed without error,
     * tagged with its thread id, and is quoted in later parse-failure reports.
     */
    protected static String lastPacket;
    
    public static abstract class AbsReadThread extends Thread {
		
		/**
		 * Per-thread flag that shutdown clears, so a replaced thread stops even after start sets
		 * the reader flag back to true.
		 */
		boolean running = true;
		
	}
    
    private final class ReadThread extends AbsReadThread {
        /**
         * Framing state: the two start-marker flags, finished during end handling, and lastByte
         * for spotting the 0x03 0x04 pair. lastByte survives across reads, so a pair split over
         * two reads still ends the packet.
         */
        private boolean sawStartByte;
        private boolean sawSecondByte;
        private boolean finished;
        private byte lastByte;
        /**
         * Collects the payload of the packet in progress; reset empties it after each packet.
         */
        private ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        
        /**
         * Thread's constructor assigns the id before subclass field initializers run, so getId()
         * here already gives this thread's id.
         */
        private Loger logger = AbsConnection.getLoggerFactory().createLoger("PBPacketReader-" + this.getId());
        
        private byte[] readBuffer = new byte[2048];
        
        private InputStream in = null;
        
        private boolean closed = false;
        
        public ReadThread(InputStream in) {
            this.in = in;
        }
        
        @Override
        public void run() {
            int n = 0;
            // Both the thread's own flag and the reader's flag must stay true; clearing either one
            // ends the loop at its next check.
            while(running && PacketReader.this.running) {
                try {
                    n = this.in.read(readBuffer);
                    // End of stream becomes an IOException, so it leaves through the same error
                    // path as a read failure.
                    if (n < 0) {
                        throw new IOException("end of stream");
                    }
					// Counts raw bytes read, markers and encrypted bytes included.
					if (connection != null && connection.getTrafficCounter() != null) {
						connection.getTrafficCounter().addReceivedBytes(n);
					}
                    for (int i = 0; i < n; i++) {
                        byte b = readBuffer[i];
                        // The lock is taken per byte and the flags are rechecked inside it, so
                        // once stop returns no further byte is handled.
                        synchronized (PacketReader.this) {
                            if (!running || !PacketReader.this.running) {
                                break;
                            }
                            handleByte(b);
                        }
                    }
                } catch(Exception e) {
                    // Any exception ends this thread, including one from handleByte or
                    // processPacket.
                    running = false;
                    connection.handleError("packetreader stoped. threadid=" + this.getId()
                            + ". ", e);
                }
            }
        }
        
        private int lastIndex = 0;
        
        private int pendingCount = 0;
        
        private byte spareByte = 0;
        private boolean spareFlag = false;
        private byte spareByte2 = 0;

        private byte spareByte3 = 0;

        private int spareCount = 0;

        private int spareCount2 = 0;
        private String spareText = "";
        private byte[] spareBytes = null;
        private String spareText2 = "";
        
        // A packet starts with 0x01 0x02 and ends with 0x03 0x04
        private void handleByte(byte b) throws Exception {
            // After the marker, a repeated 0x01 or 0x02 is treated as payload; 0x03 arms the end
            // check and is stored once the next byte is not 0x04.
            if (lastByte == 0x03 && b != 0x04 && sawStartByte && sawSecondByte && !finished) {
                // Example: 01 02 61 03 62 03 04 yields payload 61 03 62. The first 0x03 is held
                // until 62 shows it was not the end, then written before 62.
                buffer.write(0x03);
            }
            // The two marker flags are set independently, so 02 followed by 01 also opens a
            // packet.
            if (b == 0x01) {
                if (!sawStartByte) {
                    sawStartByte = true;
                    lastByte = b;
                    return;
                }
            } else if (b == 0x02) {
                if (!sawSecondByte) {
                    sawSecondByte = true;
                    lastByte = b;
                    return;
                }
            } else if (b == 0x03) {
                lastByte = b;
                return;
            } else if (b == 0x04) {
                // A 0x04 without both markers seen and a preceding 0x03 falls through and is
                // stored like any payload byte.
                if (sawStartByte && sawSecondByte && lastByte == 0x03) {
                    finished = true;
                    processPacket();
                    reset();
                    lastByte = b;
                    return;
                }
            }

            // Bytes that arrive before both marker flags are set are discarded here.
            if (!sawStartByte || (sawStartByte && !sawSecondByte)) {

            } else if (sawStartByte && sawSecondByte && !finished) {
                buffer.write(b);
            }

            lastByte = b;
        }
        
        private void processPacket() throws Exception {
            // Raw payload collected between the markers, still encrypted if packet security is in
            // use.
            byte[] https = buffer.toByteArray();
            byte[] https2 = null;
            try {

                // decrypt when packet security is configured
                if (connection.getPacketSecurity() != null && https.length > 0) {
                    https2 = connection.getPacketSecurity().decrypt(https);
                } else {
                    https2 = https;
                }

                String packet = "";
                // An empty packet, 01 02 03 04, skips decryption and reaches the parser as an
                // empty string.
                if (https.length > 0) {
                    packet = new String(https2, "UTF-8");
                }
                // Last active time moves only for packets that decoded. It is set before parsing,
                // so it updates even if parsing then fails.
                connection.setLastActiveTime(System.currentTimeMillis());

                logger.info("<--: " + packet);
                parser.parse(connection, packet);
                // Recorded only after parse returns normally.
                lastPacket = packet + "[" + this.getId() + "]";
            } catch (JSONException e) {
                logger.error("parse failed. ", e);
                StringBuilder sb = new StringBuilder();
                sb.append("(" + e.getClass().getName() + ": " + e.getMessage() + ")");
                sb.append("(<hidden>)");
                if (connection.getPacketSecurity() != null) {
                    sb.append("(" + connection.getPacketSecurity().getCipherState() + ")");
                }
                sb.append("(" + connection.getConfiguration().getDescription() + ")");
				sb.append("(" + ByteUtils.toHexString(https) + ")");
				sb.append("(" + ByteUtils.toHexString(https2) + ")");
                sb.append("(" + this.getId() + ")");
                if (lastPacket != null) {
                    sb.append("(" + lastPacket + ")");
                }
				if (connection != null && connection.getPacketSecurity() != null
						&& connection.getPacketSecurity().getFailureInfo() != null) {
					sb.append("(" + connection.getPacketSecurity().getFailureInfo() + ")");
				}
				IMJThreadPool.getTwoPool().execute(new Runnable() {
                    
                    @Override
                    public void run() {
                    }
                });
                logger.warn("丢消息了:" + sb.toString());
            } catch (IMJsonException e) {
                // Rethrown so run's catch stops this thread and reports through
                // connection.handleError.
                throw e;
            } catch (Exception e) {
                // Any other failure is logged, the packet is dropped and reading continues.
                logger.error("process packet failed. ", e);
            }
        }
        
        /**
         * lastByte is left as it is, since the 0x04 branch sets it after calling this.
         * ByteArrayOutputStream.reset keeps the allocated buffer for the next packet.
         */
        private void reset() {
            sawStartByte = false;
            sawSecondByte = false;
            finished = false;
            buffer.reset();
        }
        
    }

}
