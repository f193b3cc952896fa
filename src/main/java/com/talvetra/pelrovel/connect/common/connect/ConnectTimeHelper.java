package com.talvetra.pelrovel.connect.common.connect;

import java.util.HashMap;

/**
 * When each link-mic user's connection started, in milliseconds; 0 means not connected.
 */
public class ConnectTimeHelper {

    private static ConnectTimeHelper instance;

    private final HashMap<String, Long> startTimes = new HashMap<>();

    public static synchronized ConnectTimeHelper getInstance() {
        if (instance == null) {
            instance = new ConnectTimeHelper();
        }
        return instance;
    }

    public void setStartTime(String momoId, long time) {
        startTimes.put(momoId, time);
    }

    public void putConnectTime(String momoId, long time) {
        setStartTime(momoId, time);
    }

    public boolean hasStartTime(String momoId) {
        return startTimes.containsKey(momoId);
    }

    public long getStartTime(String momoId) {
        Long time = startTimes.get(momoId);
        return time != null ? time : 0L;
    }

    public void removeStartTime(String momoId) {
        startTimes.remove(momoId);
    }
}
