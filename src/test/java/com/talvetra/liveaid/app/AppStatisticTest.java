package com.talvetra.liveaid.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.talvetra.liveaid.R;
import com.talvetra.liveaid.foundation.statistic.molivestat.PelrovelStatBusiness;
import com.talvetra.liveaid.foundation.statistic.molivestat.PelrovelStatConfig;
import com.talvetra.liveaid.module.home.HomeActivity;
import com.talvetra.liveaid.module.privacypage.PrivacyActivity;
import com.talvetra.liveaid.module.splashscreen.SplashScreenActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.io.File;
import java.nio.file.Files;

/**
 * Leaving the app and coming back uploads the background and foreground statistics; Home's help
 * click is recorded in the log that is sent to the host over the pipe once connected.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class AppStatisticTest {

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
    public void leavingAndComingBackUploadsBothEventsAndHomeRecordsTheHelpClick() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        ActivityController<SplashScreenActivity> splash = Robolectric.buildActivity(SplashScreenActivity.class, launch).setup();

        splash.pause().stop();
        awaitUpload("app_act_inactive");

        splash.restart().start().resume();
        awaitUpload("app_act_active");

        Activity privacy = Robolectric.buildActivity(PrivacyActivity.class, shadowOf(splash.get()).getNextStartedActivity()).setup().get();
        privacy.findViewById(R.id.btn_privacy_agree).performClick();
        Intent home = shadowOf(privacy).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        Robolectric.buildActivity(HomeActivity.class, home).setup().get().findViewById(R.id.btn_help).performClick();
        File log = new File(PelrovelStatConfig.getInnerLiveLogHome(), PelrovelStatBusiness.LIVEAID_LOG_FILE);
        String logged = "";
        for (int i = 0; i < 500 && !logged.contains("honey_2_12_camera_ext_la_help_click"); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
            logged = log.exists() ? new String(Files.readAllBytes(log.toPath()), "UTF-8") : "";
        }
        assertTrue(logged, logged.contains("\"key\":\"honey_2_12_camera_ext_la_help_click\""));
    }

    private void awaitUpload(String event) throws InterruptedException {
        String upload = null;
        for (int i = 0; i < 500 && (upload == null || !upload.contains("event=" + event)); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
            upload = server.request("/log/upload");
        }
        assertTrue(server.paths + " " + upload, upload != null && upload.contains("event=" + event));
    }
}
