/*
 * Declares shared helpers. Tips come in error, normal and warning kinds, each with a resource-id
 * form and a String form. Reporting and payment calls take a Context or an Activity, and lookups
 * return a channel, a user agent or a parameter map.
 */
package com.talvetra.pelrovel.bridge;

import android.app.Activity;
import android.content.Context;

import java.util.HashMap;

public interface CommonBridger {

    /**
     * needBlockService is the only method here that takes this listener; failure carries a message
     * and success carries nothing.
     */
    public interface SyncResourceListener {
        void onFailed(String message);

        void onSuccess();
    }

    boolean checkInterceptActiity(Activity activity);

    String getChannel();

    HashMap<String, String> getGotoParam(String gotoString);

    String getMKUserAgent();

    void gotoFastCharge(Activity activity, String source, int amount);

    boolean isShowPayConfirm();

    void needBlockService(SyncResourceListener syncResourceListener);

    void reportStar(Context context, String starId, String roomId);

    void reportUser(Context context, String userId, String roomId);

    void setPayConfirm(boolean show);

    void showErrorTip(int resId);

    void showErrorTip(String message);

    void showFastRechargeDialog(Activity activity, String title, String source, int amount);

    void showNormalTip(int resId);

    void showNormalTip(String message);

    void showWarningTip(int resId);

    void showWarningTip(String message);

    void uploadDeviceInfoForLive();

}
