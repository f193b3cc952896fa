package com.talvetra.pelrovel.bridge;

/**
 * Implemented by bridge/impl/NotificationBridgerImpl; obtained through BridgeManager.
 */
public interface NotificationBridger {

    void cancleRadioNotification();

    void sendRadioNotification(String group, String radioid, String momoid);
}
