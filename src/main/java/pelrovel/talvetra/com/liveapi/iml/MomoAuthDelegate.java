/*
 * Logs in by authorizing through a MomoAuthHandler and then exchanging the access token for a
 * session. login builds a fresh handler, using client SSO when the app package is installed and
 * web authorization otherwise; the handler's listener then posts an AccessTokenLoginRequest. On
 * success the LoginResultBean is stored and LiveApi.onInitSucceed is called; a request error, a
 * cancel or an auth exception calls LiveApi.onInitFailed instead. onActivityResult passes activity
 * results to the current handler, and logout drops the activity, the handler and the login result.
 */
package pelrovel.talvetra.com.liveapi.iml;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.talvetra.live.core.api.response.ResponseCallback;
import com.talvetra.momo.sdk.exception.MomoAuthException;
import com.talvetra.momo.sdk.openapi.MomoAuthHandler;
import com.talvetra.momo.sdk.openapi.MomoAuthInfo;
import com.talvetra.momo.sdk.openapi.MomoAuthListener;
import com.talvetra.momo.sdk.openapi.MomoTokenInfo;

import java.lang.ref.WeakReference;

import pelrovel.talvetra.com.liveapi.LiveApi;
import pelrovel.talvetra.com.liveapi.api.AccessTokenLoginRequest;
import pelrovel.talvetra.com.liveapi.bean.LoginResultBean;
import pelrovel.talvetra.com.liveapi.delegate.IMomoSessionDelegate;
import pelrovel.talvetra.com.liveapi.exception.ApiRequestException;
import pelrovel.talvetra.com.liveapi.utils.Kit;

/**
 * 陌陌授权认证管理
 */
public class MomoAuthDelegate implements IMomoSessionDelegate {

    /**
     * Kept after construction because each completed authorization sends them, together with the
     * new access token, in AccessTokenLoginRequest.
     */
    private String appId;
    private String appSecret;

    /**
     * Weak, so this delegate does not keep the activity alive; login does nothing once the
     * activity is collected or logout has cleared the reference.
     */
    private WeakReference<Activity> activityRef;
    /**
     * Built once in the constructor from the app id, key, redirect URL and the fixed
     * SdkInfoDelegate.SCOPE; every handler that authorize creates shares it.
     */
    private MomoAuthInfo authInfo;

    /**
     * Replaced on each authorize call and set to null by logout.
     */
    private MomoAuthHandler authHandler;
    private String accessToken;

    private LoginResultBean loginResult;

    private String sessionId;
    private String userName;

    public MomoAuthDelegate(Activity activity, String appId, String appKey, String redirectUrl, String appSecret) {
        this.appId = appId;
        this.appSecret = appSecret;
        this.activityRef = new WeakReference<>(activity);
        this.authInfo = new MomoAuthInfo(appId, appKey, redirectUrl, SdkInfoDelegate.SCOPE, SdkInfoDelegate.EMPTY_STRING);
    }

    private void authorize(Activity activity, MomoAuthListener listener) {
        // A new handler per attempt means onActivityResult forwards only to the handler of the
        // latest attempt.
        authHandler = new MomoAuthHandler(activity, authInfo);
        // 已安装陌陌客户端时走客户端SSO，否则走网页授权
        if (Kit.hasPackage("com.talvetra.momo")) {
            authHandler.authorizeClientSso(listener);
        } else {
            authHandler.authorizeWeb(listener);
        }
    }

    /**
     * Ignored before the first authorization and after logout, because authHandler is null then.
     */
    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (authHandler != null) {
            authHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    public MomoAuthHandler getAuthHandler() {
        return authHandler;
    }

    @Override
    public String getSession() {
        // A null loginResult, before a successful login or after logout, yields the empty string
        // instead of null.
        return loginResult == null ? SdkInfoDelegate.EMPTY_STRING : loginResult.getSession();
    }

    @Override
    public String getUserId() {
        // This implementation always returns null.
        return null;
    }

    @Override
    public void login() {
        // If logout cleared the reference or the activity was collected, login returns without
        // calling any LiveApi callback.
        if(activityRef != null) {
            final Activity activity = activityRef.get();
            if (activity != null) {
                MomoAuthDelegate.this.authorize(activity, new MomoAuthListener() {
                    @Override
                    public void onMomoAuthComplete(Bundle bundle) {
                        MomoTokenInfo tokenInfo = new MomoTokenInfo();
                        tokenInfo.fromBundle(bundle);
                        accessToken = tokenInfo.accessToken;
                        // The token is exchanged for a session using the app id and secret
                        // captured at construction; the outcome arrives through the callback
                        // below.
                        AccessTokenLoginRequest request = new AccessTokenLoginRequest(appId, accessToken, appSecret);
                        request.post(new ResponseCallback<LoginResultBean>() {
                            @Override
                            public void onSuccess(LoginResultBean data) {
                                super.onSuccess(data);
                                // Inside this anonymous class, this is the ResponseCallback
                                // instance, so the lock is held on the callback object rather than
                                // on MomoAuthDelegate.
                                synchronized (this) {
                                    // loginResult is assigned before onInitSucceed, so code
                                    // reacting to success on this thread already sees the new
                                    // session through getSession.
                                    loginResult = data;
                                    LiveApi.getInstance().onInitSucceed();
                                }
                            }

                            @Override
                            public void onError(int errorCode, String errorMessage) {
                                super.onError(errorCode, errorMessage);
                                synchronized (this) {
                                    // The server error is wrapped in ApiRequestException so
                                    // onInitFailed receives the code and message together;
                                    // loginResult keeps any earlier value.
                                    LiveApi.getInstance().onInitFailed(new ApiRequestException(errorCode, errorMessage));
                                }
                            }
                        });
                    }

                    @Override
                    public void onMomoAuthCanceld() {
                        // A cancel is reported on the same failure path, as a MomoAuthException
                        // with a fixed message.
                        LiveApi.getInstance().onInitFailed(new MomoAuthException("momo auth cancel"));
                    }

                    @Override
                    public void onMomoAuthException(MomoAuthException e) {
                        LiveApi.getInstance().onInitFailed(e);
                    }
                });
            }
        }
    }

    /**
     * Clears loginResult, so getSession returns an empty session after logout.
     */
    @Override
    public void logout() {
        // Clearing the reference makes every later login call do nothing, because no method here
        // sets a new activity.
        if(activityRef != null) {
            activityRef.clear();
        }
        authHandler = null;
        loginResult = null;
    }
}
