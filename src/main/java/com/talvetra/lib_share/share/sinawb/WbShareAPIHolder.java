/*
 * Keeps one IWeiboShareAPI for the process, created on the first request from the application
 * context, with the debug app key when HaniDebugger.debug is set; SinaWbShare and WbShareActivity
 * both obtain it here.
 */
package com.talvetra.lib_share.share.sinawb;

import android.content.Context;

import com.talvetra.lib_share.HaniDebugger;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;

public class WbShareAPIHolder {

    private IWeiboShareAPI weiboApi;
    private SinaWbShare sinaWbShare;

    private WbShareAPIHolder() {
    }

    public static WbShareAPIHolder getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * A null context returns null; otherwise the first call's application context creates the API,
     * and later contexts are ignored.
     */
    public IWeiboShareAPI getWeiboApi(Context context) {
        if (context == null) {
            return null;
        }
        context = context.getApplicationContext();
        if (weiboApi == null) {
            weiboApi = WeiboShareSDK.createWeiboAPI(context, HaniDebugger.debug ? "YOUR_WEIBO_DEBUG_APP_KEY" : "YOUR_WEIBO_APP_KEY");
        }
        return weiboApi;
    }

    /**
     * INSTANCE is created when this nested class is first loaded, which happens on the first
     * getInstance call.
     */
    static class SingletonHolder {
        public static final WbShareAPIHolder INSTANCE = new WbShareAPIHolder();
    }
}
