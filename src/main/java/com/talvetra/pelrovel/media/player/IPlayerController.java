package com.talvetra.pelrovel.media.player;

/**
 * A view that controls a player and hears its state changes.
 */
public interface IPlayerController extends IPlayer.PlayerListener {

    void setPlayer(IPlayer player);

    IPlayer getPlayer();
}
