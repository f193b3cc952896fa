package com.talvetra.pelrovel.foundation.imjson.client.packet;

/**
 * Acknowledges a received packet: action "ret" with the action and id it answers.
 */
public class FeedbackPacket extends IMJPacket {

    public FeedbackPacket() {
        setAction("ret");
    }

    public void setFeedbackAction(String action) {
        try {
            put("ra", action);
        } catch (org.json.JSONException ignored) {
        }
    }

    public void setFeedbackId(String id) {
        try {
            put("rid", id);
        } catch (org.json.JSONException ignored) {
        }
    }
}
