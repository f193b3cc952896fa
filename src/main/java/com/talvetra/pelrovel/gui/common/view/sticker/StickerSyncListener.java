package com.talvetra.pelrovel.gui.common.view.sticker;

/**
 * Told whether a sticker's new place was saved on the server.
 */
public interface StickerSyncListener {

    void onSuccess();

    void onFailed();
}
