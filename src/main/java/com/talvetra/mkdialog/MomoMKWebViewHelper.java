/*
 * Extends MKWebViewHelper so that initialising a web view also starts a background passport setup,
 * attaches two custom script bridges, and installs URL and download interception. Before a
 * navigation is overridden, blacklisted URLs are refused and reported as unsupported. Before a
 * plain load, passport URLs have their session cookies cleared and are reloaded as an https POST
 * with a signed form body. The Context from the one-argument constructor is handed to
 * MomoUIBridge; with the no-argument constructor it stays null.
 */
package com.talvetra.mkdialog;

import android.content.Context;
import android.net.Uri;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;

import com.talvetra.account.AccountManager;
import com.talvetra.account.LiveAccountInfo;
import com.talvetra.mmutil.log.Log4Android;
import com.talvetra.mmutil.task.ThreadUtils;
import com.talvetra.pelrovel.bridge.impl.MomoExtraBridge;
import com.talvetra.pelrovel.bridge.impl.MomoUIBridge;
import com.talvetra.pelrovel.foundation.imjson.client.util.UniqueIDentity;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.foundation.util.StringUtils;
import com.talvetra.pelrovel.livesdk.FunctionChecker;
import com.talvetra.momo.util.jni.Codec;

import talvetra.com.mklibrary.core.base.listener.PreLoadingUrlListener;
import talvetra.com.mklibrary.core.base.ui.MKWebViewHelper;
import talvetra.com.mklibrary.core.jsbridge.ExtraBridgeHolder;

import org.apache.http.util.EncodingUtils;

public abstract class MomoMKWebViewHelper extends MKWebViewHelper {

    private Context context;
    public MomoMKWebViewHelper() {

    }

    public MomoMKWebViewHelper(Context context){
        this.context = context;
    }

    @Override
    public void initWebView(final String url, final String source) {
        // mMKWebView is checked only after super runs, so bridges and listeners are attached only
        // when a web view exists by then.
        super.initWebView(url, source);
        // set passport
        ThreadUtils.execute(3, new Runnable() {
            @Override
            public void run() {
                MKWebSessionHandler.setPassport(getActivity());
            }
        });
        if (mMKWebView != null) {
            setCustomBridge(new ExtraBridgeHolder(mMKWebView, new MomoExtraBridge(mMKWebView)));
            setCustomBridge(new MomoUIBridge(mMKWebView,context,this));
            mMKWebView.setMKPreLoadingUrlProcessor(preLoadingUrlProcessor);
            mMKWebView.setDownloadListener(mDownloadListener);
        }
    }

    /**
     * 拦截下载,不做处理
     */
    private DownloadListener mDownloadListener = new DownloadListener() {
        @Override
        public void onDownloadStart(String url, String s1, String s2, String s3, long l) {

        }
    };


    private PreLoadingUrlListener preLoadingUrlProcessor = new PreLoadingUrlListener() {
        @Override
        public boolean beforeShouldOverrideUrlLoading(String url) {
            // A true return reports the URL as handled, which keeps blacklisted pages from
            // loading.
            if (MkUrlBlackList.getInstance().urlBlacked(url)) {
                FunctionChecker.notifyAppNoSupport("URL_BLACKED");
                return true;
            }
            return false;
        }

        @Override
        public boolean beforeLoadUrl(String url) {
            // Only passport URLs are taken over here; all others fall through with false.
            if (processPassportUrl(url)) {
                return true;
            }
            return false;
        }
    };

    /**
     * 需要设置passport的地址: 清空Cookies后带passport数据post加载.
     *
     * @param url
     * @return 是否已处理
     */
    private boolean processPassportUrl(final String url) {
        // With no web view the URL is still reported as handled, so nothing loads.
        if (mMKWebView == null) {
            return true;
        }
        if (isSetCookie(url)) {
            Log4Android.getInstance().info("mk-----alex------需要设置passport " + url);
            // Session cookies are cleared before the POST so the passport request starts without
            // the previous session's cookies.
            clearCookie();
            mMKWebView.postUrl(toHttpsUrl(url), getPassportPostData());
            return true;
        }
        return false;
    }

    private static String toHttpsUrl(String url) {
        Uri uri = Uri.parse(url);
        if ("http".equalsIgnoreCase(uri.getScheme())) {
            return uri.buildUpon().scheme("https").build().toString();
        }
        return url;
    }

    /**
     * 清空Cookies
     */
    private void clearCookie() {
        // CookieSyncManager must be created before getInstance is called, which otherwise throws.
        CookieSyncManager.createInstance(getActivity());
        CookieSyncManager.getInstance().startSync();
        // Only session cookies are removed; persistent cookies survive.
        CookieManager.getInstance().removeSessionCookie();
    }


    private byte[] getPassportPostData() {
        String id = "";
        String sessionid = "";
        // A guest has no separate session, so the guest id fills both id and sessionid.
        if (AccountManager.getInstance().getLoginState() == LiveAccountInfo.LoginState.PELROVEL) {
            id = AccountManager.getInstance().getCurrentUser().getMomoId();
            sessionid = AccountManager.getInstance().getCurrentUser().getSessionid();
        } else {
            id = AccountManager.getInstance().getGuestUser().getId();
            sessionid = AccountManager.getInstance().getGuestUser().getId();
        }
        String seed = UniqueIDentity.nextId();
        String encVer = Codec.gvk();
        int version = PelrovelKit.getAppManagerVersion();
        String client = "android";
        // The order of parts defines the token. For example, id 1, seed s, sessionid x, version 5
        // and encVer v give android1sx5v before digesting; reordering them changes the digest.
        String token = client + id + seed + sessionid + version + encVer;
        token = StringUtils.digest(token);
        StringBuilder builder = new StringBuilder();
        // sessionid and encVer enter only through the token; the form carries random, token,
        // version, client, momoid and appid.
        builder.append("random=").append(seed);
        builder.append("&token=").append(token);
        builder.append("&version=").append(version);
        builder.append("&client=").append("android");
        builder.append("&momoid=").append(id);
        builder.append("&appid=").append(AccountManager.getInstance().getMomoAuth().getAppId());
        // postUrl takes a byte array, so the form body is sent as its UTF-8 bytes.
        return EncodingUtils.getBytes(builder.toString(), "UTF-8");
    }

    /**
     * The prefix checks match the /api/ path on the production and test web hosts over http or
     * https. The host check accepts any scheme and path but needs an exact host, so a subdomain of
     * either passport host returns false.
     */
    private boolean isSetCookie(String url) {
        if (url.startsWith("http://www.service.example/api/") || url.startsWith("https://www.service.example/api/")) {
            return true;
        }
        // 测试环境
        if (url.startsWith("http://alpha-www.service.example/api/") || url.startsWith("https://alpha-www.service.example/api/")) {
            return true;
        }
        Uri uri = Uri.parse(url);
        if ("passport.service.example".equals(uri.getHost()) || "alpha-passport.service.example".equals(uri.getHost())) {
            return true;
        } else {
            return false;
        }
    }
}
