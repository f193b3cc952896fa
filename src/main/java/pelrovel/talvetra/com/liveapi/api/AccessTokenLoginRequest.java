/*
 * Carries the app id, access token and SDK open id as request parameters for the OAuth session
 * path, which BaseOpenApiRequest places under its /open URL prefix.
 */
package pelrovel.talvetra.com.liveapi.api;

import pelrovel.talvetra.com.liveapi.bean.LoginResultBean;

public class AccessTokenLoginRequest extends BaseOpenApiRequest<LoginResultBean> {
    private static final String oauthSessionPath = "/oauth/session";

    public static final String appIdKey = "appid";
    public static final String accessTokenKey = "access_token";
    public AccessTokenLoginRequest(String appId, String accessToken, String sdkOpenId) {
        super(oauthSessionPath);
        params.put(appIdKey, appId);
        params.put(accessTokenKey, accessToken);
        // sdkOpenIdKey is inherited from BaseOpenApiRequest.
        params.put(sdkOpenIdKey, sdkOpenId);
    }
}
