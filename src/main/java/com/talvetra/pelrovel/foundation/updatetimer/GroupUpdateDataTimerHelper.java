package com.talvetra.pelrovel.foundation.updatetimer;

/**
 * 多个不同的helper合并更新
 *
 * @param <T>
 */
public abstract class GroupUpdateDataTimerHelper<T> extends GroupUpdateTimerHelper {

    /**
     * Holds only the latest value, because addData overwrites it.
     */
    T pendingData;

    public GroupUpdateDataTimerHelper(long updateInterval) {
        super(updateInterval);
    }

    public GroupUpdateDataTimerHelper(long updateInterval, UpdateTimer timer) {
        super(updateInterval, timer);

    }


    @Override
    public final void handlePushData() {
        super.handlePushData();
        // Cleared only after pushData returns; if pushData throws, the value stays pending.
        if (pendingData == null) {
            return;
        }
        pushData(pendingData);
        pendingData = null;
    }

    public void addData(T pendingData) {
        if (pendingData == null) {
            return;
        }

        // Every value notifies the timer, so a value left by a failed push goes with the next one.
        // A tick already pending is not pushed back, so later values of a batch overwrite it
        // until the push.
        notifyPushTimer();

        this.pendingData = pendingData;
    }

    public abstract void pushData(T pendingData);

    public void unregister() {
        if (timerRef != null && timerRef.get() != null) {
            timerRef.get().removeListener(this);
        }
    }

}
