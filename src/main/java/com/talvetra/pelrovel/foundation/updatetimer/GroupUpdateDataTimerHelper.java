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

    public GroupUpdateDataTimerHelper(long l) {
        super(l);
    }

    public GroupUpdateDataTimerHelper(long l, UpdateTimer timer) {
        super(l, timer);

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

        // Only the first value of a batch notifies the timer; later values overwrite it until the
        // push.
        if (this.pendingData == null) {
            notifyPushTimer();
        }

        this.pendingData = pendingData;
    }

    public abstract void pushData(T pendingData);

    public void unregister() {
        if (timerRef != null && timerRef.get() != null) {
            timerRef.get().removeListener(this);
        }
    }

}
