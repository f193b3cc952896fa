package com.talvetra.pelrovel.foundation.imjson.client;

/**
 * State and timings of the room IM connection, for diagnostics. Times are in milliseconds unless
 * the name says seconds.
 */
public class IMJStatus {

    public static boolean serviceRunning = false;
    public static boolean active = false;
    public static boolean available = false;
    public static boolean connected = false;
    public static boolean online = false;
    public static String statusMessage = "";
    public static String host = null;
    public static int port = 0;
    public static int reloginCount = 0;
    public static long reloginSeconds = 0;

    public static long connectTime = 0;
    public static long socketConnectTime = 0;
    public static long streamInitTime = 0;
    public static long streamSetupTime = 0;
    public static long handshakeTime = 0;
    public static long authTime = 0;
    public static long onlineStatusTime = 0;
    public static long onlineTime = 0;
    public static long syncTime = 0;
    public static long loginDuration = 0;
    public static long connectCostMillis = 0;
}
