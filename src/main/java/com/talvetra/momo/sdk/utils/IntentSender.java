package com.talvetra.momo.sdk.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.talvetra.momo.sdk.auth.Constant;

/**
 * Hands a share request to the client app.
 */
public class IntentSender {

    /**
     * Opens the client's share screen with the request in data, signed with the caller's package;
     * false when the client can't be opened.
     */
    public static boolean send(Activity activity, String appId, Bundle data) {
        Intent intent = new Intent(Constant.ACTION_SHARE);
        intent.setPackage(Constant.ACTIVE_PACKAGE_NAME);
        intent.putExtras(data);
        intent.putExtra(Constant.APP_KEY_KEY, appId);
        intent.putExtra(Constant.PACKAGE_NAME_KEY, activity.getPackageName());
        try {
            activity.startActivity(intent);
            return true;
        } catch (Exception e) {
            MLog.f("IntentSender-send fail, " + e.getMessage());
            return false;
        }
    }
}
