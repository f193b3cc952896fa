/*
 * Orders gift tray entries for a PriorityQueueHelper. Priority is the price plus fixed bonuses for
 * high gifts and for the current user's own gifts, and equal priorities fall back to join order.
 * enqueueKey makes a fresh key for each enqueue and remembers the latest one per sender, recipient
 * and product so that lookupQueueKey can find it again. keyOf reads the key stored on the item
 * itself.
 */
package com.talvetra.pelrovel.gui.activities.playback.gift;

import com.talvetra.pelrovel.account.SimpleUser;
import com.talvetra.pelrovel.foundation.util.PriorityQueueHelper;
import com.talvetra.pelrovel.gui.activities.live.gifttray.entity.GiftTrayInfo;

import java.util.Comparator;
import java.util.HashMap;

public class GiftTrayPlaybackQueueHelper extends PriorityQueueHelper {
    public static final int NOT_FOUND = -1;
    private static final int MAX_QUEUE_SIZE = 3000;
    HashMap<String, String> keyMap = new HashMap<>();

    int joinCounter = 0;

    /**
     * The bonuses are large enough to lift a gift above plainly priced ones; for example, a high
     * gift of price 100 sent by the current user scores 100 + 5000000000 + 1000000000 =
     * 6000000100.
     */
    private final static long HIGH_GIFT_BONUS = 5000000000L;
    private final static long SELF_GIFT_BONUS = 1000000000L;

    @Override
    public long getPriority(Object obj) {
        return computePriority((GiftTrayInfo) obj);
    }

    @Override
    public String getkey(Object obj) {
        return keyOf((GiftTrayInfo) obj);
    }

    public long computePriority(GiftTrayInfo item) {
        long priority = item.price;
        if (item.isHighGift()) {
            priority += HIGH_GIFT_BONUS;
        }
        if (item.userId.equals(SimpleUser.getUserId3())) {
            priority += SELF_GIFT_BONUS;
        }
        return priority;
    }


    public String keyOf(GiftTrayInfo item) {
        return item.key;
    }

    public String enqueueKey(GiftTrayInfo info) {
        String baseKey = baseKey(info);
        // Adding the helper's hash and a counter makes repeat gifts distinct; for example, the
        // first enqueue of "u1_s2_p3" gets "u1_s2_p3_<hash>_0".
        String key = baseKey + "_" + hashCode() + "_" + (joinCounter++);
        // The counter is already incremented here, so the first enqueue has key suffix 0 and
        // joinQueueOrder 1.
        info.joinQueueOrder = joinCounter;
        // A later enqueue for the same sender, recipient and product replaces the stored key, so
        // lookups return only the newest one.
        keyMap.put(baseKey, key);
        return key;
    }

    public String lookupQueueKey(GiftTrayInfo info) {
        return keyMap.get(baseKey(info));
    }


    @Override
    protected Comparator<PriorityQueueHelper<GiftTrayInfo>.QueueInfo> getComparator() {
        return new Comparator() {
            @Override
            public int compare(Object lhs, Object rhs) {
                return compareInfos((PriorityQueueHelper.QueueInfo) lhs, (PriorityQueueHelper.QueueInfo) rhs);
            }

            public int compareInfos(PriorityQueueHelper<GiftTrayInfo>.QueueInfo lhs, PriorityQueueHelper<GiftTrayInfo>.QueueInfo rhs) {
                // A tie in priority with both items present puts the earlier joinQueueOrder first.
                if (lhs.priority == rhs.priority && lhs.item != null && rhs.item != null) {
                    return (int) (lhs.item.joinQueueOrder - rhs.item.joinQueueOrder);
                }
                return Long.compare(rhs.priority, lhs.priority); // 返回负数表示前面一个在后面一个之前
            }
        };
    }

    /**
     * Identifies a gift by sender, recipient and product, for example "u1_s2_p3".
     */
    public String baseKey(GiftTrayInfo info) {
        return info.userId + "_" + info.toUserId + "_" + info.productId;
    }

    /**
     * 找到第一个普通礼物
     */
    public int indexOfFirstNormalGift() {
        // Returns the first position, as seen through get, whose item is not a high gift, or
        // NOT_FOUND when every item is a high gift or the queue is empty.
        for (int i = 0; i < size(); i++) {
            GiftTrayInfo tmpInfo = (GiftTrayInfo) get(i);
            if (!tmpInfo.isHighGift()) {
                return i;
            }
        }
        return NOT_FOUND;
    }

    @Override
    public void clear() {
        // The key map is cleared as well, so lookupQueueKey cannot return keys for removed
        // entries.
        super.clear();
        keyMap.clear();
    }

    @Override
    protected int getMaxQueueSize() {
        return MAX_QUEUE_SIZE;
    }

}
