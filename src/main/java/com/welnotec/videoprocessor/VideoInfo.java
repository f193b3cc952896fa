package com.welnotec.videoprocessor;

import com.welnotec.SingleFaceInfo;

/**
 * What the face library found in a frame: the faces, their attributes and the warp points.
 */
public class VideoInfo {

    /** Attributes of one face, with its landmarks after warping. */
    public static class FaceAttributes {
        public float[] warped_landmarks68_;
        public float[] warped_landmarks96_;
        public float[] warped_landmarks104_;
    }

    public SingleFaceInfo[] facesinfo_;
    public FaceAttributes[] faces_attributes_;
    public float[] src_warp_points_;
    public float[] dst_warp_points_;
}
