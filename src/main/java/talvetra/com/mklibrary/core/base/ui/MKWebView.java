package talvetra.com.mklibrary.core.base.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Outline;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import talvetra.com.mklibrary.core.base.listener.MKWebLoadListener;
import talvetra.com.mklibrary.core.base.listener.PreLoadingUrlListener;
import talvetra.com.mklibrary.core.jsbridge.ExtraBridge;

/**
 * The web view of MK pages. A page calls the app by loading
 * mkjsbridge://command?callback=id&amp;param={json}; the bridges run the command in turn until one
 * handles it, and answer through insertCallback, which calls the page's function named by the id.
 */
public class MKWebView extends WebView {

    public static final String BRIDGE_SCHEME = "mkjsbridge";
    public static final String KEY_CALLBACK = "callback";
    public static final String KEY_PARAM = "param";

    private final List<ExtraBridge> bridges = new ArrayList<>();
    private MKWebLoadListener loadListener;
    private PreLoadingUrlListener preLoadingUrlListener;
    private boolean released = false;

    public MKWebView(Context context) {
        super(context);
        init();
    }

    public MKWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MKWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void init() {
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        setWebViewClient(new MKWebViewClient());
        setWebChromeClient(new MKWebChromeClient());
    }

    /**
     * The callback id in a command's params, "" when there is none.
     */
    public static String getJSCallback(JSONObject params) {
        return params == null ? "" : params.optString(KEY_CALLBACK);
    }

    public void setMKWebLoadListener(MKWebLoadListener loadListener) {
        this.loadListener = loadListener;
    }

    public void setMKPreLoadingUrlProcessor(PreLoadingUrlListener preLoadingUrlListener) {
        this.preLoadingUrlListener = preLoadingUrlListener;
    }

    public void addBridge(ExtraBridge bridge) {
        bridges.add(bridge);
    }

    public boolean isReleased() {
        return released;
    }

    /**
     * Clips the view to rounded corners of the given radius in pixels.
     */
    public void setRoundCorner(final int radiusPx) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radiusPx);
                }
            });
            setClipToOutline(true);
        }
    }

    @Override
    public void loadUrl(String url) {
        if (released) {
            return;
        }
        if (preLoadingUrlListener != null && url != null && !url.startsWith("javascript:")
                && preLoadingUrlListener.beforeLoadUrl(url)) {
            return;
        }
        super.loadUrl(url);
    }

    /**
     * Calls the page's function callbackId with param, a JSON text.
     */
    public void insertCallback(final String callbackId, final String param) {
        if (released || TextUtils.isEmpty(callbackId)) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                loadUrl("javascript:" + callbackId + "(" + (TextUtils.isEmpty(param) ? "''" : param) + ")");
            }
        });
    }

    /**
     * Runs a bridge command url; true when it was one.
     */
    protected boolean handleBridgeUrl(String url) {
        Uri uri = Uri.parse(url);
        if (!BRIDGE_SCHEME.equalsIgnoreCase(uri.getScheme())) {
            return false;
        }
        String callbackId = uri.getQueryParameter(KEY_CALLBACK);
        try {
            String param = uri.getQueryParameter(KEY_PARAM);
            JSONObject json = TextUtils.isEmpty(param) ? new JSONObject() : new JSONObject(param);
            if (!TextUtils.isEmpty(callbackId) && !json.has(KEY_CALLBACK)) {
                json.put(KEY_CALLBACK, callbackId);
            }
            for (ExtraBridge bridge : new ArrayList<>(bridges)) {
                if (bridge.runCommand(callbackId, url, json)) {
                    break;
                }
            }
        } catch (Exception e) {
            // a malformed command is dropped
        }
        return true;
    }

    public void onDestroy() {
        if (released) {
            return;
        }
        released = true;
        for (ExtraBridge bridge : bridges) {
            bridge.onDestroy();
        }
        bridges.clear();
        loadListener = null;
        preLoadingUrlListener = null;
        stopLoading();
        removeAllViews();
        destroy();
    }

    private class MKWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (handleBridgeUrl(url)) {
                return true;
            }
            return preLoadingUrlListener != null && preLoadingUrlListener.beforeShouldOverrideUrlLoading(url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            if (loadListener != null) {
                loadListener.onPageStarted(view, url, favicon);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (loadListener != null) {
                loadListener.onPageFinished(view, url);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            if (loadListener != null) {
                loadListener.onPageError(view, errorCode, description, failingUrl);
            }
        }
    }

    private class MKWebChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (loadListener != null) {
                loadListener.onProgressChanged(view, newProgress);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            if (loadListener != null) {
                loadListener.onReceivedTitle(view, title);
            }
        }

        @Override
        public void onReceivedIcon(WebView view, Bitmap icon) {
            if (loadListener != null) {
                loadListener.onReceivedIcon(view, icon);
            }
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            return loadListener != null && loadListener.onJsAlert(view, url, message, result);
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            return loadListener != null && loadListener.onJsConfirm(view, url, message, result);
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            return loadListener != null && loadListener.onJsPrompt(view, url, message, defaultValue, result);
        }
    }
}
