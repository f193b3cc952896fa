package com.welnotec.segmentation;

import com.welnotec.BaseParams;

/**
 * Body segmentation settings of the face library.
 */
public class SegmentationParams extends BaseParams {
    public boolean reset_;
    public boolean debug_on_;
}
