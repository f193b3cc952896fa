package com.talvetra.pelrovel.gui.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.talvetra.pelrovel.sdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/**
 * A tab index past the last tab, while the last (single-top) tab is shown, leaves that tab shown
 * once.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = TabActivityGroupClampedToShownTabTest.NoSandbox.class)
public class TabActivityGroupClampedToShownTabTest {

    /** The embedded launch asks whether a tab is a sandbox activity; here none is. */
    @Implements(value = SdkSandboxActivityAuthority.class, isInAndroidSdk = false)
    public static class NoSandbox {
        @Implementation
        protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
            return false;
        }
    }

    public static class FirstTab extends Activity {
    }

    public static class SecondTab extends Activity {
    }

    public static class Group extends TabActivityGroup {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            FrameLayout content = new FrameLayout(this);
            content.setId(R.id.tabcontent);
            setContentView(content);
            addTabs(FirstTab.class, SecondTab.class);
        }
    }

    @Test
    public void anIndexPastTheShownLastTabKeepsItShownOnce() {
        for (Class<?> cls : new Class<?>[] {FirstTab.class, SecondTab.class}) {
            ActivityInfo info = new ActivityInfo();
            info.name = cls.getName();
            info.packageName = RuntimeEnvironment.getApplication().getPackageName();
            info.launchMode = ActivityInfo.LAUNCH_SINGLE_TOP;
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addOrUpdateActivity(info);
        }
        Group group = Robolectric.buildActivity(Group.class).setup().get();
        group.setCurrentTab(1);
        group.setCurrentTab(5);
        ViewGroup content = group.findViewById(R.id.tabcontent);
        assertEquals(1, group.getCurrentTab());
        assertEquals(1, content.getChildCount());
    }
}
