/*
 * Starts a WeChat login through the SDK. The constructor builds an API handle on the application
 * context and registers the app ID, picking the debug or release ID from HaniDebugger.debug.
 * authorize then sends a SendAuth request with user-info scope. Call unregister to release the
 * handle when done.
 */
package com.talvetra.lib_share.share.weixin;

import android.content.Context;

import com.talvetra.lib_share.HaniDebugger;
import com.talvetra.lib_share.share.BaseAuth;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WeixinAuth extends BaseAuth {

    private IWXAPI wxApi;

    public WeixinAuth(Context context) {

        wxApi = WXAPIFactory.createWXAPI(
                context.getApplicationContext(), HaniDebugger.debug ? WeixinConfig.APP_ID_DEBUG : WeixinConfig.APP_ID_RELEASE, false);
        wxApi.registerApp(HaniDebugger.debug ? WeixinConfig.APP_ID_DEBUG : WeixinConfig.APP_ID_RELEASE);

    }

    public void unregister() {
        wxApi.unregisterApp();
    }

    public boolean isWeixinInstalled() {
        return wxApi.isWXAppInstalled();
    }

    @Override
    public void authorize() {
        super.authorize();
        SendAuth.Req req = new SendAuth.Req();
        req.scope = WeixinConfig.SCOPE_USER_INFO;
        // The state is the send time in milliseconds as text, so each request carries a distinct
        // value.
        req.state = System.currentTimeMillis() + "";
        wxApi.sendReq(req);
    }

}
