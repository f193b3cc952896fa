package com.talvetra.pelrovel.aidfoundation.imjson.client;

/**
 * Set on a connection by whoever wants its traffic reported; the connection only holds it.
 */
public abstract class AbsIMJTrafficStatisticsHelper {

    /**
     * Told when a sync was sent and when the server acknowledged it; both do nothing by default.
     */
    public void markSyncSent() {
    }

    public void markSyncAcked() {
    }
}
