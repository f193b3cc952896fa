/*
 * Builds the parameter maps for the liveaid statistic events, one method per event. Each method is
 * annotated with its event name and returns string key-value pairs whose keys match those read by
 * LiveStatManagerImpl.parseStat. Callers get the shared instance through getInstance.
 */
package com.talvetra.liveaid.foundation.statistic.molivestat;

import com.talvetra.liveaid.aop.annotation.AidStatistic;
import com.talvetra.pelrovel.preference.AidCommonPreference;

import java.util.HashMap;
import java.util.Map;

public class PelrovelRoute {

    private static PelrovelRoute mInstance = null;
    protected PelrovelRoute() {

    }
    /**
     * Double-checked: the class lock is taken only while the instance is still null, so later
     * calls skip locking.
     */
    public static PelrovelRoute getInstance() {
        if (mInstance == null) {
            synchronized (PelrovelRoute.class) {
                if (mInstance == null) {
                    mInstance = new PelrovelRoute();
                }
            }
        }
        return mInstance;
    }


    /**
     * Codes passed as error to connectFailedStatistic; parseStat parses that string back into an
     * int.
     */
    public static final int CONNECT_FAILED_PING_FAILURE = 1;        //ping连接失败率
    public static final int CONNECT_FAILED_SOCKET_CONNECT_TIMEOUT = 2;     //socket连接超时率
    public static final int CONNECT_FAILED_SOCKET_PINGPONG = 3;     //socket心跳连接失败率
    public static final int CONNECT_FAILED_SOCKET_DECONNECT = 4;     //socket断开率
    public static final int CONNECT_FAILED_SERVER_DECONNECT = 5;     //服务端断开率
    public static final int CONNECT_FAILED_LIVEAID_DECONNECT = 6;     //化形断开率

    @AidStatistic(logType = "app_act_connect_failed", statisticType = 1)
    public Map<String, String> connectFailedStatistic(int error) {
        // For example, connectFailedStatistic(CONNECT_FAILED_SOCKET_PINGPONG) gives error "3" and
        // type "helperConnectFailed", which parseStat copies next to the SocketConfig fields.
        Map<String, String> param = new HashMap<>();
        param.put("error", String.valueOf(error));
        param.put("type", "helperConnectFailed");
        return param;
    }


    /**
     * These reuse small numbers that mean other things in the CONNECT_FAILED group, so a code only
     * has meaning together with its event's type value.
     */
    public static final int SOCKET_RECONNECT_SOCKET_CONNECT_TIMEOUT = 1;     //socket连接超时率
    public static final int SOCKET_RECONNECT_SOCKET_PINGPONG = 2;     //socket心跳连接失败率
    public static final int SOCKET_RECONNECT_SOCKET_DECONNECT = 3;     //socket断开率

    @AidStatistic(logType = "app_act_socket_reconnect", statisticType = 1)
    public Map<String, String> socketReconnectStatistic(int error) {
        Map<String, String> param = new HashMap<>();
        param.put("error", String.valueOf(error));
        param.put("type", "helperSocketReconnect");
        return param;
    }

    public static final int PUSH_STREAM_ERROR_WRITE_EMPTY = 3;     //推流空包次数

    @AidStatistic(logType = "app_act_push_stream_error", statisticType = 1)
    public Map<String, String> pushStreamErrorStatistic(int error) {
        Map<String, String> param = new HashMap<>();
        param.put("error", String.valueOf(error));
        param.put("type", "helperPushStreamError");
        return param;
    }


    @AidStatistic(logType = "app_act_reconnect_stream_failed", statisticType = 1)
    public Map<String, String> reconnectStreamFailedStatistic(int retry, int error) {
        Map<String, String> param = new HashMap<>();
        param.put("retryTimes", String.valueOf(retry));
        param.put("error", String.valueOf(error));
        // The reconnect-failure and reconnection-success events report the same type value as the
        // push stream error event; only their logType names differ.
        param.put("type", "helperPushStreamError");
        return param;
    }

    @AidStatistic(logType = "app_act_stream_reconnection_success", statisticType = 1)
    public Map<String, String> streamReconnectionSuccessStatistic(int error) {
        Map<String, String> param = new HashMap<>();
        param.put("error", String.valueOf(error));
        param.put("type", "helperPushStreamError");
        return param;
    }


    @AidStatistic(logType = "app_act_launched", statisticType = 1)
    public Map<String, String> firstLaunch() {
        // The value obtained from b for KEY_RECORD_FIRST_LAUNCH, with "0" passed alongside the
        // key, is reported as is. When that value is "0", the key and "1" are handed to a before
        // the map is returned.
        String isfirstlaunch = AidCommonPreference.b("KEY_RECORD_FIRST_LAUNCH", "0");
        Map<String, String> param = new HashMap<>();
        param.put("first_launch", isfirstlaunch);

        if ("0".equals(isfirstlaunch)) {
            AidCommonPreference.a("KEY_RECORD_FIRST_LAUNCH", "1");
        }
        return param;
    }
}
