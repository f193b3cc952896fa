/*
 * Mutable settings for one imjson connection: server address, credentials, timeouts and
 * key-negotiation state. Client keys are set first, and setServerKeys then picks a key both sides
 * support. That key is recorded in matchedKey and keyMatched until clearServerKeys resets them,
 * which IMJConnecion does after every socket connect. The system key is persisted through
 * PreferenceUtil rather than kept only in memory, and device-change listeners are notified only
 * when it is saved with the update flag.
 */
package com.talvetra.framework.imjson.client;

import com.talvetra.framework.imjson.client.util.DeviceChangeListener;
import com.talvetra.framework.storage.preference.PreferenceUtil;

import java.util.ArrayList;

public class ConnectionConfiguration implements Cloneable {

    /**
     * Preference key under which the system key is stored; values saved under a different key
     * would no longer be read.
     */
    private static final String SYSTEM_KEY_FIELD_FLAG_KEY = "system_key_field_flag";
    private String host;                                        // 连接IP
    private int port;                                            // 连接端口
    private String userName;                                    // 用户ID
    private String token;                                        // 用户token
    private String systemKey = "";
    private String authKey;
    private int socketTimeout;
    private int retryInterval;
    private int matchedKey;

    private boolean keyMatched = false;
    private int[] clientKeys;
    private int[] serverKeys;

    /**
     * setPingInterval replaces a negative value with 30 but keeps 0. maxTimeout and
     * reconnectInterval have no setters, so they stay at 240 and 30.
     */
    private int pingInterval = 30;                                // 心跳间隔
    private int maxTimeout = 240;
    private int reconnectInterval = 30;

    private final int defaultTimeout = 30;

    private ArrayList<DeviceChangeListener> deviceChangeListeners;
    private int packetSizeLimit;
    private int sessionTimeout;
    private String sessionKey;
    private String proxyUser;
    private String proxyHost;


    public ConnectionConfiguration() {
        // Starts with an empty client key array so setServerKeys can iterate it before any keys
        // are set; serverKeys stays null until set.
        clientKeys = new int[0];
        sessionTimeout = 60;
        sessionKey = "";
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * Always reads the persisted value, defaulting to an empty string, and overwrites the
     * in-memory field with it. What was last saved to preferences, by any instance, is what gets
     * returned.
     */
    public String getSystemKey() {
        systemKey = "";
        systemKey = PreferenceUtil.getString(SYSTEM_KEY_FIELD_FLAG_KEY, "");
        return systemKey;
    }

    public void setSystemKey(String systemKey) {
        // Persists the key without notifying device-change listeners; saveSystemKey with true is
        // the path that notifies.
        saveSystemKey(systemKey, false);
    }

    public int getSessionTimeout() {
        return this.sessionTimeout;
    }

    public void setSessionTimeout(int timeout) {
        this.sessionTimeout = timeout;

        // A zero or negative timeout falls back to 60, the constructor's default.
        if (this.sessionTimeout <= 0) {

            this.sessionTimeout = 60;
        }
    }

    public String getSessionKey() {
        return this.sessionKey;
    }

    public void setSessionKey(String key) {
        this.sessionKey = key;
    }

    public String getProxyUser() {
        return proxyUser;
    }

    public void setProxyUser(String proxyUser) {
        this.proxyUser = proxyUser;
    }

    public String getProxyHost() {
        return proxyHost;
    }

    public void setProxyHost(String proxyHost) {
        this.proxyHost = proxyHost;
    }

    public String getAuthKey() {
        return authKey;
    }

    public void setAuthKey(String authKey) {
        this.authKey = authKey;
    }

    public int getSocketTimeout() {
        return socketTimeout;
    }

    public void setSocketTimeout(int socketTimeout) {
        this.socketTimeout = socketTimeout;
    }

    public int getRetryInterval() {
        return retryInterval;
    }

    public void setRetryInterval(int retryInterval) {
        this.retryInterval = retryInterval;
    }

    public int getMatchedKey() {
        return matchedKey;
    }

    public void setMatchedKey(int matchedKey) {
        this.matchedKey = matchedKey;
    }

    public int[] getClientKeys() {
        return clientKeys;
    }

    public void setClientKeys(int[] clientKeys) {
        this.clientKeys = clientKeys;
    }

    public int[] getServerKeys() {
        return serverKeys;
    }

    /**
     * Compares every client key with every server key, and each match overwrites the previous one,
     * so the last client key, in client order, that the server also offers wins. For example,
     * client {3, 5, 7} and server {7, 5} give matchedKey 7. With no match, an earlier matchedKey
     * and keyMatched are left as they were, and a null array on either side skips the scan.
     */
    public void setServerKeys(int[] serverKeys) {
        this.serverKeys = serverKeys;

        if (clientKeys != null && serverKeys != null) {

            for (int i = 0; i < clientKeys.length; i++) {

                int key = clientKeys[i];

                for (int j = 0; j < serverKeys.length; j++) {

                    if (key == serverKeys[j]) {
                        matchedKey = key;
                        keyMatched = true;
                    }
                }
            }
        }
    }

    public void clearServerKeys() {
        // Resets negotiation so isKeyMatched is false until setServerKeys finds a common key
        // again.
        matchedKey = 0;
        keyMatched = false;
        serverKeys = new int[0];
    }

    public boolean isKeyMatched() {
        return keyMatched;
    }

    public int getPingInterval() {
        return pingInterval;
    }

    public void setPingInterval(int pingInterval) {
        this.pingInterval = pingInterval;

        if (pingInterval < 0) {

            this.pingInterval = 30;
        }
    }

    public int getReconnectInterval() {
        return this.reconnectInterval;
    }

    public int getMaxTimeout() {
        return maxTimeout;
    }

    public int getDefaultTimeout() {
        return this.defaultTimeout;
    }

    public void addDeviceChangeListener(DeviceChangeListener deviceChangeListener) {
        if (deviceChangeListeners == null) {
            deviceChangeListeners = new ArrayList<>();
        }
        deviceChangeListeners.add(deviceChangeListener);
    }

    public void clearDeviceChangeListeners() {
        if (deviceChangeListeners != null) {
            deviceChangeListeners.clear();
        }
    }

    private void notifyDeviceChanged() {
        if (deviceChangeListeners == null) return;
        for (DeviceChangeListener deviceChangeListener : deviceChangeListeners) {
            deviceChangeListener.onDeviceChanged();
        }
    }

    public int getPacketSizeLimit() {
        return packetSizeLimit;
    }

    public void setPacketSizeLimit(int packetSizeLimit) {
        this.packetSizeLimit = packetSizeLimit;
    }

    /**
     * Updates the field and the stored preference together. With isNeedUpdateMsisdn true, it also
     * calls onDeviceChanged on each registered listener in registration order.
     */
    public void saveSystemKey(String systemKey, boolean isNeedUpdateMsisdn) {
        this.systemKey = systemKey;
        PreferenceUtil.putString(SYSTEM_KEY_FIELD_FLAG_KEY, systemKey);
        if (isNeedUpdateMsisdn) {
            notifyDeviceChanged();
        }
    }
}
