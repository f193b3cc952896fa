/*
 * Online player variant that configures the streamer with a channel name and a numeric user id
 * from LivePlayerInfo, and reports pull type 1 and no mic connection.
 */
package com.talvetra.pelrovel.media.player.online;

import android.content.Context;
import android.text.TextUtils;

import com.talvetra.pelrovel.media.player.bean.LivePlayerInfo;
import com.talvetra.pelrovel.media.player.online.base.OnlinePlayer;

import tv.danmaku.ijk.media.streamer.ijkMediaStreamer;

/**
 * Agora attach on slave
 */

public class AgoraOnlinePlayer extends OnlinePlayer {

    public AgoraOnlinePlayer(Context context) {
        super(context);
    }

    @Override
    protected void setParams(ijkMediaStreamer ijkMediaStreamer) {
        LivePlayerInfo info = getPlayerInfo();
        if (info == null) {
            return;
        }
        // A null or empty channel name is not passed on.
        if (!TextUtils.isEmpty(info.channelName)) {
            ijkMediaStreamer.setChannalName(info.channelName);
        }
        if (!TextUtils.isEmpty(info.currentMomoid)) {
            try {
                // currentMomoid must parse as an int; a non-numeric or out-of-range value throws,
                // the exception is swallowed, and the user id stays unset.
                ijkMediaStreamer.setUserID(Integer.valueOf(info.currentMomoid));
            } catch (Exception ignored) {
            }
        }

    }

    @Override
    protected boolean isMicConnected() {
        return false;
    }

    @Override
    protected String getLogPublisherType() {
        return "AgoraSlaver";
    }

    @Override
    public int getPullType() {
        return 1;
    }


}
