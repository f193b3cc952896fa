package com.talvetra.pelrovel.gui.activities.live.datasource;

public interface DataSourceObserver<T> {
    /**
     * Called with each value a data source is refreshed with.
     */
    void update(T data);
}
