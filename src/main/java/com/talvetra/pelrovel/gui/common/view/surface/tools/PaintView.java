/*
 * Draws a blurred slanted line that sweeps repeatedly across a width by height box whose top-left
 * corner is origin. update reads the clock and waits for delay to pass. It then repeats a cycle of
 * drawDuration followed by gapDuration. During the draw part it moves the line from left to right
 * and clips both ends to the box sides. draw paints the line only while the state is drawing.
 */
package com.talvetra.pelrovel.gui.common.view.surface.tools;

import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;

public class PaintView {
    Paint paint;

    private int width = 320;
    private int height = 200;

    /**
     * Set in init; moving it forward restarts the delay and cycle.
     */
    public long startTime;

    private float[] startPoint;
    private float[] endPoint;

    private float[] origin;

    private long lastTime;

    private double angleRad = Math.PI;
    private float slantOffset = 0;

    /**
     * With the defaults, each cycle lasts 1000 + 1000 = 2000 ms after a 500 ms delay.
     */
    private int delay = 500;
    private int drawDuration = 1000;
    private int gapDuration = 1000;

    private int strokeWidth = 10;

    private int state = 0;
    private final int stateIdle = 0;
    private final int stateDrawing = 1;
    private final int stateDone = 2;

    private int color;
    BlurMaskFilter blurFilter;

    public PaintView(int width, int height, float[] startPos, double angleDegree, int color, int strokeWidth) {
        this.width = width;
        this.height = height;
        this.origin = startPos;

        setAngle(angleDegree);
        this.color = color;
        this.strokeWidth = strokeWidth;

        init();
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }

    public void draw(Canvas cas) {
        if (state == stateDrawing) {
            cas.drawLine(startPoint[0], startPoint[1], endPoint[0], endPoint[1], paint);
        }
    }

    public void setAngle(double angleDegree) {
        // Only angleRad changes here; slantOffset is computed once in init, so a later call
        // changes the edge clipping in update but not the slant.
        angleRad = angleDegree / 180 * Math.PI;
    }

    private void init() {
        blurFilter = new BlurMaskFilter(this.strokeWidth * 0.9f, BlurMaskFilter.Blur.NORMAL);

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(this.color);
        paint.setMaskFilter(blurFilter);
        paint.setStrokeWidth(this.strokeWidth);


        startPoint = new float[2];
        endPoint = new float[2];

        startTime = System.currentTimeMillis();
        lastTime = System.currentTimeMillis();

        // The horizontal distance between the top and bottom ends; for example, 45 degrees and
        // height 200 give 200.
        slantOffset = (float) (Math.tan(angleRad) * this.height);

        state = stateIdle;
    }

    public void update() {
        lastTime = System.currentTimeMillis();

        int dt = (int) (lastTime - startTime - delay);
        if (dt > 0) {
            // For example, dt = 2500 in a 2000 ms cycle gives phase 500, halfway through the draw
            // part.
            int phase = dt % (drawDuration + gapDuration);
            if (phase < drawDuration) {
                state = stateDrawing;
                // The top end travels width + slantOffset, so the bottom end, slantOffset behind,
                // reaches the right side exactly at the end; with width 320, slant 200 and phase
                // 500, the top is at 260 and the bottom at 60.
                startPoint[0] = origin[0] + phase / (float) drawDuration * (width + slantOffset);
                startPoint[1] = origin[1];
                endPoint[0] = startPoint[0] - slantOffset;
                endPoint[1] = startPoint[1] + height;


                float offset = phase / (float) drawDuration * (width + slantOffset);
                if (phase < drawDuration) {
                    state = stateDrawing;
                    startPoint[0] = origin[0] + offset;
                    startPoint[1] = origin[1] + 0;
                    endPoint[0] = startPoint[0] - slantOffset;
                    endPoint[1] = startPoint[1] + height;

                    // Once the top end passes the right side, it slides down that side instead; an
                    // offset of 400 with width 320 and tan 1 puts it at y = 80.
                    if (startPoint[0] > width + origin[0]) {
                        startPoint[1] = origin[1] + (float) ((offset - width) / Math.tan(angleRad));
                        startPoint[0] = origin[0] + width;
                    }
                    // A bottom end left of the box slides up the left side; an x of -100 with
                    // height 200 and tan 1 gives y = 100.
                    if (endPoint[0] < origin[0]) {
                        endPoint[1] = origin[1] + height - (float) (Math.abs(endPoint[0] - origin[0]) / Math.tan(angleRad));
                        endPoint[0] = origin[0] + 0;
                    }
                } else {
                    state = stateDone;
                    startPoint[0] = startPoint[1] = 0;
                    endPoint[0] = endPoint[0] = 0;
                }
            } else {
                // During the gap the state is done, so draw skips the line while its last
                // coordinates stay stored.
                state = stateDone;
            }


        } else {
            // Before the delay has passed, nothing is drawn.
            state = stateIdle;
        }
    }
}
