/*
 * Receives the score that GpuBenmark forwards from its renderer.
 */
package com.core.glcore.util;

public interface GpuBenmarkListener {

    void onScoreReady(double x);
}
