package com.talvetra.liveaid.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talvetra.liveaid.R;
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

/**
 * The start: the host creates App from the manifest and runs the launcher. A first run shows the
 * privacy page; agreeing records the consent and opens Home, and a later start goes straight Home.
 * App's start asks the server (played on 127.0.0.1) for the live SDK's index config. Run alone (see
 * README) it prints what the first screen shows.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class AppStartTest {

    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start();
    }

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void firstRunShowsThePrivacyPageAndALaterRunGoesHome() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof App);
        server.await("/index/config");

        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity splash = Robolectric.buildActivity(SplashScreenActivity.class, launch).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(PrivacyActivity.class.getName(), next.getComponent().getClassName());

        Activity privacy = Robolectric.buildActivity(PrivacyActivity.class, next).setup().get();
        StringBuilder shown = new StringBuilder();
        collectText(privacy.getWindow().getDecorView(), shown);
        System.out.println("LiveAid first screen (" + privacy.getClass().getSimpleName() + "):" + shown);

        privacy.findViewById(R.id.btn_privacy_agree).performClick();
        assertEquals(HomeActivity.class.getName(), shadowOf(privacy).getNextStartedActivity().getComponent().getClassName());

        Activity again = Robolectric.buildActivity(SplashScreenActivity.class, launch).setup().get();
        Intent home = shadowOf(again).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());

        shown.setLength(0);
        collectText(Robolectric.buildActivity(HomeActivity.class, home).setup().get().getWindow().getDecorView(), shown);
        assertEquals(shown.toString(), 2, shown.toString().split("\\[Help]", -1).length);
    }

    private static void collectText(View view, StringBuilder out) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            out.append("\n  [").append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectText(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
