/*
 * Shows a web page inside an MAlertDialog frame, with a loading indicator and optional cancel and
 * confirm buttons. The constructor inflates the web layout, installs it as wrapped content,
 * configures the WebView and sets a minimum height. The factories then add buttons and load a URL
 * only when one is given. loadUrl passes every address through URLProcessUtil.appendParam with
 * type and dialog. The WebViewClient shows the indicator when a page starts and hides it when the
 * page finishes or fails, showing a toast on failure.
 */
package com.talvetra.view.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.talvetra.mmutil.FixBugWebChromeClient;
import com.talvetra.mmutil.toast.Toaster;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.foundation.util.URLProcessUtil;
import com.talvetra.pelrovel.livesdk.R;

/**
 * 弹出对话框, 可显示网页
 */
public class MAlertWebviewDialog extends MAlertDialog {

	private WebView webView = null;
	private View loadingIndicator 	= null;
	private View contentView		= null;

	public MAlertWebviewDialog(Context context) {
		super(context);
		// Inflated with PelrovelKit's inflater, then wrapped in the generic frame by
		// setContentView; the views below are looked up on the inflated layout itself.
		contentView = PelrovelKit.getLayoutInflater().inflate(R.layout.include_dialog_webview, null);
		setContentView(contentView);
		webView = (WebView) contentView.findViewById(R.id.webview);
		loadingIndicator = contentView.findViewById(R.id.loading_indicator);
		initWebView();

		// The value 140 goes through PelrovelKit.dpToPx before it becomes the content view's minimum
		// height.
		setContentMinHeight(140);
	}

	public void setContentMinHeight(int h) {
		// contentView is the inflated web layout, not the outer frame, so the minimum height
		// applies to the web area inside the wrapper.
		contentView.setMinimumHeight(PelrovelKit.dpToPx(h));
	}


	public static MAlertWebviewDialog createWithUrl(Context context, String url,
			DialogInterface.OnClickListener positive) {
		// The cancel button gets a null listener, so it only closes the dialog.
		return createWithUrlButtons(context,
				url,
				context.getString(R.string.dialog_btn_cancel),
				context.getString(R.string.dialog_btn_confim),
				null,
				positive);
	}

	public static MAlertWebviewDialog createWithConfirm(Context context, String url, DialogInterface.OnClickListener positive) {
		MAlertWebviewDialog dialog = new MAlertWebviewDialog(context);
		dialog.setButton(buttonPositive,
				context.getString(R.string.dialog_btn_confim),
				positive);
		// A null or empty URL leaves the WebView blank; loadUrl can still be called later.
		if (!TextUtils.isEmpty(url)) {
			dialog.loadUrl(url);
		}
		return dialog;
	}

	public static MAlertWebviewDialog createWithUrlButtons(Context context, String url, CharSequence negativeText,
			CharSequence positiveText, DialogInterface.OnClickListener negative, DialogInterface.OnClickListener positive) {
		MAlertWebviewDialog dialog = new MAlertWebviewDialog(context);
		dialog.setButton(buttonNegative, negativeText, negative);
		dialog.setButton(buttonPositive,  positiveText, positive);
		if (!TextUtils.isEmpty(url)) {
			dialog.loadUrl(url);
		}
		return dialog;
	}

	public WebView getWebView() {
		return webView;
	}

	public void loadUrl(String url) {
		// The factories load through here, so their URLs carry the type/dialog parameter; calling
		// getWebView().loadUrl directly skips it.
		webView.loadUrl(URLProcessUtil.appendParam(url, "type", "dialog"));
	}

	private void initWebView() {
		WebSettings webSettings 	= webView.getSettings();
		// With caching off, each load fetches the page again; JavaScript is on so page scripts
		// run, and SINGLE_COLUMN fits content to the view width.
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

		// Progress callbacks are overridden to do nothing, so only the WebViewClient below drives
		// the indicator.
		webView.setWebChromeClient(new FixBugWebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
			}
		});

		webView.setWebViewClient(new WebViewClient() {
			@SuppressWarnings("deprecation")
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				// The four-argument onReceivedError is the older callback, hence the deprecation
				// suppression. A host lookup failure gets the network message, and every other
				// error gets the server message.
				if (errorCode == WebViewClient.ERROR_HOST_LOOKUP) {
					Toaster.showResourceShort(R.string.errormsg_network_unfind);
				}

				else {
					Toaster.showResourceShort(R.string.errormsg_server);
				}
				if (loadingIndicator != null) {
					loadingIndicator.setVisibility(View.GONE);
				}

			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				if (loadingIndicator != null) {
					loadingIndicator.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				if (loadingIndicator != null) {
					loadingIndicator.setVisibility(View.GONE);
				}
			}

		});
	}
}
