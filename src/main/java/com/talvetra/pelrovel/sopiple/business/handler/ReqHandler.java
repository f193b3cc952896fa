/*
 * Base type for every request handler: a subclass binds a request type to a result type, computes
 * the result in handle and names the command string it answers in getCommand.
 */
package com.talvetra.pelrovel.sopiple.business.handler;

import com.talvetra.pelrovel.sopiple.business.req.BaseReq;
import com.talvetra.pelrovel.sopiple.business.res.BaseResult;
import com.talvetra.pelrovel.sopiple.business.res.NoResult;

public abstract class ReqHandler<T extends BaseReq, R extends BaseResult> {

    /**
     * One NoResult instance shared by all handlers whose result type is NoResult, so they return
     * it instead of allocating a new one per request.
     */
    public static final NoResult NO_RESULT = new NoResult();

    public abstract R handle(T req);

    public abstract String getCommand();

}
