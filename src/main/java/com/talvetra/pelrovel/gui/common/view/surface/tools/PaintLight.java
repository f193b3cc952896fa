/*
 * A blurred light point that drifts randomly around a circle. init builds a circular Path of the
 * given radius around the center and measures its length. Every FRAME_INTERVAL, update picks a
 * random point on that circle as the new target. Between picks it moves the shared position array
 * linearly from the previous target toward the new one. Callers draw with getPaint at getPosition.
 */
package com.talvetra.pelrovel.gui.common.view.surface.tools;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PointF;

import java.util.Random;

public class PaintLight {
    private Paint paint;
    private float[] position;

    private PointF center;
    private Path circlePath;
    private PathMeasure pathMeasure;

    private Random random;
    private int color;

    private float pathLength;
    private int radius = 0;

    /**
     * 1000 / 2 = 500 ms between new targets.
     */
    public static final int FRAME_INTERVAL = 1000 / 2;

    private long lastUpdateTime = 0;

    private int blurRadius = 0;

    private PointF targetPoint;
    private PointF prevPoint;

    public PaintLight(Context ctx, int color, float x, float y, int radius, int blurRadius) {
        this.color = color;
        this.center = new PointF(x, y);
        this.radius = radius;
        this.blurRadius = blurRadius;

        init();
    }

    private void init() {
        random = new Random();

        position = new float[2];
        position[0] = center.x;
        position[1] = center.y;

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(this.color);
        // The blur is 20% of the given value; for example, 50 gives 10 px.
        BlurMaskFilter blur = new BlurMaskFilter(blurRadius * 0.2f, BlurMaskFilter.Blur.NORMAL);
        paint.setMaskFilter(blur);

        circlePath = new Path();
        circlePath.addCircle(center.x, center.y, this.radius, Path.Direction.CW);
        circlePath.close();

        pathMeasure = new PathMeasure(circlePath, false);
        // The circumference, 2 * pi * radius, bounds the random pick; a radius of 0 makes it 0,
        // and Random.nextInt(0) throws IllegalArgumentException.
        pathLength = pathMeasure.getLength();
    }

    public Paint getPaint() {
        return paint;
    }

    public int getCoreRadius() {
        // For example, a radius of 50 gives 40.
        return (int) (this.radius * 0.8f);
    }

    private float[] randomPointOnPath() {
        float[] ret = new float[2];
        int dest = this.random.nextInt((int) pathLength);
        pathMeasure.getPosTan(dest, ret, null);
        return ret;
    }

    public float[] getPosition() {
        return position;
    }

    public void update(long dt) {
        // lastUpdateTime holds wall-clock milliseconds, so dt must be a current timestamp rather
        // than a delta. Because lastUpdateTime starts at 0, the first such call picks a target.
        if (dt - lastUpdateTime > FRAME_INTERVAL) {
            float[] pos = randomPointOnPath();
            lastUpdateTime = System.currentTimeMillis();
            // The old target becomes the start of the new segment; the first segment starts at the
            // center.
            prevPoint = new PointF((targetPoint != null) ? targetPoint.x : center.x, (targetPoint != null) ? targetPoint.y : center.y);
            targetPoint = new PointF(pos[0], pos[1]);
        }
        if (targetPoint != null) {
            // The fraction of the interval that has passed, clamped to 0 to 1; for example, 250 ms
            // after a pick gives t = 0.5, halfway to the target.
            float t = Math.max(0f, Math.min(1f, (dt - lastUpdateTime) / (float) FRAME_INTERVAL));
            position[0] = prevPoint.x + (targetPoint.x - prevPoint.x) * t;
            position[1] = prevPoint.y + (targetPoint.y - prevPoint.y) * t;
        }
    }
}
