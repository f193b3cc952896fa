/*
 * An ImageView that draws its image rotated about its center by an angle that is either set
 * directly or animated. startRotation feeds the angle into a scroller with a linear interpolator.
 * computeScroll, which runs as part of drawing, copies the scroller's current x into degree and
 * invalidates again until the scroller reports no more offset. onDraw applies degree as a canvas
 * rotation.
 */
package com.talvetra.pelrovel.gui.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

public class RotatingImageView extends ImageView {

    private Scroller scroller = null;
    private int degree;

    public RotatingImageView(Context context) {
        super(context);
        init();
    }

    public RotatingImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RotatingImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init(){
        this.degree = 0;
        scroller = new Scroller(getContext(), new LinearInterpolator(), true);
    }

    public void startRotation(int fromDegree, int degree, int duration) {
        // An unfinished run is aborted first, so the new one starts from fromDegree instead of
        // blending with the old one.
        if(!scroller.isFinished()){
            scroller.abortAnimation();
        }
        // The x axis carries the angle: fromDegree is passed as the start x and degree as the x
        // change, and the y values are unused zeros.
        scroller.startScroll(fromDegree, 0, degree, 0, duration);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Right minus left and bottom minus top are the view's width and height, so px, py is the
        // center in the view's own coordinates.
        int paddingTop = getTop();
        int paddingLeft = getLeft();
        int paddingBottom = getBottom();
        int paddingRight = getRight();
        int w = paddingRight - paddingLeft;
        int h = paddingBottom - paddingTop;
        float px = w / 2.0f;
        float py = h / 2.0f;
        // The save and restore pair confine the rotation to the image drawn by super.onDraw.
        int saveCount = canvas.save();
        canvas.rotate(degree, px, py);
        super.onDraw(canvas);
        canvas.restoreToCount(saveCount);
    }

    public void setDegress(int degress) {
        this.degree = degress;
        invalidate();
    }

    @Override
    public void computeScroll() {
        if(scroller.computeScrollOffset()){
            degree = scroller.getCurrX();
            invalidate();
        }
    }

}
