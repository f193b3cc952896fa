package com.talvetra.pelrovel.foundation.updatetimer;

public abstract class UpdateDataTimerHelper<T> extends UpdateTimerHelper {

    T pushItem;

    public UpdateDataTimerHelper(long updateInterval) {
        super(updateInterval);
    }


    /**
     * Only the latest item is kept. It is cleared after pushData returns.
     */
    @Override
    public final void handlePushData() {
        if (pushItem == null) {
            return;
        }
        pushData(pushItem);
        pushItem = null;
    }

    public void addData(T pushItem) {
        if (pushItem == null) {
            return;
        }

        // Every item schedules a push, so an item left by a failed push goes with the next one.
        // The first push of a window clears the later ones.
        notifyPushTimer();

        this.pushItem = pushItem;
    }

    public abstract void pushData(T pendingData);

    public T getData() {
        return pushItem;
    }

    @Override
    public void reset() {
        super.reset();
        pushItem = null;
    }
}
