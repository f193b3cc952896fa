/*
 * Extends WebView into an in-app browser tied to a BaseActivity. init applies the settings and
 * installs the download, chrome and page clients plus the "aobj" script bridge. Each loadUrl
 * passes through loadUrlInternal, which sends non-web schemes to other activities, posts a signed
 * login form to account URLs and loads everything else directly. Page dialogs, geolocation
 * prompts, SSL errors and metered downloads are answered with dialogs on mActivity, so init must
 * run before the first load. The page client callbacks share hostErrorCounts and the optional
 * WebViewStatusListener, and the script bridge acts only while isOnLoadedHost holds.
 */
package com.talvetra.pelrovel.gui.common.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.talvetra.pelrovel.account.SimpleUser;
import com.talvetra.pelrovel.bridge.AppManagerBridger;
import com.talvetra.pelrovel.bridge.BridgeManager;
import com.talvetra.pelrovel.foundation.Configs;
import com.talvetra.pelrovel.foundation.imjson.client.util.UniqueIDentity;
import com.talvetra.pelrovel.foundation.innergoto.GotoHelper;
import com.talvetra.pelrovel.foundation.util.CodecUtil;
import com.talvetra.pelrovel.foundation.util.DownloadUtil;
import com.talvetra.pelrovel.foundation.util.FormatUtils;
import com.talvetra.pelrovel.foundation.util.Log4Android;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.foundation.util.NoLeakHandlerInterface;
import com.talvetra.pelrovel.foundation.util.StringUtils;
import com.talvetra.pelrovel.foundation.util.Toaster;
import com.talvetra.pelrovel.gui.activities.ActivityDispatcher;
import com.talvetra.pelrovel.gui.activities.live.interfaces.IAdvertiseClickListener;
import com.talvetra.pelrovel.gui.common.BaseActivity;
import com.talvetra.pelrovel.gui.common.MoDialogInterface;
import com.talvetra.pelrovel.gui.common.view.dialog.MAlertDialog;
import com.talvetra.pelrovel.gui.common.view.dialog.SingleLineTextDialog;
import com.talvetra.pelrovel.sdk.R;

import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class PelroVelWebView extends WebView implements NoLeakHandlerInterface {
    public static final String NETERR_PAGE_URL = "file:///android_asset/neterr/neterr.html";
    public static final String EMPTY_PAGE_URL = "file:///android_asset/neterr/pelrovel_empty.html";
    public static final String CHECK_URL_PREFIX = "http://www.liveapp.example/checkurl/?url=";
    /**
     * Holds the same value as the literal 10 that onLoadResource and shouldInterceptRequest
     * compare per-host counts against.
     */
    public static final int MAX_LOAD_ERRORS = 10;
    /**
     * Set only by init; the settings, dialogs, downloads and chooser launches all dereference it,
     * so it must be set before any of them run.
     */
    protected BaseActivity mActivity;
    private Log4Android logger;
    /**
     * Maps a URL authority (host plus any port) to the number of resources requested from it while
     * the view was hidden; entries are never removed.
     */
    private Map<String, Integer> hostErrorCounts;
    /**
     * firstUrl and currentUrl are written only in onPageStarted and never read elsewhere in this
     * class.
     */
    private String firstUrl;
    private String currentUrl;
    /**
     * Null until loadUrl receives a URL with a host; null or host-less loads leave the previous
     * value in place.
     */
    private String loadedUrl;
    private WebViewStatusListener statusListener;
    private String chooserTitle;
    private IAdvertiseClickListener advertiseClickListener;
    /**
     * Time of the last immediate chooser launch in handleUrlOverride, used to space launches at
     * least 500 ms apart.
     */
    long lastClickTime = 0L;

    /**
     * All four constructors do the same field setup after the matching WebView constructor;
     * init(BaseActivity) is still required before use.
     */
    public PelroVelWebView(Context context) {
        super(context);
        this.logger = new Log4Android(this);
        this.hostErrorCounts = new HashMap();
        this.firstUrl = "";
        this.currentUrl = "";
    }

    public PelroVelWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.logger = new Log4Android(this);
        this.hostErrorCounts = new HashMap();
        this.firstUrl = "";
        this.currentUrl = "";
    }

    public PelroVelWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.logger = new Log4Android(this);
        this.hostErrorCounts = new HashMap();
        this.firstUrl = "";
        this.currentUrl = "";
    }

    /**
     * The four-argument WebView constructor exists only from API 21, hence the annotation.
     */
    @TargetApi(21)
    public PelroVelWebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.logger = new Log4Android(this);
        this.hostErrorCounts = new HashMap();
        this.firstUrl = "";
        this.currentUrl = "";
    }

    @Override
    public void loadUrl(String url) {
        // The page the app asked for (not the local error page), for isOnLoadedHost
        if(!StringUtils.isEmpty(url) && !StringUtils.isEmpty(Uri.parse(url).getHost())) {
            this.loadedUrl = url;
        }

        // Error and empty pages reach here as file URLs; they have no host, so loadedUrl keeps the
        // last real page.
        this.loadUrlInternal(url);
    }

    public void init(BaseActivity activity) {
        // A null activity leaves the view unconfigured with no clients installed, and later calls
        // that use mActivity would then fail.
        if(activity == null) {
            return;
        }

        this.mActivity = activity;
        // Settings come first because setAppCachePath and setDatabasePath need mActivity's private
        // directories.
        this.configureWebSettings();
        this.bindClients();
    }

    private void configureWebSettings() {
        WebSettings webSettings = this.getSettings();
        if(Build.VERSION.SDK_INT >= 21) {
            // Mode 0 is MIXED_CONTENT_ALWAYS_ALLOW, which lets HTTPS pages load HTTP subresources;
            // the same call is repeated further down.
            webSettings.setMixedContentMode(0);
        }

        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setGeolocationDatabasePath(Configs.getGeoDir().getAbsolutePath());
        this.setScrollBarStyle(0);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(false);
        // getDir with mode 0 creates private app directories named webcache and webdata if they do
        // not exist yet.
        webSettings.setAppCachePath(this.mActivity.getDir("webcache", 0).getPath());
        webSettings.setDatabasePath(this.mActivity.getDir("webdata", 0).getPath());
        webSettings.setDomStorageEnabled(true);
        // 8388608 bytes is 8 MB, the starting application cache limit; onReachedMaxAppCacheSize
        // may raise it later.
        webSettings.setAppCacheMaxSize(8388608L);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDatabaseEnabled(true);
        // -1 is WebSettings.LOAD_DEFAULT, so cached content is used according to its HTTP cache
        // headers.
        webSettings.setCacheMode(-1);
        webSettings.setAllowFileAccess(true);
        // Appends the app's own token to the platform user agent rather than replacing it, so
        // servers can still identify the browser engine.
        webSettings.setUserAgentString(webSettings.getUserAgentString() + " " + PelrovelKit.getWebViewUserAgent());
        if(Build.VERSION.SDK_INT >= 21) {
            webSettings.setMixedContentMode(0);
        }

        // On API 11 through 16 the "aobj" bridge is removed here, and bindClients adds it only
        // below 11 or from 17, so those versions have no page bridge.
        if(Build.VERSION.SDK_INT > 10 && Build.VERSION.SDK_INT < 17) {
            this.removeJavascriptInterface("aobj");
        }

    }

    private void bindClients() {
        this.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(final String url, String userAgent, String contentDisposition, final String mimeType, long contentLength) {
                // URLs without a host, such as data: or blob: links, are ignored entirely.
                if(!StringUtils.isEmpty(Uri.parse(url).getHost())) {
                    PelroVelWebView.this.logger.debug((Object)("download -> " + url));
                    if(!PelrovelKit.isWifiConnected()) {
                        // Off Wi-Fi, a download with an unknown or zero length starts nothing and
                        // shows no dialog; only a known size can be put to the user.
                        if(contentLength <= 0L) {
                            return;
                        }

                        String lengthStr;
                        // Example: 3145728 bytes is at least 1048576, so 3145728/1024 = 3072 and
                        // 3072/1024.0 = 3.0 is formatted with MB; 512000 bytes gives 500.0 with
                        // KB.
                        if(contentLength >= 1048576L) {
                            lengthStr = FormatUtils.formatDecimal(contentLength / 1024L / 1024.0F) + "MB";
                        } else {
                            lengthStr = FormatUtils.formatDecimal(contentLength / 1024.0F) + "KB";
                        }

                        // The confirm dialog quotes the computed size, and only its confirm button
                        // starts the download.
                        MAlertDialog dialog = MAlertDialog.createConfirmDialog(PelroVelWebView.this.mActivity, "当前非WIFI网络环境，下载将使用 " + lengthStr + " 数据流量，是否确认下载？", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                DownloadUtil.startDownload(PelroVelWebView.this.mActivity, url, "", mimeType);
                            }
                        });
                        PelroVelWebView.this.mActivity.showDialog(dialog);
                    } else {
                        DownloadUtil.startDownload(PelroVelWebView.this.mActivity, url, "", mimeType);
                    }

                }
            }
        });
        this.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
                super.onGeolocationPermissionsShowPrompt(origin, callback);
                // Both buttons and cancelling answer the callback; the third invoke argument false
                // means the choice is not remembered, so the site may ask again.
                MAlertDialog geoDialog = MAlertDialog.createDefaultTwoButtonDialog(PelroVelWebView.this.mActivity, origin + " 请求获取您的位置信息，是否允许？", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.invoke(origin, true, false);
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.invoke(origin, false, false);
                    }
                });
                geoDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        callback.invoke(origin, false, false);
                    }
                });
                PelroVelWebView.this.mActivity.showDialog(geoDialog);
            }

            @Override
            public void onReachedMaxAppCacheSize(long requiredStorage, long quota, WebStorage.QuotaUpdater quotaUpdater) {
                // Grants twice what the page asked for, e.g. 4 MB required becomes an 8 MB quota,
                // so the next overflow is further off.
                quotaUpdater.updateQuota(requiredStorage * 2L);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if(PelroVelWebView.this.statusListener != null) {
                    PelroVelWebView.this.statusListener.onProgressChanged(view, newProgress);
                }

            }

            @Override
            public void onExceededDatabaseQuota(String url, String databaseIdentifier, long quota, long estimatedDatabaseSize, long totalQuota, WebStorage.QuotaUpdater quotaUpdater) {
                // Same doubling rule as the app cache, based on the estimated database size.
                quotaUpdater.updateQuota(estimatedDatabaseSize * 2L);
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                // While hidden, returning false hands the alert back to the WebView's default
                // handling instead of showing an app dialog.
                if(PelroVelWebView.this.isShown()) {
                    MAlertDialog dialog = MAlertDialog.createSingleButtonDialog(PelroVelWebView.this.mActivity, message, null);
                    PelroVelWebView.this.mActivity.showDialog(dialog);
                    // The result is confirmed right away, so the page script resumes while the
                    // dialog is still on screen.
                    result.confirm();
                    return true;
                } else {
                    return false;
                }
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, final JsPromptResult result) {
                if(PelroVelWebView.this.isShown()) {
                    SingleLineTextDialog dialog = new SingleLineTextDialog(PelroVelWebView.this.mActivity, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The text typed into the dialog becomes the return value of the
                            // page's prompt() call.
                            result.confirm(((SingleLineTextDialog)dialog).getInputText().toString());
                        }
                    });
                    dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            // Cancelling makes prompt() return null to the page.
                            result.cancel();
                        }
                    });
                    dialog.setTitle(message);
                    if(defaultValue != null) {
                        dialog.setInputText(defaultValue);
                    }

                    PelroVelWebView.this.mActivity.showDialog(dialog);
                    return true;
                } else {
                    return false;
                }
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
                // Unlike alert and prompt there is no isShown check, so confirm dialogs appear
                // even while the view is hidden; the second button and cancelling both count as a
                // refusal.
                MAlertDialog alertDialog = MAlertDialog.createDefaultTwoButtonDialog(PelroVelWebView.this.mActivity, message, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        result.confirm();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        result.cancel();
                    }
                });
                alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        result.cancel();
                    }
                });
                PelroVelWebView.this.mActivity.showDialog(alertDialog);
                return true;
            }
        });
        this.setWebViewClient(new WebViewClient() {
            @Override
            public void onLoadResource(WebView view, String url) {
                PelroVelWebView.this.logger.debug((Object)("onLoadResource=" + url));
                // While hidden, count resource loads per host and notify the listener once a host exceeds the limit
                if(!PelroVelWebView.this.isShown() && Build.VERSION.SDK_INT < 11) {
                    try {
                        // Malformed URLs throw here and are only logged, leaving the counts
                        // unchanged.
                        String authority = (new URL(url)).getAuthority();
                        if(PelroVelWebView.this.hostErrorCounts.containsKey(authority)) {
                            int errorCount = PelroVelWebView.this.hostErrorCounts.get(authority).intValue();
                            PelroVelWebView.this.hostErrorCounts.put(authority, Integer.valueOf(++errorCount));
                            if(errorCount > 10 && PelroVelWebView.this.statusListener != null) {
                                PelroVelWebView.this.statusListener.statusChange(true);
                            }
                        } else {
                            PelroVelWebView.this.hostErrorCounts.put(authority, Integer.valueOf(1));
                        }
                    } catch (Exception e) {
                        PelroVelWebView.this.logger.error(e);
                    }
                }

                super.onLoadResource(view, url);
            }

            @Override
            @SuppressLint({"NewApi"})
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                PelroVelWebView.this.logger.debug((Object)("shouldInterceptRequest->" + url));
                if(!PelroVelWebView.this.isShown()) {
                    try {
                        String authority = (new URL(url)).getAuthority();
                        // Once a host's count passes 10, hidden requests to it get an empty
                        // response with a null stream instead of reaching the network.
                        if(PelroVelWebView.this.hostErrorCounts.containsKey(authority) && PelroVelWebView.this.hostErrorCounts.get(authority).intValue() > 10) {
                            return new WebResourceResponse("", "utf-8", null);
                        }
                    } catch (Exception e) {
                        PelroVelWebView.this.logger.error(e);
                    }
                }

                // With no network each request gets the empty response and posts its own toast, so
                // one page can post many toasts.
                if(!PelrovelKit.isNetworkAvailable()) {
                    Toaster.postResId(R.string.errormsg_network_unfind);
                    return new WebResourceResponse("", "utf-8", null);
                } else {
                    return super.shouldInterceptRequest(PelroVelWebView.this, url);
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Redirects through the check URL prefix are not recorded as the current page.
                if(!url.startsWith("http://www.liveapp.example/checkurl/?url=")) {
                    PelroVelWebView.this.currentUrl = url;
                    // Whichever branch runs, firstUrl ends up equal to url for each recorded page.
                    if(TextUtils.isEmpty(PelroVelWebView.this.firstUrl)) {
                        PelroVelWebView.this.firstUrl = url;
                    }

                    if(!PelroVelWebView.this.firstUrl.equals(PelroVelWebView.this.currentUrl)) {
                        PelroVelWebView.this.firstUrl = url;
                    }
                }

            }

            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                // Built on getContext() and shown directly, unlike the other dialogs which go
                // through mActivity.showDialog.
                MAlertDialog dialog = new MAlertDialog(PelroVelWebView.this.getContext());
                // Touching outside counts as cancel, which cancels the load just as the refusing
                // button does; only the second button proceeds.
                dialog.setCanceledOnTouchOutside(true);
                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        handler.cancel();
                    }
                });
                dialog.setMessage("安全证书失效,是否继续？");
                dialog.setButton(0, "否", new MoDialogInterface.OnMoDialogClickListener("") {
                    @Override
                    public void doOnClick(DialogInterface dialog, int which, HashMap<String, String> param) {
                        handler.cancel();
                    }
                });
                dialog.setButton(2, "继续", new MoDialogInterface.OnMoDialogClickListener("") {
                    @Override
                    public void doOnClick(DialogInterface dialog, int which, HashMap<String, String> param) {
                        handler.proceed();
                    }
                });
                dialog.show();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Uri uri = Uri.parse(url);
                if(StringUtils.isEmpty(uri.getScheme()) && !uri.getScheme().equals("http") && !uri.getScheme().equals("https") && !uri.getScheme().equals("ftp")) {
                    Toaster.showShortText("网络地址错误");
                    return true;
                }
                // Navigations with no network are consumed with a toast, so the page stays where
                // it is.
                if(!PelrovelKit.isNetworkAvailable()) {
                    Toaster.showShortResId(R.string.errormsg_network_unfind);
                    return true;
                }
                return PelroVelWebView.this.handleUrlOverride(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Any main-frame error replaces the page with the bundled error page; that file
                // URL passes through loadUrlInternal unchanged and does not alter loadedUrl.
                PelroVelWebView.this.loadUrl("file:///android_asset/neterr/neterr.html");
            }
        });
        // Adds the bridge only on versions where configureWebSettings did not strip it; destroy
        // removes it by the same name.
        if(Build.VERSION.SDK_INT <= 10 || Build.VERSION.SDK_INT >= 17) {
            this.addJavascriptInterface(new JsInteration(), "aobj");
        }
    }

    private boolean isPassThroughUrl(String url) {
        Uri uri = Uri.parse(url);
        // True for a null parse, a missing scheme, http, https, ftp, or text starting with
        // javascript or file; these are left to the WebView itself.
        return uri == null || StringUtils.isEmpty(uri.getScheme()) || uri.getScheme().equals("http") || uri.getScheme().equals("https") || uri.getScheme().equals("ftp") || url.trim().startsWith("javascript") || url.trim().startsWith("file");
    }

    @SuppressLint({"NewApi"})
    private boolean handleUrlOverride(WebView view, String url) {
        Uri uri = Uri.parse(url);
        // Returning false lets the WebView load the URL; returning true means it was handled here
        // or dropped.
        if(this.isPassThroughUrl(url)) {
            return false;
        } else if(!this.isSupportedScheme(uri)) {
            return true;
        } else if(this.isShown()) {
            // Web schemes already returned above, so this branch sees only sms, mail, tel and hani
            // links.
            if("liveapp.example".equals(uri.getHost())) {
                // hani links on this host are opened in-app from their goto parameter; an empty
                // parameter does nothing.
                if("hani".equals(uri.getScheme())) {
                    String gotoParam = uri.getQueryParameter("goto");
                    if(!StringUtils.isEmpty(gotoParam)) {
                        GotoHelper.gotoPage(gotoParam, this.getContext());
                    }
                } else {
                    uri.getQueryParameter("appid");
                    final Intent viewIntent = new Intent("android.intent.action.VIEW", uri);
                    // Asks the package manager whether any installed activity can view this URI
                    // before offering a chooser.
                    List<ResolveInfo> activities = this.getContext().getPackageManager().queryIntentActivities(viewIntent, 32);
                    if(activities != null && !activities.isEmpty()) {
                        // Example: a launch 200 ms after the previous immediate one is delayed 500
                        // - 200 = 300 ms, so launches stay 500 ms apart; the delayed path does not
                        // update lastClickTime.
                        if (System.currentTimeMillis() - lastClickTime < 500) {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    PelroVelWebView.this.getContext().startActivity(Intent.createChooser(viewIntent, chooserTitle == null ? "打开应用" : chooserTitle));
                                    if (statusListener != null) {
                                        statusListener.statusChange(true);
                                    }
                                }
                            }, 500 - (System.currentTimeMillis() - lastClickTime));
                        } else {
                            this.getContext().startActivity(Intent.createChooser(viewIntent, this.chooserTitle == null ? "打开应用" : this.chooserTitle));
                            this.lastClickTime = System.currentTimeMillis();
                            if (this.statusListener != null) {
                                this.statusListener.statusChange(true);
                            }
                        }
                    } else {
                        // When no app can handle the link, its goto parameter is used instead and
                        // opened in-app.
                        String gotoString = uri.getQueryParameter("goto");
                        if(!StringUtils.isEmpty(gotoString)) {
                            try {
                                // Decoded twice, so a parameter that was percent-encoded twice,
                                // e.g. %253D becoming %3D and then =, arrives as plain text; an
                                // encoding failure keeps whatever was decoded so far.
                                gotoString = URLDecoder.decode(gotoString, "UTF-8");
                                gotoString = URLDecoder.decode(gotoString, "UTF-8");
                            } catch (UnsupportedEncodingException e) {
                            }
                            GotoHelper.gotoPage(gotoString, this.getContext());
                        }
                    }
                }
            } else {
                // Any other supported non-web link, such as tel or sms on another host, is offered
                // in a chooser with the default or custom title.
                this.logger.debug((Object)"pelrovel intent");
                Intent intent = new Intent("android.intent.action.VIEW", uri);
                this.mActivity.startActivity(Intent.createChooser(intent, this.chooserTitle == null ? "打开应用" : this.chooserTitle));
            }

            return true;
        } else {
            return true;
        }
    }

    // True while the page shown is on the host of the page the app loaded; page scripts act only then
    public boolean isOnLoadedHost() {
        return StringUtils.isSameHost(this.loadedUrl, this.getUrl());
    }

    public void loadEmptyPage() {
        // Calls super directly so neither loadedUrl nor the routing in loadUrlInternal is touched.
        super.loadUrl("file:///android_asset/neterr/pelrovel_empty.html");
    }

    private boolean isSupportedScheme(Uri uri) {
        if(uri == null) {
            return false;
        } else {
            String scheme = uri.getScheme();
            // The schemes handleUrlOverride acts on; anything else is consumed there without
            // action.
            return "http".equals(scheme) || "https".equals(scheme) || "ftp".equals(scheme) || "sms".equals(scheme) || "mail".equals(scheme) || "tel".equals(scheme) || "hani".equals(scheme);
        }
    }

    @Override
    public boolean isValid() {
        // Reports the view usable only while it and its ancestors are visible on screen.
        return this.isShown() ? true : false;
    }

    private void syncCookies() {
        // createInstance must precede getInstance, which otherwise throws; session cookies are
        // then cleared before the signed post.
        CookieSyncManager.createInstance(this.mActivity);
        CookieSyncManager.getInstance().startSync();
        CookieManager.getInstance().removeSessionCookie();
    }

    private boolean isAuthenticatedUrl(String url) {
        // Account pages are the site's api path over either scheme, the passport host, or any URL
        // SimpleUser reports as needing a web cookie.
        return url.startsWith("http://www.liveapp.example/api/") || url.startsWith("https://www.liveapp.example/api/") || SimpleUser.isNeedSetWebCookie2(url) || "passport.liveapp.example".equals(Uri.parse(url).getHost());
    }

    private void loadUrlInternal(String url) {
        if(!StringUtils.isEmpty(url)) {
            this.logger.debug((Object)"pelrovel: load_Url");
            // A URL consumed by handleUrlOverride is never loaded here; a logged-in user with a
            // user id is additionally sent to a new web view with an empty URL.
            if(this.handleUrlOverride(this, url)) {
                if(SimpleUser.isUserLogin2() && !TextUtils.isEmpty(SimpleUser.getUserId3())) {
                    ActivityDispatcher.startWebview(this.mActivity, "");
                }
            } else if(this.isAuthenticatedUrl(url)) {
                this.syncCookies();
                String momoid = SimpleUser.getUserId3();
                String random = UniqueIDentity.nextId();
                String key = CodecUtil.getSignKey();
                int version = PelrovelKit.getAppManagerVersion();
                // Signed form body posted to account pages
                String postBody = "random=" + random + "&token=" + StringUtils.md5("android" + momoid + random + (StringUtils.isEmpty(SimpleUser.getSessionId()) ? "" : SimpleUser.getSessionId()) + version + key) + "&version=" + version + "&client=android&momoid=" + momoid;
                // The appid field is appended only when the bridge reports a non-empty app id.
                if(!TextUtils.isEmpty(BridgeManager.obtianBridger(AppManagerBridger.class).getAppId())) {
                    postBody = postBody + "&appid=" + BridgeManager.obtianBridger(AppManagerBridger.class).getAppId();
                }

                // Posted through super so the body is not passed through the routing again.
                super.postUrl(url, encodeToBytes(postBody, "UTF-8"));
            } else {
                super.loadUrl(url);
            }

        }
    }

    @Override
    public void handleMessage(Message message) {
    }

    public void setViewType(int type) {
    }

    public void setWebViewStatusListener(WebViewStatusListener statusListener) {
        // Null is ignored, so once set the listener cannot be cleared through this method.
        if(statusListener == null) {
            return;
        }

        this.statusListener = statusListener;
    }

    public static byte[] encodeToBytes(String string, String code) {
        try {
            // Falls back to the platform default charset if the named encoding is not supported.
            return string.getBytes(code);
        } catch (UnsupportedEncodingException e) {
            return string.getBytes();
        }
    }

    public void setAdvertiseClickListener(IAdvertiseClickListener advertiseClickListener) {
        this.advertiseClickListener = advertiseClickListener;
    }

    @Override
    public void destroy() {
        // Removes the script bridge before the WebView is torn down so pages can no longer call
        // into this object.
        this.removeJavascriptInterface("aobj");
        this.removeAllViews();
        super.destroy();
    }

    /**
     * statusChange(true) is sent after an external chooser launch and when hidden loads from one
     * host pass the limit; onProgressChanged relays page load progress.
     */
    public interface WebViewStatusListener {
        void statusChange(boolean changed);

        void onProgressChanged(WebView view, int progress);
    }

    /**
     * Exposed to page scripts as "aobj"; its methods run on a WebView background thread, so each
     * hands its work to the UI thread with post.
     */
    public class JsInteration {
        @JavascriptInterface
        public void handleJsAction(String json) {
            // Without an advertise listener the JSON is not even parsed.
            if(PelroVelWebView.this.advertiseClickListener != null) {
                try {
                    JSONObject object = new JSONObject(json);
                    // Missing numeric fields default to -1, and missing strings to the empty
                    // string.
                    double percent = object.optDouble("percent", -1.0D);
                    double ratio = object.optDouble("ratio", -1.0D);
                    final String url = object.optString("url");
                    final String action = object.optString("action");
                    final int viewType = object.optInt("viewtype", -1);
                    Log.d("webviewClick", "action: " + action);
                    Log.d("webviewClick", "url: " + url);
                    Log.d("webviewClick", "viewType: " + viewType);
                    PelroVelWebView.this.post(new Runnable() {
                        @Override
                        public void run() {
                            // The host check runs on the UI thread at run time, so a page that
                            // navigated away meanwhile is refused.
                            boolean loadedHost = PelroVelWebView.this.isOnLoadedHost();
                            // action wins over url when both are present; neither fires off the
                            // loaded host.
                            if(loadedHost && !TextUtils.isEmpty(action)) {
                                PelroVelWebView.this.advertiseClickListener.executeAction(action);
                            } else if(loadedHost && !TextUtils.isEmpty(url)) {
                                PelroVelWebView.this.advertiseClickListener.showWebViewDialog(percent, ratio, url);
                            }

                            // Resizing is requested whenever viewtype is present, even when the
                            // host check failed.
                            if(viewType != -1) {
                                PelroVelWebView.this.advertiseClickListener.changeSize(viewType);
                            }

                        }
                    });
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }
        }

        @JavascriptInterface
        public int handleDirectGoto(String json) {
            PelroVelWebView.this.logger.debug((Object)("directGoto json = " + json));

            try {
                JSONObject object = new JSONObject(json);
                final String param = object.optString("param");
                if(!TextUtils.isEmpty(param)) {
                    PelroVelWebView.this.post(new Runnable() {
                        @Override
                        public void run() {
                            if(!PelroVelWebView.this.isOnLoadedHost()) {
                                return;
                            }

                            // Opens the target in-app through mActivity, not through the view's
                            // context.
                            GotoHelper.gotoPage(param, PelroVelWebView.this.mActivity);
                        }
                    });
                    return 1;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            return 0;
        }
    }
}
