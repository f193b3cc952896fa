/*
 * Wraps a request for the helper quality setting path; callers build it with a callback and call
 * execute, which hands off to the inherited post.
 */
package com.talvetra.pelrovel.api;

import com.talvetra.pelrovel.api.beans.BitRateBean;
import com.talvetra.pelrovel.foundation.util.Log4Android;

public class BitRateRequest extends BaseApiRequeset<BitRateBean> {

    private static Log4Android log = new Log4Android(BitRateRequest.class.getSimpleName());

    public BitRateRequest(ResponseCallback callback) {
        super(callback, "/user/setting/helper_quality");
    }

    public void execute() {
        post();
    }
}
