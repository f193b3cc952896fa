/*
 * Takes every item while subscribed and disposes the subscription once the stream completes or
 * fails.
 */
package com.talvetra.pelrovel.radioconnect.media.pipeline.utils;

import io.reactivex.annotations.NonNull;

public abstract class MoMultipleObserver<T> extends MoBaseObserver<T> {

    @Override
    public void onComplete() {
        super.onComplete();
        dispose();
    }

    @Override
    public void onError(@NonNull Throwable e) {
        super.onError(e);
        dispose();
    }

}
