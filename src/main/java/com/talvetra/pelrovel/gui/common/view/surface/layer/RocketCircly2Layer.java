/*
 * Plays wave3_1334.json through the inherited LottieAnimationLayer for 2000 ms, with a 3500 ms
 * startDelay equal to the duration RocketCircly1Layer sets.
 */
package com.talvetra.pelrovel.gui.common.view.surface.layer;

import android.view.View;

import com.talvetra.pelrovel.gui.common.view.surface.lottie.LottieAnimationLayer;

public class RocketCircly2Layer extends LottieAnimationLayer {
    public RocketCircly2Layer(View view) {
        super(view);
    }

    @Override
    public void initTiming() {
        duration = 2000;
        startDelay = 3500;
    }


    @Override
    public String getAssetName() {
        return "wave3_1334.json";
    }
}
