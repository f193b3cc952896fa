/*
 * Runs an authorization-code flow in a WebView and hands the outcome back to the calling activity
 * through setResult. Once READ_PHONE_STATE is granted, or not needed, initWebView reads the
 * caller's extras and builds the authorize URL with a random state. It then starts a background
 * check of the app credentials and loads the page. When the page navigates to a URL starting with
 * the redirect URI and carrying the same state, GetTokenTask exchanges the code for a token and
 * returns the token bundle. A failed credential check finishes with result_code -1 in the extras;
 * a denied permission or the back key finishes with -2.
 */
package com.talvetra;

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
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.talvetra.momo.sdk.auth.util.MomoKit;
import com.talvetra.momo.sdk.auth.util.RR;
import com.talvetra.momo.sdk.exception.HttpBaseException;
import com.talvetra.momo.sdk.openapi.MomoAuthApi;
import com.talvetra.momo.sdk.openapi.MomoTokenInfo;
import com.talvetra.momo.sdk.view.MProcessDialog;

import java.net.URLEncoder;
import java.util.UUID;

import org.json.JSONException;

public class TestAuthActivity extends Activity implements
        ActivityCompat.OnRequestPermissionsResultCallback {
    /**
     * Matched in onRequestPermissionsResult to recognise the answer to this activity's own
     * request.
     */
    private static final int REQUEST_PERMISSION_CODE = 998;
    /**
     * These keys serve both as intent extras from the caller and as keys in the saved-instance
     * bundle; the strings are used as written.
     */
    public static final String KEY_AUTH_WEB_URL = "_KEY_AUTH_WEB_RUL_";
    public static final String KEY_SCOPE = "_KEY_SCOPE_";
    public static final String KEY_ADVANCED_SCOPE = "_KEY_ADVANCED_SCOPE_";
    /**
     * Despite the name, this key stores authCode in the saved state.
     */
    public static final String KEY_REQUEST_CODE = "_KEY_REQUEST_CODE_";
    public static final String KEY_APP_KEY = "_APP_KEY_";
    public static final String KEY_APP_SECRET = "_APP_SECRET_";
    public static final String KEY_REDIRECT_URI = "_REDIRECT_URI_";
    public static final String KEY_KEYSTORE_MD5 = "_KEY_KEYSTORE_MD5_";
    public static final String KEY_PACKAGE_NAME = "_KEY_PACKAGE_NAME_";

    /**
     * The full authorize URL, state included; handleRedirect parses it again to get the expected
     * state, so it must hold the URL that was loaded.
     */
    private String authUrl;
    /**
     * Set from the redirect's code parameter and read by GetTokenTask on its background thread.
     */
    private String authCode;
    private String scope;
    private String advancedScope;
    private String appKey;
    private String appSecret;
    private String keystoreMd5;
    private String packageName;
    private String redirectUri;
    private WebView webView;

    private MomoAuthApi authApi;

    private MProcessDialog progressDialog;

    @SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(RR.getLayoutRes(this, RR.layout.momoActivityAuth));

        // From API 23 the permission is requested at runtime, and WebView setup waits for the
        // callback; on older versions setup starts at once.
        if (MomoKit.getSdkVersion() >= 23
                && ActivityCompat.checkSelfPermission(this,
                Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[] { Manifest.permission.READ_PHONE_STATE },
                    REQUEST_PERMISSION_CODE);
        } else {
            initWebView();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // grantResults can be empty when the request is interrupted; anything other than a single
        // grant cancels the flow.
        if (requestCode == REQUEST_PERMISSION_CODE && grantResults.length == 1
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            initWebView();
        } else {
            finishWithCancel();
        }
    }

    private void initWebView() {
        webView = (WebView) findViewById(RR.getIdRes(this, RR.id.webView));

        // A non-cancelable dialog cannot be dismissed by touching outside it while requests run.
        progressDialog = new MProcessDialog(this, "请稍候...");
        progressDialog.setCancelable(false);
        // Shown immediately; onPageFinished, onReceivedError, onReceivedSslError or a failed
        // credential check hides it.
        showProgress();

        authApi = new MomoAuthApi();

        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype, long contentLength) {
                // Downloads are only logged, and nothing is fetched.
                Log.i("TEST", "url=" + url);
            }
        });

        webView.setWebViewClient(createWebViewClient());
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        // setMixedContentMode exists only from API 21, hence the guard; HTTP content on an HTTPS
        // page is blocked.
        if (MomoKit.getSdkVersion() >= 21) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        settings.setDomStorageEnabled(true);
        // 1024 * 1024 * 8 = 8,388,608 bytes of app cache, stored with the database files in
        // app-private directories.
        settings.setAppCacheMaxSize(1024 * 1024 * 8);
        settings.setAppCachePath(getApplicationContext()
                .getDir("webcache", MODE_PRIVATE).getPath());
        settings.setDatabasePath(getApplicationContext()
                .getDir("webdata", MODE_PRIVATE).getPath());
        settings.setAppCacheEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setAllowFileAccess(true);

        // Must run before the task and loadUrl, because both read fields set here; authUrl would
        // still be null otherwise.
        loadIntentExtras();

        // Runs alongside the page load; if the check fails, the activity finishes while the page
        // may still be loading.
        new CheckDevoperInfoTask(this).execute();
        webView.loadUrl(authUrl);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("_saved_instance", true);
        outState.putString(KEY_REDIRECT_URI, redirectUri);
        outState.putString(KEY_APP_KEY, appKey);
        outState.putString(KEY_APP_SECRET, appSecret);
        outState.putString(KEY_AUTH_WEB_URL, authUrl);
        outState.putString(KEY_SCOPE, scope);
        outState.putString(KEY_ADVANCED_SCOPE, advancedScope);
        outState.putString(KEY_PACKAGE_NAME, packageName);
        outState.putString(KEY_KEYSTORE_MD5, keystoreMd5);
        // authCode is saved under KEY_REQUEST_CODE and read back under the same key on restore.
        outState.putString(KEY_REQUEST_CODE, authCode);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Android calls this after onStart, so on recreation these values replace those
        // loadIntentExtras set from the intent.
        super.onRestoreInstanceState(savedInstanceState);
        savedInstanceState.getBoolean("_saved_instance", false);
        redirectUri = savedInstanceState.getString(KEY_REDIRECT_URI);
        appKey = savedInstanceState.getString(KEY_APP_KEY);
        appSecret = savedInstanceState.getString(KEY_APP_SECRET);
        authUrl = savedInstanceState.getString(KEY_AUTH_WEB_URL);
        scope = savedInstanceState.getString(KEY_SCOPE);
        advancedScope = savedInstanceState.getString(KEY_ADVANCED_SCOPE);
        packageName = savedInstanceState.getString(KEY_PACKAGE_NAME);
        keystoreMd5 = savedInstanceState.getString(KEY_KEYSTORE_MD5);
        authCode = savedInstanceState.getString(KEY_REQUEST_CODE);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * With a null intent every field stays unset and authUrl is not built; buildAuthUrl is called
     * last because it reads appKey, redirectUri, scope and advancedScope.
     */
    protected void loadIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            appKey = intent.getStringExtra(KEY_APP_KEY);
            appSecret = intent.getStringExtra(KEY_APP_SECRET);
            redirectUri = intent.getStringExtra(KEY_REDIRECT_URI);
            scope = intent.getStringExtra(KEY_SCOPE);
            advancedScope = intent.getStringExtra(KEY_ADVANCED_SCOPE);
            packageName = intent.getStringExtra(KEY_PACKAGE_NAME);
            keystoreMd5 = intent.getStringExtra(KEY_KEYSTORE_MD5);
            buildAuthUrl(intent.getStringExtra(KEY_AUTH_WEB_URL));
        }
    }

    private void buildAuthUrl(String baseUrl) {
        // baseUrl must be non-null, because new StringBuilder(null) throws NullPointerException;
        // it must also have no query string, since "?" is appended.
        StringBuilder authUrlBuilder = new StringBuilder(baseUrl);
        authUrlBuilder.append("?");
        authUrlBuilder.append("response_type=").append("code");
        authUrlBuilder.append("&client_id=").append(appKey);
        authUrlBuilder.append("&redirect_uri=").append(
                URLEncoder.encode(redirectUri));
        authUrlBuilder.append("&scope=").append(scope);
        authUrlBuilder.append("&advanced_scope=").append(advancedScope);
        // A fresh random UUID on each build; handleRedirect accepts a redirect only if it carries
        // this value back.
        authUrlBuilder.append("&state=").append(UUID.randomUUID().toString());
        authUrlBuilder.append("&kid=").append(MomoKit.getHashedDeviceId(this));
        authUrl = authUrlBuilder.toString();
    }

    private WebViewClient createWebViewClient() {
        return new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Uri uri = Uri.parse(url);
                if (uri == null) {
                    return false;
                }
                if (url.startsWith(redirectUri)) {
                    handleRedirect(uri);
                    return true;
                } else if (url.startsWith("market")) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse(url));
                        startActivity(intent);
                    } catch (Throwable ignore) {
                    }
                    return true;
                } else {
                    // Any other URL is left to the WebView's default handling.
                    return super.shouldOverrideUrlLoading(view, url);
                }
            }

            @Override
            public void onPageStarted(WebView view, String url,
                                      Bitmap favicon) {
                // Every navigation, including redirects inside the site, shows the dialog again.
                showProgress();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                hideProgress();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                hideProgress();
            }

            @Override
            public void onReceivedSslError(WebView view,
                                           SslErrorHandler handler, SslError error) {
                // Any SSL error cancels the load and never proceeds.
                handler.cancel();
                hideProgress();
            }

        };
    }

    /**
     * 处理重定向
     *
     * @param uri
     */
    private void handleRedirect(Uri uri) {

        // The redirect is accepted only if it returns the state sent in authUrl.
        String expectedState = Uri.parse(authUrl).getQueryParameter("state");
        // On a missing or wrong state nothing happens: the activity stays open on the current
        // page, and no token is requested.
        if (expectedState == null || !expectedState.equals(uri.getQueryParameter("state"))) {
            return;
        }

        // This may be null if the redirect has no code parameter; it is passed on to the token
        // exchange unchanged.
        authCode = uri.getQueryParameter("code");

        new GetTokenTask(this).execute();
    }

    /**
     * As an inner class it reads appKey, appSecret, authCode and authApi from the activity
     * directly; the constructor argument is not stored.
     */
    private class GetTokenTask extends AsyncTask<Object, Object, Object> {

        public GetTokenTask(Activity activity) {

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress();
        }

        @Override
        protected Object doInBackground(Object... params) {
            // Runs off the UI thread; a null result means failure, and the failure has already
            // been reported by a toast.
            return fetchToken(params);
        }

        @Override
        protected void onPostExecute(Object result) {
            handleTokenResult((MomoTokenInfo) result);
        }

        protected void handleTokenResult(MomoTokenInfo authToken) {
            super.onPostExecute(authToken);
            hideProgress();
            // With a null token the dialog is hidden but the activity stays open, so the user
            // remains on the auth page.
            if (authToken != null) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // result_code 0 and the success message are merged with the token fields by
                // toBundle; -1 equals Activity.RESULT_OK.
                bundle.putInt("result_code", 0);
                bundle.putString("result_message", "授权成功");
                intent.putExtras(authToken.toBundle(bundle));
                setResult(-1, intent);
                finish();
            }
        }

        protected MomoTokenInfo fetchToken(Object... params) {
            try {
                // Blocking network call, allowed here because fetchToken runs inside
                // doInBackground.
                return authApi.auth(appKey, appSecret, authCode);
            } catch (final Exception e) {
                // Toasts need the UI thread. An HttpBaseException shows its own message, or a
                // generic network text if that message is empty; a JSONException shows a
                // parse-failure text; anything else shows a network-failure text.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (e instanceof HttpBaseException) {
                            if (!TextUtils.isEmpty(e.getMessage()))
                                showToast(e.getMessage());
                            else
                                showToast("网络请求失败，请稍后重试");
                        } else if (e instanceof JSONException) {
                            showToast("数据解析失败，请稍后再试");
                        } else {
                            showToast("网络请求失败，请稍后重试。");
                        }
                    }
                });
            }
            return null;
        }
    }

    private class CheckDevoperInfoTask extends AsyncTask<Object, Object, Object> {

        public CheckDevoperInfoTask(Activity activity) {

        }

        @Override
        protected Object doInBackground(Object... params) {
            return checkDeveloperInfo(params);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress();
        }

        @Override
        protected void onPostExecute(Object result) {
            // checkDeveloperInfo always returns true or false, so unboxing in handleResult never
            // meets null.
            handleResult((Boolean) result);
        }

        protected void handleResult(Boolean result) {
            super.onPostExecute(result);
            // On success the dialog is left to the WebView callbacks; on failure it is hidden and
            // the activity finishes with result_code -1.
            if (!result) {
                hideProgress();
                Intent intent = new Intent();
                intent.putExtra("result_code", -1);
                intent.putExtra("result_message", "授权失败");
                setResult(-1, intent);
                finish();
            }
        }

        protected Boolean checkDeveloperInfo(Object... params) {
            try {
                // Success is signalled only by returning without an exception; any exception
                // counts as a failed check.
                authApi.checkAppInfo(appKey, appSecret, packageName,
                        keystoreMd5);
                return true;
            } catch (Exception e) {
                return false;
            }
        }
    }

    private void showProgress() {
        // progressDialog is null until initWebView runs, for example while the permission request
        // is pending; the isShowing check avoids showing it twice.
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    private void hideProgress() {
        if (progressDialog != null) {
            // A finishing activity is left alone here and not dismissed again.
            if (progressDialog.isShowing() && !isFinishing()) {
                progressDialog.dismiss();
            }
        }
    }

    public void showToast(CharSequence text) {
        Toast toast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
        toast.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key always cancels the whole flow; it never steps back through the WebView
        // history.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            finishWithCancel();
            return  true;
        }
        return super.onKeyDown(keyCode, event);
    }
    private void finishWithCancel(){
        Intent returnIntent = new Intent();
        // result_code -2 goes with RESULT_CANCELED, so callers can tell a user cancel from the
        // credential-check failure (-1).
        returnIntent.putExtra("result_code", -2);
        returnIntent.putExtra("result_message", "取消授权");
        setResult(RESULT_CANCELED, returnIntent);
        finish();
    }
}
