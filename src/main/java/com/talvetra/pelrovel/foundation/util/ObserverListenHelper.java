/*
 * Keeps a set of observers and invokes a Call on each of them. The set ignores duplicates and has
 * no defined order. Notify iterates over a copy, so a callback may add or remove observers without
 * disturbing the current pass.
 */
package com.talvetra.pelrovel.foundation.util;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * @param <T> 实际是一个监听接口类型，并且其中只能包含一个单独的回调方法
 */
public class ObserverListenHelper<T> {

    public interface Call<T> {
        void onCall(T observer);
    }

    HashSet<T> observers = new HashSet<>();

    public void addObserver(T observer) {
        observers.add(observer);
    }

    public void removeObserver(T observer) {
        observers.remove(observer);
    }

    public void notifyObservers(Call<T> call) {
        for (T observer : new ArrayList<T>(observers)) {
            call.onCall(observer);
        }
    }

    public void clear() {
        observers.clear();
    }

    // Other names that callers use for add, remove and notify.

    public void addListener(T observer) {
        addObserver(observer);
    }

    public void removeListener(T observer) {
        removeObserver(observer);
    }

    public void notifyListeners(Call<T> call) {
        notifyObservers(call);
    }
}
