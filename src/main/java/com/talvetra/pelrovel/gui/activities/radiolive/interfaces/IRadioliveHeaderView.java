package com.talvetra.pelrovel.gui.activities.radiolive.interfaces;

/**
 * Told when the star header of an audio room has changed.
 */
public interface IRadioliveHeaderView {
    void onHeaderUpdate();
}
