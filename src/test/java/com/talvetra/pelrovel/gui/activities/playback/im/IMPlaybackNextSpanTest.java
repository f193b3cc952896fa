package com.talvetra.pelrovel.gui.activities.playback.im;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.talvetra.pelrovel.api.beans.PlaybackProfile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** When playback reaches the end of a message span, the next span's messages are fetched. */
@RunWith(RobolectricTestRunner.class)
public class IMPlaybackNextSpanTest {

    @Test
    public void reachingASpansEndFetchesTheNextSpan() {
        PlaybackProfile profile = new Gson().fromJson("{\"ec\":0,\"em\":\"\",\"data\":{\"roomid\":\"r1\","
                + "\"msg\":[{\"startTime\":100000,\"endTime\":130000,\"url\":\"http://127.0.0.1:9/m1\"},"
                + "{\"startTime\":130000,\"endTime\":160000,\"url\":\"http://127.0.0.1:9/m2\"}],"
                + "\"video\":{\"timeSpans\":[{\"start\":100000,\"end\":160000}],\"url\":\"http://127.0.0.1:9/v.flv\"}}}",
                PlaybackProfile.class);
        final List<Long> starts = new CopyOnWriteArrayList<>();
        IMPlaybackController controller = new IMPlaybackController("r1", "show1");
        controller.setDownloadListener(new IMPlaybackController.OnIMDownloadListener() {
            @Override
            public void onDownloadStart(long start, long end) {
                starts.add(start);
            }

            @Override
            public void onDecodeComplete(long start, long end) {
            }

            @Override
            public void onDownloadFailed(long start, long end) {
            }
        });

        controller.load(profile);
        controller.onTimeUpdate(30000);

        assertEquals(2, starts.size());
        assertEquals(30000L, (long) starts.get(1));
    }
}
