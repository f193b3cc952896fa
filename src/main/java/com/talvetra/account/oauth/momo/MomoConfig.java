package com.talvetra.account.oauth.momo;

/**
 * The app's registration with the sign-in service, given to the SDK at init.
 */
public interface MomoConfig {

    String getClientId();

    String getClientSecret();

    String getCallbackUrl();
}
