/*
 * Runs one consumer thread at a time that takes Messages from a shared queue and hands them to
 * MessageDispatcher. addMessage and the consumer both hold the queue's monitor, so producers wait
 * while a message is being dispatched. startThread must run before queued messages are consumed;
 * stopThread ends the loop, and messages left in the queue stay there for the next start.
 */
package com.talvetra.pelrovel.media.ext.command;

import com.talvetra.pelrovel.foundation.util.Log4Android;
import com.talvetra.pelrovel.media.MediaReportLogManager;

public class MessageWarehouse {
    private static volatile MessageWarehouse instance;
    private Log4Android logger = new Log4Android("llc->MessageWarehouse");

    public static MessageWarehouse getInstance() {
        if (instance == null) {
            // The lock is on MediaReportLogManager's class object, shared with any other code that
            // locks it; the volatile field makes the second null check see a fully built instance.
            synchronized (MediaReportLogManager.class) {
                if (instance == null) {
                    instance = new MessageWarehouse();
                }
            }
        }
        return instance;
    }

    private MessageQueue<Message> queue = new MessageQueue<>();
    private MessageDispatcher dispatcher = new MessageDispatcher();

    public void addMessage(Message message) {
        synchronized (queue) {
            logger.log((Object) ("加入消息：" + message));
            queue.enqueue(message);
            // notify wakes a consumer waiting on the empty queue instead of letting it sleep out
            // its 5000 ms timeout.
            queue.notify();
        }
    }

    private volatile boolean running;
    private volatile Thread thread;


    public void startThread() {
        logger.log((Object) "开始线程");
        running = true;
        // Reuses a live thread, so calling startThread twice starts no second consumer.
        if (thread == null || !thread.isAlive()) {
            thread = new Thread(new MessageConsume(), "MessageConsume");
            thread.start();
        }
    }

    public void stopThread() {
        logger.log((Object) "结束线程");
        running = false;
        if (thread != null) {
            thread.interrupt();
        }
        thread = null;
    }


    class MessageConsume implements Runnable {
        @Override
        public void run() {
            logger.log((Object) "线程开启");
            // Checking thread identity lets a stopped consumer exit even if startThread has since
            // made a new one.
            while (running && thread == Thread.currentThread()) {
                synchronized (queue) {
                    Message message = queue.dequeue();
                    logger.log((Object) ("消息：" + message));
                    if (message == null || "".equals(message)) {
                        //队列为空
                        try {
                            logger.log((Object) "等待");
                            queue.wait(5000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    } else {
                        logger.log((Object) ("消费：" + message));
                        //消费消息：
                        if (dispatcher != null) {
                            dispatcher.dispatch(message);
                        }
                    }
                }
            }
            logger.log((Object) "线程关闭");
        }
    }
}
