package com.talvetra.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.talvetra.account.LiveAccountInfo.LoginState;
import com.talvetra.pelrovel.livesdk.facade.MomoLiveSDK;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** G2: a guest login runs what waited for it and answers the guest's ids; a saved token is found again; logout forgets both. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AccountManagerTest {

    @Before
    public void initSdkAsAppDoes() {
        MomoLiveSDK.getInstance().init(RuntimeEnvironment.getApplication(), "YOUR_LIVE_SDK_APP_ID", "YOUR_LIVE_SDK_APP_SECRET", false);
        AccountManager.getInstance().logout();
    }

    @Test
    public void guestLoginRunsWaitingActionsAndLogoutForgetsTheAccount() {
        AccountManager account = AccountManager.getInstance();
        final List<String> ran = new ArrayList<>();
        account.runWhenLoggedIn(AccountManager.LIVE_ENTER_TAG, new Runnable() {
            @Override
            public void run() {
                ran.add("enter live");
            }
        });
        assertTrue(ran.isEmpty());

        account.setGuestLogin("session-1", "guest-1", new AccountManager.LoginCallback() {
            @Override
            public void onSuccess() {
                ran.add("logged in");
            }

            @Override
            public void onFailure(int errCode, String msg) {
                ran.add("failed");
            }
        });
        assertEquals("[logged in, enter live]", ran.toString());
        assertEquals(LoginState.GUEST, account.getLoginState());
        assertEquals("guest-1", account.getUserId());
        assertEquals("session-1", account.getSessionId());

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
