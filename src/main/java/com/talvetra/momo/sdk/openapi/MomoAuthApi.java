package com.talvetra.momo.sdk.openapi;

import com.talvetra.momo.sdk.exception.MomoServerException;
import com.talvetra.momo.sdk.http.HttpClient;
import com.talvetra.momo.sdk.http.IHttpClient;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Calls of the sign-in service: exchanging an authorization code for a token and checking the
 * app's registration. An answer with an error code other than 0 throws MomoServerException.
 */
public class MomoAuthApi {

    public static final String OAUTH_HOST = System.getProperty("liveaid.host", "https://oauth.provider.example");
    public static final String TOKEN_URL = OAUTH_HOST + "/oauth/access_token";
    public static final String CHECK_APP_URL = OAUTH_HOST + "/oauth/check_app";

    private final IHttpClient httpClient = new HttpClient();

    public MomoTokenInfo auth(String appKey, String appSecret, String code) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("client_id", appKey);
        params.put("client_secret", appSecret);
        params.put("grant_type", "authorization_code");
        params.put("code", code);
        JSONObject data = checkResult(httpClient.doPost(TOKEN_URL, params));
        MomoTokenInfo tokenInfo = new MomoTokenInfo();
        tokenInfo.accessToken = data.getString("access_token");
        tokenInfo.expiresIn = data.optLong("expires_in");
        tokenInfo.scope = data.optString("scope");
        tokenInfo.advancedScope = data.optString("advanced_scope");
        return tokenInfo;
    }

    public void checkAppInfo(String appKey, String appSecret, String packageName, String keystoreMd5) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("client_id", appKey);
        params.put("client_secret", appSecret);
        params.put("package_name", packageName);
        params.put("sign", keystoreMd5);
        checkResult(httpClient.doPost(CHECK_APP_URL, params));
    }

    /**
     * The data of an answer {"ec":0,"em":"...","data":{...}}.
     */
    private JSONObject checkResult(String response) throws Exception {
        JSONObject json = new JSONObject(response);
        int ec = json.optInt(HttpClient.Ec, -1);
        if (ec != 0) {
            throw new MomoServerException(json.optString(HttpClient.Em, "授权失败"), ec);
        }
        JSONObject data = json.optJSONObject(HttpClient.Data);
        return data == null ? new JSONObject() : data;
    }
}
