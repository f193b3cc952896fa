/*
 * Base RxJava observer that keeps the subscription's Disposable so it and its subclasses can stop
 * taking items. onNext passes each item on through onItem only while the subscription is live;
 * errors are printed and otherwise ignored here.
 */
package com.talvetra.pelrovel.radioconnect.media.pipeline.utils;

import android.support.annotation.CallSuper;

import io.reactivex.Observer;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

public abstract class MoBaseObserver<T> implements Observer<T> {

    /**
     * Null before onSubscribe and after dispose; isDisposed treats null as disposed.
     */
    private Disposable disposable;

    @Override
    @CallSuper
    public void onSubscribe(@NonNull Disposable d) {
        disposable = d;
    }

    /** Each item while subscribed; by default it goes to onNextOnce. */
    public void onItem(@NonNull T t) {
        onNextOnce(t);
    }

    /** The item, for observers (the once-observers of the switch watchdogs) that take it so. */
    public void onNextOnce(@NonNull T t) {
    }

    @Override
    @CallSuper
    public void onNext(@NonNull T t) {
        // Items that arrive before onSubscribe or after dispose are dropped.
        if (!isDisposed()) {
            onItem(t);
        }
    }

    @Override
    @CallSuper
    public void onError(@NonNull Throwable e) {
        e.printStackTrace();
    }

    @Override
    @CallSuper
    public void onComplete() {
    }

    protected synchronized void dispose() {
        if (!isDisposed()) {
            disposable.dispose();
            disposable = null;
        }
    }

    protected boolean isDisposed() {
        return disposable == null || disposable.isDisposed();
    }

    public void cancel() {
        dispose();
    }
}
