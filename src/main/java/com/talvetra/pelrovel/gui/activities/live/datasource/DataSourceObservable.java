package com.talvetra.pelrovel.gui.activities.live.datasource;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The observers of one data source; an observer added twice is kept once.
 */
public class DataSourceObservable<T> {

    private CopyOnWriteArrayList<DataSourceObserver<T>> observers = new CopyOnWriteArrayList<>();

    public void addObservable(DataSourceObserver<T> observer) {
        if (observer != null) {
            observers.addIfAbsent(observer);
        }
    }

    public void removeObservable(DataSourceObserver<T> observer) {
        observers.remove(observer);
    }

    public void notifyObservers(T data) {
        for (DataSourceObserver<T> observer : observers) {
            observer.update(data);
        }
    }
}
