/*
 * Queues incoming buy notices and shows them in display slots, each a BuyNoticeView with the time
 * it was last filled and how long it stays busy. addNotice pushes a notice and posts a show
 * message for each slot that is past its busy time. The Handler is bound to the looper of the
 * thread that built the manager and runs showNext. showNext fills the first free slot with the
 * queue head or, when every slot is busy, reposts itself after the shortest remaining wait from
 * computeNextDelay.
 */
package com.talvetra.pelrovel.gui.common.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.widget.LinearLayout;

import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbBuyNotice;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.foundation.util.PriorityQueueHelper;

import java.util.ArrayList;
import java.util.List;

public class BuyNoticeManager {

    String TAG = "BuyNoticeManager";


    private Context context;
    private boolean paused = false;
    private List<BuyNoticeItem> items = new ArrayList<>();
    private int maxShowCount = 1;
    private String bizId;


    public BuyNoticeManager(Context context, LinearLayout noticeContainer, String bizId, int maxCount) {

        maxShowCount = maxCount;
        mHostContainer = noticeContainer;

        this.context = context;
        this.bizId = bizId;

    }

    private LinearLayout mHostContainer;

    /**
     * One display slot: lastShowTime is an elapsedRealtime stamp, and duration is the milliseconds
     * the slot stays busy after that stamp.
     */
    public static class BuyNoticeItem {
        BuyNoticeView view;
        long duration;
        long lastShowTime;
    }



    private PriorityQueueHelper<PbBuyNotice> noticeQueue = new PriorityQueueHelper<PbBuyNotice>() {
        @Override
        public long getPriority(PbBuyNotice event) {
            return 0;
        }

        @Override
        public String getkey(PbBuyNotice event) {
            return null;
        }
    };

    private static final int MSG_SHOW_NEXT = 0;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_SHOW_NEXT) {
                showNext();
            }
        }
    };

    public void addNotice(PbBuyNotice notice) {
        if (paused) {
            return;
        }
        noticeQueue.push(notice);

        // Each free slot posts one message, but each showNext call fills at most one slot and
        // returns at once when the queue is empty.
        for (int i = 0; i < items.size(); i++) {
                long duration = SystemClock.elapsedRealtime() - items.get(i).lastShowTime;
                if (duration > items.get(i).duration) {
                    // 当前可以显示
                    handler.sendEmptyMessage(MSG_SHOW_NEXT);
                }
        }
    }

    private void showNext() {
        long duration;
        if (noticeQueue.size() <= 0) {
            return;
        }

        duration = computeNextDelay();

        if (duration > 0) { // 都不符合条件
            // Removing queued show messages first leaves a single delayed retry, timed to the slot
            // that frees up soonest.
            handler.removeMessages(MSG_SHOW_NEXT);
            handler.sendEmptyMessageDelayed(MSG_SHOW_NEXT, duration);
        } else {
            duration = SystemClock.elapsedRealtime();
            for (int i = 0; i < items.size(); i++) {
                if (duration - items.get(i).lastShowTime >= items.get(i).duration) {
                    PbBuyNotice pbBuyNotice = noticeQueue.remove(0);
                    if (pbBuyNotice == null) {
                        return;
                    } else {
                        items.get(i).view.setNoticeText(pbBuyNotice.getMsg().getText());
                        Log.d(TAG, "show: " + pbBuyNotice.getMsg().getText());
                        items.get(i).lastShowTime = SystemClock.elapsedRealtime();
                        // Busy time is the notice period in seconds times 1000, plus twice the
                        // platform medium animation time; a period of 3 gives 3000 ms plus that
                        // margin.
                        items.get(i).duration = pbBuyNotice.getMsg().getPeriod() * 1000 + PelrovelKit.getResources().getInteger(android.R.integer.config_mediumAnimTime) * 2;
                        return;
                    }
                }
            }
        }
    }

    /**
     * Returns the smallest remaining busy time over all slots: zero or negative if any slot is
     * already free, or -1 when there are no slots. For example, slots with 4000 and 1000 ms left
     * give 1000.
     */
    private long computeNextDelay() {
        int size = items.size();
        long max = -1;

        for (int i = 0; i < size; i++) {
            long compute = items.get(i).duration - (SystemClock.elapsedRealtime() - items.get(i).lastShowTime);
            if (i == 0) {
                max = compute;
            }
            max = Math.min(max, compute);

        }

        return max;
    }
}
