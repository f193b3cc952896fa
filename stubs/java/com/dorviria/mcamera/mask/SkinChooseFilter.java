package com.dorviria.mcamera.mask;

import com.core.glcore.cv.MMCVInfo;

import project.android.imageprocessing.filter.BasicFilter;

/**
 * Stand-in for the media engine's skin smoothing filter (GL renderer): passes the picture through
 * and keeps its settings.
 */
public class SkinChooseFilter extends BasicFilter {
    public static final int SKIN_TYPE_SMOOTH_DEFAULT = 0;

    private boolean enabled;
    private float skinLevel;
    private final int skinType;
    private MMCVInfo mmcvInfo;

    public SkinChooseFilter(boolean enabled, float skinLevel, int skinType) {
        this.enabled = enabled;
        this.skinLevel = skinLevel;
        this.skinType = skinType;
    }

    public void setSkinLevel(float level) {
        this.skinLevel = level;
    }

    public float getSkinLevel() {
        return skinLevel;
    }

    public void setMMCVInfo(MMCVInfo info) {
        this.mmcvInfo = info;
    }
}
