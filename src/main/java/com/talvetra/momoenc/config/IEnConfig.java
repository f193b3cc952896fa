package com.talvetra.momoenc.config;

import java.util.Map;

/**
 * What the api encryption asks of the app: who is logged in, which hosts are encrypted, and how to
 * post the key exchange.
 */
public abstract class IEnConfig {

    public abstract int getVersionCode();

    public abstract boolean isLoggedIn();

    public abstract String getUserAgent();

    public abstract String getUserId();

    public abstract boolean isMomoAccountActive();

    public abstract boolean isEncryptedHost(String url);

    public abstract String post(String url, Map<String, String> params, Map<String, String> headers) throws Exception;

    public abstract boolean loadNativeLibrary(String libName);

    public abstract String getSessionId();

    public abstract String getSdkName();
}
