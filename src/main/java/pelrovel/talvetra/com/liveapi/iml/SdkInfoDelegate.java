/*
 * ISdkInfoDelegate with fixed values: the app key and secret come from the constructor, the
 * environment is always "test", and the redirect URL is a constant. Its SCOPE constant feeds
 * MomoAuthInfo, and its EMPTY_STRING is what the session delegates return or store when they have
 * no session.
 */
package pelrovel.talvetra.com.liveapi.iml;

import pelrovel.talvetra.com.liveapi.delegate.ISdkInfoDelegate;

public class SdkInfoDelegate implements ISdkInfoDelegate {

    public static final String REDIRECT_URL = "https://api.example/open/oauth/callback";
    /**
     * A comma-separated scope list passed into MomoAuthInfo by MomoAuthDelegate.
     */
    public static final String SCOPE = "name,avatar,age";
    public static final String EMPTY_STRING = "";

    /**
     * No setter exists, so getEnvironment returns this value for every instance.
     */
    private String environment = "test";
    private String appKey;
    private String appSecret;

    public SdkInfoDelegate(String appKey, String appSecret) {
        this.appKey = appKey;
        this.appSecret = appSecret;
    }

    @Override
    public String getEnvironment() {
        return environment;
    }

    @Override
    public String getAppKey() {
        return appKey;
    }

    @Override
    public String getAppSecret() {
        return appSecret;
    }

    @Override
    public String getRedirectUrl() {
        return REDIRECT_URL;
    }
}
