/*
 * Forwards preference calls to the bridge held by LiveSDKTempBridgeManager, whose methods can
 * throw RemoteException. Each method catches that exception and prints its stack trace, after
 * which the two getters return an empty string.
 */
package com.talvetra.pelrovel.bridge.impl;

import android.os.RemoteException;

import com.talvetra.pelrovel.bridge.AppPreferenceUtilBridger;
import com.talvetra.pelrovel.livesdk.service.LiveSDKTempBridgeManager;

@Deprecated
public class AppPreferenceUtilBridgerImpl implements AppPreferenceUtilBridger {

    @Override
    public void saveUserPreference(String key, boolean value) {
        try {
            LiveSDKTempBridgeManager.getInstance().getBridge().setOption(key, value);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getNotifyRecommendLiveKey() {
        try {
            return LiveSDKTempBridgeManager.getInstance().getBridge().getLabel();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Both notify getters return the result of the same getLabel call, so the recommend-live key
     * and the live-share key come from one source.
     */
    @Override
    public String getNotifyLiveShareKey() {
        try {
            return LiveSDKTempBridgeManager.getInstance().getBridge().getLabel();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return "";
    }
}
