package com.talvetra.pelrovel.gui.activities.live.sticker;

/**
 * Told when the author taps the sticker entry of a menu.
 */
public interface StickerClickCallback {
    void stickerClick();
}
