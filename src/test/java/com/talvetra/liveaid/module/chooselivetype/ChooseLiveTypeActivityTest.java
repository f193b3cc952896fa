package com.talvetra.liveaid.module.chooselivetype;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.talvetra.liveaid.R;
import com.talvetra.liveaid.api.PushService;
import com.talvetra.liveaid.config.SocketConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.net.Socket;

/** The choose screen starts PushService, which opens the LAN socket to the host; the connect event reaches the screen. */
@RunWith(RobolectricTestRunner.class)
public class ChooseLiveTypeActivityTest {

    @Before
    public void setUp() {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(new DhcpInfo());
    }

    @Test
    public void opensTheSocketToTheHostAndShowsTheConnection() throws Exception {
        ServerSocket host = new ServerSocket(0);
        ServiceController<PushService> service = null;
        try {
            host.setSoTimeout(2000);
            SocketConfig.getInstance().setUid("127.0.0.1");
            SocketConfig.getInstance().setPort(host.getLocalPort());

            Robolectric.buildActivity(ChooseLiveTypeActivity.class, new Intent()).setup();
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            assertNotNull(started);
            assertEquals(PushService.class.getName(), started.getComponent().getClassName());

            service = Robolectric.buildService(PushService.class, started).create().startCommand(0, 1);
            Socket accepted = host.accept();
            try {
                String success = RuntimeEnvironment.getApplication().getString(R.string.liveaid_socket_connect_success);
                for (int i = 0; i < 200 && !success.equals(ShadowToast.getTextOfLatestToast()); i++) {
                    Thread.sleep(5);
                    shadowOf(Looper.getMainLooper()).idle();
                }
                assertEquals(success, ShadowToast.getTextOfLatestToast());
            } finally {
                accepted.close();
            }
        } finally {
            if (service != null) {
                service.destroy();
            }
            host.close();
        }
    }
}
