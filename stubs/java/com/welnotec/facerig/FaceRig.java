package com.welnotec.facerig;

import com.core.glcore.cv.FaceRigDataInfo;
import com.welnotec.FaceParams;
import com.welnotec.MMFrame;

/**
 * Stand-in for the face library's face rig (native face tracking for avatars). No model runs:
 * each frame reports that no face was tracked.
 */
public class FaceRig {
    private boolean loaded;

    public void LoadModel(byte[] faceModel, byte[] landmarkModel, byte[] poseModel) {
        loaded = faceModel != null && landmarkModel != null && poseModel != null;
    }

    public void ProcessFrame(MMFrame frame, FaceParams params, byte[] meanFace, FaceRigDataInfo.FaceRigInfo info) {
        if (info != null) {
            info.process_result_ = -1;
        }
    }

    public void DetectMeanFace(MMFrame frame, FaceParams params, FaceRigDataInfo.FaceRigInfo info) {
        if (info != null) {
            info.mean_face_result_ = -1;
        }
    }

    public void Release() {
        loaded = false;
    }
}
