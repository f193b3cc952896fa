/*
 * A lazily built, process-wide record of connection state: a connected flag, identity and address
 * strings, two port-like numbers, a protocol version and a retry counter. getInstance seeds the
 * strings with placeholders or AidKit values. Scan results then overwrite fields, partly through
 * alias setters that store into differently named fields. onPushStarted and onPushStopped flip the
 * connected flag, and the counter methods track attempts against a fixed limit.
 */
package com.talvetra.liveaid.config;

import com.talvetra.liveaid.utils.AidKit;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class SocketConfig {
    private static SocketConfig instance;
    /**
     * False from construction until setConnected or onPushStarted sets it.
     */
    private boolean connected;
    private String channelId;
    private String authToken;
    private String clientIp;
    private String deviceId;
    private String deviceName;
    private String uid;
    private int port;
    private int heartbeatInterval;
    private String networkAddress;
    private String userName;
    private int protocolVersion;
    private String displayName;
    /**
     * The limit is fixed at 3 because no setter exists. attempts is changed only by
     * incrementAttempts, resetAttempts and onPushStarted.
     */
    private int maxRetries = 3;
    private int attempts = 0;
    /**
     * getInstance never sets this, so it stays 0 until setConnectTimeout is called.
     */
    private int connectTimeout;
    private String sessionId;
    /**
     * Starts as null. It is written only by setReason, or by setSecondExtra, which forwards to it.
     */
    private String reason;


    private SocketConfig() {
        connected = false;
    }

    public boolean isConnected() {
        return connected;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    /**
     * The AidKit lookups run once, when the object is built, and are not refreshed on later calls.
     * The field initializers and the constructor also leave connected false, attempts 0 and
     * maxRetries 3. reason and connectTimeout remain null and 0.
     */
    public static SocketConfig getInstance() {
        if (instance == null) {
            instance = new SocketConfig();
            instance.setSessionId("0");
            instance.setDeviceId("0");
            instance.setDeviceName(AidKit.getAidToken());
            instance.setUid("0.0.0.0");
            instance.setNetworkAddress(AidKit.getNetmask());
            instance.setPort(0);
            instance.setHeartbeatInterval(0);
            instance.setChannelId(com.talvetra.pelrovel.aidfoundation.util.AidKit.getDeviceModel());
            instance.setAuthToken("0");
            instance.setUserName("0");
            instance.setDisplayName("0");
            instance.setClientIp(com.talvetra.pelrovel.aidfoundation.util.AidKit.getDeviceId2());
            instance.setProtocolVersion(0);
        }
        return instance;
    }


    /**
     * The next getInstance rebuilds everything. It reads the AidKit values again and clears the
     * connected flag and the attempt count.
     */
    public static void clearInstance() {
        instance = null;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public int getProtocolVersion() {
        return protocolVersion;
    }

    public void setProtocolVersion(int protocolVersion) {
        this.protocolVersion = protocolVersion;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface SocketStatus {
        int STATUS_IDLE = 0;
        int STATUS_CONNECTING = 1;
        int STATUS_CONNECTED = 2;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public void resetAttempts() {
        attempts = 0;
    }

    /**
     * No upper bound is enforced here. Callers must compare getAttempts with getMaxRetries
     * themselves.
     */
    public void incrementAttempts() {
        attempts++;
    }

    public int getAttempts() {
        return attempts;
    }

    public int getMaxRetries() {
        return maxRetries;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getAuthToken() {
        return authToken;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public String getClientIp() {
        return clientIp;
    }

    public void setClientIp(String clientIp) {
        this.clientIp = clientIp;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public int getHeartbeatInterval() {
        return heartbeatInterval;
    }

    public void setHeartbeatInterval(int heartbeatInterval) {
        this.heartbeatInterval = heartbeatInterval;
    }

    public String getNetworkAddress() {
        return networkAddress;
    }

    public void setNetworkAddress(String networkAddress) {
        this.networkAddress = networkAddress;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    // The scanned host is kept in uid, the stream port in heartbeatInterval, the QR's live type in
    // authToken and its two extras in clientIp and reason, as the QR verify helper stores them.
    public void setHost(String host) {
        setUid(host);
    }

    /**
     * Writes the same field as setHost, so whichever of the two runs last decides uid.
     */
    public void setHostname(String hostname) {
        setUid(hostname);
    }

    /**
     * Overwrites deviceName, which getInstance had filled from AidKit.getAidToken.
     */
    public void setLocalIp(String localIp) {
        setDeviceName(localIp);
    }

    public void setDeviceType(String deviceType) {
        setAuthToken(deviceType);
    }

    public void setFirstExtra(String extra) {
        setClientIp(extra);
    }

    public void setSecondExtra(String extra) {
        setReason(extra);
    }

    public void setStreamPort(int streamPort) {
        setHeartbeatInterval(streamPort);
    }

    /**
     * Returns the same field as getAttempts; getMaxRetryCount likewise returns maxRetries.
     */
    public int getRetryCount() {
        return attempts;
    }

    public int getMaxRetryCount() {
        return maxRetries;
    }

    /**
     * Marks the connection as up and zeroes the attempt count, so counting starts again from 0
     * after a successful start.
     */
    public void onPushStarted() {
        connected = true;
        resetAttempts();
    }

    /**
     * Clears only the flag and leaves the attempt count as it was.
     */
    public void onPushStopped() {
        connected = false;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }
}
