package com.talvetra.pelrovel.gui.activities.live.soundeffect;

/**
 * A page of the sound effect panel; its title names its tab.
 */
public interface ISoundEffectView {
    String getTitle();
}
