/*
 * Starts authorization with the provider and passes its outcome to a MomoAuthListener. Each
 * authorize method first requires the auth info and its fields to be non-null. It then stores the
 * listener and launches either the provider's client app, through a VIEW intent limited to that
 * package, or LiveMomoAuthActivity, both under REQUEST_CODE. The host activity must forward its
 * onActivityResult here. That call uses the stored listener, so only the listener from the latest
 * valid authorize call is notified.
 */
package com.talvetra.account.oauth.momo;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.talvetra.momo.sdk.auth.Constant;
import com.talvetra.momo.sdk.auth.util.SignatureUtils;
import com.talvetra.momo.sdk.exception.MomoAuthException;
import com.talvetra.momo.sdk.openapi.MomoAuthInfo;
import com.talvetra.momo.sdk.openapi.MomoAuthListener;

public class  LiveMomoAuthHandler {

    /**
     * Shared by both launch paths; onActivityResult ignores results under any other code.
     */
    public static final int REQUEST_CODE = 14985;

    private MomoAuthListener listener;
    private Activity activity;
    private MomoAuthInfo authInfo;

    /**
     * Create a handler for the given activity and auth info.
     */
    public LiveMomoAuthHandler(Activity activity, MomoAuthInfo authInfo) {
        this.activity = activity;
        this.authInfo = authInfo;
    }

    private boolean isInfoValid() {
        // Only null is rejected; empty strings pass.
        if (authInfo == null || authInfo.getAppKey() == null || authInfo.getAppSecret() == null
                || authInfo.getRedirectUri() == null || authInfo.getScope() == null
                || authInfo.getAdvancedScope() == null) {
            return false;
        }

        return true;
    }

    /**
     * 授权
     *
     * @param l the callback listener
     */
    public void authorize(MomoAuthListener l) {
        // Invalid info is reported straight to l without storing it, so a listener kept from an
        // earlier call stays in place.
        if (!isInfoValid()) {
            if (l != null)
                l.onMomoAuthException(new MomoAuthException("客户端参数错误"));
            return;
        }
        try {
            this.listener = l;

            Uri uri = Uri.parse("examplesdk://open.provider.example:80/auth");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setPackage(Constant.ACTIVE_PACKAGE_NAME); // 只交给客户端，密钥不交给其他注册该scheme的应用
            intent.putExtra("package_name", getCallerPackageName()); // 调用方APP的包名
            intent.putExtra("app_key", authInfo.getAppKey()); // 开放平台上的开发者应用的APP
            intent.putExtra("app_secret", authInfo.getAppSecret()); // 开放平台上的开发者应用的APP
            intent.putExtra("sign", getSign());
            intent.putExtra("redirect_uri", authInfo.getRedirectUri());
            intent.putExtra("scope", authInfo.getScope());
            intent.putExtra("advanced_scope", authInfo.getAdvancedScope());

            // Any exception while building or starting the intent, such as no matching activity in
            // the client package or a failed signature read, falls back to the web flow with the
            // same listener.
            activity.startActivityForResult(intent, REQUEST_CODE);

        } catch (Exception e) {
            // 无法打开客户端时改用WEB授权
            authorizeWithWebView(l);
        }
    }

    /**
     * 授权,只用Intent启动客户端。失败时通过listener回调异常</br>
     *
     * @param l the callback listener
     */
    public void authorizeWithIntent(MomoAuthListener l) {
        if (!isInfoValid()) {
            if (l != null)
                l.onMomoAuthException(new MomoAuthException("客户端参数错误"));
            return;
        }
        this.listener = l;

        Uri uri = Uri.parse("examplesdk://open.provider.example:80/auth");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setPackage(Constant.ACTIVE_PACKAGE_NAME); // 只交给客户端，密钥不交给其他注册该scheme的应用
        intent.putExtra("package_name", getCallerPackageName()); // 调用方APP的包名
        intent.putExtra("app_key", authInfo.getAppKey()); // 开放平台上的开发者应用的APP
        intent.putExtra("app_secret", authInfo.getAppSecret()); // 开放平台上的开发者应用的APP
        intent.putExtra("sign", getSign());
        intent.putExtra("redirect_uri", authInfo.getRedirectUri());
        intent.putExtra("scope", authInfo.getScope());
        intent.putExtra("advanced_scope", authInfo.getAdvancedScope());

        // Unlike authorize, a failed launch is reported to l and no web flow is tried. An
        // exception from getSign while the intent is being built is not caught here and reaches
        // the caller.
        try {
            activity.startActivityForResult(intent, REQUEST_CODE);
        } catch (Exception e) {
            if (l != null) {
                l.onMomoAuthException(new MomoAuthException("未安装可用的示例客户端"));
            }
        }
    }

    /**
     * 使用WEB方式授权
     *
     * @param l the callback listener
     */
    public void authorizeWithWebView(MomoAuthListener l) {
        if (!isInfoValid()) {
            if (l != null)
                l.onMomoAuthException(new MomoAuthException("客户端参数错误"));
            return;
        }
        this.listener = l;

        Intent webMomoAuth = new Intent(activity, LiveMomoAuthActivity.class);
        webMomoAuth.putExtra(LiveMomoAuthActivity.APP_KEY_KEY, authInfo.getAppKey());
        webMomoAuth.putExtra(LiveMomoAuthActivity.APP_SECRET_KEY, authInfo.getAppSecret());
        webMomoAuth.putExtra(LiveMomoAuthActivity.REDIRECT_URI_KEY, authInfo.getRedirectUri());
        // The activity appends its query parameters to this base URL.
        webMomoAuth.putExtra(LiveMomoAuthActivity.AUTH_WEB_URL_KEY, "https://oauth.provider.example/oauth/authorize");
        webMomoAuth.putExtra(LiveMomoAuthActivity.SCOPE_KEY, authInfo.getScope());
        webMomoAuth.putExtra(LiveMomoAuthActivity.ADVANCED_SCOPE_KEY, authInfo.getAdvancedScope());
        webMomoAuth.putExtra(LiveMomoAuthActivity.PACKAGE_NAME_KEY, getCallerPackageName());
        // If the signature read fails, sign stays null, and the activity's credential check
        // decides the outcome.
        String sign = null;
        try {
            sign = getSign();
        } catch (Exception e) {
            // 读不到签名时仍用WEB授权
        }
        webMomoAuth.putExtra(LiveMomoAuthActivity.KEYSTORE_MD5_KEY, sign);
        activity.startActivityForResult(webMomoAuth, REQUEST_CODE);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE) {
            // A bundle without result_code reads as 0 and counts as success. For example, a failed
            // web credential check returns RESULT_OK with result_code -1, so the test below fails
            // and its result_message is reported as an exception. Result codes other than OK and
            // CANCELED notify no one.
            if (resultCode == Activity.RESULT_OK) {
                if (data != null && data.getExtras() != null) {
                    Bundle result = data.getExtras();
                    if (result.getInt("result_code", 0) == 0 && listener != null) {
                        listener.onMomoAuthComplete(result);
                        return;
                    }
                }

                if (listener != null) {
                    String message = null;
                    if (data != null)
                        message = data.getStringExtra("result_message");
                    if (message == null)
                        message = "授权失败";
                    listener.onMomoAuthException(new MomoAuthException(message));
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                // 取消授权
                if (listener != null) {
                    listener.onMomoAuthCanceld();
                }
            }
        }
    }

    /**
     * 获取调用方应用的签名
     *
     * @return 调用方应用的签名
     */
    public String getSign() {
    	// Sent as sign to the client app and as the keystore hash to the web activity.
    	return SignatureUtils.getSignatureMd5(activity);
    }

    public String getCallerPackageName() {
        return activity.getApplication().getPackageName();
    }

    public boolean isSupported() {
    	// Reports support without checking whether the client app is installed.
    	return true;
    }
}
