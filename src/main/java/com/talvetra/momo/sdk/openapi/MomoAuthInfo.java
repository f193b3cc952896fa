package com.talvetra.momo.sdk.openapi;

/**
 * What an app registered with the sign-in service asks for: its key and secret, the redirect uri
 * and the scopes.
 */
public class MomoAuthInfo {

    private final String appKey;
    private final String appSecret;
    private final String redirectUri;
    private final String scope;
    private final String advancedScope;

    public MomoAuthInfo(String appKey, String appSecret, String redirectUri, String scope, String advancedScope) {
        this.appKey = appKey;
        this.appSecret = appSecret;
        this.redirectUri = redirectUri;
        this.scope = scope;
        this.advancedScope = advancedScope;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public String getRedirectUri() {
        return redirectUri;
    }

    public String getScope() {
        return scope;
    }

    public String getAdvancedScope() {
        return advancedScope;
    }
}
