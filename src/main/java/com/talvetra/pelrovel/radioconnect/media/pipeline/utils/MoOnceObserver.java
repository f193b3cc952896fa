/*
 * Disposes right after the first onNext has passed its item on, so every later item is dropped;
 * completion disposes too.
 */
package com.talvetra.pelrovel.radioconnect.media.pipeline.utils;

import io.reactivex.annotations.NonNull;

/**
 * 只取一次值
 */
public abstract class MoOnceObserver<T> extends MoBaseObserver<T> {

    @Override
    public void onNext(@NonNull T t) {
        super.onNext(t);
        dispose();
    }

    @Override
    public void onComplete() {
        super.onComplete();
        dispose();
    }

}
