/*
 * Hosts an in-app WebView that opens a URL taken from the intent data or an extra, and handles
 * JavaScript dialogs, location prompts, storage quotas and non-web schemes. onCreate parses the
 * intent into url, title and isPrivacy. initData then builds and configures the WebView, initView
 * attaches the chrome and page clients plus a broadcast receiver, and loadInitialUrl either hands
 * the URL to another app or loads it. In privacy mode a bundled local page is loaded in place of
 * the URL, and the SDK rewriting is skipped. Page callbacks keep currentPageUrl up to date for the
 * back key, and onDestroy tears down the WebView and the receiver.
 */
package com.talvetra.liveaid.module.web;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.talvetra.liveaid.R;
import com.talvetra.liveaid.module.base.BaseActivity;
import com.talvetra.liveaid.view.dialog.MAlertDialog;
import com.talvetra.liveaid.view.head.AidHeaderBar;
import com.talvetra.pelrovel.aidfoundation.util.AidKit;
import com.talvetra.pelrovel.aidfoundation.util.PelroVelConfigs;
import com.talvetra.pelrovel.foundation.util.AndroidBug5497Workaround;
import com.talvetra.pelrovel.foundation.util.BroadcastHelper;
import com.talvetra.pelrovel.foundation.util.StringUtils;
import com.talvetra.pelrovel.foundation.util.URLProcessUtil;

import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * 内置浏览器类. <br>
 */

public class WebviewActivity extends BaseActivity {

    /**
     * Keys read back by parseIntentExtras; both factory methods below fill all three.
     */
    public static final String EXTRA_URL = "webview_url";
    public static final String EXTRA_TITLE = "webview_title";
    public static final String EXTRA_IS_PRIVACY = "is_privacy";

    // 校验链接前缀
    public static final String CHECK_URL_PREFIX = "http://www.app-portal.example/checkurl/?url=";
    // passport登入链接前缀
    public static final String PASSPORT_URL_PREFIX = "https://passport.app-portal.example/authorize?redirect_uri=";
    // 额外识别的链接前缀，为空时不生效
    public static final String RAID_URL_PREFIX = "";
    // 每个网站资源可以加载超过的次数
    public static final int MAX_RESOURCE_LOAD_COUNT = 10;
    /**
     * Loaded by onReceivedError; while it is the current page, onBackPressed closes the screen
     * instead of going back in history.
     */
    private static final String ERROR_PAGE_URL = "file:///android_asset/neterr/neterr.html";
    // 隐私模式下加载的本地页面
    private static final String LIVE_HELPER_URL = "file:///android_asset/live-helper-20191120.html";


    /**
     * url is what gets loaded and may be rewritten by processSdkUrl; realUrl is the decoded target
     * when url starts with one of the wrapper prefixes, and here it is only logged.
     */
    private String url;
    private String title;
    private String realUrl;
    /**
     * Set in onCreate; openExternalUrl measures from it so that an app chooser never opens sooner
     * than 500 ms after creation.
     */
    private long startTime = 0;
    /**
     * Both are updated only in onPageStarted; onBackPressed compares currentPageUrl with the error
     * page.
     */
    private String firstPageUrl = "";
    private String currentPageUrl = "";
    /**
     * Set by processSdkUrl; when true, openExternalUrl swallows links whose scheme
     * isSupportedScheme rejects.
     */
    private boolean fromMomoSdk = false;
    // 保存每个网站资源加载的次数，如果超过指定次数，不再加载
    private Map<String, Integer> loadCountMap = new HashMap<String, Integer>();
    /**
     * Created in registerBroadcastReceiver and unregistered with the same instance in onDestroy.
     */
    private BroadcastReceiver broadcastReceiver = null;


    /**
     * 原生浏览器控件
     */
    private WebView webView = null;
    boolean isPrivacy = false;

    /**
     * The two factories differ only in the privacy flag they store.
     */
    public static Intent newIntent(Context context, String webviewUrl, String webviewTitle) {
        Intent intent = new Intent(context, WebviewActivity.class);
        intent.putExtra(EXTRA_URL, webviewUrl);
        intent.putExtra(EXTRA_TITLE, webviewTitle);
        intent.putExtra(EXTRA_IS_PRIVACY, false);
        return intent;
    }

    public static Intent newPrivacyIntent(Context context, String webviewUrl, String webviewTitle) {
        Intent intent = new Intent(context, WebviewActivity.class);
        intent.putExtra(EXTRA_URL, webviewUrl);
        intent.putExtra(EXTRA_TITLE, webviewTitle);
        intent.putExtra(EXTRA_IS_PRIVACY, true);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The status bar is made translucent before setContentView, on KitKat and later only.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.hani_activity_webview);
        AndroidBug5497Workaround.assistActivity(this);
        startTime = System.currentTimeMillis();
        if (!parseIntentExtras()) {
            finish();
            return;
        }
        log.info(("------realStartUrl:" + realUrl + "  url:" + url));
        // initData must run before initView: initData creates webView, and initView sets the
        // clients on it, which would fail on a null view.
        initData();
        initView();
        loadInitialUrl();
    }

    private void loadInitialUrl() {
        // With no URL, nothing is loaded and the page stays blank.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // The external check runs on url even in privacy mode; a URL handed to another app closes
        // this screen, since there is nothing left to show.
        if (openExternalUrl(webView, url)) {
            finish();
        } else {
            if (isPrivacy) {
                webView.loadUrl(LIVE_HELPER_URL);
            } else {
                webView.loadUrl(url);
            }
        }
        log.debug(("url=" + url));
    }

    @Override
    protected void initView() {
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
                super.onGeolocationPermissionsShowPrompt(origin, callback);
                // The user's choice in the dialog decides; the final false passed to invoke means
                // the answer is not remembered.
                showDialog(MAlertDialog.createWithCancelAndConfirm(WebviewActivity.this, origin + " 请求获取您的位置信息", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.invoke(origin, true, false);
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.invoke(origin, false, false);
                    }
                }));
            }

            @Override
            public void onReachedMaxAppCacheSize(long spaceNeeded, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
                // Grants twice what is needed; for example, needing 4 MB raises the quota to 8 MB.
                quotaUpdater.updateQuota(spaceNeeded * 2);
            }

            // These are not overrides; each overload funnels into the two-argument form.
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                openFileChooser(uploadMsg, "");
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                openFileChooser(uploadMsg, "");
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                // Cancelling makes the page's confirm() return false without showing any dialog.
                result.cancel();
                return true;
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                // The alert is confirmed at once, so the script goes on without waiting for the
                // dialog; returning false while finishing leaves the WebView to its default
                // handling.
                if (!isFinishing()) {
                    showDialog(MAlertDialog.createWithConfirm(WebviewActivity.this, message, null));
                    result.confirm();
                    return true;
                }
                return false;
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                // Cancelling makes the page's prompt() return null with no dialog.
                result.cancel();
                return true;
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }

            @Override
            public void onConsoleMessage(String message, int lineNumber, String sourceID) {
                log.info(("message=" + message + ", lineNumber=" + lineNumber + ", sourceID=" + sourceID));
                super.onConsoleMessage(message, lineNumber, sourceID);
            }

            @Override
            public void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota, long estimatedSize, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
                // Grants twice the estimated size; for example, an estimate of 5 MB gives a 10 MB
                // quota.
                quotaUpdater.updateQuota(estimatedSize * 2);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }


        });

        webView.setWebViewClient(new WebViewClient() {

            @SuppressLint("NewApi")
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                log.debug(("shouldInterceptRequest->" + url));
                // While the screen is not resumed, hosts whose load count is over
                // MAX_RESOURCE_LOAD_COUNT get an empty response instead of a fetch. The map is
                // filled only by onLoadResource, and only below API 11.
                if (!isResumed()) {
                    try {
                        URL u = new URL(url);
                        String authority = u.getAuthority();
                        if (loadCountMap.containsKey(authority)) {
                            int count = loadCountMap.get(authority);
                            if (count > MAX_RESOURCE_LOAD_COUNT) {
                                // An empty MIME type and a null stream give the page an empty body
                                // for this resource.
                                return new WebResourceResponse("", "utf-8", null);
                            }
                        }
                    } catch (Exception e) {
                        log.error(e);
                    }
                }

                // This callback runs off the UI thread, so the toast is posted to the UI thread;
                // the empty response blocks every request while offline.
                if (!AidKit.isNetworkAvailable()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showToastResId(R.string.em_network_err);
                        }
                    });
                    return new WebResourceResponse("", "utf-8", null);
                }
                return super.shouldInterceptRequest(webView, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                log.debug(("shouldOverrideUrlLoading->" + url));

                // Returning true tells the WebView not to load the URL itself.
                if (TextUtils.isEmpty(url)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showToastResId(R.string.em_url_err);
                        }
                    });
                    return true;
                } else if (!AidKit.isNetworkAvailable()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showToastResId(R.string.em_network_err);
                        }
                    });
                    return true;
                }
                // openExternalUrl returns false for http, https and ftp, so the WebView loads
                // those in place; any other scheme is handled outside it.
                return openExternalUrl(view, url);
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                log.debug(("onLoadResource=" + url));
                // Counts loads per authority. The first load stores 1; the eleventh raises the
                // count to 11, which is over 10, so the WebView is destroyed and the screen
                // closes.
                if (!isResumed() && Build.VERSION.SDK_INT < 11) {
                    try {
                        URL u = new URL(url);
                        String authority = u.getAuthority();
                        if (loadCountMap.containsKey(authority)) {
                            int count = loadCountMap.get(authority);
                            loadCountMap.put(authority, ++count);
                            if (count > MAX_RESOURCE_LOAD_COUNT) {
                                view.destroy();
                                finish(); // 如果资源重复加载超过定义的次数，直接finish
                            }
                        } else {
                            loadCountMap.put(authority, 1);
                        }
                    } catch (Exception e) {
                        log.error(e);
                    }
                }
                super.onLoadResource(view, url);
            }

            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                log.debug(("errorCode=" + errorCode));
                super.onReceivedError(webView, errorCode, description, failingUrl);
                try {
                    // Replaces the failing page with the bundled error page; any exception is
                    // swallowed.
                    WebviewActivity.this.webView.loadUrl(ERROR_PAGE_URL);
                } catch (Exception e) {

                }
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                if (WebviewActivity.this.webView == null) {
                    return;
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // URLs that start with the check prefix are not recorded, so currentPageUrl tracks
                // only other pages. After both ifs, firstPageUrl always equals the latest recorded
                // URL.
                if (!url.startsWith(CHECK_URL_PREFIX)) {
                    currentPageUrl = url;
                    if (TextUtils.isEmpty(firstPageUrl)) {
                        firstPageUrl = url;
                    }

                    if (!firstPageUrl.equals(currentPageUrl)) {
                        firstPageUrl = url;
                    }
                }
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                // Any SSL error cancels the load; the page never proceeds over a bad certificate.
                sslErrorHandler.cancel();
            }
        });

        registerBroadcastReceiver();


    }

    @Override
    protected void initData() {
        // Falls back to a loading caption until a title is set.
        if (!TextUtils.isEmpty(title)) {
            setTitleText(title);
        } else {
            setTitleText("载入中");
        }

        // The WebView is created in code and added to fill layout_content; its tag carries an id
        // from generateRequestId.
        webView = new WebView(getSelf());
        webView.setTag(R.id.tag_webview_id, generateRequestId());
        ((ViewGroup) findViewById(R.id.layout_content)).addView(webView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        webView.requestFocus();

        if (Build.VERSION.SDK_INT > 10 && Build.VERSION.SDK_INT < 17) {
            // Removes the built-in searchBoxJavaBridge_ interface on API 11 through 16.
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
        }


        WebSettings webSettings = webView.getSettings();
        if (webSettings != null) {
            webSettings.setJavaScriptEnabled(true);

            // 使用宽视图，必须使用loadWidth==loadWithOverview为true
            webSettings.setUseWideViewPort(true);
            // 设置是否使用概览模式加载页面，默认为false，当页面宽度大于WebView宽度时，缩小到屏幕的大小
            webSettings.setLoadWithOverviewMode(true);
            webSettings.setGeolocationEnabled(true);
            // Location permission answers are stored under the directory from
            // PelroVelConfigs.getGeoDir.
            webSettings.setGeolocationDatabasePath(PelroVelConfigs.getGeoDir().getAbsolutePath());
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                // From Lollipop on, compatibility mode lets some insecure content load inside
                // secure pages.
                webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            }

            webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
            webSettings.setSupportZoom(true);
            // Pinch zoom stays on while the on-screen zoom buttons are hidden.
            webSettings.setBuiltInZoomControls(false);
            webSettings.setDomStorageEnabled(true);
            // 1024 * 1024 * 8 is 8,388,608 bytes, that is 8 MB of app cache.
            webSettings.setAppCacheMaxSize(1024 * 1024 * 8);
            // Mode 0 is Context.MODE_PRIVATE; the directories are created if they are missing.
            String appCachePath = getDir("webcache", 0).getPath();
            String databasePath = getDir("webdata", 0).getPath();
            webSettings.setAppCachePath(appCachePath);
            webSettings.setDatabasePath(databasePath);
            webSettings.setAppCacheEnabled(true);
            webSettings.setDatabaseEnabled(true);
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
            webSettings.setAllowFileAccess(true);
            // 在默认UA后追加自定义字段
            String userAgent = webSettings.getUserAgentString() + " " + AidKit.getWebViewUserAgent();
            webSettings.setUserAgentString(userAgent);

        }
    }


    /**
     * Returns "<millis>_<n>" with n from 0 to 123455; the catch falls back to the millis value
     * alone.
     */
    private String generateRequestId() {
        try {
            Random mRang = new Random();
            return System.currentTimeMillis() + "_" + mRang.nextInt(123456);
        } catch (Exception x) {
            x.printStackTrace();
            return System.currentTimeMillis() + "";
        }
    }

    /*
     * parse input extravas
    */
    private boolean parseIntentExtras() {
        // Intent data takes precedence over EXTRA_URL. If reading fails, the fields keep their
        // defaults and url stays null.
        Intent intent = getIntent();
        if (intent != null) {
            try {
                Uri data = intent.getData();
                if (data == null) {
                    url = intent.getStringExtra(EXTRA_URL);
                } else {
                    url = data.toString();
                }
                title = intent.getStringExtra(EXTRA_TITLE);
                isPrivacy = intent.getBooleanExtra(EXTRA_IS_PRIVACY, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // parseRealUrl runs before processSdkUrl, so realUrl reflects the URL as received, before
        // any wrapping.
        parseRealUrl(url);
        if (!isPrivacy) {
            processSdkUrl();
        }
        return true;
    }

    /**
     * Strips the first matching wrapper prefix and URL-decodes the rest; for example, a prefix
     * followed by "a%2Fb" yields "a/b". The extra prefix is tried only when it is non-empty,
     * because every string starts with "".
     */
    private void parseRealUrl(String u) {
        realUrl = u;
        if (!TextUtils.isEmpty(u)) {
            if (u.startsWith(CHECK_URL_PREFIX)) {
                realUrl = u.substring(CHECK_URL_PREFIX.length());
                realUrl = URLDecoder.decode(realUrl);
            } else if (u.startsWith(PASSPORT_URL_PREFIX)) {
                realUrl = u.substring(PASSPORT_URL_PREFIX.length());
                realUrl = URLDecoder.decode(realUrl);
            } else if (StringUtils.isNotEmpty((CharSequence) RAID_URL_PREFIX) && u.startsWith(RAID_URL_PREFIX)) {
                realUrl = u.substring(RAID_URL_PREFIX.length());
                realUrl = URLDecoder.decode(realUrl);
            }
        }
        log.debug(("dev------parseRealUrl " + realUrl + "\n" + url));


    }

    /**
     * Only URLs carrying the SDK marker are changed: the marker is removed, and then the URL is
     * either wrapped in the check prefix or the screen is closed.
     */
    private void processSdkUrl() {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Uri uri = Uri.parse(url);
        fromMomoSdk = isFromMomoSdk(uri);
        if (fromMomoSdk) {
            // The marker is removed from url, but the scheme and host tests below still read the
            // original uri.
            url = URLProcessUtil.removeParam(url, "__from__momo__sdk__");
            if (isSupportedScheme(uri)) {
                if (!url.startsWith(CHECK_URL_PREFIX)) {
                    try {
                        String host = uri.getHost();
                        // Hosts outside the two suffixes get wrapped: url is encoded as UTF-8 and
                        // appended to CHECK_URL_PREFIX, so the check page receives the whole
                        // target as one parameter.
                        if (!host.endsWith(".app-portal.example") && !host.endsWith(".app-cdn.example")) {
                            final String escapedUrl = URLEncoder.encode(url, "utf-8");
                            url = CHECK_URL_PREFIX + escapedUrl;
                        }
                    } catch (UnsupportedEncodingException e) {
                    }
                }
            } else {
                // An unsupported scheme from the SDK closes the screen.
                finish();
            }
        }
        checkHostSuffix();
    }

    private boolean isFromMomoSdk(Uri uri) {
        // The marker must be exactly "1". The hierarchical check comes first because
        // getQueryParameter throws on opaque URIs such as mailto:.
        return uri != null && uri.isHierarchical() && "1".equals(uri.getQueryParameter("__from__momo__sdk__"));
    }

    /**
     * Accepts web, ftp, messaging and telephone schemes, plus hanilive; a null uri or scheme
     * returns false.
     */
    private boolean isSupportedScheme(Uri uri) {
        if (uri == null) {
            return false;
        }
        String scheme = uri.getScheme();
        if ("http".equals(scheme) || "https".equals(scheme)
                || "ftp".equals(scheme) || "sms".equals(scheme)
                || "mail".equals(scheme) || "mailto".equals(scheme) || "tel".equals(scheme)) {
            return true;
        } else if ("hanilive".equals(scheme)) {
            return true;
        } else {
            return false;
        }
    }

    private void checkHostSuffix() {
        String u = url;
        if (u.startsWith(CHECK_URL_PREFIX)) {
            u = u.substring(CHECK_URL_PREFIX.length());
            u = URLDecoder.decode(u);
        }

        Uri newUri = Uri.parse(u);
        String host = newUri.getHost();
        if (host == null) {
            return;
        }

        if (!host.endsWith(".app-portal.example")) {
            host.endsWith(".app-cdn.example");
        }
    }

    @SuppressLint("NewApi")
    public boolean openExternalUrl(WebView webview, String url) {
        final Uri uri = Uri.parse(url);
        if (uri == null || TextUtils.isEmpty(uri.getScheme())
                || uri.getScheme().equals("http") || uri.getScheme().equals("https") || uri.getScheme().equals("ftp")) {
            return false;
        }

        // Links that came through the SDK with an unsupported scheme are dropped: true is returned
        // with no action.
        if (fromMomoSdk && !isSupportedScheme(uri)) {
            return true;
        }

        if (!isDestroyed()) {
            log.debug("asdf intercept -> " + url);
            // Only hanilive links are excluded from launching an app for this host; any other
            // scheme is offered to matching apps.
            if ("app-portal.example".equals(uri.getHost())) {
                if ("hanilive".equals(uri.getScheme())) {
                    final String gotoUrl = uri.getQueryParameter("goto");
                    if (!TextUtils.isEmpty(gotoUrl)) {
                        // 暂不处理
                    }
                } else {
                    final String appId = uri.getQueryParameter("appid");
                    final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    final List<ResolveInfo> apps = getPackageManager().queryIntentActivities(intent, PackageManager.GET_INTENT_FILTERS);
                    if (apps != null && !apps.isEmpty()) {
                        // The chooser is held until 500 ms after creation; for example, a call 200
                        // ms after onCreate posts it with a 300 ms delay.
                        if (System.currentTimeMillis() - startTime < 500L) {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // The chooser is titled with the page title, or "打开应用" when
                                    // none was given.
                                    startActivity(Intent.createChooser(intent, (null == title ? "打开应用" : title)));
                                    finish();
                                }
                            }, 500L - (System.currentTimeMillis() - startTime));
                        } else {
                            startActivity(Intent.createChooser(intent, (null == title ? "打开应用" : title)));
                            finish();
                        }
                        if (!TextUtils.isEmpty(appId)) {
                            // 暂不处理
                        }
                    } else {
                        final String gotoUrl = uri.getQueryParameter("goto");
                        if (!TextUtils.isEmpty(gotoUrl)) {
                            try {
                                final String gotoTrueUrl = URLDecoder.decode(URLDecoder.decode(gotoUrl, "UTF-8"), "UTF-8");
                            } catch (UnsupportedEncodingException e) {
                            }
                        }
                    }
                }
            } else {
                log.debug("view uri = " + uri);
                // For other hosts the chooser opens and this screen stays open, unlike the branch
                // above.
                startActivity(Intent.createChooser(new Intent(Intent.ACTION_VIEW, uri), (null == title ? "打开应用" : title)));
            }
        }

        return true;
    }

    private void registerBroadcastReceiver() {
        // The receiver only logs the intent it gets.
        broadcastReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent == null) {
                    return;
                }
                log.debug("dev-------收到关闭广播 " + intent.getAction() + "  " + intent.getExtras());
                String action = intent.getAction();
            }
        };

        BroadcastHelper.registerReceiver2(this, broadcastReceiver, new String[0]);
    }


    @Override
    protected void onDestroy() {
        // The "aobj" interface is removed, then the view is detached and destroyed; setting
        // webView to null lets later callbacks such as onPageFinished see that teardown happened.
        if (webView != null) {
            webView.removeAllViews();

            if (Build.VERSION.SDK_INT >= 11) {
                webView.removeJavascriptInterface("aobj");
            }

            if (webView.getParent() != null) {
                ((ViewGroup) webView.getParent()).removeView(webView);
            }
            webView.destroy();
            webView = null;
        }


        BroadcastHelper.unregisterReceiver2(this, broadcastReceiver);
        super.onDestroy();
    }


    private AidHeaderBar headerBar = null;

    /**
     * Looks up header_bar once and caches it.
     */
    private AidHeaderBar getHeaderBar() {
        if (headerBar == null) {
            headerBar = (AidHeaderBar) findViewById(R.id.header_bar);
        }
        return headerBar;
    }

    private void setTitleText(String title) {
        // Does nothing when the layout has no header_bar.
        if (getHeaderBar() != null) {
            getHeaderBar().setTitle(title);
        }
    }

    @Override
    public void onBackPressed() {
        // On the error page, back closes the screen, because going back would just reach the page
        // that failed again; otherwise back moves through WebView history before closing.
        if (ERROR_PAGE_URL.equals(currentPageUrl)) {
            finish();
        } else {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }
        }
    }

    public void onResult(Object object) {

    }
}
