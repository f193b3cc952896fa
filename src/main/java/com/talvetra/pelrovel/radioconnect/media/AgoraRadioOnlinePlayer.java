/*
 * Configures an Agora-type online radio player. It labels log output by player state and passes
 * the channel name and numeric user id from the player info to the streamer. It reports itself as
 * not connected and uses pull type 1.
 */
package com.talvetra.pelrovel.radioconnect.media;

import android.content.Context;
import android.text.TextUtils;

import com.talvetra.pelrovel.media.player.bean.LivePlayerInfo;

import tv.danmaku.ijk.media.streamer.ijkMediaStreamer;

public class AgoraRadioOnlinePlayer extends OnlineRadioPlayer {
    public AgoraRadioOnlinePlayer(Context context) {
        super(context);
    }

    @Override
    protected String getLogPublisherType() {
        // State 2 is logged as AgoraSlaver, and every other state as AgoraPlayer.
        if (getPlayerState() == 2) {
            return "AgoraSlaver";
        }
        return "AgoraPlayer";
    }

    @Override
    protected void setParams(ijkMediaStreamer streamer) {
        LivePlayerInfo playerInfo = getPlayerInfo();
        if(playerInfo == null) {
            return;
        }
        if (!TextUtils.isEmpty(playerInfo.channelName)) {
            streamer.setChannalName(playerInfo.channelName);
        }

        if (!TextUtils.isEmpty(playerInfo.currentMomoid)) {
            try {
                // Integer.valueOf throws on a non-numeric id such as "abc". The catch then
                // returns, leaving the user id unset while keeping the channel name set above.
                streamer.setUserID(Integer.valueOf(playerInfo.currentMomoid));
            } catch (Exception e) {
                return;
            }
        }
    }

    @Override
    protected boolean isConnected() {
        return false;
    }

    @Override
    public int getPullType() {
        return 1;
    }
}
