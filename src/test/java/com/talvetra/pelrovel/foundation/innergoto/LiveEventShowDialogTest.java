package com.talvetra.pelrovel.foundation.innergoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.talvetra.pelrovel.foundation.eventcenter.event.ShowDialogByIMEvent;
import com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber.ShowDialogByIMSubscriber;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** A live-event goto with the show_dialog event asks the room for its dialog. */
@RunWith(RobolectricTestRunner.class)
public class LiveEventShowDialogTest {

    @Test
    public void aShowDialogEventReachesTheRoom() throws Exception {
        final List<String> shown = new ArrayList<>();
        ShowDialogByIMSubscriber subscriber = new ShowDialogByIMSubscriber() {
            @Override
            public void onEventMainThread(ShowDialogByIMEvent event) {
                shown.add(event.getType() + " " + event.getMessage());
            }
        };
        subscriber.register();

        JSONObject eventParams = new JSONObject().put("type", 1).put("src", "https://example.com/dialog");
        JSONObject params = new JSONObject().put("event", LiveEventGotoHelper.EVENT_SHOW_DIALOG)
                .put("event_param", eventParams.toString());
        JSONObject url = new JSONObject().put("m", new JSONObject().put("t", "").put("a", GotoKeys.LIVE_EVENT)
                .put("prm", params.toString()));
        boolean consumed = LiveEventGotoHelper.handleGoto(url.toString(), RuntimeEnvironment.getApplication(), null);
        shadowOf(Looper.getMainLooper()).idle();
        subscriber.unregister();

        assertTrue(consumed);
        assertEquals(Collections.singletonList("1 https://example.com/dialog"), shown);
    }
}
