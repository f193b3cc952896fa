package com.talvetra.pelrovel.media.player;

import com.talvetra.pelrovel.media.player.bean.LivePlayerInfo;

/**
 * A player that can go on mic: connect to the link-mic channel, leave it, switch back to the
 * plain player.
 */
public interface IOnline {

    void microConnect(LivePlayerInfo livePlayerInfo, boolean flag);

    void microDisconnect(LivePlayerInfo livePlayerInfo, int reason);

    void microDisconnectForRelease(LivePlayerInfo livePlayerInfo, int reason);

    void microSwithPlayer(LivePlayerInfo livePlayerInfo);
}
