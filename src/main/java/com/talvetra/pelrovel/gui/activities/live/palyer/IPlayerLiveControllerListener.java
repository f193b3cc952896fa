package com.talvetra.pelrovel.gui.activities.live.palyer;

/**
 * Listener that a player controller may be given; the controllers report nothing to it yet.
 */
public interface IPlayerLiveControllerListener {
}
