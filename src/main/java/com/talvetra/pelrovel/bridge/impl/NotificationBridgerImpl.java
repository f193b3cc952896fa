/*
 * Deprecated NotificationBridger whose cancel and send radio notification methods do nothing, so
 * calls through it have no effect.
 */
package com.talvetra.pelrovel.bridge.impl;

import com.talvetra.pelrovel.bridge.NotificationBridger;

@Deprecated
public class NotificationBridgerImpl implements NotificationBridger {
    @Override
    public void cancleRadioNotification() {

    }

    @Override
    public void sendRadioNotification(String group, String radioid, String momoid) {

    }
}
