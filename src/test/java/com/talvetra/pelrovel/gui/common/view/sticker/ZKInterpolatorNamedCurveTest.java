package com.talvetra.pelrovel.gui.common.view.sticker;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** An interpolator built from one of its name constants runs and ends at its target. */
public class ZKInterpolatorNamedCurveTest {

    @Test
    public void aSineEaseOutBuiltFromItsConstantRunsFromZeroToOne() {
        ZKInterpolator interpolator = new ZKInterpolator(ZKInterpolator.SINE_EASE_OUT);

        assertEquals(0f, interpolator.getInterpolation(0f), 0.001f);
        assertEquals(1f, interpolator.getInterpolation(1f), 0.001f);
    }
}
