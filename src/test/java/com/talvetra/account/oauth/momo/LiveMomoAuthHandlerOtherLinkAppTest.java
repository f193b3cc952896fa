package com.talvetra.account.oauth.momo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.Signature;

import com.talvetra.momo.sdk.openapi.MomoAuthInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

/** With no sign-in client but another app that opens the sign-in link, the sign-in goes to the web screen. */
@RunWith(RobolectricTestRunner.class)
public class LiveMomoAuthHandlerOtherLinkAppTest {

    @Test
    public void anAppThatAlsoOpensTheSignInLinkIsNotGivenTheSecret() {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName other = new ComponentName("com.example.other", "com.example.other.OpenActivity");
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        // the app signs its sign-in request with its own signature
        packages.getInternalMutablePackageInfo(app.getPackageName()).signatures = new Signature[]{new Signature(new byte[]{1, 2, 3, 4})};
        packages.addActivityIfNotPresent(other);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("examplesdk");
        packages.addIntentFilterForActivity(other, filter);
        shadowOf(app).checkActivities(true);

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        new LiveMomoAuthHandler(host, new MomoAuthInfo("app-key", "app-secret", "https://app.example/oauth/back", "user_info", "live"))
                .authorize(null);

        Intent asked = shadowOf(host).getNextStartedActivity();
        assertEquals(LiveMomoAuthActivity.class.getName(), asked.getComponent() == null ? asked.getDataString() : asked.getComponent().getClassName());
    }
}
