/*
 * A sticker item that renders for a limited time. The first successful matrix update records the
 * start time. Once mStickerDuration has elapsed, each later call clears the points and notifies
 * finishListener instead of updating. onValueChanged applies an animated value as a uniform scale
 * around the sticker's absolute center, or around (0.5, 0.5) when none is set.
 */
package com.talvetra.pelrovel.gui.common.view.surface.videogift;

import android.content.Context;
import android.graphics.PointF;

import com.talvetra.pelrovel.gui.common.anim.HoneyChangeValue;
import com.dorviria.mcamera.mask.Sticker;
import com.dorviria.mcamera.mask.StickerItem;
import com.dorviria.mcamera.mask.bean.AbsolutePosition;

public class StickerGiftItem extends StickerItem implements HoneyChangeValue {
    public boolean finished;
    private long startTime = -1;

    public StickerGiftItem(Sticker sticker, Context cx) {
        super(sticker, cx);
    }

    @Override
    public void setParamForMatrix(float scaleX, float scaleY, PointF translationCenter, float rotate) {
        // A duration of -1 never expires, and before the first update there is no start time. For
        // example, with a duration of 3000, a call 3001 ms after the start ends rendering.
        // startTime is never cleared, so every later call repeats the notification.
        if (mStickerDuration > -1 && startTime != -1 && System.currentTimeMillis() - startTime > mStickerDuration) {

            // Finish render
            clearPoints();
            if (finishListener != null) {
                finishListener.stickerRenderFinished();
            }

            return;
        }


        super.setParamForMatrix(scaleX, scaleY, translationCenter, rotate);
        // Set only once, after the first update, so the duration counts from the first rendered
        // frame.
        if (startTime == -1) {
            startTime = System.currentTimeMillis();
        }
    }

    @Override
    public void onValueChanged(float val) {
        AbsolutePosition ap = sticker.getAbsolutePos();
        PointF center = ap != null && ap.getCenter() != null ? new PointF(ap.getCenter().x, ap.getCenter().y) : new PointF(0.5f, 0.5f);
        setParamForMatrix(val,
                val,
                center,
                0);
    }
}
