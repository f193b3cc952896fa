package com.welnotec.videoprocessor;

import com.welnotec.FaceParams;
import com.welnotec.beauty.XCameraWarpLevelParams;

/**
 * Video processing settings of the face library: what to detect and how to warp faces.
 */
public class VideoParams extends FaceParams {
    public boolean expression_switch_;
    public boolean eye_classify_switch_;
    public boolean beauty_switch_;
    public boolean multifaces_switch_;
    public boolean skin_switch_;
    public int warp_type_;
    public float warp_level1_;
    public float warp_level2_;
    public XCameraWarpLevelParams warp_level_group_;
}
