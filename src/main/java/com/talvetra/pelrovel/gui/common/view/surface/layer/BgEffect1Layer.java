/*
 * Background animation variant that plays bgeffect.json on a 6000 ms cycle with no start delay,
 * the same asset and timing as its base class.
 */
package com.talvetra.pelrovel.gui.common.view.surface.layer;

import android.view.View;

/**
 * 房间背景动画1
 */
public class BgEffect1Layer extends BaseBgEffectLayer {

    public BgEffect1Layer(String assetName, View view) {
        super(assetName, view);
    }


    @Override
    public void initTiming() {
        duration = 6000;
        startDelay = 0;
    }


    @Override
    public String getAssetName() {
        return "bgeffect.json";
    }

}
