/*
 * A default heartbeat uploader whose uploadHeartbeat ignores the step and does nothing.
 */
package com.talvetra.pelrovel.foundation.imjson.client;

public class AbsIMJHeartbeatUploader {

    public void uploadHeartbeat(int step) {

    }
}
