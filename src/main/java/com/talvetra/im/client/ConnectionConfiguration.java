/*
 * Mutable set of connection settings: server endpoint, credentials, keys, heartbeat and reconnect
 * timing, and protocol mode negotiation. setServerModes() picks the selected mode by matching the
 * client's supported modes against the server's list, and reset() clears that choice. Defaults:
 * keep-alive 60 seconds, retry count 5, empty channel, secret and key strings, and an empty
 * supported-mode list.
 */
package com.talvetra.im.client;

/**
 * Connection的配置参数
 */
public class ConnectionConfiguration implements Cloneable {

    private String host;

    private int port;

    private boolean logEnabled = false;

    private String username;

    private String password;

    /**
     * 频道ID
     */
    private String channel = "";

    private String clientId;

    private String secret = "";

    /**
     * Returned by both getHeartbeatInterval() and getKeepAliveInterval(); it is 0 unless set.
     */
    private int heartbeatInterval;

    private boolean redirect;

    private int reconnectInterval;

    /**
     * If supportedModes contained in serverModes. selectedMode = supportedMode
     */
    private int selectedMode;

    /**
     * Support modes
     */
    private int[] supportedModes = {};

    private int[] serverModes;

    /**
     * TCP的KeepAlive检测等待时间
     */
    private int keepAliveSeconds = 60;

    /**
     * mode has been selected
     */
    private boolean modeSelected = false;

    private String publicKey = "";

    private String privateKey = "";

    private String signature = "";

    private int protocolVersion;

    private String platform;

    private boolean useSsl;

    /**
     * 重试次数
     */
    private int retryCount = 5;

    private boolean autoReconnect = false;

    public boolean getLogEnabled() {
        return logEnabled;
    }

    public void setLogEnabled(boolean logEnabled) {
        this.logEnabled = logEnabled;
    }

    public boolean getUseSsl() {
        return useSsl;
    }

    public void setUseSsl(boolean useSsl) {
        this.useSsl = useSsl;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public int getProtocolVersion() {
        return protocolVersion;
    }

    public void setProtocolVersion(int protocolVersion) {
        this.protocolVersion = protocolVersion;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getPrivateKey() {
        return privateKey;
    }

    public void setPrivateKey(String privateKey) {
        this.privateKey = privateKey;
    }

    public String getPublicKey() {
        return publicKey;
    }

    public void setPublicKey(String publicKey) {
        this.publicKey = publicKey;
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

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    /**
     * TCP 长连接检测， 默认 60s, 单位秒
     *
     * @return
     */
    public int getKeepAliveInterval() {
        // Returns heartbeatInterval, the same value as getHeartbeatInterval(), which defaults to
        // 0.
        return this.heartbeatInterval;
    }

    /**
     * Returns the same value as getKeepAliveSeconds(), 60 by default.
     */
    public int getKeepAliveTimeout() {
        return this.keepAliveSeconds;
    }

    public int getKeepAliveSeconds() {
        return this.keepAliveSeconds;
    }

    public void setKeepAliveSeconds(int keepAliveSeconds) {
        this.keepAliveSeconds = keepAliveSeconds;
    }


    public String getSecret() {
        return secret;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public int getHeartbeatInterval() {
        return heartbeatInterval;
    }

    public void setHeartbeatInterval(int heartbeatInterval) {
        this.heartbeatInterval = heartbeatInterval;
    }

    public int getReconnectInterval() {
        return reconnectInterval;
    }

    public void setReconnectInterval(int reconnectInterval) {
        this.reconnectInterval = reconnectInterval;
    }

    public int getSelectedMode() {
        return selectedMode;
    }

    public void setSelectedMode(int selectedMode) {
        this.selectedMode = selectedMode;
    }

    public int[] getSupportedModes() {
        return supportedModes;
    }

    public void setSupportedModes(int[] supportedModes) {
        // Does not redo the matching; set supported modes before calling setServerModes.
        this.supportedModes = supportedModes;
    }

    public int[] getServerModes() {
        return serverModes;
    }

    public void setServerModes(int[] serverModes) {
        this.serverModes = serverModes;
        // The array is stored first, so a null server list is kept as null; matching is skipped if
        // either list is null.
        if (supportedModes == null || serverModes == null)
            return;

        // Every pair is compared and later matches overwrite earlier ones, so the last supported
        // mode that the server also lists wins. Example: supported {1,2} and server {2,1} first
        // select 1, then 2. With no match, selectedMode and modeSelected stay unchanged.
        for (int i = 0; i < supportedModes.length; ++i) {
            for (int j = 0; j < serverModes.length; ++j) {
                if (supportedModes[i] == serverModes[j]) {
                    selectedMode = supportedModes[i];
                    modeSelected = true;
                }
            }
        }
    }

    /**
     * Clears only the negotiation: selected mode back to 0, flag false and an empty server list.
     * Supported modes and all other settings stay as they were.
     */
    public void reset() {
        selectedMode = 0;
        modeSelected = false;
        serverModes = new int[0];
    }

    public boolean isModeSelected() {
        return modeSelected;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
        // Negative counts become 30, while zero and positive values are kept as given. Example: -1
        // becomes 30 and 0 stays 0.
        if (retryCount < 0) {
            this.retryCount = 30;
        }
    }

    public boolean getAutoReconnect() {
        return autoReconnect;
    }

    public void setAutoReconnect(boolean autoReconnect) {
        this.autoReconnect = autoReconnect;
    }

    public void setRedirect(boolean redirect) {
        this.redirect = redirect;
    }
}
