/*
 * Background animation variant that keeps the base class behaviour but plays light2.json on a
 * shorter 3500 ms cycle with no start delay.
 */
package com.talvetra.pelrovel.gui.common.view.surface.layer;

import android.view.View;

/**
 * 房间背景动画2
 */
public class BgEffect2Layer extends BaseBgEffectLayer{

    public BgEffect2Layer(String assetName, View view) {
        super(assetName, view);
    }


    @Override
    public void initTiming() {
        duration = 3500;
        startDelay = 0;
    }


    @Override
    public String getAssetName() {
        return "light2.json";
    }
}
