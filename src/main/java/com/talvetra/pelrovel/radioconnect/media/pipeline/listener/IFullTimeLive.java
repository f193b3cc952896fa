/*
 * Contract for a full-time live player. The caller sets the pusher type and a flow listener, then
 * hands play() the stream info, a player controller, a scale mode, and volume and JSON callbacks.
 * It then starts and stops playback and finally releases the player.
 */
package com.talvetra.pelrovel.radioconnect.media.pipeline.listener;

import com.talvetra.pelrovel.media.ext.model.TypeConstant;
import com.talvetra.pelrovel.media.player.ILivePlayer;
import com.talvetra.pelrovel.media.player.IPlayer;
import com.talvetra.pelrovel.media.player.PhoneLivePlayerController;
import com.talvetra.pelrovel.media.player.bean.LivePlayerInfo;

public interface IFullTimeLive {
    void startPlay();

    void stopPlay();

    boolean isPlaying();

    void setPusherType(TypeConstant.PusherType pusherType);

    void setFullTimeFlowListener(IFullTimeFlowListener fullTimeFlowListener);

    void play(LivePlayerInfo info, PhoneLivePlayerController phoneLivePlayerController, final int scaleMode, ILivePlayer.OnAudioVolumeChangeListener onAudioVolumeChangeListener, IPlayer.JsonDateCallback jsonDateCallback);

    void release();

    void setDisplayMode(int codec_type);
}
