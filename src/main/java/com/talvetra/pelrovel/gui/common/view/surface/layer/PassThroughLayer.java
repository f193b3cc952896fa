/*
 * Plays passThrough_ring.json through the inherited LottieAnimationLayer, with initTiming()
 * setting a 3500 ms duration and no start delay.
 */
package com.talvetra.pelrovel.gui.common.view.surface.layer;

import android.view.View;

import com.talvetra.pelrovel.gui.common.view.surface.lottie.LottieAnimationLayer;

public class PassThroughLayer extends LottieAnimationLayer {
    public PassThroughLayer(View view) {
        super(view);
    }

    @Override
    public void initTiming() {
        duration = 3500;
        startDelay = 0;
    }


    @Override
    public String getAssetName() {
        return "passThrough_ring.json";
    }
}
