/*
 * Hosts a single WebView that loads a URL taken from the launch intent and sends URLs with non-web
 * schemes to other apps. onCreate calls parseIntent, which may rewrite url through parseRealUrl
 * and processLaunchUri and may set the SDK-launch flag. Then initData builds and configures the
 * WebView, initViews attaches the chrome and page clients, and loadStartUrl either hands the URL
 * off or loads it. The page client shares hostLoadCounts, currentPageUrl and firstPageUrl with the
 * activity, and handleUrlOverride decides both the start URL and every in-page navigation.
 * onBackPressed walks page history, and onDestroy detaches and destroys the view and drops the
 * close receiver.
 */
package com.talvetra.liveaid.ui.activities;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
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
import android.view.Window;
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
import com.talvetra.liveaid.base.BaseActivity;
import com.talvetra.liveaid.view.dialog.MAlertDialog;
import com.talvetra.liveaid.view.head.HeaderBar;
import com.talvetra.pelrovel.foundation.util.AndroidBug5497Workaround;
import com.talvetra.pelrovel.foundation.util.BroadcastHelper;
import com.talvetra.pelrovel.foundation.util.PelroVelConfigs;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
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

public class WebviewActivity extends BaseActivity {
    // Extras
    public static final String EXTRA_URL = "webview_url";
    public static final String EXTRA_TITLE = "webview_title";
    /**
     * Wrapper prefix: the URL after it is percent-encoded, parseRealUrl and checkHost decode it,
     * and onPageStarted skips wrapped pages when tracking the current page.
     */
    public static final String CHECK_URL_PREFIX = "http://www.talvetra.com/checkurl/?url=";
    /**
     * Second wrapper prefix; parseRealUrl decodes the redirect target that follows it into
     * realStartUrl.
     */
    public static final String PASSPORT_URL_PREFIX = "https://passport.talvetra.com/authorize?redirect_uri=";
    /**
     * Per-host limit for hostLoadCounts: the first load stores 1 and each later load adds one, so
     * the count passes 10 on the 11th load from one authority.
     */
    public static final int MAX_HOST_LOAD_COUNT = 10;
    /**
     * Bundled asset page that onReceivedError loads; while it is current, onBackPressed closes the
     * activity instead of going back.
     */
    private static final String ERROR_PAGE_URL = "file:///android_asset/neterr/neterr.html";

    // Load options
    private String url;
    private String title;
    /**
     * The url with a known wrapper prefix stripped and the rest URL-decoded; within this class it
     * is only logged.
     */
    private String realStartUrl;

    /**
     * Wall-clock time of onCreate; handleUrlOverride measures from it so that an app hand-off
     * starts no sooner than 500 ms after launch.
     */
    private long startTime = 0;
    private String firstPageUrl = "";
    /**
     * Last started page that was not wrapped in CHECK_URL_PREFIX; onBackPressed compares it with
     * ERROR_PAGE_URL.
     */
    private String currentPageUrl = "";
    /**
     * Set by processLaunchUri when the launch URL's marker query parameter equals 1;
     * handleUrlOverride then drops any scheme outside isAllowedScheme.
     */
    private boolean fromMomoSdk = false;

    /**
     * Resource-load counts keyed by URL authority (host plus any port), filled only while the
     * activity is in the background and read by shouldInterceptRequest.
     */
    private Map<String, Integer> hostLoadCounts = new HashMap<>();

    /**
     * Created in registerCloseReceiver and unregistered in onDestroy, so the two calls must stay
     * paired.
     */
    private BroadcastReceiver closeReceiver = null;

    private WebView webView = null;
    private HeaderBar headerBar = null;

    /**
     * Get the webview activity starting intent.
     *
     * @param context Context to construct intent.
     * @param url     Url to load.
     * @param title   Title to show.
     * @return Starting intent.
     */
    public static Intent getStartIntent(Context context, String url, String title) {
        // parseIntent reads these extras back; the URL extra is used only when the intent carries
        // no data URI, and the title extra is always used.
        Intent intent = new Intent(context, WebviewActivity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_TITLE, title);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //translucent status bar
        if (Build.VERSION.SDK_INT >= 19) {
            // The translucent-status flag needs API 19, so older devices skip this step.
            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.hani_activity_webview);
        AndroidBug5497Workaround.assistActivity(this);

        // Must be set before loadStartUrl, since handleUrlOverride times its delayed hand-off from
        // this value.
        startTime = System.currentTimeMillis();

        //parse intent
        if (!parseIntent()) {
            finish();
            return;
        }
        logger.debug("------realStartUrl:" + realStartUrl + "  url:" + url);

        // Order matters: initData creates the WebView that initViews attaches its clients to, and
        // loadStartUrl needs both steps done.
        initData();
        initViews();
        loadStartUrl();

    }

    private void loadStartUrl() {
        // An empty url loads nothing. Any other scheme, such as tel:, goes to handleUrlOverride,
        // and on true the activity closes because there is no page to show. http, https, ftp and
        // scheme-less URLs are loaded directly.
        if (!TextUtils.isEmpty(url)) {
            if (handleUrlOverride(webView, url)) {
                finish();
            } else {
                webView.loadUrl(url);
            }
            logger.error("url=" + url);
        }
    }

    @Override
    protected void initViews() {
        // Chrome client: denies geolocation, doubles requested storage quotas, shows alerts in an
        // app dialog, and cancels prompts and confirms.
        webView.setWebChromeClient(new WebChromeClient() {


            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                super.onGeolocationPermissionsShowPrompt(origin, callback);
                // Passes allow=false and retain=false, so each origin is refused every time it
                // asks, even though initData enables geolocation.
                callback.invoke(origin, false, false);
            }

            @Override
            public void onReachedMaxAppCacheSize(long spaceNeeded, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
                // Grants twice the space needed; for example, a 3 MB need yields a 6 MB quota.
                quotaUpdater.updateQuota(spaceNeeded * 2);
            }

            // The three-argument and one-argument forms both delegate to the two-argument form
            // with an empty accept type.
            public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
                openFileChooser(uploadFile, "");
            }

            public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType) {
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                openFileChooser(uploadMsg, "");
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                boolean ret = true;
                // While the activity is finishing, it returns false so the WebView handles the
                // alert itself. Otherwise it shows the message in a dialog and confirms at once,
                // so the script resumes without waiting for the user.
                if (!isFinishing()) {
                    showDialog(MAlertDialog.b(WebviewActivity.this, message, null));
                    result.confirm();
                } else {
                    ret = false;
                }
                return ret;
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                boolean ret = true;
                if (!isFinishing()) {
                    // Cancelling makes the page's prompt() return null.
                    result.cancel();
                    return true;
                } else {
                    ret = false;
                }
                return ret;
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                // Cancelled unconditionally, so confirm() returns false on every page.
                result.cancel();
                return true;
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }

            @Override
            public void onConsoleMessage(String message, int lineNumber, String sourceID) {
                logger.debug("message=" + message + ", lineNumber=" + lineNumber + ", sourceID=" + sourceID);
                super.onConsoleMessage(message, lineNumber, sourceID);
            }

            @Override
            public void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota, long estimatedSize, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
                // Doubles the page's estimate; for example, an estimate of 5 MB yields a 10 MB
                // quota.
                quotaUpdater.updateQuota(estimatedSize * 2);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onLoadResource(WebView view, String url) {
                logger.error("onLoadResource=" + url);
                // Counting runs only in the background and below API 11; when a host passes
                // MAX_HOST_LOAD_COUNT, the view is destroyed and the activity closes.
                if (!isForeground() && Build.VERSION.SDK_INT < 11) {
                    try {
                        URL parseUrl = new URL(url);
                        // getAuthority keeps the port, so host:8080 and host are counted
                        // separately.
                        String host = parseUrl.getAuthority();
                        if (hostLoadCounts.containsKey(host)) {
                            int count = hostLoadCounts.get(host);
                            hostLoadCounts.put(host, ++count);
                            if (count > MAX_HOST_LOAD_COUNT) {
                                view.destroy();
                                finish();
                            }
                        } else {
                            hostLoadCounts.put(host, 1);
                        }
                    } catch (Exception e) {
                        // A malformed URL is only logged, and the resource load continues.
                        logger.error(e);
                    }
                }
                super.onLoadResource(view, url);

            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                logger.error("errorCode=" + errorCode);
                super.onReceivedError(view, errorCode, description, failingUrl);
                try {
                    // Replaces the failed page with the bundled error page; any exception from
                    // that load is ignored.
                    webView.loadUrl(ERROR_PAGE_URL);
                } catch (Exception e) {
                }
            }


            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
                logger.error("shouldOverrideUrlLoading->" + url);

                // Returning true cancels the navigation. An empty URL, or any navigation while
                // offline, shows a tip and keeps the current page. Otherwise handleUrlOverride
                // decides, and it returns false for web schemes so the WebView loads them itself.
                if (TextUtils.isEmpty(url)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showTip(R.string.em_url_err);
                        }
                    });
                    return true;
                } else if (!PelrovelKit.isNetworkAvailable()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showTip(R.string.em_network_err);
                        }
                    });
                    return true;
                } else {
                    return handleUrlOverride(view, url);
                }
            }

            @SuppressLint("NewApi")
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                logger.error("shouldInterceptRequest->" + url);

                // In the background, a host already past the limit gets an empty response with a
                // null body instead of a network load, before the network check runs.
                if (!isForeground()) {
                    try {
                        URL parseUrl = new URL(url);
                        String host = parseUrl.getAuthority();
                        if (hostLoadCounts.containsKey(host) && hostLoadCounts.get(host) > MAX_HOST_LOAD_COUNT) {
                            return new WebResourceResponse("", "utf-8", null);
                        }
                    } catch (Exception e) {
                        logger.error(e);
                    }
                }

                // Offline, every request gets the empty response. The tip goes through
                // runOnUiThread because this callback runs on a WebView worker thread.
                if (!PelrovelKit.isNetworkAvailable()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showTip(R.string.em_network_err);
                        }
                    });
                    return new WebResourceResponse("", "utf-8", null);
                }

                return super.shouldInterceptRequest(webView, url);

            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Pages wrapped in CHECK_URL_PREFIX are not recorded, so currentPageUrl keeps the
                // last unwrapped page.
                if (!url.startsWith(CHECK_URL_PREFIX)) {
                    currentPageUrl = url;
                    if (TextUtils.isEmpty(firstPageUrl)) {
                        firstPageUrl = url;
                    }

                    // If URLs don't match, update firstPageUrl to the new url.
                    if (!firstPageUrl.equals(currentPageUrl)) {
                        firstPageUrl = url;
                    }
                }
            }

            @Override
            public void onPageFinished(WebView view, String view_url) {
                super.onPageFinished(view, view_url);
                if (webView == null) {
                    return;
                }
            }


            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error cancels the load, so a page with an invalid certificate
                // does not load.
                handler.cancel();
            }
        });


        // Registered after both clients are attached; onDestroy unregisters it.
        registerCloseReceiver();
    }

    @Override
    protected void initData() {
        // Init title
        if (!TextUtils.isEmpty(title)) {
            // The header shows the title extra, or a fixed loading string when the extra is empty
            // or absent.
            setHeaderTitle(title);
        } else {
            setHeaderTitle("载入中");
        }
        // Built in code and added to fill layout_content; onDestroy detaches it from that parent
        // before destroying it.
        webView = new WebView(getBaseActivity());
        webView.setTag(R.id.tag_webview_id, createWebViewId());

        ViewGroup viewGroup = (ViewGroup) findViewById(R.id.layout_content);
        viewGroup.addView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        webView.requestFocus();
        if (Build.VERSION.SDK_INT > 10 && Build.VERSION.SDK_INT < 17) {
            // Removes a JavaScript interface that the platform itself registers on API 11 to 16.
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
        }
        // getSettings is null-checked; when it returns null, none of the settings below are
        // applied.
        WebSettings settings = webView.getSettings();
        if (settings != null) {
            settings.setJavaScriptEnabled(true);
            settings.setUseWideViewPort(true);
            settings.setLoadWithOverviewMode(true);

            settings.setGeolocationEnabled(true);
            settings.setGeolocationDatabasePath(PelroVelConfigs.getGeoDir().getAbsolutePath());

            if (Build.VERSION.SDK_INT >= 21) {
                // From API 21, compatibility mode lets an https page load some http content.
                settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            }

            webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
            settings.setSupportZoom(true);
            // 设置内置的缩放控件。若为false，则该WebView不可缩放
            settings.setBuiltInZoomControls(false);

            // 开启 DOM storage API 功能
            settings.setDomStorageEnabled(true);
            // Caps the application cache at 8 * 1024 * 1024 bytes, which is 8 MB.
            settings.setAppCacheMaxSize(8 * 1024 * 1024);
            // getDir creates the private directories webcache and webdata, if missing, under the
            // app's data directory.
            settings.setAppCachePath(getDir("webcache", Context.MODE_PRIVATE).getPath());
            settings.setDatabasePath(getDir("webdata", Context.MODE_PRIVATE).getPath());
            settings.setAppCacheEnabled(true);
            settings.setDatabaseEnabled(true);
            settings.setCacheMode(WebSettings.LOAD_DEFAULT);
            settings.setAllowFileAccess(true);

            String ua = settings.getUserAgentString();
            // Appends the app's token to the default user agent after a space, so the original
            // string stays a prefix.
            settings.setUserAgentString(ua + " " + PelrovelKit.getWebViewUserAgent());

        }
    }

    private String createWebViewId() {
        // Builds an id from the current milliseconds, an underscore and a random int from 0 to
        // 123455, such as <millis>_4821. If that throws, the id is the milliseconds alone.
        String webviewId = "";
        try {
            Random random = new Random();
            webviewId = System.currentTimeMillis() + "_" + random.nextInt(123456);
        } catch (Exception e) {
            e.printStackTrace();
            webviewId = System.currentTimeMillis() + "";
        }
        return webviewId;
    }

    /**
     * Parse intent to get load options.
     * <p>
     * Now support two ways to launch:
     * <p>
     * 1. launch by intent with data uri. Parse webviewUrl from data.
     * <p>
     * 2. launch by normal intent. Parse webviewUrl from extra.
     *
     * @return true for success.
     */
    private boolean parseIntent() {
        // A data URI takes priority over EXTRA_URL. If this throws, the exception is printed and
        // url keeps its value, which is null on first launch.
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
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        // Both steps run even when url is null; processLaunchUri checks for an empty url first,
        // and parseRealUrl checks it before any prefix test.
        parseRealUrl(url);
        processLaunchUri();
        return true;
    }

    private void parseRealUrl(String url) {
        realStartUrl = url;
        String hani_prefix = "";
        if (!TextUtils.isEmpty(url)) {
            if (url.startsWith(CHECK_URL_PREFIX)) {
                realStartUrl = URLDecoder.decode(url.substring(CHECK_URL_PREFIX.length()));
            } else if (url.startsWith(PASSPORT_URL_PREFIX)) {
                realStartUrl = URLDecoder.decode(url.substring(PASSPORT_URL_PREFIX.length()));
            } else if (StringUtils.isNotEmpty(hani_prefix) && url.startsWith(hani_prefix)) {
                realStartUrl = URLDecoder.decode(url.substring(hani_prefix.length()));
            }
        }
        logger.error("dev------parseRealUrl " + realStartUrl + "\n" + this.url);

    }

    private void processLaunchUri() {
        // Only a launch URL whose marker parameter equals 1 is checked. The marker is removed and
        // a disallowed scheme closes the activity. An allowed URL whose host is missing or outside
        // the two listed domain suffixes is wrapped as CHECK_URL_PREFIX plus its UTF-8-encoded
        // form.
        if (!TextUtils.isEmpty(url)) {
            Uri data = Uri.parse(url);
            if (isFromMomoSdk(data)) {
                fromMomoSdk = true;
                // The marker is removed from url, but data still holds the original URI, and the
                // scheme and host checks below use it.
                url = URLProcessUtil.removeParam(url, "__from__momo__sdk__");
                if (isAllowedScheme(data)) {
                    if (!url.startsWith(CHECK_URL_PREFIX)) {
                        try {
                            String host = data.getHost();
                            if (host == null || (!host.endsWith(".talvetra.com") && !host.endsWith(".wemomo.com"))) {
                                url = CHECK_URL_PREFIX + URLEncoder.encode(url, "utf-8");
                            }
                        } catch (UnsupportedEncodingException e) {
                        }
                    }
                } else {
                    this.finish();
                }
            } else {
                fromMomoSdk = false;
            }
            checkHost();
        }
    }

    private boolean isFromMomoSdk(Uri uri) {
        // isHierarchical guards getQueryParameter, which throws on opaque URIs such as mailto:x.
        return uri != null && uri.isHierarchical() && "1".equals(uri.getQueryParameter("__from__momo__sdk__"));
    }

    private boolean isAllowedScheme(Uri uri) {
        if (uri != null) {
            String scheme = uri.getScheme();
            // Exact, case-sensitive match against eight schemes, including the custom hanilive
            // scheme.
            return "http".equals(scheme) || "https".equals(scheme) || "ftp".equals(scheme) || "sms".equals(scheme) || "mail".equals(scheme) || "mailto".equals(scheme) || "tel".equals(scheme) || "hanilive".equals(scheme);
        } else {
            return false;
        }
    }

    private void checkHost() {
        String view_url = url;
        if (view_url.startsWith(CHECK_URL_PREFIX)) {
            view_url = URLDecoder.decode(view_url.substring(CHECK_URL_PREFIX.length()));
        }
        Uri webViewDataUri = Uri.parse(view_url);
        String host = webViewDataUri.getHost();
        if (host == null || host.endsWith(".talvetra.com") || host.endsWith(".wemomo.com")) {
        }
    }

    /**
     * Returns false, letting the WebView load the URL, for http, https, ftp or a missing scheme;
     * every other scheme returns true. When the SDK-launch flag is set, a scheme outside
     * isAllowedScheme is dropped without any hand-off.
     */
    @SuppressLint("NewApi")
    public boolean handleUrlOverride(WebView view, String url) {
        boolean ret = true;
        Uri uri = Uri.parse(url);
        if (uri == null || TextUtils.isEmpty(uri.getScheme()) || uri.getScheme().equals("http") || uri.getScheme().equals("https") || uri.getScheme().equals("ftp")) {
            ret = false;
        } else {
            if (fromMomoSdk && !isAllowedScheme(uri)) {
                ret = true;
            } else {
                // Once the activity is destroyed, no activity is started, but the method still
                // returns true.
                if (!isDestroyed()) {
                    logger.error("asdf intercept -> " + url);
                    if ("talvetra.com".equals(uri.getHost())) {
                        if ("hanilive".equals(uri.getScheme())) {
                            String gotoTag = uri.getQueryParameter("goto");
                            if (!TextUtils.isEmpty(gotoTag)) {
                            }
                        } else {
                            final String appId = uri.getQueryParameter("appid");
                            final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            // Asks the package manager whether any installed activity can open the
                            // URI before a chooser is shown.
                            List<ResolveInfo> list = getPackageManager().queryIntentActivities(intent, PackageManager.GET_INTENT_FILTERS);
                            if (list == null || list.isEmpty()) {
                                // 没有找到能处理该 intent 的 activity
                                final String gotoTag = uri.getQueryParameter("goto");
                                if (!TextUtils.isEmpty(gotoTag)) {
                                    try {
                                        String goto1 = URLDecoder.decode(gotoTag, "UTF-8");
                                        String gotoN = URLDecoder.decode(goto1, "UTF-8");
                                    } catch (UnsupportedEncodingException e) {
                                    }
                                }
                            } else {
                                // Within 500 ms of onCreate, the hand-off waits out the rest of
                                // that time; for example, at 200 ms it is posted with a 300 ms
                                // delay. After 500 ms it starts at once. Both paths close this
                                // activity after starting the chooser.
                                if (System.currentTimeMillis() - startTime < 500) {
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            startActivity(Intent.createChooser(intent, title == null ? "打开应用" : title));
                                            finish();
                                        }
                                    }, 500 - (System.currentTimeMillis() - startTime));
                                } else {
                                    startActivity(Intent.createChooser(intent, title == null ? "打开应用" : title));
                                    finish();
                                }

                                if (!TextUtils.isEmpty(appId)) {
                                }
                            }
                        }
                    } else {
                        logger.error("view uri = " + uri);
                        // Any other host opens in a chooser without first querying for a handler,
                        // and this activity stays open.
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(Intent.createChooser(intent, title == null ? "打开应用" : title));
                    }
                }
                ret = true;
            }
        }
        return ret;
    }

    private void registerCloseReceiver() {
        closeReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent != null) {
                    logger.error("dev-------收到关闭广播 " + intent.getAction() + "  " + intent.getExtras());
                    intent.getAction();
                }
            }
        };
        BroadcastHelper.registerReceiver2(this, closeReceiver, new String[0]);
    }

    @Override
    protected void onDestroy() {
        // Child views are cleared and the WebView is detached from its parent before destroy();
        // the field is then nulled.
        if (webView != null) {
            webView.removeAllViews();
            if (Build.VERSION.SDK_INT >= 11) {
                // 删除addJavascriptInterface接口
                webView.removeJavascriptInterface("aobj");
            }
            if (webView.getParent() != null) {
                ViewGroup parent = (ViewGroup) webView.getParent();
                parent.removeView(webView);
            }
            webView.destroy();
            webView = null;
        }
        // Pairs with the registration done in initViews through registerCloseReceiver.
        BroadcastHelper.unregisterReceiver2(this, closeReceiver);
        super.onDestroy();
    }

    @Override
    public void attachPresenter(Object presenter) {

    }

    private HeaderBar getHeaderBar() {
        // Looks up header_bar once and caches it; it stays null if the layout has no such view,
        // which setHeaderTitle checks.
        if (headerBar == null) {
            headerBar = (HeaderBar)findViewById(R.id.header_bar);
        }
        return headerBar;
    }

    private void setHeaderTitle(String title) {
        if (getHeaderBar() != null) {
            getHeaderBar().setTitle(title);
        }
    }


    @Override
    public void onBackPressed() {
        // On the error page, the activity closes instead of returning to the failed page;
        // otherwise WebView history is walked back before the activity closes.
        if (ERROR_PAGE_URL.equals(currentPageUrl)) {
            finish();
        } else if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }




}
