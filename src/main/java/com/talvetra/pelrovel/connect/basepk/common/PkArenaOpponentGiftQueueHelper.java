/*
 * Adapts PriorityQueueHelper to PkArenaOpponentGiftInfo: weight supplies the priority, id supplies
 * the key, and pollFirstInfo takes the head.
 */
package com.talvetra.pelrovel.connect.basepk.common;

import com.talvetra.pelrovel.foundation.util.PriorityQueueHelper;

/*********************
 * 用于对手池队列，使用优先级对列，最多保留10个。
 *********************/
public class PkArenaOpponentGiftQueueHelper extends PriorityQueueHelper {
    private static final int MAX_SIZE = 10;

    @Override
    protected int getMaxQueueSize() {
        return MAX_SIZE;
    }

    @Override
    public long getPriority(Object obj) {
        // The cast throws ClassCastException if anything other than a PkArenaOpponentGiftInfo is
        // queued.
        return computePriority((PkArenaOpponentGiftInfo) obj);
    }

    @Override
    public String getkey(Object obj) {
        return computeKey((PkArenaOpponentGiftInfo) obj);
    }

    public long computePriority(PkArenaOpponentGiftInfo obj) {
        // Weight is scaled by 1000 and truncated, so 1.2345 becomes 1234, and weights differing
        // below 0.001 tie.
        return (long) (obj.getWeight() * 1000);
    }

    public String computeKey(PkArenaOpponentGiftInfo obj) {
        return obj.getId();
    }

    /**
     * 返回第一个元素，并删除
     */
    public PkArenaOpponentGiftInfo pollFirstInfo() {
        PkArenaOpponentGiftInfo info = null;
        // Returns null on an empty queue instead of throwing.
        if (size() > 0) {
            info = (PkArenaOpponentGiftInfo) get(0);
            remove(0);
        }
        return info;
    }
}
