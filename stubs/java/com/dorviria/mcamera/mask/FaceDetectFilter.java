package com.dorviria.mcamera.mask;

import android.graphics.PointF;

import project.android.imageprocessing.filter.BasicFilter;

/**
 * Stand-in for the media engine's face-following filter (GL renderer): passes the picture through.
 */
public class FaceDetectFilter extends BasicFilter {

    /** Where a sticker sits: its centre as fractions of the picture, its scale and its angle. */
    public static class FaceDetectParam {
        public PointF centerPoint;
        public float scaleW;
        public float scaleH;
        public float angle;
    }
}
