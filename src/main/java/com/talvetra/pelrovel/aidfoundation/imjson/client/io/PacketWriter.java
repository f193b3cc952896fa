/*
 * Sends packets over one output stream from a single background thread, and can run a heartbeat
 * task that adapts its ping interval. Callers queue packets with send, and the write thread takes
 * them in order. It writes each one as a frame: SOH, an encoded header, STX, the body (encrypted
 * when packet security is set), then the bytes 3 and 4, and flushes after each frame. start must
 * run before anything is written. stop clears the queue, wakes the thread with a QuitListPacket
 * and an interrupt, and closes the stream. The heartbeat task runs on its own thread, answers "pi"
 * packets with a pong, and shares the interval it learns through a static field.
 */
package com.talvetra.pelrovel.aidfoundation.imjson.client.io;

import com.talvetra.pelrovel.aidfoundation.imjson.client.AbsConnection;
import com.talvetra.pelrovel.aidfoundation.imjson.client.ConnectionConfiguration;
import com.talvetra.pelrovel.aidfoundation.imjson.client.IMessageHandler;
import com.talvetra.pelrovel.aidfoundation.imjson.client.debugger.Loger;
import com.talvetra.pelrovel.aidfoundation.imjson.client.packet.IMJPacket;
import com.talvetra.pelrovel.aidfoundation.imjson.client.packet.Packet;
import com.talvetra.pelrovel.aidfoundation.imjson.client.packet.PingPacket;
import com.talvetra.pelrovel.aidfoundation.imjson.client.packet.PongPacket;
import com.talvetra.pelrovel.aidfoundation.imjson.client.packet.QuitListPacket;
import com.talvetra.pelrovel.foundation.util.Log4Android;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;

public class PacketWriter {
    /**
     * SOH starts every frame and STX follows the header; the write thread shows the full layout.
     */
    private static final int STX = 0x2;
    private static final int SOH = 0x1;

    /**
     * Interval in seconds that the last survey proved to work. It is static, so every
     * KeepAliveTask of every writer shares it. Zero means none is known yet, and a new task then
     * starts in survey mode.
     */
    private static int successHeart;

    private Loger logger = AbsConnection.getLoggerFactory().createLoger("PBPacketWriter");

    /**
     * Unbounded, so send never waits for space; only the write thread takes from it.
     */
    protected final BlockingQueue<Packet> packetQueue;
    protected AbsConnection connection = null;

    protected AbsWriteThread writeThread = null;
    protected OutputStream outputStream = null;

    /**
     * Set and cleared under this object's lock, but the write thread also reads it without the
     * lock at the top of each loop.
     */
    protected boolean running;
    private KeepAliveTask keepAliveTask = null;

    public PacketWriter(AbsConnection connection) {
        super();
        this.connection = connection;
        this.packetQueue = new LinkedBlockingQueue<>();
    }

    /**
     * Restarting a running session first runs cleanup, which drops queued packets and closes the
     * old stream. The queue is then cleared again, so the QuitListPacket that cleanup left behind
     * cannot make the new thread quit at once.
     */
    public synchronized void start(OutputStream outputStream) throws IOException {
        if (this.running) {
            cleanup();
        }
        this.running = true;
        this.packetQueue.clear();
        this.outputStream = new BufferedOutputStream(outputStream);
        this.writeThread = createWriteThread();
        this.writeThread.start();
    }

    /**
     * Hook that lets subclasses supply another writer loop; start calls it after the stream is
     * set.
     */
    protected AbsWriteThread createWriteThread() {
        return new WriteThread("packetWrite");
    }

    /**
     * Swaps the stream without the lock and without closing the previous one. The write thread
     * reads the field again under the lock before each frame, so later frames go to the new
     * stream.
     */
    public void setOutputStream(OutputStream outputStream) throws IOException {
        this.outputStream = new BufferedOutputStream(outputStream);
    }

    public synchronized void stop() {
        cleanup();
    }

    /**
     * Called with the lock held by stop and start. The QuitListPacket wakes a thread blocked in
     * take, and the interrupt also ends a take. Either way the thread finds its running flag false
     * and leaves without writing. The keep-alive task is only flagged, so it stops at its next
     * check after sleeping.
     */
    protected void cleanup() {
        this.running = false;
        try {
            this.packetQueue.clear();
            this.packetQueue.put(new QuitListPacket());
        } catch (InterruptedException e) {
        }
        if (this.writeThread != null) {
            this.writeThread.running = false;
            try {
                this.writeThread.interrupt();
            } catch (Exception e) {
            }
            this.writeThread = null;
        }
        if (this.outputStream != null) {
            try {
                this.outputStream.close();
            } catch (IOException e) {
            }
            this.outputStream = null;
        }
        if (keepAliveTask != null) {
            keepAliveTask.running = false;
            keepAliveTask = null;
        }
    }

    public synchronized boolean isRunning() {
        return this.running;
    }

    /**
     * put on an unbounded queue returns at once; if the calling thread is interrupted, the packet
     * is logged and dropped.
     */
    public void send(Packet packet) {
        try {
            this.packetQueue.put(packet);
        } catch (InterruptedException e) {
            this.logger.error(e);
        }
    }

    /**
     * Sends one extra ping outside the schedule; does nothing when no keep-alive task exists.
     */
    public void wakeKeepAlive() {
        if (keepAliveTask != null) {
            keepAliveTask.sendHeartbeat();
        }
    }

    /**
     * Stops any old task through its flag, then starts a new one only when the connect timeout is
     * positive. Retry interval becomes the minimum, idle timeout the maximum and default timeout
     * the step. The new task is registered as handler for both "pi" and "po".
     */
    public synchronized void startKeepAlive() {
        if (keepAliveTask != null) {
            keepAliveTask.running = false;
        }
        if (connection.getConfiguration().getConnectTimeout() > 0) {
            ConnectionConfiguration config = connection.getConfiguration();
            keepAliveTask = new KeepAliveTask(config.getHeartbeatInterval(), config.getRetryInterval(), config.getIdleTimeout(), config.getDefaultTimeout());
            connection.registerTypeHandler("pi", keepAliveTask);
            connection.registerTypeHandler("po", keepAliveTask);
            new Thread(keepAliveTask).start();
        }
    }

    /**
     * Adaptive heartbeat, with every interval in seconds. Survey mode (mode 1) lengthens the ping
     * interval by step after good rounds, up to maxInterval. Steady mode (mode 2) holds the
     * interval stored in successHeart.
     */
    protected class KeepAliveTask implements IMessageHandler, Runnable {

        int interval = 0;
        int heartbeatInterval;
        int minInterval;
        int maxInterval;
        int step;

        Packet pingPacket = new PingPacket();
        Packet pongPacket = new PongPacket();

        /**
         * Bytes charged for pings sent and packets handled by this task; added to the traffic
         * counter once the loop ends.
         */
        long totalBytes = 0, packetSize = 0;

        private boolean running = true;
        private int mode;
        private int failCount = 0;
        private int successCount = 0;
        private long steadyCount = 0;
        private boolean maxReported = false;
        /**
         * -1 makes the first round call the awake helper.
         */
        private long lastSurveyTime = -1;

        public KeepAliveTask(int heartbeatInterval, int minInterval, int maxInterval, int step) {
            this.interval = minInterval;
            this.heartbeatInterval = heartbeatInterval;
            this.minInterval = minInterval;
            this.maxInterval = maxInterval;
            this.step = step;
            // Each counted packet is charged the pong's content length plus 4, the same allowance
            // the write thread adds per frame.
            packetSize = pongPacket.getContent().getBytes().length + 4;
            // A nonzero successHeart means an earlier task already learned an interval, so this
            // one starts steady.
            if (successHeart == 0) {
                successHeart = minInterval;
                mode = 1;
            } else {
                mode = 2;
            }
            // Fresh activity time, so the first timeout check does not measure from an older
            // value.
            connection.setLastActiveTime(System.currentTimeMillis());
        }

        public void sendHeartbeat() {
            Log4Android.getInstance().debug((Object) "marlo Wake send heartbeat");
            send(pingPacket);
        }

        @Override
        public void run() {

            // The first ping goes out before the first sleep.
            send(pingPacket);
            while (running && isRunning()) {
                try {
                    // An interrupt only cuts the sleep short; the round goes on.
                    Thread.sleep(interval * 1000);
                } catch (InterruptedException ignore) {
                }

                // At most once every two minutes, this calls the awake helper's wakeUp.
                if (System.currentTimeMillis() - lastSurveyTime > 2 * 60 * 1000) {
                    if (connection != null && connection.getAwakeHelper() != null) {
                        connection.getAwakeHelper().wakeUp();
                    }
                    lastSurveyTime = System.currentTimeMillis();
                }
                if (!running) {
                    break;
                }

                // After a full sleep of interval seconds, this holds unless the connection's last
                // active time moved during the sleep. A last active time of zero never counts as a
                // timeout.
                if (connection.getLastActiveTime() != 0 && System.currentTimeMillis() - connection.getLastActiveTime() >= interval * 1000) {
                    steadyCount = 0;
                    successCount = 0;

                    // One missed interval is enough to report the timeout. In steady mode
                    // successHeart is reset to 0, so this task and the next survey again.
                    if (++failCount >= 1) {
                        if (mode == 2) {
                            successHeart = 0;
                            mode = 1;
                            Log4Android.getInstance().debug((Object) ("marlo steady failed, current interval:" + interval + " successHeart:" + successHeart));
                        } else {
                            Log4Android.getInstance().debug((Object) ("marlo survey failed, current interval:" + interval + " successHeart:" + successHeart));
                        }
                        // The timeout goes to the connection's error handling; the loop itself
                        // keeps running until this task or the writer is stopped.
                        connection.handleError("pi po timeout", new TimeoutException("pi po timeout"));
                    } else {
                        Log4Android.getInstance().debug((Object) ("marlo Failed." + (mode == 2 ? "Mode:Steady" : "Mode:SURVEY") + " current interval:" + interval + " successHeart:" + successHeart));
                        if (mode == 2) {
                            successHeart -= step;
                            if (successHeart < minInterval) {
                                successHeart = minInterval;
                            }
                            interval = successHeart;
                        }
                        send(pingPacket);
                        totalBytes += packetSize;
                    }
                } else {
                    failCount = 0;
                    // At the minimum interval, the fourth consecutive good round moves on. Steady
                    // mode jumps straight to successHeart, and survey mode goes up one step. With
                    // min 30 and step 10, the fourth success at 30 sets 40.
                    if (interval == minInterval) {
                        if (++successCount > 3) {
                            if (mode == 2) {
                                interval = successHeart;
                            } else {
                                interval += step;
                            }
                        }
                    } else {
                        // Survey records the interval just proven as successHeart and tries one
                        // step more, capped at maxInterval. With min 30, step 10 and max 60: 40
                        // succeeds, so successHeart is 40 and 50 is tried. 50 succeeds, so 60 is
                        // tried. 60 succeeds, so successHeart is 60, the interval stays 60, and
                        // the task turns steady.
                        if (mode == 1) {
                            successHeart = interval;
                            interval += step;
                            if (interval >= maxInterval) {
                                interval = maxInterval;
                            }
                            if (successHeart == maxInterval && interval == maxInterval) {
                                mode = 2;
                            }
                        }
                    }

                    // In steady mode, the sixth consecutive good round at successHeart uploads
                    // that value once. Below maxInterval the task then returns to survey to try
                    // longer intervals; at maxInterval it stays steady.
                    if (interval == successHeart && mode == 2) {
                        if (++steadyCount > 5) {
                            if (!maxReported) {
                                if (connection != null && connection.getHeartbeatUploader() != null) {
                                    connection.getHeartbeatUploader().uploadHeartbeat(successHeart);
                                }
                                maxReported = true;
                            }

                            if (successHeart < maxInterval) {
                                mode = 1;
                                steadyCount = 0;
                                maxReported = false;
                            } else {
                                Log4Android.getInstance().debug((Object) "marlo steady has reach the max interval");
                            }
                        } else {
                            Log4Android.getInstance().debug((Object) ("marlo steady ready to upgrade. CurSuccess" + successHeart + " successCount:" + steadyCount));
                        }
                    }

                    Log4Android.getInstance().debug((Object) ("marlo pipo good, mode:" + (mode == 2 ? "steady." : "survey.") + " interval:" + interval + " successHeart:" + successHeart));
                    send(pingPacket);
                    totalBytes += packetSize;
                }
            }

            // Sent bytes are reported once, when the loop ends, not per round.
            if (totalBytes > 0) {
                if (connection != null && connection.getTrafficCounter() != null) {
                    connection.getTrafficCounter().addSentBytes(totalBytes);
                }
            }
        }

        @Override
        public void registerHandler(String packetType, IMessageHandler handler) {
        }

        /**
         * Answers each incoming "pi" with a pong, and "po" needs no reply. Every handled packet is
         * charged packetSize and is claimed by returning true.
         */
        @Override
        public boolean handle(IMJPacket packet) throws JSONException, Exception {
            String type = packet.getAction();
            if ("pi".equals(type)) {
                send(pongPacket);
            } else if ("po".equals(type)) {

            }
            totalBytes += packetSize;
            return true;
        }
    }

    private final class WriteThread extends AbsWriteThread {

        private Loger logger = AbsConnection.getLoggerFactory().createLoger("PBPacketWriter-" + this.getId());

        WriteThread(String name) {
            super(name);
        }

        @Override
        public void run() {
            try {
                // Stops when cleanup or a write error clears this thread's flag, or when the
                // writer's own flag is cleared.
                while (running && PacketWriter.this.running) {
                    byte[] bytes = null;
                    // Read early, so a failure before the lock still leaves a stream for the catch
                    // to close.
                    OutputStream out = PacketWriter.this.outputStream;
                    try {
                        Packet packet = PacketWriter.this.packetQueue.take();
                        String content = null;
                        // Pings carry no body: bytes stays null, so only SOH, the header, STX and
                        // the trailer are written. Other packets are serialized outside the lock
                        // and encrypted under it.
                        if (!(packet instanceof PingPacket)) {
                            content = packet.getContent();
                            bytes = packet.toBytes();
                            synchronized (PacketWriter.this) {
                                // A QuitListPacket, or a stop that happened while this thread
                                // waited in take, ends the loop before anything is written.
                                if (!PacketWriter.this.running || !running || packet instanceof QuitListPacket) {
                                    break;
                                }
                                // Taken under the lock, so a frame never goes to a later stream.
                                out = PacketWriter.this.outputStream;
                                logger.info((Object) ("-->: " + content));
                                if (PacketWriter.this.connection.getPacketSecurity() != null) {
                                    bytes = PacketWriter.this.connection.getPacketSecurity().encrypt(bytes);
                                }
                            }
                        } else {
                            synchronized (PacketWriter.this) {
                                if (!PacketWriter.this.running || !running) {
                                    break;
                                }
                                out = PacketWriter.this.outputStream;
                            }
                            logger.info((Object) "-->: ");
                        }
                        // Layout: SOH, the header from encode(1) when it is non-empty, STX, the
                        // body, then the bytes 3 and 4. Flushed at once because the stream is
                        // buffered.
                        out.write(SOH);
                        byte[] headerBytes = packet.encode(1);
                        if (headerBytes != null && headerBytes.length > 0) {
                            out.write(headerBytes);
                        }
                        out.write(STX);
                        if (bytes != null) {
                            out.write(bytes);
                        }
                        out.write(3);
                        out.write(4);
                        out.flush();
                        // Traffic counts the body as written, possibly encrypted, plus 4 for the
                        // framing bytes; the header is not counted.
                        if (bytes != null) {
                            if (PacketWriter.this.connection != null && PacketWriter.this.connection.getTrafficCounter() != null) {
                                PacketWriter.this.connection.getTrafficCounter().addSentBytes(bytes.length + 4);
                            }
                        } else {
                            if (PacketWriter.this.connection != null && PacketWriter.this.connection.getTrafficCounter() != null) {
                                PacketWriter.this.connection.getTrafficCounter().addSentBytes(4L);
                            }
                        }
                    } catch (Exception e) {
                        // A thread already stopped by cleanup or a restart leaves the stream to
                        // the writer.
                        if (!running) {
                            break;
                        }
                        running = false;
                        Exception error = e;
                        // a failure while closing is reported instead of the write failure
                        try {
                            out.close();
                        } catch (Exception closeError) {
                            error = closeError;
                        }
                        if (PacketWriter.this.connection != null) {
                            // Only the connection is told why this thread stopped; the writer's
                            // own running flag is left as it is.
                            PacketWriter.this.connection.handleError("packetwriter stoped. thread id=" + this.getId() + ". ", error);
                        }
                        break;
                    }
                }
            } finally {
                // Runs on every exit of the current thread, so packets queued for this stream are
                // never sent; a replaced thread leaves the queue to the new session.
                synchronized (PacketWriter.this) {
                    if (writeThread == this) {
                        PacketWriter.this.packetQueue.clear();
                    }
                }
            }
        }
    }

    /**
     * Base for write threads. Its running flag is cleared by cleanup, or by the thread itself
     * after a write error, and the loop checks it together with the writer's flag.
     */
    public static abstract class AbsWriteThread extends Thread {
        boolean running = true;

        AbsWriteThread(String name) {
            super(name);
        }
    }
}
