/*
 * Observer that takes at most one value: it disposes right after the first onNext, so the base
 * disposal check ignores any later values.
 */
package com.talvetra.pelrovel.media.ext.model.base;

import io.reactivex.annotations.NonNull;

/**
 * Rx订阅 一次订阅
 *
 * 接收一次 onValue 或 onComplete 后取消订阅
 */
public abstract class MoOnceObserver<T> extends MoBaseObserver<T> {

    @Override
    public void onNext(@NonNull T t) {
        super.onNext(t);
        disposeSafely();
    }


    @Override
    public void onComplete() {
        super.onComplete();
        disposeSafely();
    }
}
