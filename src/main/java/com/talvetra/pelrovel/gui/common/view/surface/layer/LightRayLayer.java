/*
 * Plays the lightRay.json Lottie animation with an 800 ms duration and no start delay; update and
 * draw pass straight through to LottieAnimationLayer.
 */
package com.talvetra.pelrovel.gui.common.view.surface.layer;

import android.graphics.Canvas;
import android.view.View;

import com.talvetra.pelrovel.gui.common.view.surface.lottie.LottieAnimationLayer;

/**
 * 光线动画图层
 */
public class LightRayLayer extends LottieAnimationLayer {

    public static final int DURATION_MS = 800;

    public LightRayLayer(String path, View view) {
        super(path, view);
    }


    @Override
    public void initTiming() {
        duration = DURATION_MS;
        startDelay = 0;
    }

    @Override
    public boolean update(long elapsed) {
        return super.update(elapsed);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
    }



    @Override
    public String getAssetName() {
        return "lightRay.json";
    }

}
