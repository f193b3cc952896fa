package com.core.glcore.util;

/**
 * Receives the result of the GPU benchmark render.
 */
public interface GpuRenderListener {
    void onResult(double score);
}
