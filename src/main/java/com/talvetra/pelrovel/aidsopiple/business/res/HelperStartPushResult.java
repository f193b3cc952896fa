/*
 * Reply to helper_start_push exposing push type and stream port; both start at 0 and have no
 * setters here.
 */
package com.talvetra.pelrovel.aidsopiple.business.res;

public class HelperStartPushResult extends BaseResult {
    private int push_type = 0;
    private int stream_port = 0;

    public int getPush_type() {
        return push_type;
    }

    public int getStream_port() {
        return stream_port;
    }
}
