package com.dorviria.mcamera.mask;

import android.content.Context;
import android.opengl.ETC1Util;

/**
 * Stand-in for the media engine's sticker drawn from ETC1-compressed textures.
 */
public class StickerETC1Item extends StickerItem {
    public ETC1Util.ETC1Texture texture;
    public int etc1_texture_sticker;

    public StickerETC1Item(Sticker sticker, Context context) {
        super(sticker, context);
    }

    public void updateETC1Coordinate() {
    }
}
