package com.talvetra.account.oauth.momo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.webkit.WebView;

import com.talvetra.liveaid.app.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/**
 * G1: the OAuth web screen. A refused phone permission cancels before any call to the sign-in
 * service; otherwise it loads the sign-in page and checks the app, and an app that the service
 * refuses ends the screen with a failure. The good path (a code traded for a token that logs in)
 * is MomoSDKAuthDelegateTest's. The sign-in service is played on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class LiveMomoAuthActivityTest {

    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start().answer("/oauth/check_app", "{\"ec\":40001,\"em\":\"unknown app\"}");
    }

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void aRefusedPermissionCancelsAndARefusedAppEndsInAFailure() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        LiveMomoAuthActivity denied = start();
        assertFalse(denied.isFinishing());
        denied.onRequestPermissionsResult(998, new String[]{Manifest.permission.READ_PHONE_STATE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(denied.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(denied).getResultCode());
        assertEquals(-2, shadowOf(denied).getResultIntent().getIntExtra("result_code", -9));
        assertFalse(server.paths.toString(), server.paths.toString().contains("/oauth/"));

        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        LiveMomoAuthActivity refused = start();
        WebView webView = refused.findViewById(refused.getResources().getIdentifier("webview", "id", refused.getPackageName()));
        String page = shadowOf(webView).getLastLoadedUrl();
        assertTrue(page, page.startsWith("https://oauth.provider.example/authorize?response_type=code&client_id=app-key&redirect_uri="
                + "https%3A%2F%2Fapp.example%2Foauth%2Fback&scope=user_info&advanced_scope=live&state="));
        assertTrue(server.await("/oauth/check_app").contains("name=\"package_name\"\r\n\r\ncom.example.host\r\n"));
        for (int i = 0; i < 500 && !refused.isFinishing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(refused.isFinishing());
        assertEquals(-1, shadowOf(refused).getResultIntent().getIntExtra("result_code", -9));
    }

    private static LiveMomoAuthActivity start() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveMomoAuthActivity.class);
        intent.putExtra(LiveMomoAuthActivity.APP_KEY_KEY, "app-key");
        intent.putExtra(LiveMomoAuthActivity.APP_SECRET_KEY, "app-secret");
        intent.putExtra(LiveMomoAuthActivity.REDIRECT_URI_KEY, "https://app.example/oauth/back");
        intent.putExtra(LiveMomoAuthActivity.AUTH_WEB_URL_KEY, "https://oauth.provider.example/authorize");
        intent.putExtra(LiveMomoAuthActivity.SCOPE_KEY, "user_info");
        intent.putExtra(LiveMomoAuthActivity.ADVANCED_SCOPE_KEY, "live");
        intent.putExtra(LiveMomoAuthActivity.PACKAGE_NAME_KEY, "com.example.host");
        intent.putExtra(LiveMomoAuthActivity.KEYSTORE_MD5_KEY, "0123456789abcdef0123456789abcdef");
        return Robolectric.buildActivity(LiveMomoAuthActivity.class, intent).setup().get();
    }
}
