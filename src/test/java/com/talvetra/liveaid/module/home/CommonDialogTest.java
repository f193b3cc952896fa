package com.talvetra.liveaid.module.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.talvetra.liveaid.R;
import com.talvetra.liveaid.app.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowDialog;

/**
 * Home asks for the latest version; a forced update shows the common dialog with the one
 * button that the update code set ("update now"), and none of the unset slots.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class CommonDialogTest {

    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start().answer("/user/setting/helper_check",
                "{\"ec\":0,\"em\":\"\",\"data\":{\"code\":9999,\"forceFlag\":1,\"name\":\"2.0\","
                        + "\"size\":\"20M\",\"download_url\":\"http://127.0.0.1:9/liveaid.apk\"}}");
    }

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void forcedUpdateShowsOnlyTheButtonItSet() throws Exception {
        Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        server.await("/user/setting/helper_check");
        Dialog dialog = null;
        for (int i = 0; i < 200 && dialog == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            dialog = ShadowDialog.getLatestDialog();
        }
        assertNotNull(dialog);

        StringBuilder buttons = new StringBuilder();
        collectButtons(dialog.getWindow().getDecorView(), buttons);
        assertEquals("[" + home.getString(R.string.update_now) + "]", buttons.toString());
    }

    private static void collectButtons(View view, StringBuilder out) {
        if (view instanceof Button && view.isShown()) {
            out.append('[').append(((Button) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectButtons(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
