/*
 * Online player variant that opens the conference API on the streamer with the stored conference
 * server and code, and reports pull type 2 and a connected mic.
 */
package com.talvetra.pelrovel.media.player.online;

import android.content.Context;

import com.talvetra.pelrovel.media.player.bean.LivePlayerInfo;
import com.talvetra.pelrovel.media.player.online.base.OnlinePlayer;

import tv.danmaku.ijk.media.streamer.ijkMediaStreamer;

/**
 * 在WL上建立 微喇的slave
 */
public class WlOnlinePlayer extends OnlinePlayer {

    public WlOnlinePlayer(Context context) {
        super(context);
    }

    @Override
    protected void setParams(ijkMediaStreamer ijkMediaStreamer) {
        LivePlayerInfo info = getPlayerInfo();
        if (ijkMediaStreamer == null || info == null) {
            return;
        }

        // The port is fixed at 8899. currentMomoid and channelName must both be decimal strings,
        // because Long.valueOf throws on null or non-numeric input and nothing here catches it.
        ijkMediaStreamer.initConfApi(info.conferenceServer, 8899, Long.valueOf(info.currentMomoid), Long.valueOf(info.channelName), false, "", info.conferenceCode);
    }

    @Override
    protected boolean isMicConnected() {
        return true;
    }

    @Override
    protected String getLogPublisherType() {
        return "confSlaver";
    }

    @Override
    public int getPullType() {
        return 2;
    }
}
