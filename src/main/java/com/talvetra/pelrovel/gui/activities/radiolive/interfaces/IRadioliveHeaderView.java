package com.talvetra.pelrovel.gui.activities.radiolive.interfaces;

/**
 * Told when the star header of an audio room has changed, or when its views are ready. Both
 * callbacks do nothing unless overridden.
 */
public interface IRadioliveHeaderView {
    default void onHeaderUpdate() {
    }

    default void onViewsReady() {
    }
}
