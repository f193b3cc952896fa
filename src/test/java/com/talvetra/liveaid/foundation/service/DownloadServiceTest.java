package com.talvetra.liveaid.foundation.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talvetra.liveaid.R;
import com.talvetra.liveaid.app.LocalServer;
import com.talvetra.liveaid.module.home.HomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

/**
 * Home asks the server (played on 127.0.0.1) for the current version; a newer one is offered,
 * and "update now" binds DownloadService, which downloads the apk while the progress shows, then
 * opens the installer; a failed download opens none.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class DownloadServiceTest {

    private LocalServer server;
    private ServiceController<DownloadService> controller;

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start();
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.destroy();
        }
        server.close();
    }

    @Test
    public void homeOffersANewerVersionAndUpdateNowDownloadsItAndOpensTheInstallerAndAFailedDownloadDoesNot() throws Exception {
        byte[] apk = new byte[40000];
        for (int i = 0; i < apk.length; i++) {
            apk[i] = (byte) (i * 7);
        }
        String url = server.url() + "/files/liveaid-2.0.apk";
        server.answer("/files/liveaid-2.0.apk", apk).answer("/user/setting/helper_check",
                "{\"ec\":0,\"em\":\"\",\"data\":{\"code\":99999,\"forceFlag\":0,\"name\":\"2.0\",\"size\":\"40 KB\",\"download_url\":\"" + url + "\"}}");

        Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        server.await("/user/setting/helper_check");
        View updateNow = null;
        for (int i = 0; i < 200 && updateNow == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                updateNow = updateNow != null ? updateNow : find(dialog.getWindow().getDecorView(), home.getString(R.string.update_now));
            }
        }
        assertNotNull(updateNow);
        // the system's part: it creates the service for a binding, hands the caller its binder
        // and gives the service the caller's intent
        Application app = RuntimeEnvironment.getApplication();
        controller = Robolectric.buildService(DownloadService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadService.class),
                controller.get().new DownloadBinder());
        updateNow.performClick();
        Intent bind = shadowOf(app).getNextStartedService();
        assertEquals(DownloadService.class.getName(), bind.getComponent().getClassName());
        assertEquals(url, bind.getStringExtra("download_url"));
        controller.get().onBind(bind);

        ProgressDialog progress = null;
        File saved = new File(DownloadService.DOWNLOAD_PATH, "liveaid-2.0.apk");
        Intent install = null;
        for (int i = 0; i < 400 && install == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            if (ShadowDialog.getLatestDialog() instanceof ProgressDialog) {
                progress = (ProgressDialog) ShadowDialog.getLatestDialog();
            }
            for (Intent next = shadowOf(app).getNextStartedActivity(); next != null; next = shadowOf(app).getNextStartedActivity()) {
                install = Intent.ACTION_VIEW.equals(next.getAction()) ? next : install; // the system's permission prompts aside
            }
        }
        assertNotNull(install);
        assertEquals(Uri.fromFile(saved), install.getData());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertArrayEquals(apk, Files.readAllBytes(saved.toPath()));
        assertNotNull(progress);
        assertEquals(100, progress.getProgress());
        assertFalse(progress.isShowing());
        assertTrue(shadowOf(app).getUnboundServiceConnections().size() > 0);

        // a download that fails (nothing listens there) leaves no file and opens no installer
        ServiceController<DownloadService> failing = Robolectric.buildService(DownloadService.class).create();
        failing.get().onBind(new Intent(bind).putExtra("download_url", "http://127.0.0.1:9/files/missing.apk"));
        for (int i = 0; i < 100; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(new File(DownloadService.DOWNLOAD_PATH, "missing.apk").exists());
        for (Intent next = shadowOf(app).getNextStartedActivity(); next != null; next = shadowOf(app).getNextStartedActivity()) {
            assertFalse(next.toString(), Intent.ACTION_VIEW.equals(next.getAction()));
        }
        failing.destroy();
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
