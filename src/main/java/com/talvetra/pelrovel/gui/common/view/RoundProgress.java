/*
 * A horizontal progress bar drawn as a shape with square left corners and fully rounded right
 * corners: the whole shape is filled with a background color, then the part left of the progress
 * point is filled with a gradient. The shape's size comes only from the rpWith and rpHeigth
 * attributes, read before initPaint builds the path, paints and region. setProgress rebuilds the
 * region by clipping the path to a narrower rectangle, and onDraw fills that region one rectangle
 * at a time.
 */
package com.talvetra.pelrovel.gui.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.RegionIterator;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.talvetra.pelrovel.sdk.R;

public class RoundProgress
        extends View
{

    Paint    bgPaint;
    Paint    progressPaint;
    /**
     * Pixel sizes taken from attributes, not from the measured layout; with the one-argument
     * constructor they stay 0 and the shape is empty.
     */
    private int width;
    private int height;
    private Path       path;
    private RectF      rect;
    private float[]    radii;
    private Region     region;
    private float      progress;

    public RoundProgress(Context context)
    {
        super(context);
        initPaint();
    }

    public RoundProgress(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        readAttributes(context, attrs);
        initPaint();
    }

    public RoundProgress(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
        initPaint();
    }

    private void readAttributes(Context context, AttributeSet attrs)
    {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundProgress);
        width = (int) typedArray.getDimension(R.styleable.RoundProgress_rpWith, 0);
        height = (int) typedArray.getDimension(R.styleable.RoundProgress_rpHeigth, 0);
        typedArray.recycle();
    }

    private void initPaint()
    {
        bgPaint = new Paint();
        bgPaint.setColor(getResources().getColor(R.color.hani_rank_color_bak));
        bgPaint.setStrokeWidth((float) 5.0);
        bgPaint.setAntiAlias(true);
        bgPaint.setStyle(Paint.Style.FILL);

        rect = new RectF(0, 0, width, height);
        // Radii pairs run top-left, top-right, bottom-right, bottom-left, so only the right
        // corners round, each by half the height after integer division (a height of 25 gives 12).
        radii = new float[] {0, 0, height / 2, height / 2, height / 2, height / 2, 0, 0};
        path = new Path();
        path.addRoundRect(rect, radii, Path.Direction.CCW);

        progressPaint = new Paint();
        progressPaint.setStrokeWidth((float) 5.0);
        progressPaint.setAntiAlias(true);
        progressPaint.setStyle(Paint.Style.FILL);
        // The gradient spans the full bar's diagonal, so a partial bar shows only the starting
        // part of the color range.
        Shader mShader = new LinearGradient(0, 0, width, height, getResources().getColor(R.color.hani_rank_color_1), getResources().getColor(R.color.hani_rank_color_10), Shader.TileMode.MIRROR);
        progressPaint.setShader(mShader);

        region = new Region();
        // The starting region is the whole shape, so the bar draws full until setProgress is first
        // called.
        region.setPath(path, new Region(0, 0, width, height));
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        canvas.drawPath(path, bgPaint);
        drawRegion(canvas, region, progressPaint);
    }

    private void drawRegion(Canvas canvas, Region rgn, Paint paint)
    {
        // The region is filled by walking its rectangles and drawing each with the gradient paint;
        // these rectangles follow the rounded edge.
        RegionIterator iter = new RegionIterator(rgn);
        Rect r = new Rect();

        while (iter.next(r))
        {
            canvas.drawRect(r, paint);
        }
    }

    public void setProgress(float pro)
    {
        this.progress = pro;
        region = new Region();
        // pro is a fraction of the full width: width 200 and pro 0.35 clip at x 70. Values above 1
        // are still bounded by the path itself.
        region.setPath(path, new Region(0, 0, (int) (width * pro), height));
        invalidate();
    }
}
