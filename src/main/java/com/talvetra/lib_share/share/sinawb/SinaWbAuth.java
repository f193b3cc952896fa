/*
 * Runs Weibo OAuth through the SDK's SsoHandler and passes the resulting access token to a
 * callback. The constructor builds AuthInfo from SinaWbConfig and creates an SsoHandler, and
 * authorize() starts the flow with a new AuthListener. The host activity must forward
 * onActivityResult to handleActivityResult, whose authorizeCallBack call is what makes the
 * listener fire. The listener stores the parsed token in accessToken and reports success only when
 * the session is valid.
 */
package com.talvetra.lib_share.share.sinawb;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.talvetra.lib_share.share.BaseAuth;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;

public class SinaWbAuth extends BaseAuth {
    AuthInfo authInfo;
    SsoHandler ssoHandler;

    private Activity activity;
    private Oauth2AccessToken accessToken;
    private SinaWbAuthCallback callback;

    public SinaWbAuth(Activity activity, SinaWbAuthCallback callback) {
        this.activity = activity;
        this.callback = callback;

        authInfo = new AuthInfo(activity, SinaWbConfig.appKey, SinaWbConfig.redirectUrl, SinaWbConfig.scope);
        ssoHandler = new SsoHandler(activity, authInfo);
    }

    @Override
    public void authorize() {
        super.authorize();
        // Each call creates a fresh listener. Its result arrives only once onActivityResult has
        // been forwarded.
        ssoHandler.authorize(new AuthListener());
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (null != ssoHandler) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    private class AuthListener implements WeiboAuthListener {

        @Override
        public void onComplete(Bundle values) {
            // The parsed token is kept in the field even when it is invalid. Only a valid session
            // reaches onSuccess, and anything else goes to onFail.
            accessToken = Oauth2AccessToken.parseAccessToken(values);
            if (accessToken.isSessionValid()) {
                if (callback != null) {
                    callback.onSuccess(accessToken.getToken());
                }

            } else {
                String code = values.getString("code");
                if (callback != null) {
                    callback.onFail();
                }
            }
        }

        @Override
        public void onWeiboException(WeiboException e) {
            if (callback != null) {
                callback.onException(e);
            }
        }

        @Override
        public void onCancel() {
            if (callback != null) {
                callback.onCancel();
            }
        }
    }

    /**
     * One method is called per authorization result. onCancel is called when the user cancels.
     */
    public interface SinaWbAuthCallback{
        void onSuccess(String access_token);
        void onFail();
        void onException(WeiboException e);
        void onCancel();
    }

}
