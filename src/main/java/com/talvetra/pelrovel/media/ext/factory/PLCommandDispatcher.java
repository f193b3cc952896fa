/*
 * Runs a thread at background priority that blocks on a shared queue and takes commands one at a
 * time until quit is called.
 */
package com.talvetra.pelrovel.media.ext.factory;

import android.os.Process;

import java.util.concurrent.BlockingQueue;

/**
 * 单线程消费命令队列
 */

public class PLCommandDispatcher extends Thread {

    private volatile boolean running = false ;

    private final BlockingQueue<PLCommand<?>> commandQueue ;

    public PLCommandDispatcher(BlockingQueue<PLCommand<?>> commandQueue){
        this.commandQueue = commandQueue ;
    }

    @Override
    public void run() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        while (true) {
            try {
                executeNextCommand();
            } catch (InterruptedException e){
                // An interrupt that arrives while the flag is false is swallowed and the loop
                // waits again; only quit, which sets the flag first, ends the thread.
                if(running){
                    break ;
                }
            }
        }
    }

    public void quit(){
        running = true ;
        interrupt();
    }

    private void executeNextCommand() throws InterruptedException {
        PLCommand<?> command = commandQueue.take();
    }
}
