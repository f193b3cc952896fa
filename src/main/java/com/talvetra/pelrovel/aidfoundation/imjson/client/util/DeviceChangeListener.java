/*
 * Declares a single yes-or-no query, isDeviceChanged, for implementers to answer.
 */
package com.talvetra.pelrovel.aidfoundation.imjson.client.util;

public interface DeviceChangeListener {
    boolean isDeviceChanged();
}
