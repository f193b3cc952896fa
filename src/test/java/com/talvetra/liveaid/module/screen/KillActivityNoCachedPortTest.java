package com.talvetra.liveaid.module.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;

import com.talvetra.liveaid.config.LiveAidPushConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/** On a first launch nothing is cached yet: the screen opens with the configured host and port. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class KillActivityNoCachedPortTest {

    @Test
    public void opensWithoutACachedPort() {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(new DhcpInfo());
        int port = LiveAidPushConfig.port;
        assertNotNull(Robolectric.buildActivity(KillActivity.class).create().get());
        assertEquals(port, LiveAidPushConfig.port);
    }
}
