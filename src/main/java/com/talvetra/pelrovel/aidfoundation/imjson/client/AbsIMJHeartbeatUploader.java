/*
 * Default heartbeat reporter whose uploadHeartbeat ignores the time given; override it to report.
 */
package com.talvetra.pelrovel.aidfoundation.imjson.client;

public class AbsIMJHeartbeatUploader {

    public void uploadHeartbeat( int time ){

    }
}
