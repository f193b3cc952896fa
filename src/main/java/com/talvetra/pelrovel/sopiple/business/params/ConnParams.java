/*
 * Connection parameters a client sends with a conn request, mapped to JSON through Gson field
 * names. Platform, version, device id and token come from the constructor or setters, while
 * deviceType and deviceName have only getters and so are filled only when Gson reads them from
 * JSON keys device_type and device_name.
 */
package com.talvetra.pelrovel.sopiple.business.params;

import com.google.gson.annotations.SerializedName;

public class ConnParams extends BaseParams {

    /**
     * Values suited to the platform field, which itself takes any String.
     */
    public static final String ANDROID = "android";
    public static final String IOS = "ios";

    private String platform;

    /**
     * Gson writes this field as appversion and, when reading, accepts either appversion or
     * version, so an input carrying only version still fills it.
     */
    @SerializedName(value = "appversion", alternate = {"version"})
    private String version;

    private String deviceId;

    private String token;

    /**
     * The helper's device, as its conn request names it.
     */
    @SerializedName("device_type")
    private String deviceType;

    /**
     * Like deviceType, this has no setter and is never set by the constructor, so it stays null on
     * a locally built instance.
     */
    @SerializedName("device_name")
    private String deviceName;

    /**
     * Leaves deviceType and deviceName null.
     */
    public ConnParams(String platform, String version, String deviceId, String token) {
        this.platform = platform;
        this.version = version;
        this.deviceId = deviceId;
        this.token = token;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getPlatform() {
        return platform;
    }

    public String getVersion() {
        return version;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public String getDeviceName() {
        return deviceName;
    }
}
