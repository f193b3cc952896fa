/*
 * Gives each traffic scheme a stable int code that TrafficPack subclasses pass to their base
 * constructor. fromValue scans the constants and falls back to UNKNOWN, so -1 or 9 both give
 * UNKNOWN.
 */
package com.talvetra.framework.statistics.traffic.enums;

/**
 * 流量/流量统计类型
 */
public enum TrafficScheme {
    UNKNOWN(0),         //未知数据
    HTTP_HTTPS(1),      //HTTP
    MESSAGE(2),         //消息
    AGORA(3),           //声网
    PLAYER(4),          //播放器
    LIVE(5),            //直播
    MK(6);
    final int value;

    TrafficScheme(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static TrafficScheme fromValue(int value) {
        for (TrafficScheme type : TrafficScheme.values()) {
            if (type.value == value) {
                return type;
            }
        }
        return UNKNOWN;
    }
}
