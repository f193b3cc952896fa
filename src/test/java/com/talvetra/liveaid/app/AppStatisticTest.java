package com.talvetra.liveaid.app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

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

/** A1: leaving the app and coming back uploads the background and foreground statistics. */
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
    public void leavingAndComingBackUploadsBothEvents() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        ActivityController<SplashScreenActivity> splash = Robolectric.buildActivity(SplashScreenActivity.class, launch).setup();

        splash.pause().stop();
        awaitUpload("app_act_inactive");

        splash.restart().start().resume();
        awaitUpload("app_act_active");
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
