/*
 * Runs the web authorization-code flow in a WebView and returns the outcome to the calling
 * activity as a result intent. Once READ_PHONE_STATE is available, initWebView reads the launch
 * extras, builds the authorize URL with a random state, starts a background credential check and
 * loads the page. A redirect that carries the matching state triggers a background exchange of the
 * code for a token, and the token bundle comes back with RESULT_OK. A failed credential check, a
 * denied permission or the back key each end the activity, with a result code and message in the
 * extras.
 */
package com.talvetra.account.oauth.momo;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.talvetra.mdlog.MDLog;
import com.talvetra.pelrovel.foundation.util.Toaster;
import com.talvetra.momo.sdk.auth.util.MomoKit;
import com.talvetra.momo.sdk.auth.util.RR;
import com.talvetra.momo.sdk.exception.HttpBaseException;
import com.talvetra.momo.sdk.openapi.MomoAuthApi;
import com.talvetra.momo.sdk.openapi.MomoTokenInfo;
import com.talvetra.momo.sdk.view.MProcessDialog;

import java.net.URLEncoder;
import java.util.UUID;

import org.json.JSONException;

@SuppressLint("NewApi")
public class LiveMomoAuthActivity extends Activity implements ActivityCompat.OnRequestPermissionsResultCallback {

	/** RedirectUri Parameter Key. */
	public static final String REDIRECT_URI_KEY = "_REDIRECT_URI_";

	/** AppKey Parameter Key. */
	public static final String APP_KEY_KEY = "_APP_KEY_";

	/** AppSecret Parameter Key. */
	public static final String APP_SECRET_KEY = "_APP_SECRET_";

	/** Auth web URL Parameter Key. */
	public static final String AUTH_WEB_URL_KEY = "_KEY_AUTH_WEB_RUL_";

	public static final String SCOPE_KEY = "_KEY_SCOPE_";

	public static final String ADVANCED_SCOPE_KEY = "_KEY_ADVANCED_SCOPE_";

	public static final String PACKAGE_NAME_KEY = "_KEY_PACKAGE_NAME_";

	public static final String KEYSTORE_MD5_KEY = "_KEY_KEYSTORE_MD5_";

	public static final String REQUEST_CODE_KEY = "_KEY_REQUEST_CODE_";

	private static final int REQUEST_PERMISSION_CODE = 998;

	private WebView webView;
	private MProcessDialog progressDialog;

	/**
	 * Launch parameters set by readIntentExtras and kept across recreation by onSaveInstanceState;
	 * authCode is set only when a redirect with a matching state arrives.
	 */
	private String appKey;
	private String appSecret;
	private String redirectUri;
	private String authUrl;
	private String authCode;
	private String scope;
	private String advancedScope;
	private String packageName;
	private String keystoreMd5;
	private MomoAuthApi authApi;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		setContentView(RR.getLayoutRes(this, RR.layout.momoActivityAuth));
		// Below Android M the permission is granted at install time, so setup runs at once;
		// otherwise it waits for onRequestPermissionsResult.
		if (MomoKit.getSdkVersion() < Build.VERSION_CODES.M || ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)
				== PackageManager.PERMISSION_GRANTED) {
			initWebView();
		} else {
			// Permission is not granted
			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE},
					REQUEST_PERMISSION_CODE);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Only a single granted result for this request code continues; a denial, or an
		// interrupted request that returns empty arrays, cancels the whole authorization.
		if (requestCode == REQUEST_PERMISSION_CODE && grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			initWebView();
		} else {
			finishWithCancel();
		}
	}

	private void initWebView() {
		webView = (WebView) findViewById(RR.getIdRes(this, RR.id.webView));
		progressDialog = new MProcessDialog(LiveMomoAuthActivity.this, "请稍候...");
		progressDialog.setCancelable(false);
		showProgress();
		authApi = new MomoAuthApi();

		webView.setWebViewClient(createWebViewClient());
		webView.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
				MDLog.d("webview", "download start " + url);
			}
		});
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		if (MomoKit.getSdkVersion() >= Build.VERSION_CODES.LOLLIPOP) {
			// On Lollipop and later, HTTPS pages may not load plain HTTP content.
			settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
		}
		settings.setDomStorageEnabled(true);
		settings.setAppCacheMaxSize(1024 * 1024 * 8);
		settings.setAppCachePath(getApplicationContext().getDir("webcache", 0).getPath());
		settings.setDatabasePath(getApplicationContext().getDir("webdata", 0).getPath());
		settings.setAppCacheEnabled(true);
		settings.setDatabaseEnabled(true);
		settings.setCacheMode(WebSettings.LOAD_DEFAULT);
		settings.setAllowFileAccess(true);

		// The extras must be read before the check task and loadUrl, because both use the fields
		// and the URL set here. The check runs alongside the page load, and a failed check
		// finishes the activity whatever page is showing.
		readIntentExtras();
		new CheckDevoperInfoTask(this).execute();
		webView.loadUrl(authUrl);

	}

	/**
	 * Saves every launch field and the received code so that onRestoreInstanceState can reassign
	 * them after recreation.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("_saved_instance", true);
		outState.putString(REDIRECT_URI_KEY, redirectUri);
		outState.putString(APP_KEY_KEY, appKey);
		outState.putString(APP_SECRET_KEY, appSecret);
		outState.putString(AUTH_WEB_URL_KEY, authUrl);
		outState.putString(SCOPE_KEY, scope);
		outState.putString(ADVANCED_SCOPE_KEY, advancedScope);
		outState.putString(PACKAGE_NAME_KEY, packageName);
		outState.putString(KEYSTORE_MD5_KEY, keystoreMd5);
		outState.putString(REQUEST_CODE_KEY, authCode);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		savedInstanceState.getBoolean("_saved_instance", false);
		redirectUri = savedInstanceState.getString(REDIRECT_URI_KEY);
		appKey = savedInstanceState.getString(APP_KEY_KEY);
		appSecret = savedInstanceState.getString(APP_SECRET_KEY);
		authUrl = savedInstanceState.getString(AUTH_WEB_URL_KEY);
		scope = savedInstanceState.getString(SCOPE_KEY);
		advancedScope = savedInstanceState.getString(ADVANCED_SCOPE_KEY);
		packageName = savedInstanceState.getString(PACKAGE_NAME_KEY);
		keystoreMd5 = savedInstanceState.getString(KEYSTORE_MD5_KEY);
		authCode = savedInstanceState.getString(REQUEST_CODE_KEY);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Initialize the fields from the launching intent.
	 */
	protected void readIntentExtras() {
		Intent intent = getIntent();
		if (intent != null) {
			appKey = intent.getStringExtra(APP_KEY_KEY);
			appSecret = intent.getStringExtra(APP_SECRET_KEY);
			redirectUri = intent.getStringExtra(REDIRECT_URI_KEY);
			scope = intent.getStringExtra(SCOPE_KEY);
			advancedScope = intent.getStringExtra(ADVANCED_SCOPE_KEY);
			packageName = intent.getStringExtra(PACKAGE_NAME_KEY);
			keystoreMd5 = intent.getStringExtra(KEYSTORE_MD5_KEY);
			String authWebUrl = intent.getStringExtra(AUTH_WEB_URL_KEY);
			buildAuthUrl(authWebUrl);
		}
	}

	private void buildAuthUrl(String webUrl) {
		authUrl = new StringBuilder(webUrl).append("?").append("response_type=").append("code").append("&client_id=")
				.append(appKey).append("&redirect_uri=").append(URLEncoder.encode(redirectUri)).append("&scope=")
				.append(scope).append("&advanced_scope=").append(advancedScope).append("&state=")
				.append(UUID.randomUUID().toString()).append("&kid=").append(MomoKit.getHashedDeviceId(this))
				.toString();
	}

	private WebViewClient createWebViewClient() {
		return new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Uri uri = Uri.parse(url);
				if (uri == null) {
					return false;
				}

				// The redirect test comes first, so the redirect URI is never loaded in the
				// WebView. It is a plain prefix match on the raw string.
				if (url.startsWith(redirectUri)) {
					handleRedirect(uri);
					return true;
				}

				// Links that begin with market go to a store activity. If none can start, the
				// error is swallowed, and the link is still not loaded in the WebView.
				if (url.startsWith("market")) {
					try {
						Intent statusIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						startActivity(statusIntent);
					} catch (Throwable e) {

					}
					return true;
				}
				// The provider's client download link is replaced by the store page of its app,
				// and a toast reports when no store can be opened.
				if (url.startsWith("http://www.provider.example/download/client_apk")) {
					try {
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.provider"));
						startActivity(intent);
					} catch (Exception e) {
						Toaster.showShortText("启动应用市场失败，请自行下载示例完整版");
					}
					return true;
				}
				return super.shouldOverrideUrlLoading(view, url);
			}

			// Each page start shows the dialog, and each finish or load error hides it, so the
			// dialog follows the current navigation.
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				showProgress();
			}

			public void onPageFinished(WebView view, String url) {
				hideProgress();
			}

			/**
			 * Notify the host application that an error occurred while loading a
			 * resource.
			 */
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				hideProgress();
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// Cancelling stops loading any page whose certificate fails validation, so the
				// flow cannot continue past a TLS error.
				handler.cancel();
			}

		};
	}

	private void handleRedirect(Uri uri) {
		// The redirect is accepted only if it returns the state sent in authUrl.
		String expectedState = Uri.parse(authUrl).getQueryParameter("state");
		// A redirect with no state, or with a different state, is ignored: no code is stored and
		// the activity stays open.
		if (expectedState == null || !expectedState.equals(uri.getQueryParameter("state"))) {
			return;
		}
		authCode = uri.getQueryParameter("code");
		// The exchange needs the network, so it runs off the UI thread, and GetTokenTask reads
		// authCode from the field.
		new GetTokenTask(this).execute();
	}

	private void showProgress() {
		// Both helpers do nothing before initWebView creates the dialog, and they check its
		// current state first, so repeated calls are harmless.
		if (progressDialog == null || progressDialog.isShowing()) {
			return;
		}
		progressDialog.show();
	}

	private void hideProgress() {
		if (progressDialog == null || !progressDialog.isShowing() || isFinishing()) {
			return;
		}

		progressDialog.dismiss();
	}

	public void showToast(CharSequence text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * The back key cancels the authorization.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back never moves through the WebView's history; it always ends the flow as a
		// cancellation.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finishWithCancel();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void finishWithCancel() {
		Intent data = new Intent();
		// RESULT_CANCELED makes LiveMomoAuthHandler.onActivityResult call onMomoAuthCanceld; that
		// path does not read these extras.
		data.putExtra("result_code", -2);
		data.putExtra("result_message", "取消授权");
		setResult(RESULT_CANCELED, data);
		finish();
	}

	/**
	 * doInBackground calls fetchToken on a worker thread, and onPostExecute passes its result to
	 * handleTokenResult on the UI thread. The constructor argument is not stored; the task uses
	 * the enclosing activity's fields.
	 */
	private class GetTokenTask extends AsyncTask {

		public GetTokenTask(Activity context) {
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgress();
		}

		protected MomoTokenInfo fetchToken(final Object... params) {
			try {
				MomoTokenInfo resultTokenInfo = authApi.auth(appKey, appSecret, authCode);
				return resultTokenInfo;
			}
			catch (final Exception e) {
				// Failures become toasts on the UI thread and a null result. A non-empty
				// HttpBaseException message is shown as is, a JSONException gets a parsing
				// message, and anything else gets a generic network message.
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if(e instanceof HttpBaseException) {
							if(!TextUtils.isEmpty(e.getMessage())) {
								showToast(e.getMessage());
							} else {
								showToast("网络请求失败，请稍后重试");
							}
						} else if(e instanceof JSONException) {
							showToast("数据解析失败，请稍后再试");
						} else {
							showToast("网络请求失败，请稍后重试。");
						}
					}
				});
			}
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			handleTokenResult((MomoTokenInfo) result);
		}

		protected void handleTokenResult(MomoTokenInfo tokenInfo) {
			super.onPostExecute(tokenInfo);
			hideProgress();
			// A null token leaves the activity open with no result set. On success, result_code 0
			// is what the handler checks before passing these extras to onMomoAuthComplete.
			if (tokenInfo != null) {
				Intent data = new Intent();
				Bundle bundle = new Bundle();
				bundle.putInt("result_code", 0);
				bundle.putString("result_message", "授权成功");
				data.putExtras(tokenInfo.toBundle(bundle));
				setResult(RESULT_OK, data);
				finish();
			}
		}

		@Override
		protected Object doInBackground(Object[] params) {
			return fetchToken(params);
		}

	}

	/**
	 * Any exception from checkAppInfo counts as a failed check.
	 */
	private class CheckDevoperInfoTask extends AsyncTask {

		public CheckDevoperInfoTask(Activity context) {
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgress();
		}

		protected Boolean checkDeveloperInfo(Object... params) {
			try {
				authApi.checkAppInfo(appKey, appSecret, packageName,
						keystoreMd5);
				return true;
			} catch (Exception e) {
				return false;
			}

		}

		@Override
		protected void onPostExecute(Object result) {
			handleCheckResult((Boolean) result);
		}

		protected void handleCheckResult(Boolean pass) {
			super.onPostExecute(pass);
			// A failure finishes with RESULT_OK but result_code -1, which the handler turns into
			// onMomoAuthException carrying result_message. A pass changes nothing, and
			// onPageFinished hides the dialog.
			if (pass == false) {
				hideProgress();
				Intent data = new Intent();
				data.putExtra("result_code", -1);
				data.putExtra("result_message", "授权失败");
				setResult(RESULT_OK, data);
				finish();
			}
		}

		@Override
		protected Object doInBackground(Object[] params) {
			return checkDeveloperInfo(params);

		}
	}
}
