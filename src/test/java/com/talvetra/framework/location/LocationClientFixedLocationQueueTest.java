package com.talvetra.framework.location;

import static org.junit.Assert.assertEquals;

import android.location.Location;
import android.location.LocationManager;

import com.talvetra.momo.LocationClientSetter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A location fixed while a locate runs answers every caller waiting for it, and once it is
 * cleared the next request locates again.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationClientFixedLocationQueueTest {

    @Test
    public void everyWaitingCallerGetsTheFixedLocation() {
        LocationClientSetter.initLocationClient(RuntimeEnvironment.getApplication());
        LocationClient.setPreferredType(LocaterType.GOOGLE);
        final List<LocationCallBack> started = new ArrayList<>();
        LocationClient.clients.put(LocaterType.GOOGLE, new ILocationClient() {
            @Override
            public void requestLocation(Object requestId, LocationOption option, LocationCallBack callBack) {
                started.add(callBack);
            }

            @Override
            public Location getLastKnownLocation() {
                return null;
            }

            @Override
            public void cancel(Object tag) {
            }

            @Override
            public void cancelAll() {
            }

            @Override
            public LocaterType getLocaterType() {
                return LocaterType.GOOGLE;
            }
        });
        final List<LocationResultCode> answers = new ArrayList<>();
        LocationCallBack caller = new LocationCallBack() {
            @Override
            public void onResult(Location location, boolean corrected, LocationResultCode resultCode, LocaterType locaterType) {
                answers.add(resultCode);
            }
        };
        // Cache mode 4 never answers from the cache, so each request needs a fix.
        LocationClient.requestLocation("first", 4, caller);
        LocationClient.requestLocation("second", 4, caller);
        LocationClient.requestLocation("third", 4, caller);

        Location shared = new Location(LocationManager.GPS_PROVIDER);
        shared.setLatitude(39.9);
        shared.setLongitude(116.4);
        LocationClient.setFixedLocation(true, shared);
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(31.2);
        fix.setLongitude(121.5);
        started.get(0).onResult(fix, false, LocationResultCode.RESULT_CODE_OK, LocaterType.GOOGLE);

        assertEquals(Arrays.asList(LocationResultCode.RESULT_CODE_OK,
                LocationResultCode.RESULT_CODE_OK,
                LocationResultCode.RESULT_CODE_OK), answers);
        LocationClient.setFixedLocation(false, null);
        LocationClient.requestLocation("fourth", 4, caller);
        assertEquals(2, started.size());
    }
}
