/*
 * Holds one ViewPager page that shows an advertisement URL in a web view. onCreateView inflates
 * and configures the web view and attaches the click listener. onBindView loads a URL only when it
 * differs from the one stored in the view's tag, so rebinding the same page does not reload it.
 * Clicks from the page open a dialog through the bridge or navigate inside the app, and both need
 * the held context to be an Activity.
 */
package com.talvetra.pelrovel.gui.common.view;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import com.talvetra.pelrovel.bridge.BridgeManager;
import com.talvetra.pelrovel.bridge.MkDialogBridger;
import com.talvetra.pelrovel.config.PelroVelConfigs;
import com.talvetra.pelrovel.foundation.PelrovelLog.PelrovelLog;
import com.talvetra.pelrovel.foundation.innergoto.GotoHelper;
import com.talvetra.pelrovel.gui.activities.live.interfaces.IAdvertiseClickListener;
import com.talvetra.pelrovel.gui.common.BaseActivity;
import com.talvetra.pelrovel.gui.common.ViewPagerHolder;
import com.talvetra.pelrovel.sdk.R;

class WebViewHolder implements ViewPagerHolder<String> {

    private PelroVelWebView webView;
    String logTag = "AdvertisementView";
    /**
     * Cast to Activity by getActivity and to BaseActivity by setupWebView, so it must be both.
     */
    private Context context;

    private IAdvertiseClickListener clickListener = new IAdvertiseClickListener() {
        // The URL is trimmed and the page-supplied width and height are turned into layout params
        // before the dialog bridge shows it.
        @Override
        public void showWebViewDialog(double width, double height, String url) {
            // 显示相应的webview
            BridgeManager.obtianBridger(MkDialogBridger.class).show(url.trim(), getActivity(), true, PelroVelConfigs.computeLayoutParams(width, height));
        }

        @Override
        public void executeAction(String actionid) {
            GotoHelper.gotoPage(actionid, getActivity());
        }

        @Override
        public void changeSize(int height) {
        }
    };

    public WebViewHolder(Context context) {
        this.context = context;
    }

    @Override
    public View onCreateView(Context context) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.hani_view_advertise, null);
        webView = (PelroVelWebView) inflate.findViewById(R.id.pelrovel_activity_content_wv);
        setupWebView(webView);
        webView.setAdvertiseClickListener(clickListener);
        return inflate;
    }

    private Activity getActivity() {
        return (Activity) context;
    }

    @Override
    public void onBindView(Context context, int position, String data) {
        Log.d(logTag, "onBindView()");
        // The tag holds the last URL loaded into this web view; data must be non-null because
        // equals is called on it.
        String tag = (String) webView.getTag();
        PelrovelLog.e(logTag, "viewpager data.equals(tag)" + data.equals(tag));
        if (!data.equals(tag)) {
            Log.d(logTag, "viewpager 加载的url = " + data);
            webView.loadUrl(data);
            webView.setTag(data);
        }
    }

    /**
     * 配置webview
     */
    private void setupWebView(PelroVelWebView webView) {
        // Initialises the web view with the hosting activity and turns off zoom controls and both
        // scroll bars.
        if (webView != null) {

            webView.init((BaseActivity) context);

            webView.getSettings().setBuiltInZoomControls(false);
            webView.setVerticalScrollBarEnabled(false);
            webView.setHorizontalScrollBarEnabled(false);
        }
    }
}
