/*
 * Rescales amplitude, frequency and decay for OvershootBounceInterpolator: amplitude times
 * 0.02962, the other two divided by 20, with the bounce starting at 0.16666.
 */
package com.talvetra.pelrovel.gui.common.anim;

/**
 * 修改系数以适应动画对应
 */
public class DesignBounceInterpolator extends OvershootBounceInterpolator {

    public DesignBounceInterpolator(float amplitude, float frequency, float decay) {
        super(amplitude * 0.02962f, frequency / 20f, decay / 20f, 0.16666f);
    }

    public DesignBounceInterpolator() {
    }

}
