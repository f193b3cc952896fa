/*
 * Support-library fragment that hosts an MKWebView. onCreateView inflates getLayoutId(), finds the
 * web view, and asks createWebViewHelper for a helper, which is then started with getUrl(). By
 * default the helper is null, so no page is set up and the pause, resume and destroy forwards do
 * nothing until a subclass supplies one.
 */
package talvetra.com.mklibrary.core.base.ui;

import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import talvetra.com.mklibrary.R;

public class MKBaseFragment extends Fragment {
    private static final String TAG = "MKBaseFragment";
    private MKWebViewHelper webViewHelper;
    protected MKWebView webView;

    @LayoutRes
    protected int getLayoutId() {
        return R.layout.mk_default_webview_fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        initViews(view);
        return view;
    }

    protected void initViews(View view) {
        // The layout must hold R.id.main_mk_webview as an MKWebView: a view of another type fails
        // the cast, and a missing id leaves webView null.
        webView = (MKWebView) view.findViewById(R.id.main_mk_webview);
        // webView is assigned first, so an override of createWebViewHelper can already use it.
        webViewHelper = createWebViewHelper();
        if (webViewHelper != null) {
            webViewHelper.initWebView(getUrl(), "");
        }
    }

    protected String getUrl() {
        return "";
    }

    protected MKWebViewHelper createWebViewHelper() {
        return null;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (webViewHelper != null) {
            webViewHelper.onPagePause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webViewHelper != null) {
            webViewHelper.onPageResume();
        }
    }

    @Override
    public void onDestroy() {
        // The helper is torn down before super.onDestroy, while the fragment is still in its
        // destroy callback.
        if (webViewHelper != null) {
            webViewHelper.onPageDestroy();
        }
        super.onDestroy();
    }
}
