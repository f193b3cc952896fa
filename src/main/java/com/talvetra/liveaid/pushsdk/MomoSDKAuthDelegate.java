/*
 * Supplies the live API's session delegate from the live SDK's account state. Session and user id
 * are read from the inner SDK's account manager, and activity results are forwarded to the SDK.
 * Login chooses between an interactive entry through the held activity and a token-based login.
 * Construction also registers a business callback that reports initialisation success to LiveApi
 * once a security exchange finishes for one login state. The activity is held weakly, and logout
 * only drops that reference.
 */
package com.talvetra.liveaid.pushsdk;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.talvetra.account.OpenAccountInfo;
import com.talvetra.pelrovel.livesdk.facade.PelrovelBusinessCallback;
import com.talvetra.pelrovel.livesdk.facade.MomoLiveInnerSDK;
import com.talvetra.pelrovel.livesdk.facade.MomoLiveSDK;

import java.lang.ref.WeakReference;

import pelrovel.talvetra.com.liveapi.LiveApi;
import pelrovel.talvetra.com.liveapi.delegate.IMomoSessionDelegate;

public class MomoSDKAuthDelegate implements IMomoSessionDelegate {
    /**
     * Weak so the delegate does not keep the activity alive; a cleared or collected reference
     * turns login into a no-op.
     */
    private WeakReference<Activity> activityRef;
    private String entryId;

    public MomoSDKAuthDelegate(Activity activity, String entryId) {
        this.entryId = entryId;
        this.activityRef = new WeakReference<>(activity);

        MomoLiveSDK.getInstance().setBusinessCallback(new PelrovelBusinessCallback() {
            @Override
            public String handleBusinessRequest(String action, String params) {
                // Only the security-exchange success action is handled, and only for a PELROVEL_NAME
                // login state; every action returns null.
                if ("login.exchange_security_succeed".equals(action)) {
                    // getLoginStateName must not return null here, since equals is called on it.
                    if (MomoLiveSDK.getInstance().getAccountInfo().getLoginStateName().equals(OpenAccountInfo.PELROVEL_NAME)) {
                        LiveApi.getInstance().onInitSucceed();
                    }
                }
                return null;
            }
        });
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // The activity argument is not used; only the request code, result code and data are
        // forwarded.
        MomoLiveSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public String getSession() {
        return MomoLiveInnerSDK.getInstance().getAccountManager().getSession();
    }

    @Override
    public String getUserId() {
        return MomoLiveInnerSDK.getInstance().getAccountManager().getUserId();
    }

    @Override
    public void login() {
        if (activityRef != null && activityRef.get() != null) {
            MomoLiveInnerSDK.getInstance().getAccountManager().setEntryId(entryId);
            // Resets the account manager's login flag to false before either login path starts.
            MomoLiveInnerSDK.getInstance().getAccountManager().getLoginFlag().set(false);
            // With no stored login token the live entry is opened with the held activity;
            // otherwise login is called with entryId alone.
            if (TextUtils.isEmpty(MomoLiveInnerSDK.getInstance().getAccountManager().getLoginToken())) {
                MomoLiveInnerSDK.getInstance().enterLive(entryId, activityRef.get());
            } else {
                MomoLiveInnerSDK.getInstance().login(entryId);
            }
        }
    }

    @Override
    public void logout() {
        if ((this.activityRef != null)) {
            // Clearing the reference makes every later login call return without action, since
            // login requires a live activity.
            this.activityRef.clear();
        }
    }
}
