package com.talvetra.live.core.db;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The first helper made with a context can store a row and read it back. */
@RunWith(RobolectricTestRunner.class)
public class AtomicMapManagerContextTest {

    @Test
    public void aHelperWithAContextStoresAndReadsARow() {
        AccountRelativeDbHelper<UserInfo> helper = new AccountRelativeDbHelper<>(RuntimeEnvironment.getApplication(), UserInfo.class, "guest");
        UserInfo user = new UserInfo();
        user.setUserId("u1");
        user.setName("Ann");
        helper.replaceAndGetId(user);

        assertEquals("Ann", helper.findByPrimaryKey("u1").getName());
    }
}
