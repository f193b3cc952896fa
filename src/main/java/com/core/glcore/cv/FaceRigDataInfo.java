package com.core.glcore.cv;

/**
 * The face rig's result for a frame: the expression scores and the mean face.
 */
public class FaceRigDataInfo {

    /** What the face rig writes for a frame. */
    public static class FaceRigInfo {
        public int process_result_ = -1;
        public int mean_face_result_ = -1;
        public float[] facerig_scores_;
        public byte[] mean_face_data_;
    }

    public FaceRigInfo faceRigInfo = new FaceRigInfo();

    public int getProcessResult() {
        return faceRigInfo.process_result_;
    }

    public int getMeanFaceResult() {
        return faceRigInfo.mean_face_result_;
    }

    public float[] getScores() {
        return faceRigInfo.facerig_scores_;
    }

    public byte[] getMeanFaceData() {
        return faceRigInfo.mean_face_data_;
    }
}
