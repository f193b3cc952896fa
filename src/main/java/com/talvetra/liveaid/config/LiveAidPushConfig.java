package com.talvetra.liveaid.config;

public class LiveAidPushConfig {
    /**
     * Host and port can be reassigned at runtime; the push managers connect to them. Timeout is
     * in milliseconds, but the retry interval is in seconds.
     */
    public static String host = "192.168.1.15";
    public static int port = 8081;
    public static final long timeoutMillis = 3000;
    public static final int maxRetryCount = 5;
    public static final int retryIntervalSeconds = 2;

}
