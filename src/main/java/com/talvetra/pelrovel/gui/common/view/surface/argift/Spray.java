package com.talvetra.pelrovel.gui.common.view.surface.argift;

/**
 * A squirt of the water gun gift by another user: who squirted, and where, as fractions of the
 * screen's width and height.
 */
public class Spray {
    public String srcId;
    public float xRatio;
    public float yRatio;
}
