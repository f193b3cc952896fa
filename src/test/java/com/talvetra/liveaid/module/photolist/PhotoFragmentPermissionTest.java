package com.talvetra.liveaid.module.photolist;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.TextView;

import com.talvetra.liveaid.R;
import com.talvetra.liveaid.app.LocalServer;
import com.talvetra.liveaid.module.community.CommunityActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

/** On a first launch the photo tab asks for storage, and once the user grants it the gallery is read. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class PhotoFragmentPermissionTest {

    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(new DhcpInfo());
    }

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void grantingStorageWhenAskedShowsTheGallery() throws Exception {
        Activity activity = Robolectric.buildActivity(CommunityActivity.class, new Intent()).setup().get();
        activity.findViewById(R.id.tv_photo).performClick();

        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        for (int i = 0; i < 20; i++) {
            Thread.sleep(10); // the gallery scan runs on its own thread
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals(AlbumScanner.ALL_FOLDER_NAME, ((TextView) activity.findViewById(R.id.header_bar_title)).getText().toString());
    }
}
