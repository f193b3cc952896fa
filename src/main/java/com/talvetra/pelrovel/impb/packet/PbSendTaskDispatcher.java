/*
 * Routes outgoing send tasks to one of four channel threads chosen by task type, through one
 * shared, lazily created instance. init must run first: it stores the connection, and every start
 * path throws without it. Each start builds fresh channels and launches them running or paused.
 * send fails, and marks as dropped, any task that arrives while not started. A channel thread
 * takes tasks from a blocking queue, waits while paused, then sends. stop fails every task still
 * queued and ends the threads.
 */
package com.talvetra.pelrovel.impb.packet;

import com.talvetra.im.client.AbsConnection;
import com.talvetra.im.client.debugger.Loger;
import com.talvetra.im.client.debugger.LogerFactory;
import com.talvetra.im.client.debugger.LogerFactoryImpl;
import com.talvetra.pelrovel.im.util.ImjThreadPool;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * 发包线程分发器
 *
 */
public class PbSendTaskDispatcher {
    private static PbSendTaskDispatcher instance;

    private static LogerFactory loggerFactory = new LogerFactoryImpl();
    private AbsConnection connection = null;
    private Loger logger = loggerFactory.createLoger(getClass().getSimpleName());

    private Channel longTimeChannel = null;
    private Channel successionChannel = null;
    private Channel asyncChannel = null;
    private Channel finesseChannel = null;
    private boolean pausing = false;
    private boolean started = false;
    private boolean inited = false;

    private PbSendTaskDispatcher() {
        started = false;
        pausing = false;
        inited = false;
    }

    public static synchronized PbSendTaskDispatcher getInstance() {
        if (instance == null) {
            instance = new PbSendTaskDispatcher();
        }
        return instance;
    }

    /**
     * The channels built here are queues with unstarted threads; startChannels replaces them with
     * a new set and launches that one.
     */
    public void init(AbsConnection connection) {
        this.connection = connection;
        createChannels();
        inited = true;
    }

    private void createChannels() {
        this.longTimeChannel = new Channel(connection);
        this.successionChannel = new Channel(connection);
        this.asyncChannel = new AysnChannel(connection);
        this.finesseChannel = new FinesseChannel(connection);
    }

    /**
     * Unlike send, this does not check started. A task whose type matches no case fails at once;
     * for example, a Succession task goes to successionChannel, which sends its tasks one after
     * another on its own thread.
     */
    public void dispatch(SendTask task) {
        if (!inited) {
            logger.warn("dispather not inited");
            task.onFailure();
            return;
        }
        switch (task.type) {
            case AsyncExpress:
                this.asyncChannel.enqueue(task);
                break;
            case Succession:
                this.successionChannel.enqueue(task);
                break;
            case SuccessionLongtime:
                this.longTimeChannel.enqueue(task);
                break;
            case FinesseExpress:
                this.finesseChannel.enqueue(task);
                break;
            default:
                logger.warn("tasktype not support");
                task.onFailure();
                break;
        }
    }

    /**
     * This shares the instance monitor with the start, stop and pause methods, so routing through
     * here cannot interleave with a channel swap.
     */
    public synchronized void send(SendTask task) {
        if (!started) {
            task.markDropped();
            task.onFailure();
            return;
        }

        dispatch(task);
    }

    public void addTask(SendTask task) {
        send(task);
    }

    public boolean isStarted() {
        return started;
    }

    public boolean isRunning() {
        return !pausing && started;
    }

    /**
     * Starts the dispatcher with running channels.
     */
    public synchronized void resumeDispatcher() {
        this.pausing = false;
        startChannels();
    }

    /**
     * Starts the dispatcher with paused channels.
     */
    public synchronized void startPaused() {
        this.pausing = true;
        startChannels();
    }


    /**
     * A Java Thread can be started only once, so a restart stops the old threads and builds new
     * channels rather than relaunching them. The pausing flag set by the caller decides whether
     * the new threads begin paused.
     */
    private void startChannels() {
        if (!inited) {
            throw new IllegalStateException("dispather not inited。@see #initIMJConnection(PbConnection)");
        }
        if (started) {
            stop();
        }
        createChannels();
        this.longTimeChannel.launch(pausing);
        this.successionChannel.launch(pausing);
        this.asyncChannel.launch(pausing);
        this.finesseChannel.launch(pausing);
        started = true;
    }

    /**
     * drain dispatcher.
     */
    public synchronized void stop() {
        // Before init the channels are null and there is nothing to stop; checking one is enough
        // because createChannels sets all four together.
        if (this.longTimeChannel == null) {
            return;
        }
        logger.warn("dispather stoped");
        started = false;
        pausing = false;
        this.longTimeChannel.drain();
        this.longTimeChannel.shutdown();
        this.asyncChannel.drain();
        this.asyncChannel.shutdown();
        this.successionChannel.drain();
        this.successionChannel.shutdown();

        this.finesseChannel.drain();
        this.finesseChannel.shutdown();
    }

    /**
     * Setting the flags wakes no one. A channel thread checks its flag only after taking its next
     * task, so a send already under way still finishes.
     */
    public synchronized void pauseDispatcher() {
        if (pausing || !started) {
            logger.warn("pauseDispatcher failed. current status -> mPausing=" + pausing + ", mStarting=" + started);
            return;
        }
        pausing = true;
        this.longTimeChannel.pause();
        this.asyncChannel.pause();
        this.successionChannel.pause();
        this.finesseChannel.pause();
    }

    public synchronized void resumeChannels() {
        pausing = false;
        if (!started) {
            startChannels();
        } else {
            longTimeChannel.unpause();
            asyncChannel.unpause();
            successionChannel.unpause();
            finesseChannel.unpause();
        }
    }

    /**
     * Fails a task without sending when the connection reports it is not connected. The empty
     * awaitResume means pausing has no effect on this channel.
     */
    protected static class FinesseChannel extends AysnChannel {
        private AbsConnection connection = null;

        public FinesseChannel(AbsConnection connection) {
            super(connection);
            this.connection = connection;
        }

        @Override
        protected void process(final SendTask task) {
            if (!this.connection.isConnected()) {
                task.onFailure();
                return;
            }
            super.process(task);
        }

        @Override
        protected void awaitResume() {

        }
    }

    /**
     * 异步发包线程
     */
    protected static class AysnChannel extends Channel {
        private ThreadPoolExecutor executor = null;
        private AbsConnection connection = null;

        public AysnChannel(AbsConnection connection) {
            super(connection);
            this.executor = new ImjThreadPool(5, 5);
            this.connection = connection;
        }

        @Override
        public void run() {
            // super.run returns once shutdown clears running; shutting the executor down then lets
            // sends already submitted finish but accepts no new ones.
            super.run();
            executor.shutdown();
        }

        @Override
        protected void process(SendTask task) {
            // Returns as soon as the task is handed to the pool, so the channel thread goes back
            // to take while sends run elsewhere, and completions need not follow queue order.
            executor.execute(new Runnable() {

                @Override
                public void run() {

                    if (task.send(connection)) {
                        task.onSuccess();
                    } else {
                        task.onFailure();
                    }

                }
            });

        }

    }

    /**
     * @description 发包线程基类
     */
    protected static class Channel extends Thread {

        /**
         * The queue is unbounded, so put never waits for space; enqueue fails a task only when the
         * calling thread is interrupted.
         */
        private BlockingQueue<SendTask> queue = null;
        private AbsConnection connection = null;
        private boolean running = true;
        private boolean paused = false;

        public Channel(AbsConnection connection) {
            this.queue = new LinkedBlockingQueue<SendTask>();
            this.connection = connection;
        }

        /**
         * drain the queue.
         */
        public void drain() {
            if (queue == null) {
                return;
            }
            while (true) {
                SendTask task = queue.poll();
                if (task == null) {
                    break;
                }
                task.onFailure();
            }
        }

        /**
         * The paused flag is set before the thread starts, so when launched paused even the first
         * task taken waits.
         */
        public synchronized void launch(boolean paused) {
            this.paused = paused;
            super.start();
        }

        @Override
        @Deprecated
        public synchronized void start() {
            throw new IllegalAccessError("Please call #start(boolean)");
        }

        public void enqueue(SendTask task) {
            try {
                queue.put(task);
            } catch (InterruptedException e) {
                task.onFailure();
            }
        }

        /**
         * Clearing running ends the loop after the current pass. The interrupt breaks a blocking
         * take or wait, and unpause releases a thread still waiting on the paused flag.
         */
        public void shutdown() {
            running = false;
            super.interrupt();
            if (paused) {
                unpause();
            }
        }

        @Override
        public void run() {
            while (running) {
                SendTask task = null;
                try {
                    // If the interrupt lands in take, task is still null and nothing is reported;
                    // if it lands in awaitResume, the taken task gets onFailure. After an
                    // interrupt that leaves running true, the loop simply starts another pass.
                    task = queue.take();
                    awaitResume();
                    process(task);
                } catch (InterruptedException e) {
                    if (task != null) {
                        task.onFailure();
                    }
                }
            }
        }

        /**
         * Runs the send on the channel thread itself, so a plain channel sends strictly one task
         * at a time in queue order.
         */
        protected void process(SendTask task) {
            if (task.send(this.connection)) {
                task.onSuccess();
            } else {
                task.onFailure();
            }
        }

        /**
         * The loop rechecks paused after each wakeup, so the thread goes on only after unpause or
         * an interrupt; wait releases this channel's monitor so that unpause can enter.
         */
        protected synchronized void awaitResume() throws InterruptedException {
            while (paused) {
                this.wait();
            }
        }

        public synchronized void unpause() {
            paused = false;
            notifyAll();
        }

        public boolean isPaused() {
            return paused;
        }

        public void pause() {
            paused = true;
        }
    }

}
