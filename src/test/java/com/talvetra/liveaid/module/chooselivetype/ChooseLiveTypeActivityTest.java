package com.talvetra.liveaid.module.chooselivetype;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;

import com.talvetra.liveaid.R;
import com.talvetra.liveaid.api.PushService;
import com.talvetra.liveaid.app.App;
import com.talvetra.liveaid.config.SocketConfig;
import com.talvetra.pelrovel.aid.ApiConfig;
import com.talvetra.pelrovel.AppManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.net.Socket;

/** C1: the choose screen starts PushService, which opens the LAN socket to the host; the connect event reaches the screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ChooseLiveTypeActivityTest {

    @Before
    public void setUp() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The init calls App.onCreate makes that this screen rests on.
        com.talvetra.liveaid.utils.base.Utils.init(app);
        com.talvetra.pelrovel.aidfoundation.util.AidKit.setContext(app);
        AppManager.getInstance().onAppCreate((android.app.Application) app);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "c1device");
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(new DhcpInfo());
        if (App.instance == null) {
            App host = new App();
            Method attach = ContextWrapper.class.getDeclaredMethod("attachBaseContext", Context.class);
            attach.setAccessible(true);
            attach.invoke(host, RuntimeEnvironment.getApplication().getBaseContext());
            App.instance = host;
        }
        // The options request goes to a closed local port: refused at once, no outside network.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        ApiConfig.apiHost = "http://127.0.0.1:" + closed.getLocalPort();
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
