/*
 * Implements the ad-tracking bridge without recording anything: init and onPay ignore their
 * arguments, and the login and register hooks only return early when the way string is empty.
 */
package com.talvetra.pelrovel.bridge.impl;

import android.content.Context;
import android.text.TextUtils;

import com.talvetra.pelrovel.bridge.ADTrackingUtilBridger;

@Deprecated
public class ADTrackingUtilBridgerImpl implements ADTrackingUtilBridger {

    @Override
    public void init(Context context) {
    }

    @Override
    public void onPay(String orderId, String payWay, int price) {
    }

    @Override
    public void onLogin(String way) {
        // A null or empty way returns here, and a non-empty way falls through to the end of the
        // method, so both paths have the same effect.
        if (TextUtils.isEmpty(way)) {
            return;
        }
    }

    @Override
    public void onRegister(String way) {
        if (TextUtils.isEmpty(way)) {
            return;
        }
    }

}
