package com.talvetra.framework.imjson.client.sync;

/**
 * Network state that a synchronizer hands on to the next one when the connection restarts; 0
 * while the type is unknown.
 */
public class SyncNetWorkMonitor {

    private int networkType;

    public int getNetworkType() {
        return networkType;
    }
}
