package com.talvetra.pelrovel.livesdk.facade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;

import com.talvetra.pelrovel.livesdk.ui.home.LiveMainActivity;
import com.talvetra.pelrovel.livesdk.ui.search.LiveSearchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * App inits the SDK through the facade, the host hands in its business callback (told of every
 * login-state change), and the SDK's live home and search open on the screens that hold them.
 */
@RunWith(RobolectricTestRunner.class)
public class MomoLiveSDKTest {

    @Test
    public void initHandsLoginChangesToTheHostAndOpensTheLiveScreens() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(MomoLiveInnerSDK.getInstance().isInitialized());

        final List<String> told = new ArrayList<>();
        MomoLiveSDK.getInstance().setBusinessCallback(new PelrovelBusinessCallback() {
            @Override
            public String handleBusinessRequest(String category, String json) {
                told.add(category);
                return "";
            }
        });
        MomoLiveSDK.getInstance().logout();
        assertTrue(told.toString(), told.contains("login.state_change"));

        MomoLiveSDK.getInstance().startLive(app, "goto://live");
        assertTrue(MomoLiveInnerSDK.getInstance().hasPendingStartLive());

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        MomoLiveInnerSDK.getInstance().openLiveMain(host);
        assertEquals(LiveMainActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        MomoLiveInnerSDK.getInstance().openLiveSearch(host);
        assertEquals(LiveSearchActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }
}
