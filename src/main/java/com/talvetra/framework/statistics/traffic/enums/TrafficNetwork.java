/*
 * Gives each network kind a stable int code; fromValue scans the constants and returns UNKNOWN for
 * any unmatched code, so 7 gives UNKNOWN.
 */
package com.talvetra.framework.statistics.traffic.enums;

/**
 * 网络类型
 */
public enum TrafficNetwork {
    UNKNOWN(0),//未知数据
    MOBILE(1),//移动网络
    WIFI(2);//Wi-Fi
    final int value;

    TrafficNetwork(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static TrafficNetwork fromValue(int value) {
        for (TrafficNetwork type : TrafficNetwork.values()) {
            if (type.value == value) {
                return type;
            }
        }
        return UNKNOWN;
    }
}
