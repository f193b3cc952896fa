/*
 * Limits how often the same chat text can be sent: canSendMsg first drops entries older than one
 * minute, then refuses a text already counted TIMES times, and otherwise records it. Counts are
 * kept per exact text in a concurrent map, and sendTime is set only when an entry is created. The
 * window therefore starts at the first send and does not slide. With TIMES at 2, "hi" sent twice
 * within 60 s passes both times, and a third try is refused until the first send is over a minute
 * old.
 */
package com.talvetra.pelrovel.gui.activities.live.util;

import android.text.TextUtils;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ChatRepeatManager {

    private ConcurrentHashMap<String, MsgData> msgMap = new ConcurrentHashMap<>();

    static ChatRepeatManager sInstance;
    public static ChatRepeatManager getInstance() {
        if (sInstance == null) {
            sInstance = new ChatRepeatManager();
        }

        return sInstance;
    }

    public boolean canSendMsg(String msg) {
        if (TextUtils.isEmpty(msg)) {
            return false;
        }
        clearOverTimeMsg();
        if (msgMap.containsKey(msg)) {
            // A refused send does not raise the count, so a rejected text stays blocked only until
            // its entry expires.
            if (msgMap.get(msg).times >= TIMES) {
                return false;
            }
        }

        saveMsg(msg);

        return true;
    }

    /**
     * 缓存消息发送次数
     *
     * @param msg
     */
    private void saveMsg(String msg) {
        if (msgMap.containsKey(msg)) {
            msgMap.get(msg).times++;
        } else {
            MsgData data = new MsgData();
            data.sendTime = System.currentTimeMillis();
            data.times = 1;
            msgMap.put(msg, data);
        }
    }

    private void clearMsg() {
        msgMap.clear();
    }

    private void clearOverTimeMsg() {
        long time = System.currentTimeMillis();
        Iterator<Map.Entry<String, MsgData>> iterator = msgMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, MsgData> entry = iterator.next();
            MsgData data = entry.getValue();
            // Uses strictly greater than 60000 ms, so an entry exactly one minute old still
            // counts.
            if (time - data.sendTime > TIME_INTERVAL) {
                iterator.remove();
            }
        }
    }

    private static final long TIME_INTERVAL = 60 * 1000;
    private static int TIMES = 2;

    public class MsgData {
        long sendTime;
        int times;
    }

}
