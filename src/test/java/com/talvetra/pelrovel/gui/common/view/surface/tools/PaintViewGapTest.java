package com.talvetra.pelrovel.gui.common.view.surface.tools;

import static org.junit.Assert.assertEquals;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The card's sweeping line is hidden in the gap after each sweep. */
@RunWith(RobolectricTestRunner.class)
public class PaintViewGapTest {

    private int lines;

    @Test
    public void theLineIsHiddenInTheGap() {
        PaintView paintView = new PaintView(160, 100, new float[]{0f, 0f}, 30, Color.WHITE, 10);
        paintView.setDelay(0);
        Canvas canvas = new Canvas() {
            @Override
            public void drawLine(float startX, float startY, float stopX, float stopY, Paint paint) {
                lines++;
            }
        };

        // Half way through the 1000 ms sweep the line is drawn.
        paintView.startTime = System.currentTimeMillis() - 500;
        paintView.update();
        paintView.draw(canvas);
        assertEquals(1, lines);

        // Half way through the 1000 ms gap that follows, it is not.
        paintView.startTime = System.currentTimeMillis() - 1500;
        paintView.update();
        paintView.draw(canvas);
        assertEquals(1, lines);
    }
}
