/*
 * Receiver for each value HoneyAnimation computes in applyProgress.
 */
package com.talvetra.pelrovel.gui.common.anim;

public interface HoneyChangeValue {

    public void onValueChanged(float value);

}
