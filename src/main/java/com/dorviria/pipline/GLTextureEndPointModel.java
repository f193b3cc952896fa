/*
 * Pairs a source input with a screen endpoint for preview output. The renderer is always taken
 * from the source at call time, and release drops both references.
 */
package com.dorviria.pipline;

import android.support.annotation.NonNull;

import com.dorviria.pipline.MomoInterface.input.ISourceInput;

import project.android.imageprocessing.ext.GLScreenEndpoint;
import project.android.imageprocessing.input.GLTextureOutputRenderer;

/**
 * 源，服务于预览数据输出
 */
public class GLTextureEndPointModel {
    private ISourceInput sourceInput;
    private GLScreenEndpoint screenEndpoint;

    /**
     * Both the constructor and setScreenEndpoint call v(false) on a non-null endpoint, so any
     * endpoint held here has had that call applied.
     */
    public GLTextureEndPointModel(ISourceInput sourceInput, GLScreenEndpoint screenEndpoint) {
        this.sourceInput = sourceInput;
        this.screenEndpoint = screenEndpoint;
        if (this.screenEndpoint != null) {
            this.screenEndpoint.v(false);
        }
    }

    public void setScreenEndpoint(@NonNull GLScreenEndpoint screenEndpoint) {
        this.screenEndpoint = screenEndpoint;
        if (this.screenEndpoint != null) {
            this.screenEndpoint.v(false);
        }
    }

    public ISourceInput getSourceInput() {
        return sourceInput;
    }

    /**
     * Asks the source on each call rather than caching, so it follows the source's current
     * renderer.
     */
    public GLTextureOutputRenderer getOutputRenderer() {
        return sourceInput.getOutputRenderer();
    }

    public GLScreenEndpoint getScreenEndpoint() {
        return screenEndpoint;
    }

    public void release() {
        screenEndpoint = null;
        sourceInput = null;
    }
}
