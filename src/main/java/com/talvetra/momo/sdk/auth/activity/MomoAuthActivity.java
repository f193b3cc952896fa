/*
 * Runs an OAuth authorization-code login inside a WebView and hands the outcome back to the
 * calling activity through setResult. On API 23 and up it first needs READ_PHONE_STATE. Once that
 * is granted, or on older versions, setupWebView reads the intent extras, builds authUrl with a
 * random state, starts a background developer check and loads the page. A navigation to a URL
 * starting with redirectUri is state-checked, and its code is exchanged for a token by
 * GetTokenTask. Each exit that sets a result carries RESULT_CODE_KEY.
 */
package com.talvetra.momo.sdk.auth.activity;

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
import android.view.KeyEvent;
import android.view.Window;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.talvetra.momo.sdk.auth.Constant;
import com.talvetra.momo.sdk.auth.util.MomoKit;
import com.talvetra.momo.sdk.auth.util.RR;
import com.talvetra.momo.sdk.exception.HttpBaseException;
import com.talvetra.momo.sdk.openapi.MomoAuthApi;
import com.talvetra.momo.sdk.openapi.MomoTokenInfo;
import com.talvetra.momo.sdk.view.MProcessDialog;

import java.net.URLEncoder;
import java.util.UUID;

import org.json.JSONException;

public class MomoAuthActivity extends Activity implements ActivityCompat.OnRequestPermissionsResultCallback {

    /**
     * The same keys name the launch intent extras and the saved instance state entries.
     */
    public static final String REDIRECT_URI_EXTRA = "_REDIRECT_URI_";

    public static final String APP_KEY_EXTRA = "_APP_KEY_";

    public static final String APP_SECRET_EXTRA = "_APP_SECRET_";

    public static final String AUTH_WEB_URL_EXTRA = "_KEY_AUTH_WEB_RUL_";

    public static final String SCOPE_EXTRA = "_KEY_SCOPE_";

    public static final String ADVANCED_SCOPE_EXTRA = "_KEY_ADVANCED_SCOPE_";

    public static final String PACKAGE_NAME_EXTRA = "_KEY_PACKAGE_NAME_";

    // 应用签名证书MD5指纹
    public static final String KEYSTORE_MD5_EXTRA = "_KEY_KEYSTORE_MD5_";

    /**
     * Used only to save and restore authCode. readIntentExtras never reads it from the intent.
     */
    public static final String REQUEST_CODE_EXTRA = "_KEY_REQUEST_CODE_";

    /**
     * Any other request code reaching onRequestPermissionsResult is handled as a denial.
     */
    private static final int PERMISSION_REQUEST_CODE = 998;

    private String appKey;

    private String appSecret;

    private String redirectUri;

    private String scope;

    private String advancedScope;

    private String packageName;

    private String keystoreMd5;

    /**
     * Taken from the redirect's code parameter in onAuthRedirect, then sent with appKey and
     * appSecret by GetTokenTask.
     */
    private String authCode;

    /**
     * Built by buildAuthUrl. It is also where onAuthRedirect reads the expected state, so it must
     * describe the page that was actually loaded.
     */
    private String authUrl;

    private MProcessDialog progressDialog;

    private WebView webView;

    /**
     * Created in setupWebView before either task starts. Both tasks call it from a background
     * thread.
     */
    private MomoAuthApi authApi;

    @Override
    @SuppressLint({"SetJavaScriptEnabled", "NewApi"})
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(RR.getLayoutRes(this, RR.layout.momoActivityAuth));

        // Below API 23 the permission is granted at install time, so setup proceeds directly.
        if (MomoKit.getSdkVersion() >= 23) {
            int hasPhoneStateGranted = ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE);
            if (hasPhoneStateGranted == PackageManager.PERMISSION_GRANTED) {
                setupWebView();
            }else{
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, PERMISSION_REQUEST_CODE);
            }
        }else{
            setupWebView();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // An empty grantResults, which Android delivers when the request is interrupted, also
        // leads to cancelAuth.
        if (requestCode == PERMISSION_REQUEST_CODE
                && grantResults.length == 1
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            setupWebView();
        }else{
            cancelAuth();
        }
    }

    /**
     * Nothing here runs until the permission is settled, so progressDialog, webView and authApi
     * stay null before then.
     */
    private void setupWebView() {
        webView = (WebView) findViewById(RR.getIdRes(this, RR.id.webView));
        progressDialog = new MProcessDialog(MomoAuthActivity.this, "请稍候...");
        progressDialog.setCancelable(false);
        showProgress();

        authApi = new MomoAuthApi();
        webView.setWebViewClient(createWebViewClient());
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);

        if (MomoKit.getSdkVersion() >= 21) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        settings.setDomStorageEnabled(true);
        // 1024 * 1024 * 8 is 8,388,608 bytes, an 8 MB app cache limit.
        settings.setAppCacheMaxSize(1024 * 1024 * 8);
        String appCachePath = getApplicationContext().getDir("webcache", 0).getPath();
        String databasePath = getApplicationContext().getDir("webdata", 0).getPath();
        settings.setAppCachePath(appCachePath);
        settings.setDatabasePath(databasePath);
        settings.setAppCacheEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setAllowFileAccess(true);

        // Must precede the task and loadUrl. The task reads appKey, appSecret, packageName and
        // keystoreMd5, and authUrl stays null until buildAuthUrl runs.
        readIntentExtras();
        // The check runs alongside page loading. If it fails, onCheckResult finishes the activity
        // even while the page is shown.
        new CheckDevoperInfoTask(this).execute();
        webView.loadUrl(authUrl);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("_saved_instance", true);
        outState.putString(REDIRECT_URI_EXTRA, redirectUri);
        outState.putString(APP_KEY_EXTRA, appKey);
        outState.putString(APP_SECRET_EXTRA,  appSecret);
        outState.putString(AUTH_WEB_URL_EXTRA, authUrl);
        outState.putString(SCOPE_EXTRA, scope);
        outState.putString(ADVANCED_SCOPE_EXTRA, advancedScope);
        outState.putString(PACKAGE_NAME_EXTRA, packageName);
        outState.putString(KEYSTORE_MD5_EXTRA, keystoreMd5);
        outState.putString(REQUEST_CODE_EXTRA, authCode);
    }

    /**
     * Runs after onCreate, so these saved values replace the ones readIntentExtras set during
     * setupWebView.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        savedInstanceState.getBoolean("_saved_instance", false);
        redirectUri = savedInstanceState.getString(REDIRECT_URI_EXTRA);
        appKey = savedInstanceState.getString(APP_KEY_EXTRA);
        appSecret = savedInstanceState.getString(APP_SECRET_EXTRA);
        authUrl = savedInstanceState.getString(AUTH_WEB_URL_EXTRA);
        scope = savedInstanceState.getString(SCOPE_EXTRA);
        advancedScope = savedInstanceState.getString(ADVANCED_SCOPE_EXTRA);
        packageName = savedInstanceState.getString(PACKAGE_NAME_EXTRA);
        keystoreMd5 = savedInstanceState.getString(KEYSTORE_MD5_EXTRA);
        authCode = savedInstanceState.getString(REQUEST_CODE_EXTRA);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    protected void readIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            appKey = intent.getStringExtra(APP_KEY_EXTRA);
            appSecret = intent.getStringExtra(APP_SECRET_EXTRA);
            redirectUri = intent.getStringExtra(REDIRECT_URI_EXTRA);
            scope = intent.getStringExtra(SCOPE_EXTRA);
            advancedScope = intent.getStringExtra(ADVANCED_SCOPE_EXTRA);
            packageName = intent.getStringExtra(PACKAGE_NAME_EXTRA);
            keystoreMd5 = intent.getStringExtra(KEYSTORE_MD5_EXTRA);
            buildAuthUrl(intent.getStringExtra(AUTH_WEB_URL_EXTRA));
        }
    }

    private void buildAuthUrl(String authRequestUrl) {
        StringBuilder builder = new StringBuilder(authRequestUrl);
        builder.append("?")
                .append("response_type=").append("code")
                .append("&client_id=").append(appKey)
                .append("&redirect_uri=").append(URLEncoder.encode(redirectUri))
                .append("&scope=").append(scope)
                .append("&advanced_scope=").append(advancedScope)
                .append("&state=").append(UUID.randomUUID().toString())
                .append("&kid=").append(MomoKit.getHashedDeviceId(this));
        authUrl = builder.toString();
    }

    private WebViewClient createWebViewClient() {

        return new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Uri intentUri = Uri.parse(url);
                if (intentUri == null) {
                    return false;
                }
                // Prefix match, so any URL beginning with redirectUri, including its query string,
                // is taken as the OAuth callback and is never loaded in the WebView.
                if (url.startsWith(redirectUri)) { // OAUTH 跳转地址
                    onAuthRedirect(intentUri);
                    return true;
                } else if (url.startsWith("market")) { // 跳转到应用市场
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                    } catch (Throwable throwable) {
                    }
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                showProgress();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                hideProgress();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // A load error only clears the spinner; no result is set and the activity stays
                // open.
                hideProgress();
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling aborts the load of any page with a certificate error instead of
                // proceeding.
                handler.cancel();
            }
        };
    }

    private void onAuthRedirect(Uri redirectUri) {
        // The redirect is accepted only if it returns the state sent in authUrl.
        String expectedState = Uri.parse(authUrl).getQueryParameter("state");
        if (expectedState == null || !expectedState.equals(redirectUri.getQueryParameter("state"))) {
            return;
        }
        // A redirect without a code parameter leaves authCode null, and the token request is still
        // sent.
        authCode = redirectUri.getQueryParameter("code");
        new GetTokenTask(this).execute();
    }

    private void showProgress() {
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    private void hideProgress() {
        // Skips the dismiss once the activity is finishing.
        if (progressDialog != null && progressDialog.isShowing() && !isFinishing()) {
            progressDialog.dismiss();
        }
    }

    public void showToast(CharSequence text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back always ends the flow with a cancel result instead of stepping back through
            // WebView history.
            cancelAuth();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void cancelAuth(){
        final Intent intent = new Intent();
        intent.putExtra(Constant.RESULT_CODE_KEY, -2);
        intent.putExtra("result_message", "取消授权");
        setResult(RESULT_CANCELED, intent);
        finish();
    }

    /**
     * The constructor argument is ignored. The task reads the enclosing activity's fields and
     * authApi directly.
     */
    private class GetTokenTask extends AsyncTask<Object, Object, MomoTokenInfo> {

        public GetTokenTask(Activity activity) {

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress();
        }

        @Override
        protected void onPostExecute(MomoTokenInfo result) {
            onTokenReceived(result);
        }

        protected void onTokenReceived(MomoTokenInfo result) {
            super.onPostExecute(result);
            hideProgress();
            // A null result means fetchToken failed and already showed a toast. The activity stays
            // open with no result set.
            if(result != null) {
                final Intent intent = new Intent();
                Bundle data = new Bundle();
                data.putInt(Constant.RESULT_CODE_KEY, 0);
                data.putString("result_message", "授权成功");
                intent.putExtras(result.toBundle(data));
                setResult(RESULT_OK, intent);
                finish();
            }
        }

        @Override
        protected MomoTokenInfo doInBackground(Object... params) {
            return fetchToken(params);
        }

        /**
         * Runs on the background thread, so error toasts are posted through runOnUiThread. An
         * HttpBaseException's own message is shown when it is non-empty, a JSONException gets a
         * parse-failure text, and anything else gets a generic network text.
         */
        protected MomoTokenInfo fetchToken(Object... params) {
            try {
                return authApi.auth(appKey, appSecret, authCode);
            } catch (final Exception e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (e instanceof HttpBaseException) {
                            if (!TextUtils.isEmpty(e.getMessage())) {
                                showToast(e.getMessage());
                            } else {
                                showToast("网络请求失败，请稍后重试");
                            }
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

    /**
     * Confirms the app key, secret, package name and keystore fingerprint with authApi before the
     * user can complete the flow.
     */
    private class CheckDevoperInfoTask extends AsyncTask<Object, Object, Boolean> {

        public CheckDevoperInfoTask(Activity activity) {

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress();
        }

        @Override
        protected void onPostExecute(Boolean result) {
            onCheckResult(result);
        }

        protected void onCheckResult(Boolean result) {
            super.onPostExecute(result);
            // checkDeveloperInfo only returns true or false, so result is never null here.
            if(!result.booleanValue()) {
                hideProgress();
                final Intent intent = new Intent();
                intent.putExtra(Constant.RESULT_CODE_KEY, -1);
                intent.putExtra("result_message", "授权失败");
                // Failure is reported with RESULT_OK and code -1, so callers must read
                // RESULT_CODE_KEY rather than the activity result code to tell success from
                // failure.
                setResult(RESULT_OK, intent);
                finish();
            }
        }

        @Override
        protected Boolean doInBackground(Object... params) {
            return checkDeveloperInfo(params);
        }

        /**
         * Success means checkAppInfo returned without throwing. Any exception counts as a failed
         * check.
         */
        protected Boolean checkDeveloperInfo(Object... params) {
            try {
                authApi.checkAppInfo(appKey, appSecret, packageName, keystoreMd5);
                return true;
            } catch (Exception e) {
            }
            return false;
        }
    }
}
