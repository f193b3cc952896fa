package com.core.glcore.cv;

import com.welnotec.SingleFaceInfo;
import com.welnotec.videoprocessor.VideoInfo;

/**
 * One detected face as the app reads it: the face library's face record and attributes.
 */
public class FaceAttributeInfo {
    private SingleFaceInfo faceInfo;
    private VideoInfo.FaceAttributes faceAttributes;

    public void setFaceInfo(SingleFaceInfo faceInfo) {
        this.faceInfo = faceInfo;
    }

    public SingleFaceInfo getFaceInfo() {
        return faceInfo;
    }

    public void setFaceAttributes(VideoInfo.FaceAttributes faceAttributes) {
        this.faceAttributes = faceAttributes;
    }

    public VideoInfo.FaceAttributes getFaceAttributes() {
        return faceAttributes;
    }

    /** The face rectangle: x, y, width, height; null without a face. */
    public float[] getFaceRect() {
        return faceInfo == null ? null : faceInfo.face_rect_;
    }

    public float[] getRect() {
        return getFaceRect();
    }
}
