package com.talvetra.pelrovel.foundation.imjson.client.util;

/**
 * Told when the connection configuration sees the device change.
 */
public interface DeviceChangeListener {
    void onDeviceChanged();
}
