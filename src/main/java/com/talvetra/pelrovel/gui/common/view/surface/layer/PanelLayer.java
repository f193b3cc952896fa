/*
 * Plays a Lottie animation through LottieAnimationLayer for 4060 ms with no start delay. After
 * each base draw it shifts the canvas down by 433.5 dp minus half the content height.
 */
package com.talvetra.pelrovel.gui.common.view.surface.layer;

import android.graphics.Canvas;
import android.view.View;

import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.gui.common.view.surface.lottie.LottieAnimationLayer;
import com.talvetra.pelrovel.gui.common.view.surface.lottie.SurfaceLottieDrawable;

public class PanelLayer extends LottieAnimationLayer{
    @Override
    public void initTiming() {
        // 800 * 5 + 60 = 4060 ms.
        duration = DISPLAY_DURATION * 5 + 60;
        startDelay = 0;
    }

    public PanelLayer(String jsonString, View target) {
        super(jsonString, target);
    }

    public static final int DISPLAY_DURATION = 800;


    @Override
    public void draw(Canvas canvas, SurfaceLottieDrawable lottieDrawable) {
        super.draw(canvas, lottieDrawable);
        // range = contentHeight * 2 / 4, which is half the content height; 300 px gives 150.
        // Because the translate follows super.draw, it affects only what is drawn on this canvas
        // afterwards.
        float range = getContentHeight() * 2;
        range = range / 4;
        canvas.translate(0, PelrovelKit.dpToPx(433.5f) - range);
    }

    @Override
    public String getAssetName() {
        return "panel_Lv1.json";
    }
}
