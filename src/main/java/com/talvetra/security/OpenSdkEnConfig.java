/*
 * Second IEnConfig implementation for the encryption SDK, matching MomoEnConfig except in its POST
 * and its name. Its post copies an X-KV parameter into the headers and sets User-Agent before
 * sending, and it hands send failures to EncManager rather than throwing. It also exposes
 * header-name constants and a static helper that stamps the network type and a hashed device id
 * into a header map.
 */
package com.talvetra.security;

import android.support.annotation.NonNull;

import com.getkeepsafe.relinker.ReLinker;
import com.talvetra.account.AccountManager;
import com.talvetra.account.LiveAccountInfo;
import com.talvetra.mmutil.NetUtils;
import com.talvetra.pelrovel.bridge.impl.ApiSecurityBridgerImpl;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.livesdk.app.AppContext;
import com.talvetra.momoenc.EncManager;
import com.talvetra.momoenc.config.IEnConfig;
import com.talvetra.util.HttpClient;

import java.util.HashMap;
import java.util.Map;

public class OpenSdkEnConfig extends IEnConfig {
    public static final String NET_HEADER = "_net_";
    public static final String UID_HEADER = "_uid_";

    @Override
    public int getVersionCode() {
        return PelrovelKit.getAppManagerVersion();
    }

    @Override
    public boolean isLoggedIn() {
        return AccountManager.getInstance().getLoginState() == LiveAccountInfo.LoginState.PELROVEL;
    }

    @Override
    public String getUserAgent() {
        return PelrovelKit.getUserAgent();
    }

    @Override
    public String getUserId() {
        try {
            return AccountManager.getInstance().getCurrentUser().getUserId();
        } catch (Exception ignore) {
            return "";
        }
    }

    @Override
    public boolean isMomoAccountActive() {
        return AccountManager.getInstance().getLoginState() == LiveAccountInfo.LoginState.PELROVEL;
    }

    @Override
    public boolean isEncryptedHost(String url) {
        return ApiSecurityBridgerImpl.isEncHost(url);
    }

    @Override
    public String post(String url, Map<String, String> params, Map<String, String> headers) throws Exception {
        try {
            // The X-KV value is duplicated, not moved: with params {X-KV=k1, a=1}, headers gain
            // X-KV=k1 and params still carry both entries. The caller's headers map is modified in
            // place.
            if (params.containsKey("X-KV")) {
                headers.put("X-KV", params.get("X-KV"));
            }
            headers.put("User-Agent", getUserAgent());
            return new HttpClient().doPost(url, params, headers);
        } catch (Exception e) {
            // Exceptions go to the SDK's handler, and the method then falls through to return
            // null, so callers must handle a null response.
            EncManager.handleException(e);
        }
        return null;
    }

    protected static void addCommonHeaders(@NonNull Map<String, String> header) {
        if (header == null) {
            header = new HashMap<>();
        }
        // Keys are the _net_ and _uid_ constants above; existing values under them are
        // overwritten.
        header.put(NET_HEADER, NetUtils.getNetworkType());
        header.put(UID_HEADER, PelrovelKit.getHashedDeviceId());
    }

    @Override
    public boolean loadNativeLibrary(String libName) {
        try {
            System.loadLibrary(libName);
        } catch (Exception | UnsatisfiedLinkError e) {
            // fall back to ReLinker when the system loader fails
            ReLinker.loadLibrary(AppContext.getInstance().getApplication(), libName);
        }
        return true;
    }

    @Override
    public String getSessionId() {
        // No exception from the account lookup is caught here, so it reaches the caller.
        return AccountManager.getInstance().getCurrentUser().getSessionid();
    }

    @Override
    public String getSdkName() {
        return "platform";
    }
}
