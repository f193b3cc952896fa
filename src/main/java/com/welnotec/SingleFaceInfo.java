package com.welnotec;

/**
 * One detected face: its rectangle (x, y, width, height), landmarks and pose matrices.
 */
public class SingleFaceInfo {
    public float[] face_rect_;
    public float[] landmarks_68_;
    public float[] landmarks_96_;
    public float[] landmarks_104_;
    public float[] modelview_matrix_;
    public float[] projection_matrix_opengl_;
}
