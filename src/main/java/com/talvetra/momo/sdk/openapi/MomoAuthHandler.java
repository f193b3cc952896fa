package com.talvetra.momo.sdk.openapi;

import android.app.Activity;
import android.content.Intent;

import com.talvetra.account.oauth.momo.LiveMomoAuthHandler;

/**
 * The open-API name of LiveMomoAuthHandler: single sign-on through the installed client, the web
 * page, and the result of either.
 */
public class MomoAuthHandler extends LiveMomoAuthHandler {

    public MomoAuthHandler(Activity activity, MomoAuthInfo authInfo) {
        super(activity, authInfo);
    }

    public void authorizeClientSso(MomoAuthListener listener) {
        authorizeWithIntent(listener);
    }

    public void authorizeWeb(MomoAuthListener listener) {
        authorizeWithWebView(listener);
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
        onActivityResult(requestCode, resultCode, data);
    }
}
