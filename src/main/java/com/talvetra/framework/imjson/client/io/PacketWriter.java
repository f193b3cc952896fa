/*
 * Sends packets to the server from a queue on a dedicated writer thread, and keeps the connection
 * alive with a ping schedule that adapts to how the connection behaves. Callers enqueue through
 * send. The write thread takes each packet, frames it with marker bytes around an optional header
 * and an optionally encrypted body, and flushes the buffered socket stream. start3 clears the
 * queue before starting the thread, so packets queued before it are dropped; stop, or a restart
 * through start3, tears down the thread, stream, keep-alive task and connection reference
 * together. The keep-alive task started by startKeepAlive pings on a timer and answers incoming
 * pings. It lengthens or shortens its interval depending on whether the connection showed
 * activity, and shares its best interval across tasks through a static field.
 */
package com.talvetra.framework.imjson.client.io;

import com.talvetra.framework.imjson.ImProtocolManager;
import com.talvetra.framework.imjson.client.AbsConnection;
import com.talvetra.framework.imjson.client.ConnectionConfiguration;
import com.talvetra.framework.imjson.client.IMessageHandler;
import com.talvetra.framework.imjson.client.IPacketSecurity;
import com.talvetra.framework.imjson.client.debugger.Loger;
import com.talvetra.framework.imjson.client.packet.IMJPacket;
import com.talvetra.framework.imjson.client.packet.Packet;
import com.talvetra.framework.imjson.client.packet.PingPacket;
import com.talvetra.framework.imjson.client.packet.PongPacket;
import com.talvetra.framework.imjson.client.packet.QuitListPacket;
import com.talvetra.mmutil.log.Log4Android;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;

public class PacketWriter {
    private final static int HEADER_MARK = 1;
    private final static int BODY_MARK = 2;
    /**
     * Longest interval, in seconds, seen to keep the connection alive. It is static, so every
     * keep-alive task of every writer reads and updates it. A value of 0 means none is known yet,
     * and the next task then starts in survey mode.
     */
    private static int lastGoodInterval = 0;
    /**
     * Queue to store packets that need to be sent to the server.
     */
    protected final BlockingQueue<Packet> queue;
    /**
     * Flag that indicates if the writer is currently running. When the writer
     * is stopped, the thread that's sending packets will be terminated.
     */
    protected boolean running;
    /**
     * the socket output stream to use to write packets to the socket.
     */
    protected OutputStream output = null;
    /**
     * Guards access to the connection.
     */
    protected Lock stateLock = new ReentrantLock();
    /**
     * Set to null by shutdown under stateLock; the write thread checks it under the same lock
     * before reporting an error.
     */
    protected AbsConnection connection = null;
    protected IPacketSecurity packetSecurity;
    /**
     * The thread currently draining the queue. A finishing thread compares itself to this field so
     * that only the current thread clears the queue.
     */
    protected AbsWriteThread writeThread = null;
    private KeepAliveTask keepAliveTask = null;
    private Loger logger = AbsConnection.getLogerFactory().createLoger("PacketWriter");

    /**
     * Creates a new packet writer with the specified connection.
     *
     * @param connection the connection.
     */
    public PacketWriter(AbsConnection connection) {
        this.connection = connection;
        queue = new LinkedBlockingQueue<Packet>();
    }

    public void setPacketSecurity(IPacketSecurity s) {
        packetSecurity = s;
    }

    /**
     * If already running, it shuts down first; shutdown nulls the connection, so the connection is
     * saved and restored around that call. The stream is wrapped in a buffer that the write thread
     * flushes after each packet.
     */
    public synchronized void start3(OutputStream dos) throws IOException {
        if (running) {
            AbsConnection current = connection;
            shutdown();
            connection = current;
        }
        running = true;
        queue.clear();
        this.output = new BufferedOutputStream(dos);
        writeThread = createWriteThread();
        writeThread.start();
    }

    /**
     * Hook for subclasses to supply a different writer thread; start3 starts whatever this
     * returns.
     */
    protected AbsWriteThread createWriteThread() {
        AbsWriteThread t = new WriteThread();
        return t;
    }

    /**
     * Swaps the stream without restarting the thread; the write thread reads output again before
     * writing each packet.
     */
    public void setOutputStream(OutputStream out) throws IOException {
        this.output = new BufferedOutputStream(out);
    }

    public synchronized void stop() {
        shutdown();
    }

    /**
     * Order matters. The running flags go false first. The queue is then emptied and a
     * QuitListPacket is put, so a thread blocked in take() wakes and exits; the interrupt covers a
     * thread waiting elsewhere. Closing the stream makes an in-progress write fail, and because
     * the thread's flag is already false it exits without reporting an error.
     */
    protected void shutdown() {
        running = false;
        try {
            queue.clear();
            queue.put(new QuitListPacket());
        } catch (InterruptedException e) {
        }
        if (writeThread != null) {
            writeThread.running = false;
            try {
                writeThread.interrupt();
            } catch (Exception e) {
            }
            writeThread = null;
        }
        if (output != null) {
            try {
                output.close();
            } catch (IOException e) {
            }
            output = null;
        }
        if (keepAliveTask != null) {
            keepAliveTask.running = false;
            keepAliveTask = null;
        }
        // Taken so the connection is not cleared while the write thread is in the middle of
        // reporting an error to it.
        stateLock.lock();
        try {
            this.connection = null;
        } finally {
            stateLock.unlock();
        }
    }

    public synchronized boolean isRunning() {
        return running;
    }

    /**
     * Pings are counted in the heartbeat statistics before being queued. The queue has no set
     * capacity, so put does not wait for space; if the calling thread is interrupted, the packet
     * is dropped and only logged.
     */
    public void send(Packet packet) {
        if (packet instanceof PingPacket) {
            ImProtocolManager.getInstance().getHeartbeatStats().onPing();
        }

        try {
            queue.put(packet);
        } catch (InterruptedException e) {
            logger.logException(e);
        }
    }

    /**
     * Does nothing until startKeepAlive has created a task.
     */
    public void sendHeartbeat() {
        if (keepAliveTask != null)
            keepAliveTask.sendPing();
    }

    /**
     * An earlier task is stopped only through its flag, so it exits after its current sleep. A new
     * task starts only when the configured ping interval is positive. The configured session
     * timeout, reconnect interval, max timeout and default timeout become the task's initial,
     * minimum and maximum interval and its step. The task is registered for "pi" and "po" packets
     * so heartbeat replies reach it.
     */
    public synchronized void startKeepAlive() {
        //需要设置是否启用 KeepAlive心跳探测
        if (keepAliveTask != null)
            keepAliveTask.running = false;
        if (connection.getConfiguration().getPingInterval() > 0) {
            ConnectionConfiguration config = connection.getConfiguration();
            keepAliveTask = new KeepAliveTask(config.getSessionTimeout(), config.getReconnectInterval(), config
                    .getMaxTimeout(), config.getDefaultTimeout());
            connection.addTypeHandler("pi", keepAliveTask);
            connection.addTypeHandler("po", keepAliveTask);
            new Thread(keepAliveTask).start();
        }
    }

    /**
     * Adaptive heartbeat. Mode 1 (survey) raises the interval by step after each healthy check,
     * recording the last healthy value in lastGoodInterval, until both reach maxInterval; it then
     * switches to mode 2 (steady), which holds the interval. Example with min 30, step 10, max 60:
     * four healthy checks at 30 move to 40. Healthy checks then move to 50 and 60, and the next
     * healthy check at 60 enters steady.
     */
    protected class KeepAliveTask implements IMessageHandler, Runnable {
        int currentInterval = 0;
        Packet pingPacket = new PingPacket();
        Packet pongPacket = new PongPacket();
        /**
         * Running estimate of heartbeat traffic: pingSize is added for each ping sent from the
         * loop and for each heartbeat packet handled.
         */
        long sentBytes = 0;
        long pingSize = 0;
        int initialInterval;
        int minInterval;
        int maxInterval;
        int step;
        private boolean running = true;
        private int failCount = 0;
        private int stableCount = 0;
        private long successCount = 0;
        private int mode;
        private boolean maxReported = false;

        /**
         * Always begins at minInterval. A zero shared lastGoodInterval starts survey mode from the
         * minimum. Otherwise the task starts in steady mode and jumps to the shared value once the
         * minimum has proven stable. Last activity is stamped now so that the first check is not
         * judged on an old value.
         */
        public KeepAliveTask(int initialInterval, int minInterval, int maxInterval, int step) {
            this.currentInterval = minInterval;
            this.initialInterval = initialInterval;
            this.minInterval = minInterval;
            this.maxInterval = maxInterval;
            this.step = step;
            pingSize = pongPacket.getId().getBytes().length + 4;
            if (lastGoodInterval == 0) {
                lastGoodInterval = this.minInterval;
                mode = 1;
            } else {
                mode = 2;
            }
            connection.setLastActivity(System.currentTimeMillis());
        }

        public void sendPing() {
            send(pingPacket);
        }

        @Override
        public void run() {
            send(pingPacket);
            // Exits when this task's flag or the writer's running state goes false. Nothing
            // interrupts the sleep, so a stop takes effect only after the current interval ends.
            while (running && isRunning()) {
                try {
                    Thread.sleep(currentInterval * 1000);
                } catch (InterruptedException ignored) {
                }
                if (!running) {
                    break;
                }

                try {
                    // A check fails when the connection saw no activity within the last interval.
                    // For example, at a 40 s interval, activity 41 s ago is a failure. A
                    // last-activity value of 0 skips the failure path and counts as healthy.
                    if (connection.getLastActivity() != 0 && System.currentTimeMillis() - connection.getLastActivity() >= currentInterval * 1000) {
                        // Any failure resets the progress counters, so climbing away from the
                        // minimum and steady counting both start over from zero.
                        successCount = 0;
                        stableCount = 0;
                        // failCount was reset to 0 on success, so a single missed interval is
                        // enough to reach the timeout. A failure in steady mode discards the
                        // shared good interval, so this task and the next survey again.
                        if (++failCount >= 1) {
                            if (mode == 2) {
                                lastGoodInterval = 0;
                                mode = 1;
                                Log4Android.getInstance().debug((Object) ("alden steady failed, current interval:" + currentInterval + " successHeart:" + lastGoodInterval));
                            } else {
                                Log4Android.getInstance().debug((Object) ("alden survey failed, current interval:" + currentInterval + " successHeart:" + lastGoodInterval));
                            }
                            // Hands the timeout to the connection to handle; the task itself keeps
                            // looping while its flags allow.
                            connection.handleError("pi po timeout", new TimeoutException("pi po timeout"));
                        } else {
                            Log4Android.getInstance().debug((Object) ("alden Failed." + (mode == 2 ? "Mode:Steady" : "Mode:SURVEY") + " current interval:" + currentInterval + " successHeart:" + lastGoodInterval));
                            if (mode == 2) {
                                lastGoodInterval -= step;
                                if (lastGoodInterval < minInterval) {
                                    lastGoodInterval = minInterval;
                                }
                                currentInterval = lastGoodInterval;
                            }
                            send(pingPacket);
                            sentBytes += pingSize;
                        }
                    } else {
                        failCount = 0;
                        // At the minimum, four consecutive healthy checks are needed to leave it.
                        // Steady mode then jumps straight to the shared good interval, and survey
                        // mode moves up one step.
                        if (currentInterval == minInterval) {
                            if (++stableCount > 3) {
                                if (mode == 2) {
                                    currentInterval = lastGoodInterval;
                                } else {
                                    currentInterval += step;
                                }
                            }
                        } else {
                            // Only survey mode climbs; steady mode keeps the interval unchanged.
                            if (mode == 1) {
                                lastGoodInterval = currentInterval;
                                currentInterval += step;

                                if (currentInterval >= maxInterval) currentInterval = maxInterval;
                                if (lastGoodInterval == maxInterval && currentInterval == maxInterval) {
                                    //进入稳定循环
                                    mode = 2;
                                }
                            }
                        }

                        // In steady mode, more than five healthy checks at the good interval
                        // report it once to the heartbeat statistics. If it is still below the
                        // maximum, the task returns to survey to try longer intervals; otherwise
                        // it stays in steady mode.
                        if (currentInterval == lastGoodInterval && mode == 2) {
                            successCount++;
                            if (successCount > 5) {
                                if (!maxReported) {
                                    ImProtocolManager.getInstance().getHeartbeatStats().onStableInterval(lastGoodInterval);
                                    maxReported = true;
                                }
                                if (lastGoodInterval < maxInterval) {
                                    mode = 1;
                                    successCount = 0;
                                    maxReported = false;
                                } else {
                                    Log4Android.getInstance().debug((Object) "alden steady has reach the max interval");
                                }

                            } else {
                                Log4Android.getInstance().debug((Object) ("alden steady ready to upgrade. CurSuccess" + lastGoodInterval + " successCount:" + successCount));
                            }
                        }
                        Log4Android.getInstance().debug((Object) ("alden pipo good, mode:" + (mode == 2 ? "steady." : "survey.") + " interval:" + currentInterval + " successHeart:" + lastGoodInterval));
                        send(pingPacket);
                        sentBytes += pingSize;
                    }
                } catch (Exception ex) {
                    Log4Android.getInstance().error((Object) "connection is null.");
                }
            }
        }

        @Override
        public boolean handlePacket(IMJPacket packet) throws JSONException, Exception {
            String type = packet.getAction();
            if ("pi".equals(type)) {
                send(pongPacket);
            } else if ("po".equals(type)) {
            }
            sentBytes += pingSize;
            return true;
        }

        @Override
        public void registerHandler(String messageType, IMessageHandler handler) {
        }
    }

    /**
     * Per-thread stop flag, separate from the writer's own, so shutdown can stop one thread while
     * start3 starts another.
     */
    public static abstract class AbsWriteThread extends Thread {
        boolean running = true;
    }

    /**
     * A dedicated thread that handles writing packets.
     */
    private final class WriteThread extends AbsWriteThread {
        private Loger logger = AbsConnection.getLogerFactory().createLoger("PacketWriter-" + getId());

        public void run() {
            try {
                Packet packet;
                // Runs until either this thread or the writer is stopped.
                while (running && PacketWriter.this.running) {
                    OutputStream out = output;
                    try {
                        // Blocks until a packet arrives; shutdown's QuitListPacket or its
                        // interrupt ends the wait.
                        packet = queue.take();

                        byte[] bodyData = null;
                        // A ping is written with a header and no body. Other packets are
                        // serialised before the lock is taken, then encrypted under the lock when
                        // packetSecurity is set.
                        if (!(packet instanceof PingPacket)) {
                            String id = packet.getId();
                            bodyData = packet.toBytes();
                            synchronized (PacketWriter.this) {
                                // Rechecked under the writer's lock because shutdown may have run
                                // while this thread was blocked. A QuitListPacket is never
                                // written; it only ends the loop.
                                if (!PacketWriter.this.running || !(running) || packet instanceof QuitListPacket) {
                                    break;
                                }
                                out = output;

                                logger.log("-->: " + id);

                                if (packetSecurity != null) {
                                    bodyData = packetSecurity.encryptBytes(bodyData);
                                }
                            }
                        } else {
                            synchronized (PacketWriter.this) {
                                if (!PacketWriter.this.running || !(running)) {
                                    break;
                                }
                                out = output;
                            }
                            logger.log("-->: ");
                        }
                        // Frame layout: byte 1, the optional header, byte 2, the optional body,
                        // then bytes 3 and 4. The buffered stream is flushed so each packet is
                        // sent at once.
                        out.write(HEADER_MARK); // 写入分隔 符
                        byte[] headerData = packet.getHeader(1);
                        if (headerData != null && headerData.length > 0) {
                            out.write(headerData); // 写入 Header 部分
                        }
                        out.write(BODY_MARK); // 写入分隔符
                        if (bodyData != null) {
                            out.write(bodyData); // 写入Body
                        }
                        out.write(3);
                        out.write(4);
                        out.flush();
                    } catch (Exception e) {
                        // A stopped thread exits quietly, which covers a stream closed by
                        // shutdown.
                        if (!running) {
                            break;
                        }
                        // Stop this thread; a failure while closing the stream replaces the write failure
                        Exception error = e;
                        try {
                            running = false;
                            out.close();
                        } catch (Exception e1) {
                            error = e1;
                        }
                        // Same lock shutdown uses to clear the connection, so the null check and
                        // the report see one value. Errors thrown by the report are swallowed, and
                        // the thread still exits because its flag is now false.
                        stateLock.lock(); // Make sure we have the lock

                        try {
                            if (connection != null) {
                                connection.handleError("packetwriter stoped. thread id=" + this.getId() + ". ", error);
                            }
                        } catch (Throwable ignored) {
                        } finally {
                            stateLock.unlock(); // Release the lock
                        }
                    }
                }
            } finally {
                // Clean up all things that are now of no use in case the writer gets
                // reused
                synchronized (PacketWriter.this) {
                    // If start3 has already started a replacement thread, this older thread leaves
                    // the queue alone so packets meant for the new thread are kept.
                    if (writeThread == this) {
                        queue.clear();
                    }
                }
            }
        }
    }
}
