package com.talvetra.pelrovel.aidfoundation.http;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The helper API's requester: a request without a URL reports that once and sends nothing. */
@RunWith(RobolectricTestRunner.class)
public class HttpRequesterEmptyUrlTest {

    @Test
    public void anEmptyUrlIsReportedOnceAndNotSent() {
        final List<String> events = new CopyOnWriteArrayList<>();
        HttpRequester requester = new HttpRequester(new HttpRequester.ApiRequestCallback() {
            @Override
            public void onResponse(String response) {
                events.add("response");
            }

            @Override
            public void onError3(int errorCode) {
                events.add("error " + errorCode);
            }
        }, "");

        requester.postAsync();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Collections.singletonList("error " + HttpRequester.ERROR_EMPTY_URL), events);
    }
}
