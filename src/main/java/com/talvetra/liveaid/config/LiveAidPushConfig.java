package com.talvetra.liveaid.config;

public class LiveAidPushConfig {
    /**
     * Host and port can be reassigned at runtime. Timeout is in milliseconds, but the retry
     * interval is in seconds.
     */
    public static String serverHost = "192.168.1.15";
    public static int serverPort = 8081;
    public static final long timeoutMillis = 3000;
    public static final int maxRetryCount = 5;
    public static final int retryIntervalSeconds = 2;

}
