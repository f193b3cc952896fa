package com.talvetra.pelrovel.gui.common.view.surface.layer;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** The bt rocket's flame is brightest, not dimmest, half way through a blink. */
@RunWith(RobolectricTestRunner.class)
public class NewBtRocketLayerBlinkTest {

    private int flameAlpha = -1;

    @Test
    public void theFlamePeaksHalfWayThroughABlink() {
        final Bitmap flame = Bitmap.createBitmap(20, 40, Bitmap.Config.ARGB_8888);
        ArrayList<Bitmap> frames = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            frames.add(Bitmap.createBitmap(20, 40, Bitmap.Config.ARGB_8888));
        }
        NewBtRocketLayer layer = new NewBtRocketLayer(Bitmap.createBitmap(40, 80, Bitmap.Config.ARGB_8888), flame, frames);
        layer.startTime = 0;

        // 4500 ms is half way through the 2000 ms drift that starts at 3500 ms, and 4500 % 600 is
        // 300, the middle of a blink: alpha is 0.5 * (0.2 + 0.8).
        layer.update(4500);
        layer.draw(new Canvas() {
            @Override
            public void drawBitmap(Bitmap bitmap, Matrix matrix, Paint paint) {
                if (bitmap == flame) {
                    flameAlpha = paint.getAlpha();
                }
            }
        });

        assertEquals(127, flameAlpha);
    }
}
