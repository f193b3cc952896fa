/*
 * A base class for fire-and-forget requests that drops both responses and errors and refuses a
 * synchronous post.
 */
package com.talvetra.pelrovel.api;

import com.talvetra.pelrovel.api.beans.BaseApiBean;
import com.talvetra.pelrovel.api.common.RequestResponse;

public class IgnoreResultApiRequeset extends BaseApiRequeset<BaseApiBean> {
    protected IgnoreResultApiRequeset(String url) {
        super(url);
    }

    /**
     * This empty override throws away any response body.
     */
    @Override
    public void onResponse(String string) {

    }

    /**
     * Throws an AssertionError that names the concrete subclass, so any synchronous call on one of
     * these requests fails at runtime.
     */
    @Override
    public RequestResponse<BaseApiBean> postSync() {
        throw new AssertionError(getClass().getSimpleName() + " : IgnoreResultApiRequeset can not call method postSync");
    }

    @Override
    public void onError(int code, int what, String message) {

    }
}
