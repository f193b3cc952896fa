/*
 * Default traffic counter; both methods drop the byte counts, so override them to record received
 * and sent traffic.
 */
package com.talvetra.pelrovel.aidfoundation.imjson.client;

public class AbsTrafficCounter {

    public void addReceivedBytes(long bytes){

    }

    public void addSentBytes(long bytes){

    }
}
