package com.talvetra.account.oauth;

import android.app.Activity;

import com.talvetra.account.AccountManager;
import com.talvetra.pelrovel.AppManager;

/**
 * Asks for a sign-in when the live service wants one.
 */
public class AuthHelper {

    /**
     * Starts the sign-in binding from the current screen; does nothing without one.
     */
    public static void checkAuth() {
        Activity activity = AppManager.getInstance().getCurrentActivity();
        if (activity != null) {
            AccountManager.getInstance().startMomoBinding(activity);
        }
    }
}
