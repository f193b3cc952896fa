package com.talvetra.liveaid.module.multiple;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;

import com.talvetra.liveaid.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The camera screen starts with its controls, and leaving asks for confirmation first. */
@RunWith(RobolectricTestRunner.class)
public class MultipleActivityTest {

    @Before
    public void setUp() {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(new DhcpInfo());
    }

    @Test
    public void startsWithItsControlsAndAsksBeforeLeaving() {
        Activity activity = Robolectric.buildActivity(MultipleActivity.class, new Intent()).setup().get();
        assertEquals(View.GONE, activity.findViewById(R.id.btn_refresh).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_close).getVisibility());

        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertNotNull(exit);
        assertTrue(exit.isShowing());
        assertTrue(!activity.isFinishing());
    }
}
