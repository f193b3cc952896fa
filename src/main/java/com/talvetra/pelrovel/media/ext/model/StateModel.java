/*
 * An Observable that holds one int state, starting at 0, and replays it to each new subscriber
 * straight away. setState stores the value and pushes it to every registered observer; complete
 * sends onComplete to each one. Observers register in subscribeActual and leave the list only when
 * they dispose.
 */
package com.talvetra.pelrovel.media.ext.model;

import com.talvetra.pelrovel.media.ext.model.base.MoMultipleObserver;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposables;
import io.reactivex.functions.Action;

import java.util.ArrayList;

/**
 * 用于状态监听，仅用作状态变化通知使用
 */
public class StateModel extends Observable<Integer> {

    private int state = 0;
    private final ArrayList<Observer<? super Integer>> observers = new ArrayList<>();

    public void updateState(int state) {
        setState(state);
    }

    /**
     * 更新状态并触发所有观察者回调
     */
    public void setState(int state) {
        this.state = state;
        // Iterates over a copy, so an observer that disposes during delivery can remove itself
        // without breaking the loop.
        Observable.fromIterable(new ArrayList<>(observers)).subscribe(new MoMultipleObserver<Observer<? super Integer>>() {
            @Override
            public void onValue(@NonNull Observer<? super Integer> observer) {
                emitState(observer);
            }

            private void emitState(@NonNull Observer<? super Integer> observer) {
                observer.onNext(StateModel.this.state);
            }
        });

    }


    /**
     * Observers are removed when they dispose. Each one keeps receiving values until
     * complete() or disposal.
     */
    @Override
    protected void subscribeActual(final Observer<? super Integer> observer) {
        observers.add(observer);
        // Disposing removes this observer from the list, which ends its updates.
        observer.onSubscribe(Disposables.fromAction(new Action() {
            @Override
            public void run() {
                observers.remove(observer);
            }
        }));
        // Sends the current value at once, so a late subscriber sees the latest state without
        // waiting for the next change.
        observer.onNext(state);
    }

    public void complete() {
        Observable.fromIterable(new ArrayList<>(observers)).subscribe(new MoMultipleObserver<Observer<? super Integer>>() {
            @Override
            public void onValue(@NonNull Observer<? super Integer> observer) {
                emitComplete(observer);
            }

            private void emitComplete(@NonNull Observer<? super Integer> observer) {
                observer.onComplete();
            }
        });
    }
}
