package com.talvetra.liveaid.foundation.thread;

/**
 * A thread whose run loop can be stopped through its own flag, independent of the interrupt
 * status.
 */
public class CloseableThread extends Thread {
    protected volatile boolean interrupted = false;

    public CloseableThread() {
        super();
    }

    public CloseableThread(String name) {
        super(name);
    }

    @Override
    public void interrupt() {
        // The flag stays set even after a caught InterruptedException clears the interrupt status.
        // It is set before the interrupt, and volatile, so that a thread woken by it sees the flag.
        interrupted = true;
        super.interrupt();
    }

    /**
     * Blocks the caller until run() returns; an interrupt of the caller ends the wait early.
     */
    public void closeAndWait() {
        interrupt();
        try {
            join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
