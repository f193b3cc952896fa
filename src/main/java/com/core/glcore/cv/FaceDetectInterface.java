package com.core.glcore.cv;

/**
 * Receives the face detection result of each frame.
 */
public interface FaceDetectInterface {
    void setMMCVInfo(MMCVInfo info);
}
