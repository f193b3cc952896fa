/*
 * Supplies the encryption SDK's IEnConfig with app-side facts: version code, user agent, login
 * state, current user and session ids, which hosts are encrypted, an HTTP POST, and native library
 * loading. Each method reads the account manager singleton or a static helper at call time, so
 * nothing is cached here and answers follow the current login.
 */
package com.talvetra.security;

import com.getkeepsafe.relinker.ReLinker;
import com.talvetra.account.AccountManager;
import com.talvetra.account.LiveAccountInfo;
import com.talvetra.pelrovel.bridge.impl.ApiSecurityBridgerImpl;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.livesdk.app.AppContext;
import com.talvetra.momoenc.config.IEnConfig;
import com.talvetra.util.HttpClient;

import java.util.Map;

public class MomoEnConfig extends IEnConfig {


    @Override
    public int getVersionCode() {
        return PelrovelKit.getAppManagerVersion();
    }

    @Override
    public boolean isLoggedIn() {
        // Only the PELROVEL login state counts as logged in.
        return AccountManager.getInstance().getLoginState() == LiveAccountInfo.LoginState.PELROVEL;
    }

    @Override
    public String getUserAgent() {
        return PelrovelKit.getUserAgent();
    }

    @Override
    public String getUserId() {
        try {
            // Any exception in the lookup chain yields an empty string rather than reaching the
            // SDK.
            return AccountManager.getInstance().getCurrentUser().getUserId();
        } catch (Exception ignore) {
            return "";
        }
    }

    @Override
    public boolean isMomoAccountActive() {
        // Same check as isLoggedIn, so both answers always agree.
        return AccountManager.getInstance().getLoginState() == LiveAccountInfo.LoginState.PELROVEL;
    }

    @Override
    public boolean isEncryptedHost(String url) {
        return ApiSecurityBridgerImpl.isEncHost(url);
    }

    @Override
    public String post(String url, Map<String, String> params, Map<String, String> headers) throws Exception {
        return new HttpClient().doPost(url, params, headers);
    }

    @Override
    public boolean loadNativeLibrary(String libName) {
        try {
            // The result is true on every path that returns; a failure inside the ReLinker
            // fallback is not caught here.
            System.loadLibrary(libName);
        } catch (Exception | UnsatisfiedLinkError e) {
            // fall back to ReLinker when the system loader fails
            ReLinker.loadLibrary(AppContext.getInstance().getApplication(), libName);
        }
        return true;
    }

    @Override
    public String getSessionId() {
        // Unlike getUserId, no exception from the account lookup is caught here, so it reaches the
        // caller.
        return AccountManager.getInstance().getCurrentUser().getSessionid();
    }

    @Override
    public String getSdkName() {
        // Fixed name that tells this config apart from OpenSdkEnConfig, which reports platform.
        return "momoenc_sdk";
    }
}
