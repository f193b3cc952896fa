/*
 * Holder for an access token, its lifetime and two scope strings. toBundle and fromBundle convert
 * it to and from a Bundle with matching keys, and toString renders it as JSON.
 */
package com.talvetra.momo.sdk.openapi;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class MomoTokenInfo {
    /** 授权的token */
    public String accessToken;
    /** 有效期 */
    public long expiresIn;
    /** 基础API scope */
    public String scope;
    /** 高级API scope */
    public String advancedScope;

    private String appKey;

    /**
     * 把MomoTokenInfo转为Bundle
     * @param bundle 如果不为null，加到这个对象中
     * @return bundle对象
     */
    public Bundle toBundle(Bundle bundle) {
        // A null bundle gets a new one, so callers can pass null and use the return value.
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putString("access_token", accessToken);
        bundle.putLong("expires_in", expiresIn);
        bundle.putString("scope", scope);
        bundle.putString("advanced_scope", advancedScope);
        return bundle;
    }

    /**
     * 从Bundle中获取MomoTokenInfo对象
     */
    public void fromBundle(Bundle bundle) {
        // A null bundle leaves every field unchanged.
        if (bundle == null) {
            return;
        }
        this.accessToken = bundle.getString("access_token");
        // A missing expires_in reads as 0.
        this.expiresIn = bundle.getLong("expires_in");
        this.scope = bundle.getString("scope");
        this.advancedScope = bundle.getString("advanced_scope");
    }

    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            // putOpt skips null values, so unset strings are left out of the JSON, while
            // expires_in is always present.
            json.putOpt("access_token", accessToken);
            json.putOpt("expires_in", expiresIn);
            json.putOpt("scope", scope);
            json.putOpt("advanced_scope", advancedScope);
        } catch (JSONException e) {
        }
        return json.toString();
    }
}
