/*
 * Mutable settings for one connection: server address, credentials, session and version fields,
 * keep-alive, reconnect and timeout intervals, and compression negotiation.
 * setServerSupportCompress picks a compression type by matching the client's list against the
 * server's, and resetCompress clears that choice. Changing a key field version that was not empty
 * notifies the registered device change listeners, unless the caller passes the flag that
 * suppresses it. The keep-alive and pipo timeout setters replace out-of-range values with
 * defaults.
 */
package com.talvetra.pelrovel.foundation.imjson.client;

import com.talvetra.pelrovel.foundation.imjson.client.util.DeviceChangeListener;
import com.talvetra.pelrovel.foundation.imjson.client.util.StringUtils;

import java.util.ArrayList;

public class ConnectionConfiguration implements Cloneable {


    private static final String KEY_FIELD_FLAG = "key_field_flag";
    private String host;
    private int port;
    private String userId;
    private String password;
    /**
     * Starts empty, so the first setKeyFieldVersion never counts as a change.
     */
    private String keyFieldVersion = "";

    private boolean compressEnabled = false;
    /**
     * KeepALive 发送时长
     */
    private int keepAliveInterval = 30;

    /**
     * Fixed at 240; there is no setter, so getMaxTimeout always returns 240.
     */
    private int maxTimeout = 240;

    // 重连间隔
    private int reconnectInterval = 30;


    public String getHost() {
        return this.host;
    }

    public ArrayList<InternetAddress> getAddresses() {
        return addresses;
    }

    public void setAddresses(ArrayList<InternetAddress> addresses) {
        this.addresses = addresses;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public int getPort() {
        return this.port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getUserId() {
        return this.userId;
    }

    public void setUserId(String userid) {
        this.userId = userid;
    }

    public String getPassword() {
        return this.password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getKeyFieldVersion() {
        // Returns "" whenever StringUtils.isEmpty reports the field empty, and the stored value
        // otherwise.
        return StringUtils.isEmpty(this.keyFieldVersion) ? "" : this.keyFieldVersion;
    }

    public void setKeyFieldVersion(String keyFieldVersion) {
        // Delegates with isNotifyCalled set to false, so a real change fires the device change
        // listeners.
        this.setKeyFieldVersion(keyFieldVersion, false);
    }

    public int getPipoTimeout() {
        return pipoTimeout;
    }

    /**
     * Zero or a negative value falls back to 60: 0 becomes 60, while 45 stays 45.
     */
    public void setPipoTimeout(int pipoTimeout) {
        this.pipoTimeout = pipoTimeout;
        if (this.pipoTimeout <= 0) {
            this.pipoTimeout = 60;
        }
    }

    private String uid = "";

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    private String sessionId;
    private String groupId;
    private int userVersion;
    private int clientVersion;
    private int userMode;

    private int compress;
    /**
     * getDefaultKeepAlive returns the literal 30 rather than reading this field; the two are
     * equal.
     */
    private final int defaultKeepAlive = 30;
    private int[] serverSupportCompress;
    /**
     * Empty by default, so setServerSupportCompress finds no match and compression stays off until
     * a client list is set.
     */
    private int[] clientSupportCompress = new int[0];
    private int pipoTimeout = 60;
    private String resource;
    private ArrayList<DeviceChangeListener> deviceChangeListeners;

    private ArrayList<InternetAddress> addresses;

    public void setKeyFieldVersion(String keyFieldVersion, boolean isNotifyCalled) {
        // A change needs a previous value that is not empty and differs from the new one: '' to
        // 'a' is not a change, 'a' to 'b' is, and 'a' to null is too, because equals(null) is
        // false.
        boolean changed = !StringUtils.isEmpty(this.keyFieldVersion) && !this.keyFieldVersion.equals(keyFieldVersion);
        this.keyFieldVersion = keyFieldVersion;
        // With isNotifyCalled true, the value is stored silently even when it changed.
        if (changed && !isNotifyCalled) {
            notifyDeviceChanged();
        }
    }

    public ConnectionConfiguration() {
    }


    public String getSessionId() {
        return this.sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getGroupId() {
        return this.groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getResource() {
        return this.resource;
    }

    public void setResource(String resource) {
        this.resource = resource;
    }

    public int getUserVersion() {
        return this.userVersion;
    }

    public void setUserVersion(int userVersion) {
        this.userVersion = userVersion;
    }

    public int getClientVersion() {
        return this.clientVersion;
    }

    public void setClientVersion(int clientVersion) {
        this.clientVersion = clientVersion;
    }

    public int getCompress() {
        return this.compress;
    }

    public void setCompress(int compress) {
        this.compress = compress;
    }

    public int[] getClientSupportCompress() {
        return this.clientSupportCompress;
    }

    public void setClientSupportCompress(int[] clientSupportCompress) {
        this.clientSupportCompress = clientSupportCompress;
    }

    public int[] getServerSupportCompress() {
        return this.serverSupportCompress;
    }

    public void setServerSupportCompress(int[] serverSupportCompress) {
        this.serverSupportCompress = serverSupportCompress;
        // If either list is null, the server list is still stored, but compress and
        // compressEnabled keep their previous values.
        if (this.clientSupportCompress != null && serverSupportCompress != null) {


            // Every matching pair overwrites compress, so the last client entry that the server
            // also supports wins: client [1,2] with server [2,1] gives 2. No match leaves the
            // earlier choice in place, which is why IMJConnecion.connectSocket calls resetCompress
            // for each new socket.
            for (int i = 0; i < clientSupportCompress.length; ++i) {
                int item = clientSupportCompress[i];


                for (int j = 0; j < serverSupportCompress.length; j++) {
                    int encodeType = serverSupportCompress[j];


                    if (item == encodeType) {

                        this.compress = item;
                        this.compressEnabled = true;
                    }
                }
            }

        }
    }


    /**
     * The client list is left as it is, so the next setServerSupportCompress can negotiate again.
     */
    public void resetCompress() {
        this.compress = 0;
        this.compressEnabled = false;
        this.serverSupportCompress = new int[0];
    }

    public boolean isCompressEnabled() {
        return this.compressEnabled;
    }

    public int getKeepAliveInterval() {
        return this.keepAliveInterval;
    }

    /**
     * Only negative values fall back to 30; zero is kept, unlike setPipoTimeout, where zero also
     * becomes 60.
     */
    public void setKeepAliveInterval(int keepAliveInterval) {
        this.keepAliveInterval = keepAliveInterval;
        if (keepAliveInterval < 0) {
            this.keepAliveInterval = 30;
        }

    }

    public int getReconnectInterval() {
        return this.reconnectInterval;
    }

    public int getMaxTimeout() {
        return this.maxTimeout;
    }

    public int getDefaultKeepAlive() {
        return 30;
    }

    /**
     * The list is created on the first add; adding the same listener twice makes it fire twice.
     */
    public void addDeviceChangeListener(DeviceChangeListener deviceChangeListener) {
        if (this.deviceChangeListeners == null) {
            this.deviceChangeListeners = new ArrayList();

        }
        this.deviceChangeListeners.add(deviceChangeListener);
    }

    public void clearDeviceChangeListeners() {
        if (this.deviceChangeListeners != null) {
            this.deviceChangeListeners.clear();
        }
    }

    /**
     * Reached only from setKeyFieldVersion; listeners run in insertion order on the caller's
     * thread.
     */
    private void notifyDeviceChanged() {
        if (this.deviceChangeListeners != null) {

            for (DeviceChangeListener listener : this.deviceChangeListeners) {
                listener.onDeviceChanged();
            }

        }
    }

    public int getUserMode() {
        return userMode;
    }

    public void setUserMode(int userMode) {
        this.userMode = userMode;
    }

    /**
     * host:port and user, for the log.
     */
    public String getConnectionInfo() {
        return getHost() + ":" + getPort() + " user=" + getUserId();
    }
}
