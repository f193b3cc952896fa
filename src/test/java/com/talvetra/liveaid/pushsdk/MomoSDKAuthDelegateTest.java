package com.talvetra.liveaid.pushsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;

import com.talvetra.account.AccountManager;
import com.talvetra.liveaid.R;
import com.talvetra.liveaid.module.home.HomeActivity;
import com.talvetra.pelrovel.AppManager;
import com.talvetra.pelrovel.api.ApiConfig;
import com.talvetra.pelrovel.livesdk.facade.MomoLiveSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import pelrovel.talvetra.com.game.game.GameConfigActivity;
import pelrovel.talvetra.com.liveapi.LiveApi;

/** D1: Home's game button logs in through the SDK and opens the game room once the login is through. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MomoSDKAuthDelegateTest {

    @Test
    public void theGameButtonLogsInAndOpensTheGameRoomWhenReady() {
        Application app = RuntimeEnvironment.getApplication();
        ApiConfig.API_HOST = "http://127.0.0.1:1"; // nothing listens: the SDK's requests fail locally
        pelrovel.talvetra.com.liveapi.base.ApiConfig.apiBaseUrl = "http://127.0.0.1:1";
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60708");
        AppManager.getInstance();
        com.talvetra.liveaid.utils.base.Utils.init(app);
        com.talvetra.pelrovel.aidfoundation.util.AidKit.setContext(app);
        com.talvetra.baseutil.ContextHolder.init(app);
        com.talvetra.pelrovel.foundation.util.Toaster.init(app);
        MomoLiveSDK.getInstance().init(app, "id", "secret", false);
        LiveApi.getInstance().onInitFailed(null);
        DhcpInfo wifi = new DhcpInfo(); // the phone is on the host's Wi-Fi
        wifi.ipAddress = 0x0201A8C0;
        wifi.netmask = 0x00FFFFFF;
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(wifi);

        Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.btn_start_game_push).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // no stored token: the SDK's full entry waits for the login, the game room waits for LiveApi
        assertTrue(AccountManager.getInstance().hasPendingAction("enter_live"));
        for (Intent next = shadowOf(home).getNextStartedActivity(); next != null; next = shadowOf(home).getNextStartedActivity()) {
            assertTrue(next.toString(), next.getComponent() == null
                    || !next.getComponent().getClassName().equals(GameConfigActivity.class.getName()));
        }

        LiveApi.getInstance().onInitSucceed();
        shadowOf(Looper.getMainLooper()).idle();
        Intent room = shadowOf(home).getNextStartedActivity();
        assertNotNull(room);
        assertEquals(GameConfigActivity.class.getName(), room.getComponent().getClassName());
    }
}
