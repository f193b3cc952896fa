/*
 * Settings for the push connection: connect timeout, keep-alive interval and response timeout, and
 * the server host and port that PushManager dials.
 */
package com.talvetra.liveaid.foundation.push;

public class Config {

    //连接超时时间 ms
    public static final long connectTimeoutMillis = 30*1000L;
    //心跳请求间隔 s
    public static final int  keepAliveIntervalSec = 5;
    //心跳响应超时时间 s
    public static final int  keepAliveTimeoutSec = 2;

    /**
     * Not final; PushManager.connect reads host and port on every attempt.
     */
    public static int  serverPort = 8081;
    public static String serverHost = "192.168.1.15";

    public static final String  PING_TYPE = "ping";
    public static final String  PONG_TYPE = "pong";
}
