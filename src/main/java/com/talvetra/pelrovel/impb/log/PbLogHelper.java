package com.talvetra.pelrovel.impb.log;

import android.text.TextUtils;

import com.talvetra.pelrovel.statistic.StatManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Statistics of the room IM: events go to StatManager with the current room id; received message
 * ids are counted while a record runs.
 */
public class PbLogHelper {

    private static PbLogHelper instance;

    protected String roomId = "";

    private boolean recording;

    private int receivedCount;

    private String lastMsgId;

    public static synchronized PbLogHelper getInstance() {
        if (instance == null) {
            instance = new PbLogHelper();
        }
        return instance;
    }

    public void start(String roomId) {
        this.roomId = roomId == null ? "" : roomId;
        receivedCount = 0;
        lastMsgId = null;
    }

    public void stop() {
        roomId = "";
        recording = false;
    }

    public void startRecord(String roomId) {
        start(roomId);
        recording = true;
    }

    public void stopRecord() {
        if (recording) {
            Map<String, String> map = new HashMap<>();
            map.put("count", String.valueOf(receivedCount));
            if (lastMsgId != null) {
                map.put("last_msgid", lastMsgId);
            }
            log("live_im_receive", map);
        }
        recording = false;
    }

    public void release() {
        stopRecord();
        stop();
    }

    public void logMsgId(String msgId) {
        if (TextUtils.isEmpty(msgId)) {
            return;
        }
        receivedCount++;
        lastMsgId = msgId;
    }

    public void log(String key, Map<String, String> map) {
        Map<String, String> params = map == null ? new HashMap<String, String>() : new HashMap<>(map);
        params.put("roomid", roomId);
        StatManager.getManager().trackEvent(key, params);
    }

    public void logEvent(String key, Map<String, String> map) {
        log(key, map);
    }

    public void statEvent(String key, Map<String, String> map) {
        log(key, map);
    }
}
