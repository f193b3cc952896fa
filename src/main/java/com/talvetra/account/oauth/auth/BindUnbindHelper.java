package com.talvetra.account.oauth.auth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.talvetra.account.AccountManager;
import com.talvetra.account.oauth.momo.LiveMomoAuthHandler;
import com.talvetra.momo.sdk.exception.MomoAuthException;
import com.talvetra.momo.sdk.openapi.MomoAuthListener;
import com.talvetra.momo.sdk.openapi.MomoTokenInfo;

/**
 * Binds the host's account to a sign-in: runs the authorization (client or web page) and logs in
 * with the token it gives.
 */
public class BindUnbindHelper {

    public interface BindUnbindHelpCallback {
        void onSuccess(String token);

        void onFailure(int errCode, String msg);

        void onError(Exception e);

        void onCancel();
    }

    private Activity activity;
    private BindUnbindHelpCallback callback;
    private LiveMomoAuthHandler authHandler;

    public BindUnbindHelper(Activity activity, BindUnbindHelpCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public void startBind() {
        if (activity == null) {
            return;
        }
        authHandler = new LiveMomoAuthHandler(activity, AccountManager.getInstance().getMomoAuth().createAuthInfo());
        authHandler.authorize(new MomoAuthListener() {
            @Override
            public void onMomoAuthComplete(Bundle bundle) {
                MomoTokenInfo tokenInfo = new MomoTokenInfo();
                tokenInfo.fromBundle(bundle);
                final String token = tokenInfo.accessToken;
                AccountManager.getInstance().loginWithAccessToken(token, new AccountManager.LoginCallback() {
                    @Override
                    public void onSuccess() {
                        if (callback != null) {
                            callback.onSuccess(token);
                        }
                    }

                    @Override
                    public void onFailure(int errCode, String msg) {
                        if (callback != null) {
                            callback.onFailure(errCode, msg);
                        }
                    }
                });
            }

            @Override
            public void onMomoAuthCanceld() {
                if (callback != null) {
                    callback.onCancel();
                }
            }

            @Override
            public void onMomoAuthException(MomoAuthException e) {
                if (callback != null) {
                    callback.onError(e);
                }
            }
        });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (authHandler != null) {
            authHandler.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void release() {
        activity = null;
        callback = null;
        authHandler = null;
    }
}
