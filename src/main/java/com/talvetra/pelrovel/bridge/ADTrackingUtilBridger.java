package com.talvetra.pelrovel.bridge;

import android.content.Context;

/**
 * Implemented by bridge/impl/ADTrackingUtilBridgerImpl; obtained through BridgeManager.
 */
public interface ADTrackingUtilBridger {

    void init(Context context);

    void onPay(String orderId, String payWay, int price);

    void onLogin(String way);

    void onRegister(String way);
}
