/*
 * Supplies an IFrameEntity built like the boat entity but with a duration of 5000 and zero
 * spacing; frames are loaded through CacheImageHelper from the ids in frameIds.
 */
package com.talvetra.pelrovel.gui.common.view.surface.entity;

import android.graphics.Bitmap;

import com.talvetra.pelrovel.foundation.image.CacheImageHelper;
import com.talvetra.pelrovel.gui.common.view.surface.logic.IFrameEntity;

public class CarEntity implements IFrameEntity {
    public static final String typeName = "car";
    private int[] frameIds = new int[]{};

    @Override
    public int getFrameCount() {
        return frameIds.length;
    }

    @Override
    public Bitmap getFrame(int index) {
        return CacheImageHelper.loadBitmap(frameIds[index]);
    }

    @Override
    public int getDuration() {
        return 5000;
    }

    /**
     * Has nothing to free, since no bitmap is kept between getFrame calls.
     */
    @Override
    public void release() {

    }

    @Override
    public float getOffset() {
        return 0;
    }

    @Override
    public float getSpacing() {
        return 0;
    }
}
