/*
 * Public facade whose methods forward to the MomoLiveInnerSDK singleton. There are three
 * exceptions. oauthLoginWithSource goes straight to AccountManager. getAccountInfo reads
 * AccountManager. getCurrentActivity reads AppManager. It holds no state of its own apart from its
 * singleton instance.
 */
package com.talvetra.pelrovel.livesdk.facade;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.talvetra.account.AccountManager;
import com.talvetra.account.OpenAccountInfo;
import com.talvetra.pelrovel.AppManager;
import com.talvetra.pelrovel.livesdk.facade.Implement.LiveSDKCustomImplement;

import io.reactivex.annotations.Nullable;

public class MomoLiveSDK {
    public static MomoLiveSDK instance;

    /**
     * The lock is the MomoLiveInnerSDK class object, which the inner SDK's getInstance also locks
     * on.
     */
    public static MomoLiveSDK getInstance() {
        if (instance == null) {
            synchronized (MomoLiveInnerSDK.class) {
                if (instance == null) {
                    instance = new MomoLiveSDK();
                }
            }
        }
        return instance;
    }

    /**
     * Sets up the whole SDK and is forwarded unchanged to MomoLiveInnerSDK.init.
     */
    public void init(Application app, final String clientId, final String clientSecret, final boolean isDebug) {
        MomoLiveInnerSDK.getInstance().init(app, clientId, clientSecret, isDebug);
    }

    public void login(String hostToken) {
        MomoLiveInnerSDK.getInstance().login(hostToken);
    }

    public void startLive(Context context, String gotoUrl) {
        MomoLiveInnerSDK.getInstance().startLive(context, gotoUrl);
    }

    public void gotoUserByMomoId(Context context, String momoId) {
        MomoLiveInnerSDK.getInstance().gotoUserByMomoId(context, momoId);
    }

    /**
     * Takes an exact Class<T>, which is narrower than the inner method's Class<? extends T>.
     */
    public <T extends LiveSDKCustomImplement> void registerCustomImplement(Class<T> cls, T implement) {
        MomoLiveInnerSDK.getInstance().registerCustomImplement(cls, implement);
    }

    public void setBusinessCallback(PelrovelBusinessCallback callback) {
        MomoLiveInnerSDK.getInstance().setBusinessCallback(callback);
    }

    public String callBusiness(String businessId, String params) {
        return MomoLiveInnerSDK.getInstance().callBusiness(businessId, params);
    }

    /**
     * May return null, as the annotation marks.
     */
    @Nullable
    public Activity getCurrentActivity() {
        return AppManager.getInstance().getCurrentActivity();
    }

    public void logout() {
        MomoLiveInnerSDK.getInstance().logout();
    }

    public void oauthLogin(String privateToken, Activity activity) {
        MomoLiveInnerSDK.getInstance().oauthLogin(privateToken, activity);
    }

    /**
     * Calls AccountManager directly instead of going through MomoLiveInnerSDK, but ends in the
     * same bindAndFastRegister call.
     */
    public void oauthLoginWithSource(String privateToken, String sourceUrl, Activity activity) {
        AccountManager.getInstance().bindAndFastRegister(privateToken, sourceUrl, activity);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        MomoLiveInnerSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Builds a new OpenAccountInfo from the current LiveAccountInfo on each call.
     */
    public OpenAccountInfo getAccountInfo() {
        return OpenAccountInfo.fromLiveAccountInfo(AccountManager.getInstance().getAccountInfo());
    }
}
