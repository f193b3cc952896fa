package com.talvetra.liveaid.config;

import com.talvetra.liveaid.utils.base.TimeUtils;

public class Config {
    /**
     * Evaluated once, when this class is first initialized, and fixed from then on.
     */
    public static final String buildTime = TimeUtils.getTimeString();

    /**
     * How a lost handshake is redone: 0 sends a new ConnReq, any other value a ReconnectReq.
     */
    public static int reconnectMode = 0;

    // 扫码得到的直播类型
    public static int deviceType;
}
