/*
 * Keeps items sorted by priority, highest first, with equal priorities in push order, and also
 * indexes them by key in a map so that lookups and removals by key need no scan. Subclasses supply
 * getkey and getPriority, and may cap the length through getMaxQueueSize. push finds its slot by
 * binary search, then trims from the tail, so the lowest-priority, latest-pushed entries are
 * dropped first. When a key is pushed twice, both entries stay in the list, but the map keeps only
 * the newer one. Only the push methods are synchronized.
 */
package com.talvetra.pelrovel.foundation.util;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public abstract class PriorityQueueHelper<T> {
    /**
     * Stamps each push. The modulo wraps the counter back to 0 instead of letting it overflow to a
     * negative number.
     */
    int mCurrentPushOrder;
    ArrayList<QueueInfo> priorityQueue = new ArrayList<QueueInfo>();
    HashMap<String, QueueInfo> pool = new HashMap<>();

    public synchronized void push(List<T> list) {
        if (list == null || list.size() == 0) {
            return;
        }
        for (T t : list) {
            push(t);
        }

    }

    public synchronized void push(T t) {
        QueueInfo info = new QueueInfo();
        info.key = getkey(t);
        info.priority = getPriority(t);
        info.item = t;
        info.data = t;
        mCurrentPushOrder = (mCurrentPushOrder + 1) % Integer.MAX_VALUE;
        info.pushOrder = mCurrentPushOrder;
        // The comparator gives 0 only for equal priority and equal pushOrder, so the search
        // normally misses and returns -(insertion point)-1. For example, with priorities [9,5,2],
        // a new 5 pushed later sorts after the old 5 and before 2, so the search returns -3 and
        // the next line turns that into index 2.
        int i = Collections.binarySearch(priorityQueue, info, getComparator());
        i = -i - 1;
        // A hit (i >= 0) would make -i-1 negative; in that case the entry is appended at the end
        // instead.
        if (i < 0 || i > priorityQueue.size()) {
            i = priorityQueue.size();
        }
        priorityQueue.add(i, info);
        pool.put(info.key, info);
        // Runs after every push, so the cap is applied at once.
        removeSurplusItems();
    }

    protected Comparator<QueueInfo> getComparator() {
        return new Comparator<PriorityQueueHelper<T>.QueueInfo>() {
            @Override
            public int compare(PriorityQueueHelper<T>.QueueInfo lhs,
                               PriorityQueueHelper<T>.QueueInfo rhs) {
                return compareQueueInfo(lhs, rhs);
            }

            public int compareQueueInfo(PriorityQueueHelper<T>.QueueInfo lhs,
                                        PriorityQueueHelper<T>.QueueInfo rhs) {
                if (rhs.priority == lhs.priority) {
                    // Both values lie between 0 and Integer.MAX_VALUE - 1, so the subtraction
                    // cannot overflow; the earlier push sorts first.
                    return lhs.pushOrder - rhs.pushOrder;
                } else {
                    // A positive result puts lhs after rhs. For example, lhs priority 3 and rhs
                    // priority 7 give a positive result, so rhs comes first.
                    return Long.compare(rhs.priority, lhs.priority);
                }
            }

        };
    }

    /**
     * A maximum of zero or less means unlimited, and the base class returns -1. Otherwise, the
     * last entry is removed until the size fits.
     */
    protected void removeSurplusItems() {
        int maxSize = getMaxQueueSize();
        if (maxSize > 0) {
            while (priorityQueue.size() > maxSize) {
                remove(priorityQueue.size() - 1);
            }
        }
    }

    public T get(String key) {
        QueueInfo info = pool.get(key);
        if (info != null) {
            return info.item;
        } else {
            return null;
        }
    }

    public T get(int position) {
        if (position >= 0 && position < priorityQueue.size()) {
            return priorityQueue.get(position).item;
        } else {
            return null;
        }
    }

    public int indexOf(String key) {
        QueueInfo info = pool.get(key);
        // An unknown key gives a null info, and the list never holds null, so the result is -1.
        // The match is by identity, because QueueInfo keeps Object.equals.
        return priorityQueue.indexOf(info);
    }

    public int size() {
        return priorityQueue.size();
    }

    public T remove(int position) {
        if (position >= 0 && position < priorityQueue.size()) {
            QueueInfo info = priorityQueue.remove(position);
            if (info != null) {
                pool.remove(info.key);
                return info.item;
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    public T remove(T t) {
        return remove(getkey(t));
    }

    public T remove(String key) {
        // A null or empty key returns null and leaves both collections untouched.
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        QueueInfo info = pool.remove(key);
        // When the key is unknown, info is null and nothing is removed from the list.
        priorityQueue.remove(info);
        if (info != null) {
            return info.item;
        } else {
            return null;
        }
    }

    public void clear() {
        priorityQueue.clear();
        pool.clear();
    }

    /**
     * 最大长度
     */
    protected int getMaxQueueSize() {
        return -1;
    }

    public abstract String getkey(T t);

    /**
     * 优先级
     */
    public abstract long getPriority(T t);

    /**
     * 包装队列信息
     */
    public class QueueInfo {
        public String key;
        public long priority;// 优先级（用于排序，越高越靠前）
        public T item;
        /**
         * Same as item.
         */
        public T data;
        public int pushOrder;// 插入顺序（优先级相同时先插入的靠前）

        protected QueueInfo() {}
    }

}
