package com.talvetra.pelrovel.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.talvetra.pelrovel.api.beans.RoomEffectsLists;
import com.talvetra.pelrovel.api.common.RequestResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The anchor's effect list: an effect's tag in the server's answer reaches the list item. */
@RunWith(RobolectricTestRunner.class)
public class RoomEffectsListsTagTest {

    @Test
    public void anEffectKeepsTheTagOfTheAnswer() {
        RoomEffectsListsRequest request = new RoomEffectsListsRequest("room-a", RoomEffectsListsRequest.TYPE_TWO, null);
        RequestResponse<RoomEffectsLists> response = request.handleResponse("{\"ec\":0,\"em\":\"\",\"data\":[{\"product_id\":\"e1\",\"name\":\"Glow\","
                + "\"tag\":{\"text\":\"new\",\"fg_color\":\"#ffffff\",\"bg_color\":\"#ff0000\"}}]}");
        RoomEffectsLists.DataEntity effect = response.getData().getData().get(0);
        assertNotNull(effect.getTag());
        assertEquals("new", effect.getTag().getText());
    }
}
