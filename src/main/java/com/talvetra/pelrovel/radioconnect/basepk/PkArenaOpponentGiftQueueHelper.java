/*
 * Bounded priority queue of opponent gift entries in a PK arena, holding at most 10 items. Each
 * entry is keyed by its id and ranked by its weight times 1000, cast to long. pollNext removes and
 * returns the entry at index 0.
 */
package com.talvetra.pelrovel.radioconnect.basepk;

import com.talvetra.pelrovel.foundation.util.PriorityQueueHelper;

public class PkArenaOpponentGiftQueueHelper extends PriorityQueueHelper {


    private static final int MAX_QUEUE_SIZE = 10;

    @Override
    protected int getMaxQueueSize() {
        return MAX_QUEUE_SIZE;
    }

    @Override
    public long getPriority(Object key) {
        // The casts mean that only PkArenaOpponentGiftInfo may be queued; any other type throws
        // ClassCastException.
        return priorityOf((PkArenaOpponentGiftInfo) key);
    }

    @Override
    public String getkey(Object key) {
        return keyOf((PkArenaOpponentGiftInfo) key);

    }

    public long priorityOf(PkArenaOpponentGiftInfo orderKey) {
        // Scales the weight before the long cast, e.g. a weight of 0.25 gives priority 250.
        return (long) (orderKey.getWeight() * 1000);
    }

    public String keyOf(PkArenaOpponentGiftInfo orderKey) {
        return orderKey.getId();
    }

    public PkArenaOpponentGiftInfo pollNext() {
        if (size() > 0) {
            // Reads and then removes index 0, and returns null when the queue is empty.
            PkArenaOpponentGiftInfo data = (PkArenaOpponentGiftInfo) get(0);
            remove(0);
            return data;
        }
        return null;
    }


}
