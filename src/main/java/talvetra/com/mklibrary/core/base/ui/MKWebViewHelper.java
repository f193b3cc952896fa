package talvetra.com.mklibrary.core.base.ui;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import java.lang.ref.WeakReference;

import talvetra.com.mklibrary.core.base.listener.MKWebLoadListener;
import talvetra.com.mklibrary.core.jsbridge.ExtraBridge;
import talvetra.com.mklibrary.core.ui.SetUIBtnParams;
import talvetra.com.mklibrary.core.ui.SetUIParams;

/**
 * Drives an MKWebView for its screen: binds it to the activity, sets the user agent, loads the
 * first page, adds the bridges and follows the page's life. The page's UI requests (title, back,
 * buttons, closing) come to the ui* methods, which the screen overrides.
 */
public abstract class MKWebViewHelper {

    protected MKWebView mMKWebView;
    protected Context context;
    private WeakReference<Activity> activityRef;

    public MKWebViewHelper() {
    }

    public MKWebViewHelper(Context context) {
        this.context = context;
    }

    public void bindActivity(Activity activity, MKWebView webView) {
        this.activityRef = new WeakReference<>(activity);
        if (context == null) {
            context = activity;
        }
        this.mMKWebView = webView;
    }

    public Activity getActivity() {
        return activityRef == null ? null : activityRef.get();
    }

    /**
     * Appends userAgent to the web view's user agent and loads url when it is not empty.
     */
    public void initWebView(String userAgent, String url) {
        if (mMKWebView == null) {
            return;
        }
        if (!TextUtils.isEmpty(userAgent)) {
            String current = mMKWebView.getSettings().getUserAgentString();
            mMKWebView.getSettings().setUserAgentString(TextUtils.isEmpty(current) ? userAgent : current + " " + userAgent);
        }
        if (!TextUtils.isEmpty(url)) {
            mMKWebView.loadUrl(url);
        }
    }

    public void setCustomBridge(ExtraBridge bridge) {
        if (mMKWebView != null && bridge != null) {
            mMKWebView.addBridge(bridge);
        }
    }

    public void onPageResume() {
        if (mMKWebView != null) {
            mMKWebView.onResume();
        }
    }

    public void onPagePause() {
        if (mMKWebView != null) {
            mMKWebView.onPause();
        }
    }

    public void onPageDestroy() {
        if (mMKWebView != null) {
            mMKWebView.onDestroy();
            mMKWebView = null;
        }
    }

    public void clearRightButton() {
    }

    public void closePage() {
        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    public void uiShowHeaderBar(boolean visible) {
    }

    public void uiClosePopup() {
    }

    public void uiGoBack() {
        if (mMKWebView != null && mMKWebView.canGoBack()) {
            mMKWebView.goBack();
        } else {
            closePage();
        }
    }

    public void uiSetTitle(String title) {
    }

    public void uiSetUI(SetUIParams setUIParams) {
    }

    public void uiSetUIButton(SetUIBtnParams setUIBtnParams) {
    }

    /**
     * A load listener of the helper's page; the screen overrides what it shows.
     */
    public static class SimpleMKWebLoadListener extends MKWebLoadListener {

        protected final MKWebViewHelper helper;

        public SimpleMKWebLoadListener(MKWebViewHelper helper) {
            this.helper = helper;
        }
    }
}
