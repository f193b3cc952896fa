package com.talvetra.pelrovel.statistic;

import com.talvetra.pelrovel.bridge.ADTrackingUtilBridger;
import com.talvetra.pelrovel.bridge.BridgeManager;

/**
 * Static facade over ADTrackingUtilBridger for the purchase tracking of the room: the order and the
 * paying user are handed to the host's ad tracking.
 */
public class ADTrackingUtil {

    public static void trackPay(String userId, String tradeNo, int totalFee) {
        BridgeManager.obtianBridger(ADTrackingUtilBridger.class).onPay(tradeNo, userId, totalFee);
    }

    public static void trackPayment(String userId, String tradeNo, int totalFee) {
        trackPay(userId, tradeNo, totalFee);
    }
}
