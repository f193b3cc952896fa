/*
 * Constants shared by the WeChat classes: the two app IDs chosen by the debug flag, the login
 * scope, an extra key for the auth code, and action strings for login, share and pay outcomes.
 * WeixinShare's subscriber matches the three share actions against event payloads.
 */
package com.talvetra.lib_share.share.weixin;

public interface WeixinConfig {

    //APK_ID
    String APP_ID_RELEASE = "YOUR_WX_APP_ID_RELEASE";
    String APP_ID_DEBUG = "YOUR_WX_APP_ID_DEBUG";

    //第三方应用向微信请求授权登录的类型
    String SCOPE_USER_INFO = "snsapi_userinfo";

    //微信回调页面所传回来的回调参数的键值
    String PARAM_WX_CODE = "param_wx_code";

    /**
     * 各种广播与intent事件
     */
    //登录事件
    String ACTION_CODE_SUCCESS = "com.talvetra.honeyapp.wx.code_success";
    String ACTION_CODE_FAILED = "com.talvetra.honeyapp.wx.code_failed";
    String ACTION_CODE_CANCEL = "com.talvetra.honeyapp.wx.code_cancel";
    //分享事件
    String ACTION_SHARE_SUCCESS = "com.talvetra.honeyapp.wx.share_success";
    String ACTION_SHARE_FAILED = "com.talvetra.honeyapp.wx.share_failed";
    String ACTION_SHARE_CANCEL = "com.talvetra.honeyapp.wx.share_cancel";
    //支付事件
    String ACTION_PAY_SUCCESS = "com.talvetra.honeyapp.wx.pay_success";
    String ACTION_PAY_FAILED = "com.talvetra.honeyapp.wx.pay_failed";
}
