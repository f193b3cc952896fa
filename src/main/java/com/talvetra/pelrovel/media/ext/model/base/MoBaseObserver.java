/*
 * Base RxJava observer that keeps the Disposable from onSubscribe and passes values on only while
 * it is not disposed. Each value then runs down a fixed chain of handler methods ending in a
 * no-op, so a subclass overrides whichever name suits it.
 */
package com.talvetra.pelrovel.media.ext.model.base;

import android.support.annotation.CallSuper;

import com.talvetra.pelrovel.media.ext.utils.Flow;

import io.reactivex.Observer;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

/**
 *
 * Rx订阅
 *
 * @see MoOnceObserver
 * @see MoMultipleObserver
 *
 */
public abstract class MoBaseObserver<T> implements Observer<T> {

    /**
     * Null before onSubscribe and after disposeSafely; isDisposed treats both states as disposed.
     */
    private Disposable disposable;

    @CallSuper
    @Override
    public void onSubscribe(@NonNull Disposable d) {
        disposable = d;
    }

    @CallSuper
    @Override
    public void onNext(@NonNull T t) {
        // Values that arrive after disposal, or before onSubscribe, are ignored.
        if (!isDisposed())
            onValue(t);
    }

    @CallSuper
    @Override
    public void onError(@NonNull Throwable e) {
        e.printStackTrace();
    }

    @CallSuper
    @Override
    public void onComplete() {
    }

    /**
     * Synchronized, so two threads disposing at once call dispose at most once: the second sees
     * the null field and skips.
     */
    protected synchronized void disposeSafely() {
        if (!isDisposed()) {
            Flow.getInstance().logNormal(getClass(), this + ",dispose");
            disposable.dispose();
            disposable = null;
        }
    }


    protected boolean isDisposed() {
        if (disposable == null)
            return true;
        return disposable.isDisposed();
    }

    public void dispose() {
        disposeSafely();
    }

    public void onValue(@NonNull T t) {
        onItem(t);
    }

    /*
     * Subscribers name their handler after what they receive and override exactly one of these;
     * each one hands the value on to the next until an override takes it.
     */

    public void onItem(@NonNull T t) {
        onNextItem(t);
    }

    public void onNextItem(@NonNull T t) {
        onNextOnce(t);
    }

    public void onNextOnce(@NonNull T t) {
        onSuccess(t);
    }

    public void onSuccess(@NonNull T t) {
        onTimeout(t);
    }

    public void onTimeout(@NonNull T t) {
        seekToPosition(t);
    }

    public void seekToPosition(@NonNull T t) {
    }
}
