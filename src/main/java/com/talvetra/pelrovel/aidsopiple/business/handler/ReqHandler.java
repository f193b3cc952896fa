/*
 * Base type for request handlers. onHandleReq maps a typed request to a typed result, and
 * getReqType gives the key that the handler answers.
 */
package com.talvetra.pelrovel.aidsopiple.business.handler;

import com.talvetra.pelrovel.aidsopiple.business.req.BaseReq;
import com.talvetra.pelrovel.aidsopiple.business.res.BaseResult;
import com.talvetra.pelrovel.aidsopiple.business.res.NoResult;

public abstract class ReqHandler<T extends BaseReq, R extends BaseResult> {

    /**
     * One NoResult instance, reused by handlers that have nothing to return.
     */
    public static final NoResult NO_RESULT = new NoResult();

    public abstract R onHandleReq(T req);

    public abstract String getReqType();

}
