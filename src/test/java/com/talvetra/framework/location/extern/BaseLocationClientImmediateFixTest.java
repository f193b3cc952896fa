package com.talvetra.framework.location.extern;

import static org.junit.Assert.assertEquals;

import android.location.Location;
import android.location.LocationManager;

import com.talvetra.framework.location.LocaterType;
import com.talvetra.framework.location.LocationCallBack;
import com.talvetra.framework.location.LocationOption;
import com.talvetra.framework.location.LocationResultCode;
import com.talvetra.momo.LocationClientSetter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/** A provider that answers at once, e.g. with a cached fix, has its fix delivered without the timeout. */
@RunWith(RobolectricTestRunner.class)
public class BaseLocationClientImmediateFixTest {

    @Test
    public void aFixGivenAtOnceIsDeliveredWithoutWaitingForTheTimeout() throws Exception {
        LocationClientSetter.initLocationClient(RuntimeEnvironment.getApplication());
        final Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(31.2);
        fix.setLongitude(121.5);
        BaseLocationClient client = new BaseLocationClient(RuntimeEnvironment.getApplication()) {
            @Override
            public void startNetworkLocating(Object reuestKey, LocationCallBack callBack) {
                callBack.onResult(fix, false, LocationResultCode.RESULT_CODE_OK, LocaterType.GOOGLE);
            }

            @Override
            public void startGpsLocating(Object reuestKey, LocationCallBack callBack) {
            }

            @Override
            public void startLocating(Object reuestKey, LocationCallBack callBack) {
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
        };
        final BlockingQueue<LocationResultCode> answers = new ArrayBlockingQueue<>(1);
        client.requestLocation("first", new LocationOption(), new LocationCallBack() {
            @Override
            public void onResult(Location location, boolean corrected, LocationResultCode resultCode, LocaterType locaterType) {
                answers.offer(resultCode);
            }
        });
        // The timeout is 60 s; the fix is already there, so it must arrive well before that.
        assertEquals(LocationResultCode.RESULT_CODE_OK, answers.poll(10, TimeUnit.SECONDS));
    }
}
