package com.talvetra.pelrovel.gui.common.view.surface.logic;

/**
 * A screen of stage lights shining from the top. Each screen has its own controls, so every
 * control does nothing unless the screen has it.
 */
public interface ITopLightView {

    default void prepareLayers() {
    }

    default void rewindLayers() {
    }

    default void startLighting() {
    }

    default void stopLighting() {
    }
}
