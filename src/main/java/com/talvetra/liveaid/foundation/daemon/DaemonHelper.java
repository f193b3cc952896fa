package com.talvetra.liveaid.foundation.daemon;

/**
 * Whether the work services keep themselves alive: in daemon mode a work service that is killed
 * starts again.
 */
public class DaemonHelper {

    private static final DaemonHelper INSTANCE = new DaemonHelper();

    private volatile boolean inDaemon = false;

    public static DaemonHelper getInstance() {
        return INSTANCE;
    }

    public void enterDaemon() {
        inDaemon = true;
    }

    public void exitDaemon() {
        inDaemon = false;
    }

    public boolean isInDaemon() {
        return inDaemon;
    }
}
