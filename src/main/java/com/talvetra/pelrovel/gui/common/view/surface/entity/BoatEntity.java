/*
 * Supplies an IFrameEntity whose frames are bitmaps loaded through CacheImageHelper from the ids
 * in frameIds, with a fixed duration of 7000, no offset and a spacing taken from
 * PelrovelKit.dpToPx(120).
 */
package com.talvetra.pelrovel.gui.common.view.surface.entity;

import android.graphics.Bitmap;

import com.talvetra.pelrovel.foundation.image.CacheImageHelper;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.gui.common.view.surface.logic.IFrameEntity;

public class BoatEntity implements IFrameEntity {
    public final static String typeName = "boat";
    private int[] frameIds = new int[]{};

    @Override
    public int getFrameCount() {
        return frameIds.length;
    }

    @Override
    public Bitmap getFrame(int index) {
        // Loads the bitmap on every call instead of keeping it, so index must lie between 0 and
        // getFrameCount() - 1.
        return CacheImageHelper.loadBitmap(frameIds[index]);
    }

    @Override
    public int getDuration() {
        return 7000;
    }

    @Override
    public void release() {

    }

    @Override
    public float getOffset() {
        return 0;
    }

    @Override
    public float getSpacing() {
        return PelrovelKit.dpToPx(120);
    }
}
