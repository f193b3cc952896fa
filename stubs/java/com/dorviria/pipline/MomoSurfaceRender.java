package com.dorviria.pipline;

import com.core.glcore.cv.MMCVInfo;

/**
 * Stand-in for the media engine's surface renderer (draws a source into the GL pipeline). It
 * keeps the face-detection result handed to it; nothing is drawn.
 */
public class MomoSurfaceRender {
    private MMCVInfo mmcvInfo;

    public void a(MMCVInfo info) {
        this.mmcvInfo = info;
    }

    public MMCVInfo getMMCVInfo() {
        return mmcvInfo;
    }
}
