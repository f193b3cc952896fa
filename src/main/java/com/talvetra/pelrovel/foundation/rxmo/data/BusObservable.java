/*
 * Turns event-bus posts into an RxJava stream. Each subscription builds a BusDisposable whose
 * main-thread subscriber registers when constructed and forwards matching events to the observer
 * until disposed. The stream is typed Object, and the Class given here filters what is emitted.
 */
package com.talvetra.pelrovel.foundation.rxmo.data;

import com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber.MainThreadSubscriber;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.atomic.AtomicBoolean;

public class BusObservable<T> extends Observable<Object> {

    private Class<T> type;

    public BusObservable(Class<T> clz) {
        this.type = clz;
    }



    @Override
    protected void subscribeActual(Observer<? super Object> observer) {
        observer.onSubscribe(new BusDisposable<T>(observer, type));
    }


   static final class BusDisposable<T> implements Disposable {

        private final AtomicBoolean disposed = new AtomicBoolean();


        final MainThreadSubscriber<T> subscriber = new MainThreadSubscriber<T>() {
            @Override
            public void onEventMainThread(T object) {
                // A null type, as left by the one-argument constructor, forwards every event;
                // otherwise only instances of type pass.
                if (observer != null && (type == null || type.isInstance(object))) {
                    observer.onNext(object);
                }
            }
        };

        private final Observer<? super Object> observer;


        private final Class<T> type;


        public BusDisposable(Observer<? super Object> observer) {
            this(observer, null);
        }

        BusDisposable(Observer<? super Object> observer, Class<T> type) {
            this.observer = observer;
            this.type = type;
            // Registration comes after observer and type are assigned, so events delivered from
            // then on find both set.
            subscriber.register();
        }


        @Override
        public void dispose() {
            // compareAndSet lets unregister run once even if dispose is called repeatedly or from
            // several threads.
            if (disposed.compareAndSet(false, true)) {
                subscriber.unregister();
            }
        }

        @Override
        public boolean isDisposed() {
            return disposed.get();
        }
    }
}
