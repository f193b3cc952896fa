package com.talvetra.pelrovel.aidfoundation.imjson.client.sync;

/**
 * The network status reported with a sync request; 0 (unknown) is not sent.
 */
public class SyncNetWorkMonitor {

    private int netStatus = 0;

    public int getNetStatus() {
        return netStatus;
    }

    public void setNetStatus(int netStatus) {
        this.netStatus = netStatus;
    }
}
