package com.dorviria.mcamera.mask;

import com.core.glcore.cv.MMCVInfo;

import project.android.imageprocessing.filter.BasicFilter;

/**
 * Stand-in for the media engine's skin whitening filter (GL renderer): passes the picture through
 * and keeps its level and the face detection result.
 */
public class FaceLightingFilter extends BasicFilter {

    public enum WhiteningVersionEnum {
        _7version,
        _8version
    }

    private final WhiteningVersionEnum version;
    private float skinLightingScale;
    private MMCVInfo mmcvInfo;

    public FaceLightingFilter() {
        this(WhiteningVersionEnum._7version);
    }

    public FaceLightingFilter(WhiteningVersionEnum version) {
        this.version = version;
    }

    public void setSkinLightingScale(float scale) {
        this.skinLightingScale = scale;
    }

    public float getSkinLightingScale() {
        return skinLightingScale;
    }

    public void setMMCVInfo(MMCVInfo info) {
        this.mmcvInfo = info;
    }
}
