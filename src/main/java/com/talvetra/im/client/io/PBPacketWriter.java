/*
 * Sends packets to the server through a queue drained by a single write thread, and optionally
 * runs a keep-alive task that sends periodic pings and raises an error when no pong or other
 * traffic arrives in time. send only enqueues, WriteThread takes each packet and writes its body
 * bytes to a buffered stream with a flush per packet, and shutdown stops both threads. start4 must
 * be called before packets are actually written; startKeepAlive needs the connection's
 * configuration and registers the task as the PONG response handler. The writer's lastActiveTime
 * is shared between the keep-alive loop, which sets it on each ping, and the pong handler.
 */
package com.talvetra.im.client.io;

import com.talvetra.im.client.AbsConnection;
import com.talvetra.im.client.IMessageHandler;
import com.talvetra.im.client.IPacketParser;
import com.talvetra.im.client.debugger.Loger;
import com.talvetra.im.client.packet.Packet;
import com.talvetra.im.client.packet.QuitListPacket;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeoutException;

/**
 * @Description: 将实体转换后的数据输出到服务端
 */
public class PBPacketWriter {

    /**
     * Replaced on every start4; the old thread's finally block compares against it to see whether
     * it is still the current writer.
     */
    private WriteThread writeThread = null;
    private KeepAliveTask keepAliveTask = null;
    private boolean running;

    private AbsConnection connection = null;
    private OutputStream outputStream = null;
    /**
     * Unbounded, so send never blocks on capacity; a QuitListPacket placed here is the signal for
     * the write thread to stop.
     */
    private final BlockingQueue<com.talvetra.im.client.packet.Packet> packetQueue;//实体类
    private IPacketParser packetParser;
    private Loger logger = AbsConnection.getLoggerFactory().createLoger("PBPacketWriter");
    /**
     * Time of the last ping sent or pong received; zero at first, so the keep-alive's first
     * wake-up sends a ping at once.
     */
    private long lastActiveTime = 0l;


    public PBPacketWriter(final AbsConnection connection, IPacketParser packetParser) {
        this.connection = connection;
        this.packetParser = packetParser;
        this.packetQueue = new LinkedBlockingQueue<com.talvetra.im.client.packet.Packet>();
    }

    /**
     * Clearing the queue here also drops the QuitListPacket left by shutdown; the old thread still
     * stops through its cleared running flag and the interrupt.
     */
    public synchronized void start4(OutputStream outputStream) throws IOException {

        if (this.running) { // 已在运行则先关闭
            shutdown();
        }

        this.running = true;
        // 情空包列表
        this.packetQueue.clear();
        /**
         * 写socket
         */
        this.outputStream = new BufferedOutputStream(outputStream);
        /**
         * 写线程启动 读取发送队列里的实体类
         */
        this.writeThread = new WriteThread("IMWriteThread");
        // The new thread starts after writeThread is assigned, so its finally check sees itself as
        // current.
        this.writeThread.start();
    }

    /**
     * 切换数据流，不重新启动线程
     * @param outputStream
     * @throws IOException
     */
    public void switchStream(OutputStream outputStream) throws IOException {
        // Not synchronized and leaves the thread running; the next write goes to the new stream
        // and already queued packets are kept, while the old stream is left open.
        this.outputStream = new BufferedOutputStream(outputStream);
    }

    public synchronized void stop() {
        this.shutdown();
    }

    /**
     * 关闭写，写线程check后停止
     */
    protected void shutdown() {
        // Flags go false first, so a thread woken by the quit packet or the interrupt sees it must
        // stop.
        this.running = false;
        try {
            this.packetQueue.clear();
            // Wakes a write thread blocked in take, since the queue was just emptied and nothing
            // else would arrive.
            this.packetQueue.put(new QuitListPacket());

        } catch (InterruptedException e) { // We ignore this exception.
        }

        if (this.writeThread != null) {
            this.writeThread.running = false;

            /**
             * 强制中断阻塞写入
             */
            try {
                this.writeThread.interrupt();
            } catch (Exception localException) {
            }
            // Nulled so a thread stopped here no longer counts as current and will not clear a
            // queue that a later start4 fills.
            this.writeThread = null;
        }

        if (this.outputStream != null) {
            try {
                this.outputStream.close();
            } catch (IOException e) { // We ignore this exception.
            }
            this.outputStream = null;
        }

        // The keep-alive thread notices this only after its current sleep ends, so one more cycle
        // may run before it exits.
        if (keepAliveTask != null) {
            keepAliveTask.running = false;
            keepAliveTask = null;
        }
    }

    public synchronized boolean isRunning() {
        return this.running;
    }

    /**
     * 发送请求
     */
    public void send(com.talvetra.im.client.packet.Packet packet) {
        try {
            // An interrupt while enqueueing is logged and the packet is dropped, not retried.
            packetQueue.put(packet);
        } catch (InterruptedException e) {
            logger.error(e);
        }
    }

    /**
     *
     * 功能描述: 启动keeplive
     *
     */
    public synchronized void startKeepAlive() {
        logger.info("start keepAliver");
        // Stops any earlier task so two ping loops do not run side by side.
        if (keepAliveTask != null)
            keepAliveTask.running = false;

        // A non-positive interval disables keep-alive entirely; no task, handler or thread is
        // created.
        if (connection.getConfiguration().getKeepAliveInterval() > 0) {
            keepAliveTask = new KeepAliveTask(connection.getConfiguration().getKeepAliveInterval(), connection.getConfiguration().getKeepAliveTimeout());// 心跳时间
            logger.info("init KeepAliveTask");
            // handler messageType:pong
            connection.addResponseHandler("PONG", keepAliveTask);
            new Thread(keepAliveTask, "PingPong").start();
        }
    }

    /**
     * @Description: keepalive
     */
    protected class KeepAliveTask implements IMessageHandler, Runnable {

        private boolean running = true;
        /**
         * Seconds between wake-ups; reread from configuration each cycle, so a change takes effect
         * after the current sleep.
         */
        int interval = 0;
        /**
         * Seconds; pings are sent at most once per timeout, and twice this value without traffic
         * triggers onError.
         */
        int timeout;
        String lastPingId = "-1";
        Packet pingPacket;
        long lastPongTime = 0l;

        public KeepAliveTask(int interval, int timeout) {
            this.interval = interval;
            this.timeout = timeout;
            // Resets the activity clock so the silence check below starts counting from now.
            connection.setLastActivityTime(System.currentTimeMillis());
            pingPacket = packetParser.createPacket();
            logger.info("init keepAlivePacket" + interval + ":timeOut" + timeout);
        }

        @Override
        public void run() {

            while (this.running && PBPacketWriter.this.isRunning()) {
                try {
                    // Interrupts are ignored; the loop just wakes early and goes on with its
                    // checks.
                    Thread.sleep(interval * 1000);
                } catch (InterruptedException localInterruptedException) {
                }

                if (!this.running)
                    break;

                interval = connection.getConfiguration().getKeepAliveInterval();
                this.timeout = connection.getConfiguration().getKeepAliveTimeout();
                // 如果心跳无响应 超过 两倍心跳时间 强制断线
                if (connection.getLastActivityTime() != 0 && (System.currentTimeMillis() - Math.max(lastPongTime, connection.getLastActivityTime()) >= (2 * timeout * 1000))) {
                    // This fires when the newer of the last received packet and the last pong is
                    // at least twice the timeout old, e.g. timeout 15 gives 30000 ms. The
                    // loop continues, so onError repeats every cycle until the task is stopped.
                    connection.onError("ping pong timeout", new TimeoutException("pi po timeout"));
                    continue;
                }

                // With interval 5 and timeout 15, the loop wakes every 5 seconds but pings at most
                // every 15 seconds, counted from the last ping or pong.
                if ((System.currentTimeMillis() - lastActiveTime) < (timeout * 1000))
                    continue;
                // Stamped before sending, so the spacing counts from when the ping was queued, not
                // when it was written.
                lastActiveTime = System.currentTimeMillis();
                pingPacket = packetParser.createPacket();
                // Recorded for logging; handlePacket does not compare the pong's key with it.
                lastPingId = pingPacket.getKey();
                logger.info("----------keepAlivePacket--------ping----id" + lastPingId);
                PBPacketWriter.this.send(pingPacket);

            }

        }

        @Override
        public boolean handlePacket(com.talvetra.im.client.packet.Packet packet) throws Exception {
            logger.info("----------keepAlivePacket--------pong--------- + id" + packet.getKey());
            packet.getKey();

            // A pong resets both the ping spacing and the silence check, so a replying server gets
            // no ping until timeout seconds have passed again.
            lastActiveTime = System.currentTimeMillis();
            lastPongTime = lastActiveTime;
            return true;
        }

        /**
         * Left empty, so this handler does not link to any other handler.
         */
        @Override
        public void chainHandler(Object msgHandler, IMessageHandler handler) {
        }

    }

    /**
     * 获取发送队列中的packet
     * 输出数据到服务端
     */
    private final class WriteThread extends Thread {

        private boolean running = true;

        /**
         * The tag includes this thread's id, so lines from successive writers can be told apart.
         */
        private Loger logger = AbsConnection.getLoggerFactory().createLoger(PBPacketWriter.class.getSimpleName() + "-" + getId());

        /**
         * 构造函数
         */
        public WriteThread(String threadName) {
            super(threadName);
        }

        @Override
        public void run() {

            try {
                while (this.running && PBPacketWriter.this.running) {
                    try {
                        // Blocks until a packet arrives; an interrupt from shutdown may surface
                        // here as an InterruptedException and go to the catch below.
                        com.talvetra.im.client.packet.Packet packet = PBPacketWriter.this.packetQueue.take();

                        // Ends the thread on the quit packet or once either flag is cleared; the
                        // packet taken in that case is not written.
                        if (PBPacketWriter.this.running && this.running && !(packet instanceof QuitListPacket)) {
                            byte[] datas = packet.getBody();
                            // Packets with a null or empty body are dropped without a write.
                            if(datas != null && datas.length>0){
                                logger.debug("Writer" + packet.toString() + "--------- data length" + datas.length);
                                PBPacketWriter.this.outputStream.write(datas);
                                // Flushed per packet because the stream is buffered; without it
                                // small packets could sit in the buffer and never reach the
                                // server.
                                PBPacketWriter.this.outputStream.flush();
                            }
                        } else {
                            return;
                        }

                    } catch (Exception e) {

                        e.printStackTrace();
                        /**
                         * 发送失败关闭socket流
                         */
                        synchronized (PBPacketWriter.this) {
                            // The writer lock keeps this close from racing shutdown; after
                            // shutdown has cleared the flag the stream is left to it.
                            if (this.running && PBPacketWriter.this.outputStream != null) {
                                PBPacketWriter.this.outputStream.close();
                            }
                        }
                        // Any failure ends this writer for good; the connection is told through
                        // onError and must start a new one.
                        this.running = false;
                        if (PBPacketWriter.this.connection != null) {
                            PBPacketWriter.this.connection.onError("packetwriter stoped. " + "thread id=" + this.getId() + ". ", e);
                        }
                    }
                }
            } catch (Exception e) {
                // Catches what escapes the inner handler, such as an IOException thrown by the
                // close above.
                e.printStackTrace();
                this.running = false;
                if (PBPacketWriter.this.connection != null) {
                    PBPacketWriter.this.connection.onError("packetwriter stoped. " + "thread id=" + this.getId() + ". ", e);
                }
            } finally {
                // When the current writer ends, packets still queued are discarded and never sent.
                synchronized (PBPacketWriter.this) {
                    // Only the current writer clears the queue, so a replaced thread ending late
                    // cannot discard packets queued for its successor.
                    if (PBPacketWriter.this.writeThread == this) {
                        PBPacketWriter.this.packetQueue.clear();
                    }
                }
            }
        }

    }

}
