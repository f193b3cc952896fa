package com.talvetra.pelrovel.gui.common.view.surface.logic;

/**
 * A screen that plays the room's Lottie background effects.
 */
public interface ISurfaceLottie {

    void playEffect(int type);

    void playEffect(int type, boolean isLan);

    void stopLayers();
}
