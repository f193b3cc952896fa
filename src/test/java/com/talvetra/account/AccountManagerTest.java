package com.talvetra.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.talvetra.account.LiveAccountInfo.LoginState;
import com.talvetra.liveaid.app.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.util.ArrayList;
import java.util.List;

/**
 * G2: a guest login asks the server (played on 127.0.0.1) for the guest's ids and then runs what
 * waited for a login; a token saved for the host's account is found again; logout forgets both.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class AccountManagerTest {

    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start().answer("/user/login_guest",
                "{\"ec\":0,\"em\":\"\",\"data\":{\"guestid\":\"guest-1\",\"sessionid\":\"session-1\"}}");
        RuntimeEnvironment.getApplication(); // App starts, its hosts on the server
    }

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void guestLoginRunsWaitingActionsAndLogoutForgetsTheAccount() throws Exception {
        AccountManager account = AccountManager.getInstance();
        final List<String> ran = new ArrayList<>();
        account.runWhenLoggedIn(AccountManager.LIVE_ENTER_TAG, new Runnable() {
            @Override
            public void run() {
                ran.add("enter live");
            }
        });
        assertTrue(ran.isEmpty());

        account.loginAsGuest("device-1", new AccountManager.LoginCallback() {
            @Override
            public void onSuccess() {
                ran.add("logged in");
            }

            @Override
            public void onFailure(int errCode, String msg) {
                ran.add("failed");
            }
        });
        assertTrue(server.await("/user/login_guest").contains("device_token=device-1"));
        for (int i = 0; i < 200 && ran.size() < 2; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("[logged in, enter live]", ran.toString());
        assertEquals(LoginState.GUEST, account.getLoginState());
        assertEquals("guest-1", account.getUserId());
        assertEquals("session-1", account.getAccountInfo().getSessionId());

        // a token is kept only for a known host account, and found again for it
        account.saveLoginInfo("access-0", false);
        assertEquals("", account.loadLoginInfo());
        account.setHostToken("host-token-1");
        account.saveLoginInfo("access-1", false);
        assertEquals("access-1", account.loadLoginInfo());

        account.logout();
        assertEquals(LoginState.NO_LOGIN, account.getLoginState());
        assertEquals("", account.getUserId());
        assertEquals("", account.loadLoginInfo());
        assertFalse(account.hasPendingAction(AccountManager.LIVE_ENTER_TAG));
    }
}
