/*
 * Plays the Lottie asset speedLine.json for 5600 ms with no start delay, by handing its timing and
 * asset name to LottieAnimationLayer.
 */
package com.talvetra.pelrovel.gui.common.view.surface.layer;

import android.view.View;

import com.talvetra.pelrovel.gui.common.view.surface.lottie.LottieAnimationLayer;

public class SpeedLineLayer extends LottieAnimationLayer {
    public SpeedLineLayer(View view) {
        super(view);
    }

    @Override
    public void initTiming() {
        this.duration = 5600;
        this.startDelay = 0;
    }

    @Override
    public String getAssetName() {
        return "speedLine.json";
    }

}
