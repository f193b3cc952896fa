package com.talvetra.pelrovel.gui.common.view.surface.logic;

import android.graphics.Bitmap;

/**
 * A vehicle drawn from a run of frames: how many, each frame, how long one run takes (ms), and
 * where and how far apart the frames are drawn.
 */
public interface IFrameEntity {

    int getFrameCount();

    Bitmap getFrame(int index);

    int getDuration();

    float getOffset();

    float getSpacing();
}
