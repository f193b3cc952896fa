/*
 * A web view that sets its own height from the "viewType" query parameter of each URL it loads,
 * and hosts a helper whose page-UI callbacks do nothing. initHelper must run first: it builds the
 * helper, binds it to the hosting Activity, applies the user agent and transparent settings, then
 * loads the first room-activity URL from the game config if there is one. resumePage, pausePage
 * and destroyPage pass lifecycle events to that helper and do nothing before initHelper has run.
 */
package pelrovel.talvetra.com.mk;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.talvetra.mkdialog.MKWebSessionHandler;
import com.talvetra.mkdialog.MomoMKWebViewHelper;
import com.talvetra.mmutil.NetUtils;
import com.talvetra.pelrovel.AppManager;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.sdk.R;

import talvetra.com.mklibrary.core.base.ui.MKWebView;
import talvetra.com.mklibrary.core.base.ui.MKWebViewHelper;
import talvetra.com.mklibrary.core.ui.SetUIBtnParams;
import talvetra.com.mklibrary.core.ui.SetUIParams;

import java.util.List;

import pelrovel.talvetra.com.game.game.GameConfig;

public class AidMkWebView extends MKWebView {
    /**
     * Heights are in dp; applyHeight converts them to pixels with dpToPx.
     */
    public static final int TYPE_TWO_HEIGHT = 145;   //type=2
    public static final int TYPE_ONE_HEIGHT = 100;   //type=1
    public static final int DEFAULT_HEIGHT = 70;
    private MomoMKWebViewHelper webViewHelper;

    public AidMkWebView(Context context) {
        super(context);
    }

    public AidMkWebView(Context context, AttributeSet paramAttributeSet) {
        super(context, paramAttributeSet);
    }

    public AidMkWebView(Context context, AttributeSet paramAttributeSet, int paramInt) {
        super(context, paramAttributeSet, paramInt);
    }

    /**
     * A null or empty URL is ignored. "about:blank" is loaded without resizing, so a cleared view
     * keeps its last height.
     */
    public void loadPage(String url) {
        if (!TextUtils.isEmpty(url)) {
            if (!"about:blank".equals(url)) {
                applyHeight(heightForViewType(url));
            }
            loadUrl(url);
        }

    }

    /**
     * A URL whose query holds viewType=2 gives 145 and viewType=1 gives 100. A missing parameter,
     * any other value, or a parse or lookup that throws (for example on an opaque URI) gives 70.
     */
    public static int heightForViewType(String webUrl) {
        String viewType = "";
        try {
            viewType = Uri.parse(webUrl).getQueryParameter("viewType");
        } catch (Exception e) {
        }
        if ("1".equals(viewType)) {
            return TYPE_ONE_HEIGHT;
        } else if ("2".equals(viewType)) {
            return TYPE_TWO_HEIGHT;
        }
        return DEFAULT_HEIGHT;
    }

    private void applyHeight(int height) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        // Nothing changes when the view has no layout params yet or already has this pixel height,
        // which avoids a needless relayout.
        if (lp != null && lp.height != PelrovelKit.dpToPx(height)) {
            lp.height = PelrovelKit.dpToPx(height);
            setLayoutParams(lp);
            requestLayout();
        }
    }

    private void initWebSettings() {
        MKWebSessionHandler.getCookieString();
        // The background is made transparent so whatever is behind the page shows through.
        setBackgroundResource(R.drawable.transparent);
        getSettings().setBuiltInZoomControls(false);
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
        setBackgroundColor(0x00000000);
    }

    public MKWebViewHelper initHelper() {
        webViewHelper = new MomoMKWebViewHelper() {


            @Override
            public void closePage() {

            }

            @Override
            public void uiSetTitle(String title) {

            }

            @Override
            public void uiGoBack() {

            }

            @Override
            public void clearRightButton() {

            }

            @Override
            public void uiSetUIButton(SetUIBtnParams setUIBtnParams) {

            }

            @Override
            public void uiSetUI(SetUIParams setUIParams) {

            }

            @Override
            public void uiShowHeaderBar(boolean showTitle) {

            }

        };
        // The cast requires that this view was created with an Activity as its context.
        webViewHelper.bindActivity((Activity) getContext(), this);
        webViewHelper.initWebView(getAidMKUserAgent(), "");
        initWebSettings();

        // Only the first configured URL is loaded automatically, and only when room activity data
        // exists and its list is non-empty.
        if (GameConfig.Companion.getInstance().getRoomActivityData() != null) {
            List<String> aidUrls = GameConfig.Companion.getInstance().getRoomActivityData().getUrls();
            if (!aidUrls.isEmpty())
                loadPage(aidUrls.get(0));
        }
        return webViewHelper;
    }

    /**
     * Returning false lets the WebView handle every navigation itself, with no redirection to
     * other handlers.
     */
    private static WebViewClient BLANK_CLIENT = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request) {
            return false;
        }
    };

    /**
     * 获取Webview的UserAgent
     *
     * @return liveAidWebView/### webview的规范userAgent
     */
    public static String getAidWebUserAgent() {
        String channel;
        // The channel segment of the user agent depends on whether the app runs under its default
        // channel.
        boolean isDefaultChannel = AppManager.getInstance().isDefaultChannel();
        if (isDefaultChannel) {
            channel = "momoWebView/";
        } else {
            channel = "pelrovelWebView/";
        }
        StringBuilder builder = new StringBuilder();
        // The string is the prefix, the channel segment and the app version, then " Android/" with
        // the manager version. A parenthesised group follows with device model, Android version,
        // language_country, channel and netType/1 on Wi-Fi or netType/0 otherwise.
        builder.append("liveAidWebView/").append(channel).append(PelrovelKit.getAppVersionName())
                .append(" Android/")
                .append(PelrovelKit.getAppManagerVersion())
                .append(" (" + PelrovelKit.getDeviceModel()).append(";android ").append(PelrovelKit.getAndroidVersion())
                .append(";").append(PelrovelKit.getLanguageCode()).append("_").append(PelrovelKit.getCountryCode())
                .append(";").append(PelrovelKit.getChannel()).append(";")
                .append("netType/" + (NetUtils.isWifi() ? 1 : 0))
                .append(")");
        return builder.toString();
    }

    /**
     * 获取有特定标记的UserAgent
     *
     * @return "momoKit/" + liveAidWebView/###
     */
    public static String getAidMKUserAgent() {
        // The extra prefix marks requests from this widget apart from the plain aid user agent.
        StringBuilder builder = new StringBuilder("momoKit/");
        builder.append(getAidWebUserAgent());
        return builder.toString();
    }

    public void resumePage() {
        if (webViewHelper != null)
            webViewHelper.onPageResume();
    }

    public void pausePage() {
        if (webViewHelper != null)
            webViewHelper.onPagePause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After the base teardown, the client is swapped for the static blank one, so the helper's
        // client stops receiving callbacks.
        setWebViewClient(BLANK_CLIENT);
    }

    /**
     * Unlike onDestroy, this only tells the helper the page is destroyed and leaves the WebView
     * itself untouched.
     */
    public void destroyPage() {
        if (webViewHelper != null)
            webViewHelper.onPageDestroy();
    }
}
