/*
 * Adapts the callback-based SoPipleClientManager request call to RxJava. Each subscribe creates
 * one Callback, which is both the Disposable given to the observer and the ReqCallback given to
 * the manager. Success becomes onNext and failure becomes onError, each only while the
 * subscription is not disposed.
 */
package com.talvetra.pelrovel.foundation.rxmo.api;

import com.talvetra.pelrovel.sopiple.business.ReqCallback;
import com.talvetra.pelrovel.sopiple.business.SoPipleClientManager;
import com.talvetra.pelrovel.sopiple.business.req.BaseReq;
import com.talvetra.pelrovel.sopiple.business.res.BaseResult;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.atomic.AtomicBoolean;

public class RequestObservable<T extends BaseResult> extends Observable<T> {

    BaseReq req;

    public RequestObservable(BaseReq req) {
        this.req = req;
    }


    @Override
    protected void subscribeActual(Observer<? super T> observer) {
        Callback<T> callback = new Callback<>(observer);
        // onSubscribe comes before the request is sent, so the observer holds the Disposable
        // before any callback can fire.
        observer.onSubscribe(callback);
        SoPipleClientManager.getInstance().request(req, callback);
    }


    static final class Callback<T extends BaseResult> extends ReqCallback<T> implements Disposable {


        /**
         * Disposing only flips this flag; results that arrive afterwards are dropped instead of
         * delivered.
         */
        final AtomicBoolean disposed = new AtomicBoolean();
        final Observer<? super T> observer;

        public Callback(Observer<? super T> observer) {
            this.observer = observer;
        }


        @Override
        public void onSuccess(T t) {
            super.onSuccess(t);
            if (!isDisposed()) {
                observer.onNext(t);
            }
        }

        @Override
        public void onFailed() {
            super.onFailed();
            if (!isDisposed()) {
                // The failure callback carries no cause, so the error is a bare Throwable.
                observer.onError(new Throwable());
            }
        }

        @Override
        public void dispose() {
            disposed.compareAndSet(false, true);
        }

        @Override
        public boolean isDisposed() {
            return disposed.get();
        }
    }
}
