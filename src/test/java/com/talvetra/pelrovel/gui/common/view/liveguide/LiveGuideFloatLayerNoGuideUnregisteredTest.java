package com.talvetra.pelrovel.gui.common.view.liveguide;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;

import com.talvetra.liveaid.app.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/** A room whose end guide has no guides shows nothing and leaves no subscriber on the event bus. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class LiveGuideFloatLayerNoGuideUnregisteredTest {

    @Test
    public void noGuidesLeavesNoSubscriber() throws Exception {
        try (LocalServer server = LocalServer.start()) {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            FrameLayout root = new FrameLayout(activity);
            activity.setContentView(root);
            LiveGuideFloatLayer layer = new LiveGuideFloatLayer(activity);

            layer.loadGuide(root, "room-7");
            server.await("/room/p/newend_guide");
            for (int i = 0; i < 50; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }

            assertFalse(layer.isGuideShowing());
            assertFalse(layer.endGuideSubscriber.isRegister());
        }
    }
}
