/*
 * Shows the community contribute page in a WebView inside a pull-to-refresh layout and passes
 * clicks on page media to native dialogs. onViewCreated builds the page URL from the stored user
 * name, then configures the WebView, installs its clients and loads the page. Pull-to-refresh and
 * a regained network connection reload that same URL. The inner Community object is exposed to
 * JavaScript as "wv": its callbacks parse a JSON payload, record a click statistic through
 * StatisticAspect and open an album or video dialog. While the fragment is not resumed,
 * loadCountByHost caps resource requests per host. onDestroyView unregisters the network
 * subscriber and tears the WebView down.
 */
package com.talvetra.liveaid.module.community;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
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
import com.talvetra.liveaid.aop.annotation.AidStatistic;
import com.talvetra.liveaid.aop.aspect.StatisticAspect;
import com.talvetra.liveaid.config.SocketConfig;
import com.talvetra.liveaid.module.photolist.AlbumPreviewDialog;
import com.talvetra.liveaid.module.photolist.Poster;
import com.talvetra.liveaid.utils.L;
import com.talvetra.liveaid.utils.base.ToastUtils;
import com.talvetra.liveaid.view.dialog.VideoPlayerDialog;
import com.talvetra.pelrovel.aidfoundation.aideventcenter.event.NetworkEvent;
import com.talvetra.pelrovel.aidfoundation.aideventcenter.eventsubscriber.NetworkSubscriber;
import com.talvetra.pelrovel.aidfoundation.util.AidKit;
import com.talvetra.pelrovel.aidfoundation.util.PelroVelConfigs;
import com.talvetra.pelrovel.foundation.util.JsonUtil;

import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class CommunityFragment extends Fragment {

    public static final String TITLE = "我的圈子";
    public static final String CHECK_URL_PREFIX = "https://www.liveservice.example/checkurl/?url=";
    /**
     * Per-host request cap. Once a host's count in loadCountByHost goes above 10,
     * shouldInterceptRequest blocks that host while the page is not resumed, and onLoadResource on
     * pre-HONEYCOMB releases finishes the activity.
     */
    public static final int MAX_LOAD_COUNT = 10;
    /**
     * Page packaged in the app's assets, loaded by onReceivedError in place of a page that failed.
     */
    private static final String ERROR_PAGE_URL = "file:///android_asset/neterr/neterr.html";
    private SwipeRefreshLayout refreshLayout;
    private WebView webView;
    /**
     * Set to true in onResume and false in onPause. It is read through isPageResumed, so the
     * request caps apply only while the fragment is not in the foreground.
     */
    private boolean resumed = false;
    /**
     * Keyed by the URL authority, so "m.liveservice.example" and "m.liveservice.example:8080"
     * count separately. Entries are written only by onLoadResource and are never reset while the
     * fragment lives.
     */
    private Map<String, Integer> loadCountByHost = new HashMap<>();
    /**
     * Reloads the page when a network event reports a type other than -1. It is registered in
     * initWebView and unregistered first thing in onDestroyView.
     */
    private NetworkSubscriber networkSubscriber = new NetworkSubscriber() {
        @Override
        public void onEventMainThread(NetworkEvent networkEvent) {
            if (networkEvent.getNetType() != -1 && webView != null) {
                loadContributeUrl();
            }
        }
    };
    /**
     * Ends in "qid=" until onViewCreated appends the user name. It is rebuilt each time the view
     * is created, starting from baseContributeUrl.
     */
    public String contributeUrl = "https://m.liveservice.example/s/circle2/externals/contribute.html?qid=";
    /**
     * Captures the unsuffixed URL on the first view creation only. Later recreations therefore
     * start from the same base, so the user name is never appended twice: with user name "42",
     * each creation yields "...qid=42", not "...qid=4242".
     */
    private String baseContributeUrl;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Inflated with no parent, so the root's XML layout parameters are not resolved against
        // container.
        return inflater.inflate(R.layout.hani_fragment_community,null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        // Only null before the first onViewCreated. The fragment instance keeps the value when its
        // view is destroyed and recreated.
        if (baseContributeUrl == null) {
            baseContributeUrl = contributeUrl;
        }
        // An empty user name or "0" leaves qid without a value, giving the base URL unchanged.
        if (TextUtils.isEmpty(SocketConfig.getInstance().getUserName())|| SocketConfig.getInstance().getUserName().equals("0")){
            contributeUrl = ""+baseContributeUrl;
        }else{
            contributeUrl = baseContributeUrl+SocketConfig.getInstance().getUserName();
        }
        L.logWithTime(contributeUrl);
        // The order matters: initWebView fills refreshLayout and webView, which setupWebClients
        // and loadContributeUrl both dereference.
        initWebView();
        setupWebClients();
        loadContributeUrl();

    }


    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
    }

    /**
     * Unregisters the subscriber before destroying the WebView, so a later network event cannot
     * call loadUrl on a destroyed view.
     */
    @Override
    public void onDestroyView() {
        // Unsubscribe network listener
        networkSubscriber.unregister();

        // Remove js interface
        if (webView != null) {
            // removeJavascriptInterface exists only from HONEYCOMB on. The name matches the one
            // registered in initWebView.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                webView.removeJavascriptInterface("wv");
            }

            // remove all view
            if (webView.getParent() != null)
                ((ViewGroup) (webView.getParent())).removeView(webView);
            // The WebView is detached from its parent above and emptied here before destroy, which
            // must come last because the view cannot be used after it.
            webView.removeAllViews();
            webView.destroy();
        }

        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * Read by both WebViewClient callbacks to decide whether the per-host request cap applies.
     */
    public boolean isPageResumed() {
        return resumed;
    }





    /**
     * Needs getView() to be non-null, so it can only run after onCreateView. It assigns the
     * refreshLayout and webView fields that the rest of the fragment uses.
     */
    private void initWebView() {
        refreshLayout = getView().findViewById(R.id.btn_refresh);
        webView = getView().findViewById(R.id.webview);
        WebSettings webSettings = webView.getSettings();
        if (webSettings != null) {
            //设置WebView属性，能够执行Javascript脚本
            webSettings.setUseWideViewPort(true);
            webSettings.setLoadWithOverviewMode(true);
            //地理定位使能
            webSettings.setGeolocationEnabled(true);
            webSettings.setJavaScriptEnabled(true);
            // Geolocation data is stored under the directory supplied by PelroVelConfigs.
            // Permission prompts themselves are handled in onGeolocationPermissionsShowPrompt.
            webSettings.setGeolocationDatabasePath(PelroVelConfigs.getGeolocationDir().getAbsolutePath());
            if (Build.VERSION.SDK_INT >= 21) {
                // Mixed-content mode only exists from API 21. Compatibility mode lets some
                // insecure subresources load on an HTTPS page.
                webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            }

            // Page scripts call Community's @JavascriptInterface methods through the global "wv".
            // onDestroyView removes the interface under the same name.
            webView.addJavascriptInterface(new Community(), "wv");
            webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
            webSettings.setSupportZoom(true);
            webSettings.setBuiltInZoomControls(false);
            webSettings.setDomStorageEnabled(true);
            // 1024 * 1024 * 8 = 8,388,608 bytes, an 8 MB initial app-cache limit.
            // onReachedMaxAppCacheSize can raise it later.
            webSettings.setAppCacheMaxSize(1024 * 1024 * 8);
            webSettings.setAppCachePath(getActivity().getDir("webcache", 0).getPath());
            webSettings.setDatabasePath(getActivity().getDir("webdata", 0).getPath());
            webSettings.setAppCacheEnabled(true);
            webSettings.setDatabaseEnabled(true);
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
            webSettings.setAllowFileAccess(true);
            // Keeps the platform user agent and appends the app's token after a single space, so
            // the page can recognise the app while ordinary UA parsing still works.
            webSettings.setUserAgentString(webSettings.getUserAgentString() + " " + AidKit.getUserAgent());
        }

        // resume on network connected event
        networkSubscriber.register();
    }

    /**
     * Shared by the initial load, pull-to-refresh and the network subscriber, so all three load
     * the current contributeUrl.
     */
    private void loadContributeUrl() {
        webView.loadUrl(contributeUrl);
    }

    /**
     * True when the fragment is detached or its activity is finishing. The JS dialog callbacks and
     * the geolocation prompt use it to avoid touching a dead activity.
     */
    private boolean isActivityGone() {
        return getActivity() == null || getActivity().isFinishing();
    }

    /**
     * Must run after initWebView, since it dereferences refreshLayout and webView.
     */
    private void setupWebClients() {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadContributeUrl();
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
                super.onGeolocationPermissionsShowPrompt(origin, callback);
                // With no live activity no dialog can be shown, so the origin is denied at once.
                // The callback is still invoked.
                if (isActivityGone()) {
                    callback.invoke(origin, false, false);
                    return;
                }
                // The dialog is not cancelable, so the callback is always answered through one of
                // the two buttons. The retain flag is false in both answers, so the page is asked
                // again on its next request.
                new AlertDialog.Builder(getActivity())
                        .setMessage(origin + " 请求获取您的位置信息")
                        .setCancelable(false)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                callback.invoke(origin, true, false);
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                callback.invoke(origin, false, false);
                            }
                        })
                        .show();
            }

            @Override
            public void onReachedMaxAppCacheSize(long requiredStorage, long quota, WebStorage.QuotaUpdater quotaUpdater) {
                // Grants double what the page needs. For example, 3 MB required gives a 6 MB
                // quota.
                quotaUpdater.updateQuota(requiredStorage * 2);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                this.openFileChooser(uploadMsg, "");
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                this.openFileChooser(uploadMsg, "");
            }


            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                // The alert is acknowledged without being shown. When the activity is gone it
                // returns false, leaving the alert to WebView's default handling.
                boolean handled = !isActivityGone();
                if (handled) result.confirm();
                return handled;
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                // Every JavaScript confirm() returns false to the page, without any dialog.
                result.cancel();
                return true;
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                // The prompt is cancelled without a dialog, so prompt() gets null back. With no
                // activity it returns false and falls back to the default handling.
                boolean handled = !isActivityGone();
                if (handled) result.cancel();
                return handled;
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }


            @Override
            public void onConsoleMessage(String message, int lineNumber, String sourceID) {
                super.onConsoleMessage(message, lineNumber, sourceID);
            }

            @Override
            public void onExceededDatabaseQuota(String url, String databaseIdentifier, long quota, long estimatedDatabaseSize, long totalQuota, WebStorage.QuotaUpdater quotaUpdater) {
                // Like the app-cache quota, grants twice the estimated size. An estimate of 2 MB
                // gives a 4 MB quota.
                quotaUpdater.updateQuota(estimatedDatabaseSize * 2);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onLoadResource(WebView view, String url) {
                // 针对Android 2.x代码, 限制web加载资源的个数
                if (!isPageResumed() && Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                    // Malformed URLs throw here and are ignored, so they are neither counted nor
                    // blocked.
                    try {
                        String host = new URL(url).getAuthority();
                        // Counts each resource per host. Example: the first request to a host
                        // stores 1; the eleventh raises it to 11, which is over MAX_LOAD_COUNT, so
                        // the WebView is destroyed and the activity finished.
                        if (loadCountByHost.containsKey(host)) {
                            int count = loadCountByHost.get(host);
                            loadCountByHost.put(host, ++count);
                            if (count > MAX_LOAD_COUNT) {
                                // Nothing after finish() blocks the super call below, so it still
                                // receives the destroyed view.
                                view.destroy();
                                getActivity().finish();
                            }
                        } else {
                            loadCountByHost.put(host, 1);
                        }

                    } catch (Exception ex) {
                    }
                }

                // Runs for every resource, whether or not the count branch applied.
                super.onLoadResource(view, url);
            }

            @Override
            public void onReceivedError(WebView webView, int i, String s, String s1) {
                super.onReceivedError(webView, i, s, s1);
                // Any reported load error replaces the page with the asset error page. Failures of
                // that load are swallowed.
                try {
                    // load error web page.
                    CommunityFragment.this.webView.loadUrl(ERROR_PAGE_URL);
                } catch (Exception ex) {

                }
            }

            @Override
            @SuppressLint({"NewApi"})
            public WebResourceResponse shouldInterceptRequest(final WebView view, String url) {
                // 限制web加载资源的个数
                if (!isPageResumed()) {
                    try {
                        String host = new URL(url).getAuthority();
                        // Only blocks hosts already over the cap. Counts come solely from
                        // onLoadResource, so on HONEYCOMB and later the map stays empty and this
                        // check never matches.
                        if (loadCountByHost.containsKey(host) && loadCountByHost.get(host) > MAX_LOAD_COUNT) {
                            // An empty MIME type with a null stream gives the WebView an empty
                            // response instead of fetching the resource.
                            return new WebResourceResponse("", "utf-8", null);
                        }
                    } catch (Exception ex) {

                    }
                }
                // Disable load resource when network is disabled.
                if (!AidKit.isNetworkAvailable()) {
                    // With no network every request, including the main page, gets the same empty
                    // response. This runs whether or not the page is resumed.
                    return new WebResourceResponse("", "utf-8", null);
                }

                // Falls through to the default, which lets the WebView fetch normally. It passes
                // the fragment's webView rather than the view argument.
                return super.shouldInterceptRequest(CommunityFragment.this.webView, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {

                super.onPageFinished(view, url);

                // Stops the refresh spinner after every finished load, including the error page,
                // so pull-to-refresh ends even when loading fails.
                refreshLayout.setRefreshing(false);
                if (CommunityFragment.this.webView == null) {

                    return;
                }

            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                // Every SSL error cancels the load. Pages with certificate problems never proceed,
                // and onReceivedError is not called for them.
                sslErrorHandler.cancel();
            }
        });
    }


    private boolean isTrustedUrl(String url) {
        // Support android 4.2 later
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return true;
        }

        String flowUrl = url;
        if (url.startsWith(CHECK_URL_PREFIX)) {
            flowUrl = URLDecoder.decode(url.substring(CHECK_URL_PREFIX.length()));
        }

        try {
            String host = new URL(flowUrl).getHost();
            if (host.endsWith(".liveservice.example") || host.endsWith(".liveservice-alt.example")) {
                return true;
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();

            return false;
        }

        return false;
    }


    /**
     * JavaScript bridge object, created only by initWebView. Its callbacks run on WebView's bridge
     * thread, so each one parses there and posts the remaining work through Poster.
     */
    final class Community {

        /**
         * Body that StatisticAspect reaches through ClickStatisticClosure.run. It returns the
         * statistic fields, with roomid from the device id and showid from the display name; the
         * obj and joinPoint arguments are not read.
         */
        static final Map clickStatisticImpl(Community obj, JoinPoint joinPoint) {

            Map<String, String> map = new HashMap<>();

            map.put("roomid", SocketConfig.getInstance().getDeviceId());

            map.put("showid", SocketConfig.getInstance().getDisplayName());

            return map;
        }

        private Community() {
        }

        @JavascriptInterface
        public void imgsCallBack(String url) {
            // Parses on the bridge thread. A null entity is still posted, so the click is counted
            // before the null check returns.
            final CommunityEntity entity = JsonUtil.getInstance().fromJson(url, CommunityEntity.class);

            Poster.getInstance().post(new Runnable() {
                @Override
                public void run() {


                    // Recorded before every check, so even payloads that failed to parse, or a
                    // protocol-2 connection, count as clicks.
                    clickStatistic();

                    if (entity == null) {
                        return;
                    }

                    // At protocol version 2 a reconnect tip is shown instead of the preview, and
                    // nothing else happens.
                    if(SocketConfig.getInstance().getProtocolVersion() == 2){
                        ToastUtils.showToast(R.string.recoonect_tip);
                        return;
                    }

                    // getContext() is read when the posted runnable runs, not when the page called
                    // the bridge.
                    new AlbumPreviewDialog(getContext(), entity).show();
                }
            });
        }

        /**
         * Same parse, count and protocol checks as imgsCallBack, with no dialog after them.
         */
        @JavascriptInterface
        public void textCallBack(String string) {
            final CommunityEntity entity = JsonUtil.getInstance().fromJson(string, CommunityEntity.class);

            Poster.getInstance().post(new Runnable() {
                @Override
                public void run() {

                    clickStatistic();

                    if (entity == null) {
                        return;
                    }

                    if(SocketConfig.getInstance().getProtocolVersion() == 2){
                        ToastUtils.showToast(R.string.recoonect_tip);
                        return;
                    }
                }
            });
        }

        /**
         * Same flow as imgsCallBack, but a parsed entity opens VideoPlayerDialog.
         */
        @JavascriptInterface
        public void videoUrlCallBack(String url) {

            final CommunityEntity entity = JsonUtil.getInstance().fromJson(url, CommunityEntity.class);

            Poster.getInstance().post(new Runnable() {
                @Override
                public void run() {

                    clickStatistic();

                    if (entity == null) {
                        return;
                    }

                    if (SocketConfig.getInstance().getProtocolVersion() == 2) {
                        ToastUtils.showToast(R.string.recoonect_tip);
                        return;
                    }

                    new VideoPlayerDialog(getContext(), entity).show();
                }
            });
        }


        /**
         * The annotation carries the log type and statistic type. The method body hands execution
         * to StatisticAspect, whose doStatisticMethod produces the returned map.
         */
        @AidStatistic(logType = "honey_3_0_la_click_community", statisticType = 2)
        private Map<String, String> clickStatistic() {
            try {
                // Builds the join point from the static part set up by initJoinPoints, with this
                // as both this and target.
                org.aspectj.lang.JoinPoint makeJP = org.aspectj.runtime.reflect.Factory.makeJP(clickStatisticPoint, this, this);
                StatisticAspect aspectOf = StatisticAspect.aspectOf();
                // The state array order, Community first and then the join point, is the order
                // ClickStatisticClosure.run reads it back in.
                ProceedingJoinPoint linkClosureAndJoinPoint = new ClickStatisticClosure(new Object[]{this, makeJP}).linkClosureAndJoinPoint(69648);
                return (Map) aspectOf.doStatisticMethod(linkClosureAndJoinPoint);
            } catch (Throwable ex) {
                // Passes through whatever the aspect threw, checked exceptions included, without
                // wrapping them.
                throw rethrow(ex);
            }
        }


        /**
         * Filled by the static initializer before any clickStatistic call can read it.
         */
        private static JoinPoint.StaticPart clickStatisticPoint = null;

        /**
         * Casting to the unchecked type parameter lets a checked Throwable be thrown without a
         * throws clause. The method never returns normally; its return type only lets callers
         * write "throw rethrow(ex)".
         */
        private <T extends Throwable> RuntimeException rethrow(Throwable $ex) throws T {
            throw (T) $ex;
        }

        /**
         * Describes clickStatistic, returning java.util.Map and declared on
         * CommunityFragment$Community, as a method-execution join point, and stores it in
         * clickStatisticPoint.
         */
        private static void initJoinPoints() {
            Factory Community;
            Community = new Factory("CommunityFragment.java", Community.class);
            clickStatisticPoint = Community.makeSJP("method-execution", Community.makeMethodSig("2", "clickStatistic", "com.talvetra.liveaid.module.community.CommunityFragment$Community", "", "", "", "java.util.Map"), 256);
        }

        static {
            initJoinPoints();
        }

    }

}
