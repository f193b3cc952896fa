/*
 * Plays wave2_both_1334.json through the inherited LottieAnimationLayer for 3500 ms with no start
 * delay.
 */
package com.talvetra.pelrovel.gui.common.view.surface.layer;

import android.view.View;

import com.talvetra.pelrovel.gui.common.view.surface.lottie.LottieAnimationLayer;

public class RocketCircly1Layer extends LottieAnimationLayer {
    public RocketCircly1Layer(View view) {
        super(view);
    }

    @Override
    public void initTiming() {
        duration = 3500;
        startDelay = 0;
    }


    @Override
    public String getAssetName() {
        return "wave2_both_1334.json";
    }
}
