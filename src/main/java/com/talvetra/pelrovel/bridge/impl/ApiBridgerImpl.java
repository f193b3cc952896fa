/*
 * Supplies default request parameters and headers, and handles default error results.
 * setDefaultApiParams adds location, device, network and user identifiers to every request's
 * parameters. It adds session, app and login-mode headers only when the URL's host matches a known
 * API host. onDefaultError turns a 403 into a NeedLoginEvent plus an optional toast, and it shows
 * the text of other non-empty errors. The remaining overrides leave parameters and URLs unchanged
 * and report a non-test environment.
 */
package com.talvetra.pelrovel.bridge.impl;

import android.text.TextUtils;

import com.talvetra.account.AccountManager;
import com.talvetra.account.LiveAccountInfo;
import com.talvetra.framework.location.LocationClient;
import com.talvetra.mkdialog.MKWebApi;
import com.talvetra.pelrovel.api.ResponseCallback;
import com.talvetra.pelrovel.api.UserLoginGuestRequest;
import com.talvetra.pelrovel.api.beans.UserLogin;
import com.talvetra.pelrovel.bridge.ApiBridger;
import com.talvetra.pelrovel.bridge.BridgeManager;
import com.talvetra.pelrovel.bridge.SimpleUserBridger;
import com.talvetra.pelrovel.config.IndexConfigs;
import com.talvetra.pelrovel.foundation.eventcenter.event.NeedLoginEvent;
import com.talvetra.pelrovel.foundation.eventcenter.eventdispatcher.NotifyDispatcher;
import com.talvetra.pelrovel.foundation.util.DeviceUuidUtils;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.foundation.util.StringUtils;
import com.talvetra.pelrovel.foundation.util.Toaster;
import com.talvetra.pelrovel.livesdk.facade.MomoLiveInnerSDK;

import java.util.Map;

public class ApiBridgerImpl implements ApiBridger {

    public static final String SDK_OPEN_ID = "sdk_open_id";

    @Override
    public void setDefaultApiParams(Map<String, String> param, Map<String, String> headerData,  String url) {
        // Fixed coordinates are written first, so lat and lng are always present; they are
        // overwritten only if both location reads succeed.
        param.put("lat", "39.90");
        param.put("lng", "116.40");
        // Any exception, including one from a null last known location, is swallowed; because the
        // puts follow both reads, a failure on longitude keeps both fixed values.
        try {
            double lat = LocationClient.getLastKnownLocation().getLatitude();
            double lng = LocationClient.getLastKnownLocation().getLongitude();
            param.put("lat", String.valueOf(lat));
            param.put("lng", String.valueOf(lng));
        } catch (Exception e) {
        }

        // The session id and user id come from the SimpleUserBridger looked up through
        // BridgeManager; the user id is sent as __fr__.
        String sessionId = BridgeManager.obtianBridger(SimpleUserBridger.class).getSessionid();
        String momoid = BridgeManager.obtianBridger(SimpleUserBridger.class).getUserId();
        param.put("uuid", DeviceUuidUtils.getUuid());
        param.put("pelrovel_uid", PelrovelKit.getPelrovelUid());
        param.put("net", String.valueOf(PelrovelKit.getNetType()));
        param.put("__fr__", momoid);
        // A null or empty SDK open id is normalized to an empty string, both here and in the
        // header below.
        param.put(SDK_OPEN_ID, TextUtils.isEmpty(AccountManager.getInstance().getSdkOpenId()) ? "" : AccountManager.getInstance().getSdkOpenId());

        // Session headers are added only for same-host URLs. The matching hosts are three fixed
        // hosts, the configured api host when it is non-empty, and the MKWebApi v1 base. Any other
        // host gets the parameters but none of these headers.
        if (StringUtils.isSameHost("http://beta.live-api.liveapp.example", url)
                || StringUtils.isSameHost("https://live-api.liveapp.example", url)
                || StringUtils.isSameHost("https://live-log.liveapp.example", url)
                || (!TextUtils.isEmpty(IndexConfigs.getInstance().getSettings().getApi_host())
                && StringUtils.isSameHost(IndexConfigs.getInstance().getSettings().getApi_host(), url))
                || StringUtils.isSameHost(MKWebApi.getV1(), url)) {
            headerData.put("SESSIONID", sessionId);
            headerData.put(SDK_OPEN_ID, TextUtils.isEmpty(AccountManager.getInstance().getSdkOpenId()) ? "" : AccountManager.getInstance().getSdkOpenId());
            headerData.put("APPID", AccountManager.getInstance().getAppInfo().getAppId());
            // MODE is "normal" only for a PELROVEL login; every other state is sent as "guest".
            headerData.put("MODE", AccountManager.getInstance().getLoginState() == LiveAccountInfo.LoginState.PELROVEL ? "normal" : "guest");
        }
    }

    @Override
    public void onDefaultError(int result, String error) {
        // Result -4 returns silently, with no event and no toast.
        if (result == -4) {
            return;
        }

        // A 403 always dispatches NeedLoginEvent, but the relogin toast appears only once the
        // inner SDK reports it is initialized.
        if (result == 403) {
            NotifyDispatcher.dispatch(new NeedLoginEvent(""));
            if (MomoLiveInnerSDK.getInstance().isInitialized()) {
                //弹出提示，引导用户去重新登录，并登录正确的账号
                Toaster.showShort("你当前的账号异常，请重新登录");
            }
        } else if (!TextUtils.isEmpty(error)) {
            // For any other code, the error text is shown only when it is non-empty, so a null or
            // empty error produces no toast.
            Toaster.show(error);
        }
    }

    /**
     * 发起游客登录请求
     */
    private synchronized void guestModeNeedToLogIn() {
        new UserLoginGuestRequest(new ResponseCallback<UserLogin>() {
            @Override
            public void onSuccess(UserLogin data) {
                super.onSuccess(data);
            }

            @Override
            public void onError(int code, String msg) {
                super.onError(code, msg);
            }

            @Override
            public void onCancel() {
                super.onCancel();
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        }).headSafeRequest();
    }

    @Override
    public void setSepcialApiParams(Map<String, String> param, Map<String, String> headerData,  String url) {
    }

    @Override
    public boolean isEnvTest() {
        // Always false, which matches replaceEnvTestUrl returning its input unchanged.
        return false;
    }

    @Override
    public String replaceEnvTestUrl(String url) {
        return url;
    }
}
