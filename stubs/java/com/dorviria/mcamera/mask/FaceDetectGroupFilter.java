package com.dorviria.mcamera.mask;

import com.core.glcore.cv.MMCVInfo;

import project.android.imageprocessing.filter.GroupFilter;

/**
 * Stand-in for the media engine's face-aware filter group (GL renderer): keeps the latest face
 * detection result for its filters.
 */
public class FaceDetectGroupFilter extends GroupFilter {
    protected MMCVInfo mmcvInfo;

    public void setMMCVInfo(MMCVInfo info) {
        this.mmcvInfo = info;
    }

    /** The texture the group last drew into; 0 before the first frame. */
    public int getTextOutID() {
        return 0;
    }
}
