/*
 * Emits the clicked View on each click of the wrapped view, by installing a listener that also
 * serves as the subscription's Disposable.
 */
package com.talvetra.pelrovel.foundation.rxmo.view;

import android.view.View;

import com.talvetra.pelrovel.foundation.rxmo.internal.Preconditions;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.MainThreadDisposable;

public class ViewClickObservable extends Observable<View> {

   private View view;

    public ViewClickObservable(View view) {
        this.view = view;
    }

    @Override
    protected void subscribeActual(Observer<? super View> observer) {
        // A subscription made off the main thread ends here without installing a listener.
        if (!Preconditions.checkMainThread(observer)) {
            return;
        }
        Listener listener = new Listener(view,observer);
        observer.onSubscribe(listener);
        // setOnClickListener replaces any listener already on the view, so only the latest
        // subscriber gets clicks.
        view.setOnClickListener(listener);
    }

    static final class Listener extends MainThreadDisposable implements View.OnClickListener {
        private final View view;
        private final Observer<? super View> observer;
        public Listener(View view, Observer<? super View> observer) {
            this.view = view;
            this.observer = observer;
        }

        @Override
        public void onClick(View v) {
            if (!isDisposed()) {
                observer.onNext(v);
            }
        }

        @Override
        protected void onDispose() {
            // MainThreadDisposable runs onDispose on the main thread; clearing the listener
            // detaches the view from this observer.
            view.setOnClickListener(null);
        }
    }


}
