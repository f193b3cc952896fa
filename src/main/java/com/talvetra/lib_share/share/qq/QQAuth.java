/*
 * Signs a user in through the Tencent QQ SDK and hands the resulting access token to a
 * caller-supplied callback. The constructor creates the Tencent instance, and authorize() starts
 * the SDK login with a listener. The host activity must forward its onActivityResult to
 * handleActivityResult so the SDK can deliver the login result to that listener. The listener
 * parses the response into QQAuthEntity with Gson and reports one of success, failure, exception
 * or cancel. Shared state is the Tencent instance and the listener that authorize() creates.
 */
package com.talvetra.lib_share.share.qq;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.talvetra.lib_share.share.BaseAuth;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

public class QQAuth extends BaseAuth {
    private Activity activity;
    private QQAuthCallback callback;

    private Tencent tencent;
    /**
     * Set only when authorize() actually starts a login, so it stays null if the session was
     * already valid.
     */
    private BaseUiListener uiListener;

    private QQAuth() {
    }

    public QQAuth(final Activity activity, final QQAuthCallback callback) {
        // The SDK instance is built from the application context, while the activity itself is
        // kept because login() takes an Activity.
        tencent = Tencent.createInstance(QQConfig.appId, activity.getApplicationContext());

        this.activity = activity;
        this.callback = callback;
    }


    @Override
    public void authorize() {
        super.authorize();

        // When the session is already valid, no login is started and no callback method is
        // invoked, so the caller receives no result in that case.
        if (!tencent.isSessionValid()) {
            uiListener = new BaseUiListener();
            tencent.login(activity, QQConfig.scope, uiListener);
        }

    }

    /**
     * Must be called from the host activity's onActivityResult, because the SDK routes the login
     * result through here to the listener set in authorize().
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        Tencent.onActivityResultData(requestCode, resultCode, data, uiListener);
    }

    private class BaseUiListener implements IUiListener {

        @Override
        public void onComplete(Object o) {
            // A null response with a callback present is reported as a failure in the else branch.
            // With no callback, nothing is reported.
            if (o != null && callback != null) {
                try {
                    Gson gson = new Gson();
                    // Gson maps JSON keys onto QQAuthEntity fields by their exact names, since no
                    // naming policy is set. For example, {"accessToken":"abc"} yields
                    // onSuccess("abc"), while {"accessToken":""} or a response without that key
                    // yields onFail(). Malformed JSON throws and ends in onException.
                    QQAuthEntity qqAuthEntity = gson.fromJson(o.toString().trim(), QQAuthEntity.class);
                    if (qqAuthEntity != null) {
                        if (!TextUtils.isEmpty(qqAuthEntity.getAccessToken())) {
                            callback.onSuccess(qqAuthEntity.getAccessToken());
                        } else {
                            callback.onFail();
                        }

                    } else {
                        callback.onFail();
                    }
                } catch (Exception e) {
                    callback.onException(e);
                }

            } else {
                if (callback != null) {
                    callback.onFail();
                }
            }
        }

        @Override
        public void onError(UiError uiError) {
            if (callback != null) {
                callback.onFail();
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
     * Only one method is called per login result. onCancel is called when the user backs out of
     * the QQ login.
     */
    public interface QQAuthCallback {
        void onSuccess(String access_token);
        void onFail();
        void onException(Exception e);
        void onCancel();
    }


    /**
     * Target type for Gson deserialisation of the login response. Only getAccessToken() is read in
     * this class, and the other fields are filled when the response has keys with the same names.
     */
    private class QQAuthEntity {
        private int code;
        private String message;
        private String openId;
        private int expiresIn;
        private int flag;
        private String scope;
        private int result;
        private String nickname;
        private String pfKey;
        private String accessToken;
        private int status;

        public void setCode(int code) {
            this.code = code;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public void setOpenId(String openId) {
            this.openId = openId;
        }

        public void setExpiresIn(int expiresIn) {
            this.expiresIn = expiresIn;
        }

        public void setFlag(int flag) {
            this.flag = flag;
        }

        public void setScope(String scope) {
            this.scope = scope;
        }

        public void setResult(int result) {
            this.result = result;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public void setPfKey(String pfKey) {
            this.pfKey = pfKey;
        }

        public void setAccessToken(String accessToken) {
            this.accessToken = accessToken;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }

        public String getOpenId() {
            return openId;
        }

        public int getExpiresIn() {
            return expiresIn;
        }

        public int getFlag() {
            return flag;
        }

        public String getScope() {
            return scope;
        }

        public int getResult() {
            return result;
        }

        public String getNickname() {
            return nickname;
        }

        public String getPfKey() {
            return pfKey;
        }

        public String getAccessToken() {
            return accessToken;
        }

        public int getStatus() {
            return status;
        }
    }

}
