package com.dorviria.mcamera.mask;

import com.core.glcore.cv.MMCVInfo;

import project.android.imageprocessing.filter.BasicFilter;

/**
 * Stand-in for the media engine's face warp filter (big eyes, thin face on the GL renderer):
 * passes the picture through and keeps the face detection result.
 */
public class FaceWarpFilter extends BasicFilter {
    private MMCVInfo mmcvInfo;

    public void setMMCVInfo(MMCVInfo info) {
        this.mmcvInfo = info;
    }
}
