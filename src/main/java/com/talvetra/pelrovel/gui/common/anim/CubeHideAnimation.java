/*
 * Animates a view turning away like a cube face, rotating it about a horizontal axis through its
 * bottom centre from 0 to 90 degrees. initialize, which the framework calls before any frame,
 * supplies the Camera, Matrix and size that each frame uses.
 */
package com.talvetra.pelrovel.gui.common.anim;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class CubeHideAnimation extends Animation {

    private Camera camera;
    private Matrix matrix;
    private int viewWidth;
    private int viewHeight;
    private static final int MAX_ROTATION = 90;


    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        camera = new Camera();
        matrix = new Matrix();
        viewWidth = width;
        viewHeight = height;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        super.applyTransformation(interpolatedTime, t);
        camera.save();
        // The shift runs linearly from -viewHeight to 0; for a 200 px view at time 0.5 it is -100.
        camera.translate(0, -viewHeight + viewHeight * interpolatedTime, 0.0f);
        camera.rotateX(MAX_ROTATION * interpolatedTime);
        camera.getMatrix(matrix);
        camera.restore();
        matrix.preTranslate(-viewWidth / 2, -viewHeight);
        matrix.postTranslate(viewWidth / 2, 0);
        t.getMatrix().postConcat(matrix);
    }
}
