package com.talvetra.pelrovel.gui.activities.live.liveback;

import android.content.Intent;

/**
 * The room the user last left: its id, the intent that opened it, and its star's nick.
 */
public class LiveBackInfo {
    private String lastRoomId;
    private Intent activityIntent;
    private String nick;

    public LiveBackInfo(String lastRoomId, Intent activityIntent, String nick) {
        this.lastRoomId = lastRoomId;
        this.activityIntent = activityIntent;
        this.nick = nick;
    }

    public String getLastRoomId() {
        return lastRoomId;
    }

    public Intent getActivityIntent() {
        return activityIntent;
    }

    public String getNick() {
        return nick;
    }
}
