/*
 * Generic request envelope: a command string, typed parameters and a sequence number, with a fixed
 * timeout. The handlers read the parameters through getParams, and the result type parameter ties
 * a request type to the result its handler returns.
 */
package com.talvetra.pelrovel.sopiple.business.req;

import com.talvetra.pelrovel.sopiple.business.params.BaseParams;
import com.talvetra.pelrovel.sopiple.business.res.BaseResult;

public class BaseReq<T extends BaseParams, R extends BaseResult> {

    /**
     * Fields are package-private so request subclasses in this package can reach them directly.
     */
    String command;

    T params;

    /**
     * Stays 0 unless setSeq is called.
     */
    int seq;

    public BaseReq() {
    }

    public BaseReq(String command, T params) {
        this.command = command;
        this.params = params;
    }

    public T getParams() {
        return params;
    }

    public void setParams(T params) {
        this.params = params;
    }

    public String getCommand() {
        return command;
    }

    public int getSeq() {
        return seq;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }

    /**
     * A fixed 5000 for every request; subclasses can override it to change the value.
     */
    public int getTimeout() {
        return 5000;
    }
}
