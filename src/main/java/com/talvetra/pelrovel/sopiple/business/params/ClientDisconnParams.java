package com.talvetra.pelrovel.sopiple.business.params;

import com.google.gson.annotations.SerializedName;

/**
 * Sent by the helper when it leaves: the reason it gives and the name of its device.
 */
public class ClientDisconnParams extends ServerDisconnParams {

    @SerializedName("device_name")
    private String deviceName;

    public ClientDisconnParams(String reason) {
        super(reason);
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }
}
