/*
 * Keeps gift tray entries in a priority queue built on PriorityQueueHelper and capped at 3000
 * entries. Priority is the gift's price plus fixed bonuses for high gifts and for the current
 * user's own gifts. Entries with equal priority keep the order in which they joined. createKey
 * issues a unique queue key and records the latest one for each sender, recipient and product, so
 * getKey can find it; clear empties both the queue and that key map.
 */
package com.talvetra.pelrovel.gui.activities.live.gifttray;

import com.talvetra.pelrovel.account.SimpleUser;
import com.talvetra.pelrovel.foundation.util.PriorityQueueHelper;
import com.talvetra.pelrovel.gui.activities.live.gifttray.entity.GiftTrayInfo;

import java.util.Comparator;
import java.util.HashMap;

public class GiftTrayQueueHelper extends PriorityQueueHelper<GiftTrayInfo> {

    private static final int MAX_QUEUE_SIZE = 3000;
    private static final long HIGH_GIFT_PRIORITY = 5000000000L;
    private static final long MY_GIFT_PRIORITY = 1000000000L;
    public static final int UNFOUND = -1;

    HashMap<String, String> mCurrentGiftQueueKey = new HashMap<>();
    int mCurrentGiftTrayId = 0;

    @Override
    public long getPriority(GiftTrayInfo k) {
        // Example: a high gift priced 100 sent by the current user gets 100 + 5000000000 +
        // 1000000000 = 6000000100, so the bonuses outrank price differences below a billion.
        long priority = k.price;
        if (k.isHighGift()) {
            priority += HIGH_GIFT_PRIORITY;
        }
        if (k.userId.equals(SimpleUser.getUserId3())) {
            priority += MY_GIFT_PRIORITY;
        }
        return priority;
    }

    @Override
    public String getkey(GiftTrayInfo data) {
        return data.key;
    }

    public String createKey(GiftTrayInfo data) {
        String key = getKeyId(data);
        // The post-increment puts the old counter value in the key and the new value in
        // joinQueueOrder: with the counter at 0, the key ends in "_0" and joinQueueOrder is 1.
        String realKey = key + "_" + hashCode() + "_" + mCurrentGiftTrayId++;

        data.joinQueueOrder = mCurrentGiftTrayId;
        // Only the newest realKey per sender/recipient/product is kept, so getKey returns the key
        // of the most recent createKey call for that combination.
        mCurrentGiftQueueKey.put(key, realKey);

        return realKey;
    }

    public String getKey(GiftTrayInfo data) {
        return mCurrentGiftQueueKey.get(getKeyId(data));
    }

    @Override
    protected Comparator<QueueInfo> getComparator() {
        return new Comparator<QueueInfo>() {
            @Override
            public int compare(QueueInfo o1, QueueInfo o2) {
                // Equal priority: earlier joined first; otherwise higher priority first
                if (o1.priority == o2.priority && o1.data != null && o2.data != null) {
                    return (int) (o1.data.joinQueueOrder - o2.data.joinQueueOrder);
                }
                return Long.compare(o2.priority, o1.priority);
            }
        };
    }

    public String getKeyId(GiftTrayInfo data) {
        return data.userId + "_" + data.toUserId + "_" + data.productId;
    }

    public int getFirstLowGiftPosition() {
        for (int i = 0; i < size(); i++) {
            GiftTrayInfo data = get(i);
            if (!data.isHighGift()) {
                return i;
            }
        }
        // Returns -1, the same value as UNFOUND, when the queue is empty or every entry is a high
        // gift.
        return -1;
    }

    @Override
    public void clear() {
        super.clear();
        mCurrentGiftQueueKey.clear();
    }

    @Override
    protected int getMaxQueueSize() {
        return MAX_QUEUE_SIZE;
    }
}
