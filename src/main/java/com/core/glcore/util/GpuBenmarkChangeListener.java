/*
 * A callback that passes an integer to its implementer when the value changes.
 */
package com.core.glcore.util;

public interface GpuBenmarkChangeListener {

    void onValueChanged(int value);
}
