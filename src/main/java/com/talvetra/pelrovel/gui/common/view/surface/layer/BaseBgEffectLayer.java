/*
 * Plays a Lottie background animation from the bgeffect.json asset on a default six-second cycle
 * with no start delay. Subclasses change the asset and timing by overriding getAssetName and
 * initTiming. Frame updates and drawing go to the parent LottieAnimationLayer, and onFrame also
 * derives a local progress value from the elapsed time.
 */
package com.talvetra.pelrovel.gui.common.view.surface.layer;

import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.Matrix;
import android.view.View;

import com.talvetra.pelrovel.gui.common.view.surface.lottie.LottieAnimationLayer;
import com.talvetra.pelrovel.gui.common.view.surface.lottie.SurfaceLottieDrawable;

/**
 * 房间背景动画的基类
 */
public class BaseBgEffectLayer extends LottieAnimationLayer {

    ColorMatrix cm1 = new ColorMatrix();
    ColorMatrix cm2 = new ColorMatrix();
    ColorMatrix cm3 = new ColorMatrix();
    ColorMatrix cm4 = new ColorMatrix();
    Matrix      matrix;

    public BaseBgEffectLayer(String assetName, View view) {
        super(assetName, view);
        matrix = new Matrix();
    }

    /**
     * Default cycle length in milliseconds, applied by initTiming.
     */
    private static final int DEFAULT_DURATION = 6000;

    @Override
    public void initTiming() {
        duration = DEFAULT_DURATION;
        startDelay = 0;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }


    private float progress;

    @Override
    public void onFrame(long elapsed) {
        super.onFrame(elapsed);
        // Maps elapsed time onto a repeating 2000 ms cycle and then doubles it, so progress runs
        // from 0 to just under 2; e.g. elapsed 4500 gives 500 / 2000 = 0.25, doubled to 0.5.
        progress = (float) (elapsed % 2000) / 2000f;
        progress *= 2;

    }


    @Override
    public void draw(Canvas canvas, SurfaceLottieDrawable drawable) {
        super.draw(canvas, drawable);


    }


    @Override
    public String getAssetName() {
        return "bgeffect.json";
    }

}
