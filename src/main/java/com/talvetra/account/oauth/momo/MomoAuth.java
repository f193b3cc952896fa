package com.talvetra.account.oauth.momo;

import com.talvetra.momo.sdk.openapi.MomoAuthInfo;
import com.talvetra.pelrovel.livesdk.facade.MomoLiveInnerSDK;

/**
 * The sign-in app of the SDK, read from the MomoConfig that MomoLiveInnerSDK.init sets.
 */
public class MomoAuth {

    /**
     * The profile fields that the sign-in asks for.
     */
    public static final String SCOPE = "name,avatar,age";

    public String getAppId() {
        MomoConfig config = MomoLiveInnerSDK.getInstance().getMomoConfig();
        return config == null ? "" : config.getClientId();
    }

    /**
     * What LiveMomoAuthHandler needs to ask the sign-in service for a token.
     */
    public MomoAuthInfo createAuthInfo() {
        MomoConfig config = MomoLiveInnerSDK.getInstance().getMomoConfig();
        return new MomoAuthInfo(config.getClientId(), config.getClientSecret(), config.getCallbackUrl(), SCOPE, "");
    }
}
