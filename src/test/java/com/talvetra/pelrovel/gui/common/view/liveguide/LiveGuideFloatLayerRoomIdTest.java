package com.talvetra.pelrovel.gui.common.view.liveguide;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.FrameLayout;

import com.google.gson.Gson;
import com.talvetra.pelrovel.api.beans.RoomPNewendGuide;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

/** The guide shown for a room is bound with that room's id, which its replay entry reports. */
@RunWith(RobolectricTestRunner.class)
public class LiveGuideFloatLayerRoomIdTest {

    @Test
    public void theGuideIsBoundWithTheRoomItIsShownFor() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        LiveGuideFloatLayer layer = new LiveGuideFloatLayer(activity);

        LiveGuideFloatLayer.LiveGuideData data = new LiveGuideFloatLayer.LiveGuideData();
        data.guideData = new Gson().fromJson("{\"data\":{\"guides\":[{\"title\":\"Next room\",\"cover\":\"file:///sdcard/cover.jpg\",\"online\":12}],"
                + "\"show_time\":5,\"playback\":{\"back_action\":\"goto_replay\",\"text\":\"Replay\"}}}",
                RoomPNewendGuide.class);
        layer.show(root, "room-7", data);

        assertEquals("room-7", field(EndGuide.class, field(LiveGuideFloatLayer.class, layer, "endGuide"), "roomId"));
    }

    private static Object field(Class<?> type, Object owner, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}
