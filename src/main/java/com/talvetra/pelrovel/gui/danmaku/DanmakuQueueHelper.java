/*
 * Orders queued DanmakuEntity objects for the presenter on top of PriorityQueueHelper. An entity's
 * priority adds fixed weights for an avatar URL, for icons and for the top flag, ties are broken
 * by arrival order, and the queue holds at most 500 entries. assignKey must be called before push,
 * because it sets the footer used as the key and the sequence used to break ties.
 */
package com.talvetra.pelrovel.gui.danmaku;

import android.text.TextUtils;

import com.talvetra.pelrovel.foundation.util.PriorityQueueHelper;
import com.talvetra.pelrovel.gui.danmaku.DanmakusFactory.DanmakuEntity;

import java.util.Comparator;

public class DanmakuQueueHelper extends PriorityQueueHelper {
    private static final long textPriority = 1000000000L;
    private static final long imagePriority = 2000000000L;
    private static final long privilegePriority = 3000000000L;
    private static final int maxQueueSize = 500;
    int sequence = 0;

    @Override
    public long getPriority(Object obj) {
        return priorityOf((DanmakuEntity) obj);
    }

    @Override
    public String getkey(Object obj) {
        return keyOf((DanmakuEntity) obj);
    }

    /**
     * E.g. an avatar plus icons scores 1e9 + 2e9 = 3e9, the same as a top entity with neither, so
     * those two fall back to arrival order; all three together give 6e9.
     */
    public long priorityOf(DanmakuEntity entity) {
        long priority = 0;
        if (!TextUtils.isEmpty(entity.getAvatarUrl())) {
            priority += textPriority;
        }
        if (entity.getIcons() != null && entity.getIcons().size() > 0) {
            priority += imagePriority;
        }
        if (entity.isTop()) {
            priority += privilegePriority;
        }
        return priority;
    }

    public String keyOf(DanmakuEntity entity) {
        return entity.footer;
    }

    public DanmakuEntity assignKey(DanmakuEntity entity) {
        // sequence goes into the key before it is incremented and into entity.priority after, so
        // the first entity gets key suffix _0 and tie value 1.
        String key = buildKey(entity) + "_" + hashCode() + "_" + (sequence++);
        entity.priority = sequence;
        entity.footer = key;
        return entity;
    }

    @Override
    protected Comparator<QueueInfo> getComparator() {
        return new QueueComparator();
    }

    private String buildKey(DanmakuEntity entity) {
        return entity.getText() + "_" + entity.getTag();
    }

    @Override
    public void clear() {
        super.clear();
    }

    @Override
    protected int getMaxQueueSize() {
        return maxQueueSize;
    }

    private class QueueComparator implements Comparator<QueueInfo> {

        @Override
        public int compare(QueueInfo lhs, QueueInfo rhs) {
            return compareInfos(lhs, rhs);
        }

        public int compareInfos(QueueInfo lhs, QueueInfo rhs) {
            // Higher priority sorts first; entities with equal priority are ordered by their
            // assigned sequence, earliest first.
            if (lhs.priority != rhs.priority || lhs.item == null || rhs.item == null) {
                return Long.compare(rhs.priority, lhs.priority);
            }
            return ((DanmakuEntity) lhs.item).priority - ((DanmakuEntity) rhs.item).priority;
        }
    }
}
