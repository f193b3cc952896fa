/*
 * Mutable settings for one connection: server address, credentials, device id, timing values and
 * type negotiation between the client's supportedTypes and the server's acceptedTypes.
 * setAcceptedTypes computes matchedValue and matched as a side effect. reset clears them, and
 * IMJConnecion.openConnection calls reset on each new socket. Changing the device id calls every
 * registered DeviceChangeListener. Arrays and lists are stored by reference, as passed in.
 */
package com.talvetra.pelrovel.aidfoundation.imjson.client;

import com.talvetra.pelrovel.aidfoundation.imjson.client.util.DeviceChangeListener;
import com.talvetra.pelrovel.foundation.imjson.client.InternetAddress;
import com.talvetra.pelrovel.foundation.imjson.client.util.StringUtils;

import java.util.ArrayList;

public class ConnectionConfiguration implements Cloneable {

	private String host;
	private int port;

	private String user;
	private String password;
    /**
     * Starts as "", so the first setDeviceId("") sends no change notice.
     */
    private String deviceId = "";
    private int heartbeatInterval;
    private String authToken;
    private boolean matched = false;
    /**
     * retryInterval and idleTimeout have no setters here, so they keep these defaults;
     * connectTimeout can change, and a negative value falls back to defaultTimeout.
     */
    private int connectTimeout = 30;
    private int retryInterval = 30;
    private int idleTimeout = 4*60;
	private int retryCount;
	private int timeout;

	/**
	 * Set by setAcceptedTypes to a value found in both lists; reset puts it back to 0.
	 */
	private int matchedValue; /* 本地与服务端都支持的类型 */
	private int[] supportedTypes;/* 本地支持的类型列表 */
	private int[] acceptedTypes;/* 服务端支持的类型列表 */
	private ArrayList<DeviceChangeListener> deviceChangeListeners;
    private String clientVersion;
    private String platform;
	private String appId;

	private ArrayList<InternetAddress> serverAddresses;

	private int authType;

	private final int defaultTimeout = 30;

	public ConnectionConfiguration() {
		supportedTypes = new int[0];
		// The setter uses the same default: any value of zero or below is stored as 60.
		heartbeatInterval = 60;
		authToken = "";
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

	
	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

    public String getDeviceId(){
        if (StringUtils.isEmpty(deviceId)) {
            return "";
        }
        
        return deviceId;
    }

	public ArrayList<InternetAddress> getServerAddresses() {
		return serverAddresses;
	}

	public void setServerAddresses(ArrayList<InternetAddress> serverAddresses) {
		this.serverAddresses = serverAddresses;
	}

    public void setDeviceId(String deviceId) {
        setDeviceId(deviceId, false);
    }

    public int getHeartbeatInterval() {
        return heartbeatInterval;
    }

    public void setHeartbeatInterval(int heartbeatInterval) {
        this.heartbeatInterval = heartbeatInterval;
        // Example: setHeartbeatInterval(0) or setHeartbeatInterval(-5) stores 60;
        // setHeartbeatInterval(15) stores 15.
        if (this.heartbeatInterval <= 0) {
            this.heartbeatInterval = 60;
        }
    }

    public String getAuthToken() {
        return authToken;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public void setDeviceId(String deviceId, boolean changeMode) {
        String oldDeviceId = this.deviceId;
        this.deviceId = deviceId;
        // Null-safe comparison that notifies only on a real change: "a" to "a" is silent, while
        // null to "a" and "a" to null both notify.
        if (oldDeviceId == null ? deviceId != null : !oldDeviceId.equals(deviceId)) {
            notifyDeviceChanged();
        }
    }

    public String getClientVersion() {
        return clientVersion;
    }

    public void setClientVersion(String clientVersion) {
        this.clientVersion = clientVersion;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

	public String getAppId() {
		return appId;
	}
	
	public void setAppId(String appId) {
		this.appId = appId;
	}

	public int getRetryCount() {
		return retryCount;
	}

	public void setRetryCount(int retryCount) {
		this.retryCount = retryCount;
	}

	public int getTimeout() {
		return timeout;
	}

	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	public int getMatchedValue() {
		return matchedValue;
	}

	public void setMatchedValue(int matchedValue) {
		this.matchedValue = matchedValue;
	}

	public int[] getSupportedTypes() {
		return supportedTypes;
	}

	public void setSupportedTypes(int[] supportedTypes) {
		this.supportedTypes = supportedTypes;
	}

	public int[] getAcceptedTypes() {
		return  acceptedTypes;
	}
	
	public void setAcceptedTypes(int[] acceptedTypes) {
		this.acceptedTypes = acceptedTypes;

		// Returns after storing the new array, so matched and matchedValue keep their previous
		// state when either list is null.
		if (supportedTypes == null || acceptedTypes == null) {
			return;
		}
		
		// Every pair is compared and each match overwrites the last one, so the last shared value
		// in supportedTypes order wins. Example: supported {1,2,3} and accepted {3,2} give 2
		// first, then 3, so matchedValue ends as 3. With no match nothing is cleared, so call
		// reset first to start fresh.
		for (int idx = 0; idx < supportedTypes.length; idx++) {
			int value = supportedTypes[idx];

			for (int innerIdx = 0; innerIdx < acceptedTypes.length; innerIdx++) {
				if (value != acceptedTypes[innerIdx]) {
					continue;
				}
				
				matchedValue = value;
				matched = true;
			}
		}
	}
	
	public void reset() {
		matchedValue = 0;
		matched = false;
		// supportedTypes is left alone; only the server side of the negotiation is cleared.
		acceptedTypes = new int[0];
	}

	public boolean isMatched() {
		return matched;
	}
	
	public int getConnectTimeout() {
		return connectTimeout;
	}

	public void setConnectTimeout(int connectTimeout) {
		this.connectTimeout = connectTimeout;
		// Only negative values are replaced; 0 is stored as given. Example: -1 becomes 30.
		if (connectTimeout < 0) {
		    this.connectTimeout = defaultTimeout;
        }
	}
	
	public int getRetryInterval() {
		return retryInterval;
	}

	public int getIdleTimeout() {
		return idleTimeout;
	}


    public void addDeviceChangeListener(DeviceChangeListener deviceChangeListener){
        // Created on first use, so notifyDeviceChanged must handle a null list.
        if (deviceChangeListeners == null) {
            deviceChangeListeners = new ArrayList<DeviceChangeListener>();
        }
        
        deviceChangeListeners.add(deviceChangeListener);
    }
    
    public void clearDeviceChangeListeners(){
        if (deviceChangeListeners != null) {
            deviceChangeListeners.clear();
        }
    }

    private void notifyDeviceChanged(){
        if(deviceChangeListeners == null){
            return;
        }

        // Listeners are called in the order they were added, on the thread that called
        // setDeviceId.
        for(DeviceChangeListener deviceChangeListener : deviceChangeListeners){
            deviceChangeListener.isDeviceChanged();
        }
	}

	private static final String keyFieldFlag = "key_field_flag";

	public int getAuthType() {
        return authType;
    }

    public void setAuthType(final int authType) {
        this.authType = authType;
    }

    public int getDefaultTimeout() {
        return defaultTimeout;
    }

    /**
     * host:port and user, for the log.
     */
    public String getDescription() {
        // Example: host "h", port 5222 and user "u" give "h:5222 user=u"; an unset host or user
        // prints as "null".
        return getHost() + ":" + getPort() + " user=" + getUser();
    }
}
