package com.talvetra.pelrovel.gui.common.view.surface.argift.model;

/**
 * A 3D gift to play: its resource url, how long it plays (ms) and how many were sent.
 */
public class ArGiftInfo {
    public String url;
    public long duration;
    public long count = 1;
}
