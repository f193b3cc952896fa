package com.talvetra.pelrovel.gui.common.view.surface.logic;

import android.graphics.Bitmap;

/**
 * A vehicle drawn from a run of frames: how many, each frame, how long one run takes (ms), and
 * where and how far apart the frames are drawn; release frees the frames.
 */
public interface IFrameEntity {

    int getFrameCount();

    Bitmap getFrame(int index);

    int getDuration();

    void release();

    float getOffset();

    float getSpacing();
}
