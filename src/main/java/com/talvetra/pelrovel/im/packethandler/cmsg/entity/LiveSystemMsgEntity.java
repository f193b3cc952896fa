/*
 * Holds a live system message's icon, actions string, disappear flag and show time, and moves them
 * to and from JSON under the keys event_icon, actions, is_disappear and showTime. parse and toJson
 * use the same key names, so parse can read what toJson writes.
 */
package com.talvetra.pelrovel.im.packethandler.cmsg.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveSystemMsgEntity extends BaseEntity {
    String eventIcon;
    String actions;
    int disappear;
    long showTime;

    public int getDisappear() {
        return disappear;
    }

    public void setDisappear(int disappear) {
        this.disappear = disappear;
    }


    public String getEventIcon() {
        return eventIcon;
    }

    public void setEventIcon(String eventIcon) {
        this.eventIcon = eventIcon;
    }

    public String getActions() {
        return actions;
    }

    public void setActions(String actions) {
        this.actions = actions;
    }

    public long getShowTime() {
        return showTime;
    }

    public void setShowTime(long showTime) {
        this.showTime = showTime;
    }


    /**
     * Returns null when body is not valid JSON. Missing keys fall back to "" or 0 through
     * optString, optInt and optLong.
     */
    public static LiveSystemMsgEntity parse(String body) {
        LiveSystemMsgEntity entity = null;
        try {
            JSONObject jsonObject = new JSONObject(body);
            entity = new LiveSystemMsgEntity();
            entity.eventIcon = jsonObject.optString("event_icon");
            entity.actions = jsonObject.optString("actions");
            // A missing or non-numeric is_disappear reads as 0.
            entity.disappear = jsonObject.optInt("is_disappear");
            entity.showTime = jsonObject.optLong("showTime");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return entity;

    }

    /**
     * org.json drops a key when put is given a null value, so a null eventIcon or actions is left
     * out of the output and reads back as "" through parse.
     */
    public String toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("event_icon", eventIcon);
            jsonObject.put("actions", actions);
            jsonObject.put("is_disappear", disappear);
            jsonObject.put("showTime", showTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }
}
