/*
 * Sends packets over a stream from one background thread and runs an adaptive heartbeat alongside
 * it. Callers queue packets with enqueuePacket. The write thread that start2 launches takes them
 * in order, encrypts the body when the connection has packet security, and writes each one as a
 * framed record. close, called from the synchronized stop or start2, clears the queue, posts a
 * quit packet, interrupts the thread and closes the stream. startKeepAlive launches a separate
 * task that pings on a timer, answers incoming pi with a pong, and widens or narrows its interval
 * depending on whether anything keeps arriving.
 */
package com.talvetra.pelrovel.foundation.imjson.client.io;

import com.talvetra.pelrovel.foundation.imjson.client.AbsConnection;
import com.talvetra.pelrovel.foundation.imjson.client.ConnectionConfiguration;
import com.talvetra.pelrovel.foundation.imjson.client.IMessageHandler;
import com.talvetra.pelrovel.foundation.imjson.client.debugger.Loger;
import com.talvetra.pelrovel.foundation.imjson.client.packet.IMJPacket;
import com.talvetra.pelrovel.foundation.imjson.client.packet.Packet;
import com.talvetra.pelrovel.foundation.imjson.client.packet.PingPacket;
import com.talvetra.pelrovel.foundation.imjson.client.packet.PongPacket;
import com.talvetra.pelrovel.foundation.imjson.client.packet.QuitListPacket;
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
     * Marker byte written before the header, and also passed to each packet's getHeader.
     */
    private static final int HEADER_START = 0x01;
    private static final int BODY_START = 0x02;
    protected AbsConnection connection = null;
    protected AbsWriteThread writeThread = null;
    protected OutputStream outputStream = null;
    /**
     * Shared by every caller of enqueuePacket and the single write thread; the queue is
     * effectively unbounded, so put waits only on interruption, never on capacity.
     */
    protected final BlockingQueue<Packet> packetQueue;
    /**
     * Writer-level flag, read by the write thread and by the keep-alive loop through isRunning;
     * start2 sets it and close clears it.
     */
    protected boolean running;
    private KeepAliveTask keepAliveTask = null;
    private Loger logger = AbsConnection.getLogerFactory().createLoger("PBPacketWriter");
    /**
     * Static, so the last interval proven by any keep-alive task carries over to tasks created
     * later in the process; 0 means none is known, and a new task then starts in survey mode.
     */
    private static int successHeartInterval = 0;

    /**
     * Creates a new packet writer with the specified connection.
     *
     * @param connection the connection.
     */
    public PacketWriter(AbsConnection connection) {
        super();
        this.connection = connection;
        this.packetQueue = new LinkedBlockingQueue<Packet>();
    }

    /**
     * A running writer is closed first. Clearing the queue afterwards drops the quit packet that
     * close left and any packets queued for the old session, before a fresh thread starts on the
     * buffered stream.
     */
    public synchronized void start2(OutputStream os)
            throws IOException {
        if (this.running) {
            close();
        }
        this.running = true;
        this.packetQueue.clear();
        this.outputStream = new BufferedOutputStream(os);
        this.writeThread = createWriteThread();
        this.writeThread.start();
    }

    /**
     * Overridable factory so subclasses can supply their own write thread; start2 starts whatever
     * it returns.
     */
    protected AbsWriteThread createWriteThread() {
        return new WriteThread("packetWrite");
    }

    /**
     * The write thread reads this field again for each packet, so the new stream is used from the
     * next frame on without restarting the thread.
     */
    public void setOutputStream(OutputStream outputStream) throws IOException {
        this.outputStream = new BufferedOutputStream(outputStream);
    }

    public synchronized void stop() {
        close();
    }

    protected void close() {
        this.running = false;
        try {
            this.packetQueue.clear();
            // The quit packet wakes a thread blocked in take; when taken, the write thread returns
            // instead of writing it.
            this.packetQueue.put(new QuitListPacket());
        } catch (InterruptedException e) {
        }
        if (this.writeThread != null) {
            // Clearing the thread's own flag makes its error handler return quietly when the
            // interrupt or the closed stream makes a call throw.
            this.writeThread.running = false;
            try {
                this.writeThread.interrupt();
            } catch (Exception e) {
            }
            // Once writeThread is null, the old thread's finally block no longer clears the queue,
            // so packets queued after a restart are kept.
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
            // The keep-alive thread is not interrupted; it sees the flag after its current sleep
            // and exits.
            keepAliveTask.keepRunning = false;
            keepAliveTask = null;
        }
    }

    public synchronized boolean isRunning() {
        return this.running;
    }

    /**
     * Queues a packet for sending.
     *
     * @param packet the packet to send.
     */
    public void enqueuePacket(Packet packet) {
        // If the caller is interrupted while waiting, the interrupt is logged and the packet is
        // not queued.
        try {
            this.packetQueue.put(packet);
        } catch (InterruptedException e) {
            logger.error(e);
        }
    }

    /**
     * Sends an immediate ping outside the keep-alive timer; it does nothing when no task exists.
     */
    public void wakeKeepAlive() {
        if (keepAliveTask != null) {
            keepAliveTask.sendHeartbeat();
        }
    }

    public synchronized void startKeepAlive() {
        if (keepAliveTask != null) {
            keepAliveTask.keepRunning = false;
        }
        // No task starts when the configured keep-alive interval is 0 or less; an earlier task has
        // still been told to stop.
        if (connection.getConfiguration().getKeepAliveInterval() > 0) {
            ConnectionConfiguration configuration = connection.getConfiguration();
            // Arguments are timeout, minimum, maximum and step: the reconnect interval is the
            // starting and smallest interval, the max timeout the largest, and the default
            // keep-alive the step size.
            keepAliveTask = new KeepAliveTask(configuration.getPipoTimeout(), configuration.getReconnectInterval(), configuration.getMaxTimeout(), configuration.getDefaultKeepAlive());
            connection.addActionHandler("pi", keepAliveTask);
            connection.addActionHandler("po", keepAliveTask);
            Thread thread = new Thread(keepAliveTask);
            thread.start();
        }
    }

    public abstract static class AbsWriteThread extends Thread {

        /**
         * Per-thread flag, separate from the writer's running, so a thread stopped by close stays
         * stopped even after start2 sets the writer running again.
         */
        boolean running = true;

        AbsWriteThread(String name) {
            super(name);
        }
    }

    /**
     * A dedicated thread to send queued packet.
     */
    private final class WriteThread extends AbsWriteThread {
        private Loger logger = AbsConnection.getLogerFactory().createLoger("PBPacketWriter-" + getId());

        WriteThread(String threadName) {
            super(threadName);
        }

        @Override
        public void run() {
            String readableContent = null;
            byte[] bodyContent = null;
            Packet packet = null;
            byte[] headerBytes = null;
            OutputStream out = null;
            try {
                // The stream read here can be replaced while take blocks, so it is read again
                // under the lock before anything is written.
                while (running && PacketWriter.this.running) {
                    out = PacketWriter.this.outputStream;
                    packet = packetQueue.take();
                    bodyContent = null;
                    // Ping packets skip content, body and encryption, so they are written with an
                    // empty body.
                    if (!(packet instanceof PingPacket)) {
                        readableContent = packet.getContent();
                        bodyContent = packet.getBody();
                        // Holding the writer's lock keeps close() from running between this check
                        // and the encode. A stopped writer or a QuitListPacket ends the thread. The
                        // stream is taken under the same lock, so a frame never goes to the stream of
                        // a later session.
                        synchronized (PacketWriter.this) {
                            if (!(PacketWriter.this.running && running) || (packet instanceof QuitListPacket)) {
                                return;
                            }
                            out = PacketWriter.this.outputStream;
                            logger.info("-->: " + readableContent);
                            if (connection.getPacketSecurity() != null) {
                                bodyContent = connection.getPacketSecurity().encrypt(bodyContent);
                            }
                        }
                    } else {
                        synchronized (PacketWriter.this) {
                            if (!(PacketWriter.this.running && running)) {
                                return;
                            }
                            out = PacketWriter.this.outputStream;
                        }
                        logger.info("-->: ");
                    }

                    // frame: 1, header, 2, body, 3, 4
                    out.write(HEADER_START);
                    // The header is optional; a null or empty header leaves markers 1 and 2 next
                    // to each other.
                    headerBytes = packet.getHeader(HEADER_START);
                    if (headerBytes != null && headerBytes.length > 0) {
                        out.write(headerBytes);
                    }
                    out.write(BODY_START);

                    if (bodyContent != null) {
                        out.write(bodyContent);
                    }
                    out.write(3);
                    out.write(4);

                    // Flushing after each packet pushes the frame out of the buffer at once rather
                    // than waiting for the buffer to fill.
                    out.flush();
                    if (bodyContent != null) {
                        // Counted as the body length plus the four marker bytes: a 10-byte body
                        // adds 14, and a ping adds 4.
                        if (connection != null && connection.getTrafficCounter() != null) {
                            connection.getTrafficCounter().addOutBytes(bodyContent.length + 4);
                        }
                    } else {
                        if (connection != null && connection.getTrafficCounter() != null) {
                            connection.getTrafficCounter().addOutBytes(4L);
                        }
                    }
                }
            } catch (Exception e) {
                // A thread already stopped by close or a restart leaves the stream and the queue to
                // the writer.
                if (!running) {
                    return;
                }
                try {
                    // A failure while this thread was still meant to run stops it, closes the
                    // stream it was writing to, and reports the error to the connection; if
                    // closing throws, that exception is reported instead.
                    running = false;
                    out.close();
                    if (connection != null) {
                        connection.notifyError("packetwriter stoped. thread id=" + getId() + ". ", e);
                    }
                } catch (Exception e2) {
                    running = false;
                    if (connection != null) {
                        connection.notifyError("packetwriter stoped. thread id=" + getId() + ". ", e2);
                    }
                }
            } finally {
                synchronized (PacketWriter.this) {
                    // Only the writer's current thread clears the queue, so a thread that ends
                    // after a restart cannot discard packets queued for the new one.
                    if (writeThread == this) {
                        PacketWriter.this.packetQueue.clear();
                    }
                }
            }
        }
    }

    /**
     * Adapts the ping interval. Survey mode starts at the minimum, steps up after successes and
     * records each interval that worked in successHeartInterval. Steady mode holds the recorded
     * interval and, after six straight successes, reports it once and returns to survey mode if it
     * is still below the maximum.
     */
    protected class KeepAliveTask implements IMessageHandler, Runnable {
        /**
         * Current sleep between pings, in seconds.
         */
        int interval = 0;
        Packet pingPacket = new PingPacket();
        Packet pongPacket = new PongPacket();
        /**
         * Estimated outgoing bytes, one pongSize per ping or handled message, added to the traffic
         * counter once when run ends.
         */
        long bytesSent = 0;
        long pongSize = 0;

        private boolean keepRunning = true;

        private int failCount = 0;
        private int successCount = 0;
        private long steadyCount = 0;
        private boolean notified = false;
        /**
         * -1 makes the first pass call the awake helper at once; after that it is called no more
         * than once per 120 seconds.
         */
        private long lastWakeTime = -1;
        int pipoTimeout;
        int minInterval;
        int maxInterval;
        int step;
        private int mode; //1 surveryMode 2:steady mode
        private static final int SURVEY_MODE = 1;
        private static final int STEADY_MODE = 2;

        public void sendHeartbeat() {
            Log4Android.getInstance().debug((Object) ("jarek Wake send heartbeat"));
            enqueuePacket(pingPacket);
        }

        public KeepAliveTask(int pipoTimeout, int minInterval, int maxInterval, int step) {
            super();

            this.interval = minInterval;
            this.pipoTimeout = pipoTimeout;
            this.minInterval = minInterval;
            this.maxInterval = maxInterval;
            this.step = step;

            // Estimated as the pong content's byte length plus the four frame marker bytes.
            pongSize = pongPacket.getContent().getBytes().length + 4;
            if (successHeartInterval == 0) {
                successHeartInterval = minInterval;
                mode = SURVEY_MODE;
            } else {
                mode = STEADY_MODE;
            }
            // Resetting the last receive time keeps an old timestamp from counting as a failure on
            // the first check.
            connection.setLastReceiveTime(System.currentTimeMillis());

        }

        @Override
        public void run() {
            // The first ping goes out before any sleep.
            enqueuePacket(pingPacket);
            while (keepRunning && isRunning()) {
                try {
                    Thread.sleep(this.interval * 1000);
                } catch (InterruptedException e) {
                }
                if (System.currentTimeMillis() - lastWakeTime > 120000) {
                    if (connection != null && connection.getAwakeHelper() != null) {
                        connection.getAwakeHelper().awake();
                    }
                    lastWakeTime = System.currentTimeMillis();
                }
                if (!keepRunning) {
                    break;
                }

                // A failure means nothing arrived for at least one interval; a last receive time
                // of 0 never counts as one. Example: with an interval of 30 and the last receipt
                // 31 seconds ago, the check fails.
                if (connection.getLastReceiveTime() != 0
                        && System.currentTimeMillis() - connection.getLastReceiveTime() >= this.interval * 1000) {
                    //PIPO失败
                    steadyCount = 0;
                    successCount = 0;
                    failCount++;
                    if (failCount >= 1) {
                        // A steady-mode failure forgets the known interval, so this task and the
                        // next survey again rather than return to an interval of 0.
                        if (mode == STEADY_MODE) {
                            successHeartInterval = 0;
                            mode = SURVEY_MODE;
                            Log4Android.getInstance().debug((Object) ("jarek " + "steady failed" + ", current interval:" + this.interval + " successHeart:" + successHeartInterval));
                        } else {
                            Log4Android.getInstance().debug((Object) ("jarek " + "survey failed" + ", current interval:" + this.interval + " successHeart:" + successHeartInterval));
                        }
                        // Reports a timeout to the connection; no ping is queued on this path.
                        connection.notifyError("pi po timeout", new TimeoutException("pi po timeout"));
                    } else {
                        Log4Android.getInstance().debug((Object) ("jarek Failed." + (mode == STEADY_MODE ? "Mode:Steady" : "Mode:SURVEY") + " current interval:" + this.interval + " successHeart:" + successHeartInterval));
                        if (mode == STEADY_MODE) {
                            successHeartInterval = successHeartInterval - step;
                            if (successHeartInterval < minInterval)
                                successHeartInterval = minInterval;
                            this.interval = successHeartInterval;
                        }
                        enqueuePacket(pingPacket);
                        bytesSent += pongSize;
                    }
                } else {
                    //PIPO正常了
                    failCount = 0;

                    // At the minimum interval, four successes in a row are needed before it moves:
                    // steady mode jumps back to the recorded interval, and survey mode steps up.
                    if (this.interval == minInterval) {
                        //当前间隔是最小间隔
                        successCount++;
                        if (successCount > 3) {
                            //最小间隔重试了4次都成功了,如果为稳定模式则尝试当前间隔，测试模式则直接往上加大间隔
                            if (mode == STEADY_MODE) {
                                this.interval = successHeartInterval;
                            } else {
                                this.interval = this.interval + step;
                            }
                        }
                    } else {
                        // Survey example with minimum 30, step 30 and maximum 90: a success at 60
                        // records 60 and tries 90; a success at 90 records 90, the interval stays
                        // at the cap of 90, and the mode turns steady.
                        if (mode == SURVEY_MODE) {
                            //测试模式
                            successHeartInterval = this.interval;
                            this.interval = this.interval + step;
                            if (this.interval >= maxInterval) {
                                this.interval = maxInterval;
                            }
                            if (successHeartInterval == maxInterval && this.interval == maxInterval) {
                                //测试模式已能正常运行到最大心跳间隔，切换为稳定模式
                                mode = STEADY_MODE;
                            }
                        }
                    }
                    // Steady mode counts successes at the recorded interval. The sixth uploads it
                    // once, and below the maximum the task goes back to surveying upward from it.
                    if (this.interval == successHeartInterval && mode == STEADY_MODE) {
                        steadyCount++;
                        if (steadyCount > 5) {
                            //以当前连续通过验证的心跳作为基准心跳
                            if (!notified) {
                                if (connection != null && connection.getHeartbeatUploader() != null) {
                                    connection.getHeartbeatUploader().uploadHeartbeat(successHeartInterval);
                                }
                                notified = true;
                            }

                            if (successHeartInterval < maxInterval) {
                                mode = SURVEY_MODE;
                                steadyCount = 0;
                                notified = false;
                            } else {
                                Log4Android.getInstance().debug((Object) ("jarek " + "steady has reach the max interval"));
                            }
                        } else {
                            Log4Android.getInstance().debug((Object) ("jarek " + "steady ready to upgrade. CurSuccess" + successHeartInterval + " successCount:" + steadyCount));
                        }
                    }
                    Log4Android.getInstance().debug((Object) ("jarek " + "pipo good, mode:" + (mode == STEADY_MODE ? "steady." : "survey.") + " interval:" + this.interval + " successHeart:" + successHeartInterval));
                    enqueuePacket(pingPacket);
                    bytesSent += pongSize;
                }
            }
            // Adds the estimated heartbeat bytes to the traffic counter once the loop has ended.
            if (bytesSent > 0 && connection != null && connection.getTrafficCounter() != null) {
                connection.getTrafficCounter().addOutBytes(bytesSent);
            }
        }

        @Override
        public boolean handle(IMJPacket packet) throws JSONException, Exception {
            // Each pi is answered with a pong and po needs no reply here; both add pongSize to
            // bytesSent and return true.
            final String action = packet.getAction();
            if ("pi".equals(action)) {
                enqueuePacket(pongPacket);
            } else if ("po".equals(action)) {
            }
            bytesSent += pongSize;
            return true;
        }

        @Override
        public void bindTo(String type, IMessageHandler handler) {
        }
    }
}
