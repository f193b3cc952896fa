/*
 * Runs a radio player over a conference connection: the streamer is set up from the current
 * LivePlayerInfo, logs are tagged by player state, and the connection is always reported as up.
 */
package com.talvetra.pelrovel.radioconnect.media;

import android.content.Context;

import com.talvetra.pelrovel.media.player.bean.LivePlayerInfo;

import tv.danmaku.ijk.media.streamer.ijkMediaStreamer;

public class WlRadioOnlinePlayer extends OnlineRadioPlayer {
    public WlRadioOnlinePlayer(Context context) {
        super(context);
    }

    @Override
    protected String getLogPublisherType() {
        // State 2 tags logs "confSlaver"; any other state tags them "confPlayer".
        return this.getPlayerState() == 2 ? "confSlaver" : "confPlayer";
    }

    @Override
    protected void setParams(ijkMediaStreamer player) {
        LivePlayerInfo info = this.getPlayerInfo();
        // With no streamer or no player info, the conference API is left uninitialised.
        if (player != null && info != null) {
            player.initConfApi(info.confServer, 8899, Long.valueOf(info.confRoomId), Long.valueOf(info.confUserId), false, "", info.confKey);
        }

    }

    @Override
    protected boolean isConnected() {
        return true;
    }

    @Override
    public int getPullType() {
        return 2;
    }
}
