package com.talvetra.pelrovel.foundation.permission;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** A permission request that comes back with no results is reported as denied. */
@RunWith(RobolectricTestRunner.class)
public class PermissionCancelledRequestTest {

    @Test
    public void aCancelledRequestIsDenied() {
        final List<String> events = new ArrayList<>();
        PermissionManager manager = new PermissionManager(null, new ILivePermission() {
            @Override
            public void onPermissionDenied(int requestCode) {
                events.add("denied " + requestCode);
            }

            @Override
            public void onPermissionGranted(int requestCode) {
                events.add("granted " + requestCode);
            }
        });

        manager.onRequestPermissionsResult(PermissionManager.REQUEST_MIC_CAMERA, new String[0], new int[0]);

        assertEquals(Collections.singletonList("denied " + PermissionManager.REQUEST_MIC_CAMERA), events);
    }
}
