/*
 * Animates a view turning in like a cube face, mirroring CubeHideAnimation: it rotates about a
 * horizontal axis through its top centre from -90 to 0 degrees. initialize runs first and creates
 * the Camera and Matrix each frame uses.
 */
package com.talvetra.pelrovel.gui.common.anim;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class CubeShowAnimation extends Animation {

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
        camera.translate(0, viewHeight * interpolatedTime, 0.0f);
        camera.rotateX(MAX_ROTATION * interpolatedTime + -90);
        camera.getMatrix(matrix);
        camera.restore();
        // Moves the top centre to the origin so the rotation pivots on the top edge; the
        // post-translation puts it back and adds the view height.
        matrix.preTranslate(-viewWidth / 2, 0);
        matrix.postTranslate(viewWidth / 2, viewHeight);
        t.getMatrix().postConcat(matrix);
    }
}
