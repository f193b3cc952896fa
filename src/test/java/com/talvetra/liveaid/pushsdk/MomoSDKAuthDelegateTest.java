package com.talvetra.liveaid.pushsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.talvetra.account.AccountManager;
import com.talvetra.account.LiveAccountInfo;
import com.talvetra.account.oauth.momo.LiveMomoAuthActivity;
import com.talvetra.liveaid.R;
import com.talvetra.liveaid.app.LocalServer;
import com.talvetra.liveaid.module.home.HomeActivity;
import com.talvetra.liveaid.module.privacypage.PrivacyActivity;
import com.talvetra.liveaid.module.splashscreen.SplashScreenActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import pelrovel.talvetra.com.game.game.GameConfigActivity;

/**
 * With nothing stored, Home's game button opens the sign-in screen (no sign-in client on the
 * phone); a refused code leaves Home as it is, a good one logs in and opens the game room. The
 * sign-in and live servers are played on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class MomoSDKAuthDelegateTest {

    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start()
                .answer("/oauth/access_token", "{\"ec\":40102,\"em\":\"code refused\"}")
                .answer("/user/login_momo", "{\"ec\":0,\"em\":\"\",\"data\":{\"momoid\":\"m-7\",\"session\":\"s-7\"}}");
    }

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void aRefusedCodeLeavesHomeAndAGoodCodeOpensTheGameRoom() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity splash = Robolectric.buildActivity(SplashScreenActivity.class, launch).setup().get();
        Activity privacy = Robolectric.buildActivity(PrivacyActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        privacy.findViewById(R.id.btn_privacy_agree).performClick();
        Activity home = Robolectric.buildActivity(HomeActivity.class, shadowOf(privacy).getNextStartedActivity()).setup().get();
        shadowOf(app).checkActivities(true); // no sign-in client installed: the web screen is used
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);

        Activity signIn = signIn(home, "bad-code");
        assertEquals("code refused", ShadowToast.getTextOfLatestToast());
        assertFalse(signIn.isFinishing());
        signIn.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        handBack(home, signIn);
        assertFalse(started(home).contains(GameConfigActivity.class.getName()));
        assertEquals(LiveAccountInfo.LoginState.NO_LOGIN, AccountManager.getInstance().getLoginState());
        assertNull(server.request("/user/login_momo"));

        server.answer("/oauth/access_token", "{\"ec\":0,\"data\":{\"access_token\":\"tok-1\",\"expires_in\":7200}}");
        handBack(home, signIn(home, "code-9"));
        assertTrue(server.await("/user/login_momo").contains("tok-1"));
        List<String> started = new ArrayList<>();
        for (int i = 0; i < 500 && !started.contains(GameConfigActivity.class.getName()); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            started.addAll(started(home));
        }
        assertTrue(server.paths + " " + started, started.contains(GameConfigActivity.class.getName()));
    }

    /** Taps the game button, opens the sign-in screen it asks for and lets the page redirect with code. */
    private Activity signIn(Activity home, String code) throws Exception {
        home.findViewById(R.id.btn_start_game_push).performClick();
        Intent asked = shadowOf(home).getNextStartedActivity();
        while (asked != null && asked.getComponent() == null) { // Home's own permission requests
            asked = shadowOf(home).getNextStartedActivity();
        }
        assertTrue("no sign-in screen", asked != null && asked.getComponent().getClassName().equals(LiveMomoAuthActivity.class.getName()));
        Activity signIn = Robolectric.buildActivity(LiveMomoAuthActivity.class, asked).setup().get();
        WebView page = signIn.findViewById(signIn.getResources().getIdentifier("webview", "id", signIn.getPackageName()));
        String redirect = asked.getStringExtra(LiveMomoAuthActivity.REDIRECT_URI_KEY);
        int toasts = ShadowToast.shownToastCount();
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, redirect + "?code=" + code
                + "&state=" + Uri.parse(shadowOf(page).getLastLoadedUrl()).getQueryParameter("state")));
        for (int i = 0; i < 500 && !signIn.isFinishing() && ShadowToast.shownToastCount() == toasts; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(server.request("/oauth/access_token").contains(code));
        return signIn;
    }

    private static List<String> started(Activity home) {
        List<String> names = new ArrayList<>();
        for (Intent next = shadowOf(home).getNextStartedActivity(); next != null; next = shadowOf(home).getNextStartedActivity()) {
            names.add(next.getComponent() == null ? next.getAction() : next.getComponent().getClassName());
        }
        return names;
    }

    private static void handBack(Activity home, Activity signIn) {
        ShadowActivity shadow = shadowOf(signIn);
        assertTrue(signIn.isFinishing());
        shadowOf(home).receiveResult(signIn.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }
}
