/*
 * Result of a helper push request: a code echoed from the request's parameters and a delay, which
 * the handlers set to 0.
 */
package com.talvetra.pelrovel.sopiple.business.res;

public class HelperStartPushResult extends BaseResult {

    private int code;

    private int delay;


    public HelperStartPushResult(int code, int delay) {
        this.code = code;
        this.delay = delay;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getDelay() {
        return delay;
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }
}
