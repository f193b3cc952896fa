/*
 * Queues room-entry and purchase notices and shows each one in one of a fixed number of EnterView
 * slots stacked in a LinearLayout. enqueue pushes into a priority queue and posts MSG_UPDATE for
 * each free slot. The handler runs showNext, which either schedules itself for when the soonest
 * slot frees up or shows the queue's first item in the first free slot and records how long that
 * slot stays busy. When a slot's animation ends it posts more updates, so the queue drains as
 * views finish. pause drops queued notices and ignores new ones until resume.
 */
package com.talvetra.pelrovel.gui.common.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.talvetra.pelrovel.account.SimpleUser;
import com.talvetra.pelrovel.foundation.eventcenter.event.BtmTipEvent;
import com.talvetra.pelrovel.foundation.eventcenter.eventdispatcher.NotifyDispatcher;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbBuyNotice;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbEnterRoom;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.foundation.util.PriorityQueueHelper;
import com.talvetra.pelrovel.gui.activities.live.model.EnterModel;
import com.talvetra.pelrovel.sdk.R;

import java.util.ArrayList;
import java.util.List;

public class EnterManager {
    private static final int MSG_UPDATE = 0;
    private Context context;
    private LinearLayout container;
    private List<EnterItem> enterItems = new ArrayList<>();

    private boolean paused = false;

    private int maxItems = 1;
    /**
     * Created with no Looper argument, so it uses the thread that builds the manager, and all slot
     * updates run there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case MSG_UPDATE:
                    showNext();
                    break;
            }
        }
    };

    private PriorityQueueHelper<EnterModel> queue = new PriorityQueueHelper<EnterModel>() {
        @Override
        public long getPriority(EnterModel item) {
            return priorityOf(item);
        }

        @Override
        public String getkey(EnterModel item) {
            return keyOf(item);
        }

        // An entry scores its higher level times 1000, plus 100000000 when its remote id matches
        // the current user. For example, fortune 12 and charm 30 give 30000, or 100030000 for the
        // current user. A purchase notice always scores 1000000000.
        public long priorityOf(EnterModel o) {
            if (o.isEnterInfo()) {
                PbEnterRoom enterRoom = o.getPbEnterRoom();
                return Math.max(enterRoom.getMessage().getFortuneLv(), enterRoom.getMessage().getCharmLv()) * 1000
                        + ((enterRoom.getRemoteUserId2() != null && enterRoom.getRemoteUserId2().equals(SimpleUser.getUserId3())) ?
                        100000000 : 0);
            } else {
                return 1000000000;
            }
        }

        // Entries are keyed by remote user id; purchase notices add "_", so the same user's entry
        // and purchase keys differ. A null model gets "".
        public String keyOf(EnterModel o) {
            if (o == null) {
                return "";
            }
            if (o.isEnterInfo()) {
                return o.getPbEnterRoom().getRemoteUserId2();
            } else {
                return o.getPbBuyNotice().getRemoteUserId2() + "_";
            }
        }
    };

    private EnterView.IEnterAnimListener animListener = new EnterView.IEnterAnimListener() {
        @Override
        public void onAnimStart() {

        }

        @Override
        public void onAnimEnd() {
            // Posts one update per slot, at most maxItems, so every slot can pick up queued work
            // once an animation finishes.
            for (int i = 0; i < Math.min(enterItems.size(), maxItems); i++) {
                handler.sendEmptyMessage(MSG_UPDATE);
            }
        }
    };

    private String sourceTag;

    public EnterManager(LinearLayout container, Context context, String sourceTag) {
        this.container = container;
        this.context = context;
        this.sourceTag = sourceTag;
        // Builds the default single slot.
        setMaxItems(maxItems);
    }

    /**
     * Rebuilding drops the old slots and their views. A time and duration of 0 make every new slot
     * free right away.
     */
    public void setMaxItems(int maxItems) {
        this.maxItems = maxItems;
        enterItems.clear();
        container.removeAllViews();
        EnterItem enterItem = null;
        for (int i = 0; i < maxItems; i++) {
            enterItem = new EnterItem();
            enterItem.view = new EnterView(context);
            enterItem.lastShowTime = 0;
            enterItem.duration = 0;

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.LEFT;
            params.leftMargin = PelrovelKit.getDimensionPixelSize(R.dimen.enter_margin_left);
            container.addView(enterItem.view, params);

            // INVISIBLE rather than GONE keeps the slot's space in the layout until it shows
            // something.
            enterItem.view.setVisibility(View.INVISIBLE);
            enterItem.view.setListener(animListener);
            enterItems.add(enterItem);
        }
    }

    public void enqueue(EnterModel enterModel) {
        if (paused) {
            return;
        }
        queue.push(enterModel);
        for (int i = 0; i < maxItems; i++) {
            // A slot counts as free once the time since its last show exceeds its duration. Each
            // free slot gets one update posted.
            if (SystemClock.elapsedRealtime() - enterItems.get(i).lastShowTime > enterItems.get(i).duration) {
                handler.sendEmptyMessage(MSG_UPDATE);//保证迅速显示
            }
        }
    }


    /**
     * Unlike pause, this only hides the views, and new notices are still accepted afterwards.
     */
    public void clear() {
        handler.removeCallbacksAndMessages(null);
        queue.clear();
        for (int i = 0; i < enterItems.size(); i++) {
            enterItems.get(i).view.hide();
        }
    }

    public void pause() {
        paused = true;
        handler.removeCallbacksAndMessages(null);
        for (int i = 0; i < enterItems.size(); i++) {
            enterItems.get(i).view.clearAnimation();
            enterItems.get(i).view.setVisibility(View.GONE);
        }
        queue.clear();
    }

    public void resume() {
        paused = false;
        // The queue is emptied again, so the updates posted here only show notices that are
        // enqueued before those updates run.
        queue.clear();
        handler.removeMessages(MSG_UPDATE);
        for (int i = 0; i < enterItems.size(); i++) {
            handler.sendEmptyMessage(MSG_UPDATE);//保证迅速显示
        }
    }

    private void showNext() {
        if (queue.size() <= 0) return;
        // A positive value means every slot is still busy. For example, slots with 1200 ms and -50
        // ms left give -50, so the code goes on. If both were positive, one update is scheduled
        // after the shortest wait and replaces any pending ones.
        long delay = getNextDelay();
        if (delay > 0) {
            handler.removeMessages(MSG_UPDATE);
            handler.sendEmptyMessageDelayed(MSG_UPDATE, delay);
            return;
        }
        long now = SystemClock.elapsedRealtime();
        int itemSize = enterItems.size();
        for (int i = 0; i < itemSize; i++) {
            // Busy slots are skipped. One item goes into the first free slot per call, then the
            // loop breaks.
            if (now - enterItems.get(i).lastShowTime < enterItems.get(i).duration) {
                continue;
            }
            EnterModel enterModel = queue.remove(0);
            if (enterModel == null) return;
            enterItems.get(i).view.show(enterModel, sourceTag);

            if (enterModel.isEnterInfo()) {
                PbEnterRoom enterRoom = getEnterRoom(enterModel);
                if (enterRoom.getMessage().getPrivilege() > 0) {
                    BtmTipEvent btmTipEvent = new BtmTipEvent();
                    btmTipEvent.setType(3);
                    NotifyDispatcher.dispatch(btmTipEvent);
                }
                enterItems.get(i).lastShowTime = SystemClock.elapsedRealtime();
                // The period in seconds plus two medium animation times. For example, period 3
                // with a 400 ms animation time gives 3000 + 800 = 3800 ms busy.
                enterItems.get(i).duration = enterRoom.getMessage().getPeriod() * 1000 + PelrovelKit.getResources().getInteger(android.R.integer.config_mediumAnimTime) * 2;
            } else {
                PbBuyNotice buyNotice = getBuyNotice(enterModel);
                enterItems.get(i).lastShowTime = SystemClock.elapsedRealtime();
                enterItems.get(i).duration = buyNotice.getMessage().getPeriod() * 1000 + PelrovelKit.getResources().getInteger(android.R.integer.config_mediumAnimTime) * 2;
            }
            break;
        }
    }

    private PbEnterRoom getEnterRoom(EnterModel enterModel) {
        if (enterModel != null) {
            return enterModel.getPbEnterRoom();
        }
        return null;
    }

    private PbBuyNotice getBuyNotice(EnterModel enterModel) {
        if (enterModel != null) {
            return enterModel.getPbBuyNotice();
        }
        return null;
    }


    /**
     * Returns the smallest remaining busy time over all slots, negative once any slot is overdue,
     * or -1 when there are no slots.
     */
    private long getNextDelay() {
        int itemSize = enterItems.size();
        long delay = -1;
        for (int i = 0; i < itemSize; i++) {
            long next = enterItems.get(i).duration - (SystemClock.elapsedRealtime() - enterItems.get(i).lastShowTime);
            if (i == 0) {
                delay = next;
            }
            delay = Math.min(delay, next);
        }
        return delay;
    }

    /**
     * One display slot: lastShowTime is the elapsedRealtime of its last show in ms, and duration
     * is how many ms it stays busy after that.
     */
    public class EnterItem {
        EnterView view;
        long lastShowTime;
        long duration;
    }


}
