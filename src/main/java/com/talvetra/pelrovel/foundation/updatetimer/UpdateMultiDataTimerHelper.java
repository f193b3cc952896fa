/*
 * Collects items between throttled pushes and hands them to pushItems as one batch.
 */
package com.talvetra.pelrovel.foundation.updatetimer;

import java.util.ArrayList;
import java.util.Collection;

/**
 * 允许添加多个数据更新
 * @param <T>
 */
public abstract class UpdateMultiDataTimerHelper<T> extends UpdateTimerHelper {

    ArrayList<T> pendingItems = new ArrayList<>();

    public UpdateMultiDataTimerHelper(long updateInterval) {
        super(updateInterval);
    }


    @Override
    public final void handlePushData() {
        if (pendingItems.isEmpty()) {
            return;
        }
        // pushItems gets a copy, so it may keep the list after pendingItems is cleared.
        pushItems(new ArrayList<T>(pendingItems));
        pendingItems.clear();
    }

    public void addItem(T pendingData) {
        if (pendingData == null) {
            return;
        }

        // Every add schedules a push, so items left by a failed push go with the next ones.
        notifyPushTimer();

        this.pendingItems.add(pendingData);
    }

    public void addItems(Collection pendingDatas) {
        if (pendingDatas == null || pendingDatas.isEmpty()) {
            return;
        }

        // notifyPushTimer only posts a message, so items added after it are still part of the next
        // push.
        notifyPushTimer();
        this.pendingItems.addAll(pendingDatas);
    }


    public abstract void pushItems(ArrayList<T> pendingDatas);

    /**
     * Returns the live list, not a copy.
     */
    public ArrayList<T> getItems() {
        return pendingItems;
    }

    @Override
    public void reset() {
        super.reset();
        pendingItems.clear();
    }
}
