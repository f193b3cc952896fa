/*
 * Observer that accepts any number of values and disposes its subscription once the stream errors
 * or completes, after the base handling runs.
 */
package com.talvetra.pelrovel.media.ext.model.base;

import io.reactivex.annotations.NonNull;

/**
 *
 * Rx订阅 多次订阅
 *
 *
 * 可多次接收 onValue，onError 或 onComplete 时取消订阅
 */
public abstract class MoMultipleObserver<T> extends MoBaseObserver<T> {

    @Override
    public void onError(@NonNull Throwable e) {
        super.onError(e);
        disposeSafely();
    }

    @Override
    public void onComplete() {
        super.onComplete();
        disposeSafely();
    }
}
