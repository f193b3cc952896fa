/*
 * Wraps a BaseReq in a RequestObservable, so each subscription sends the request through
 * SoPipleClientManager and emits the result.
 */
package com.talvetra.pelrovel.foundation.rxmo.api;

import android.support.annotation.CheckResult;
import android.support.annotation.NonNull;

import com.talvetra.pelrovel.sopiple.business.params.BaseParams;
import com.talvetra.pelrovel.sopiple.business.req.BaseReq;
import com.talvetra.pelrovel.sopiple.business.res.BaseResult;
import com.trello.rxlifecycle2.internal.Preconditions;

import io.reactivex.Observable;

public class MoApi {

    //返回一个请求监听器
    @CheckResult
    @NonNull
    public static <T extends BaseParams, R extends BaseResult> Observable<R> request(@NonNull BaseReq<T, R> req) {
        // A null req fails here with the given message, not later inside subscribeActual.
        Preconditions.checkNotNull(req, "req == null");
        return new RequestObservable<R>(req);
    }


}
