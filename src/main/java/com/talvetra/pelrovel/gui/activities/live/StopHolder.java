/*
 * Keeps a process-wide, lazily created singleton list of up to 50 user ids and dispatches a
 * LivingStopEvent when it changes. Adding to a full list drops the oldest id first, so the list
 * stays in insertion order.
 */
package com.talvetra.pelrovel.gui.activities.live;

import android.text.TextUtils;

import com.talvetra.pelrovel.foundation.eventcenter.event.LivingStopEvent;
import com.talvetra.pelrovel.foundation.eventcenter.eventdispatcher.NotifyDispatcher;

import java.util.ArrayList;
import java.util.List;

public class StopHolder {
    private static final int MAX_COUNT = 50;
    private List<String> stopList;


    private StopHolder() {
        stopList = new ArrayList<>();
    }

    public static StopHolder getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {

        public static final StopHolder INSTANCE = new StopHolder();
    }

    public List<String> getStopList() {
        return stopList;
    }

    /**
     * A duplicate id returns without any event. An empty id adds nothing but still dispatches the
     * event, and so does every new id. For example, adding a 51st id removes the one added first.
     */
    public void addStopId(String uid) {
        if (!TextUtils.isEmpty(uid)) {
            if (!stopList.contains(uid)) {
                if (stopList.size() >= MAX_COUNT) {
                    stopList.remove(0);
                }
                stopList.add(uid);
            }else {
                return;
            }
        }
        NotifyDispatcher.dispatch(new LivingStopEvent());
    }

    /**
     * Dispatches the event only when the id was actually present and removed.
     */
    public void removeStopId(String uid) {
        if (stopList != null && stopList.size() > 0) {
            if (stopList.contains(uid)) {
                stopList.remove(uid);
                NotifyDispatcher.dispatch(new LivingStopEvent());
            }
        }
    }

    public boolean isStop(String uid) {
        if (TextUtils.isEmpty(uid)) {
            return false;
        }
        return stopList.contains(uid);
    }

    /**
     * Clearing empties the list without dispatching an event.
     */
    public void clear() {
        stopList.clear();
    }
}
