/*
 * Event wrapping a JSONObject given at construction. There is no setter, but the object itself is
 * shared by reference.
 */
package com.talvetra.pelrovel.foundation.eventcenter.event;

import org.json.JSONObject;

public class UpdateTagChannelEvent extends BaseEvent{
    private JSONObject data;

    public UpdateTagChannelEvent(JSONObject data) {
        this.data = data;
    }

    public JSONObject getData() {
        return data;
    }
}
