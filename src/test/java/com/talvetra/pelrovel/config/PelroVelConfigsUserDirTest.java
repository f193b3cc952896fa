package com.talvetra.pelrovel.config;

import static org.junit.Assert.assertEquals;

import com.talvetra.account.AccountManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A logged-in account keeps its files in a folder of its own under the users' folder. */
@RunWith(RobolectricTestRunner.class)
public class PelroVelConfigsUserDirTest {

    @Test
    public void aLoggedInAccountHasItsOwnFolder() {
        AccountManager.getInstance().setGuestLogin("session-1", "guest-1", new AccountManager.LoginCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailure(int errCode, String msg) {
            }
        });
        assertEquals(PelroVelConfigs.userRootPath + "/guest-1", PelroVelConfigs.getUserDir());
    }
}
