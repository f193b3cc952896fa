package com.welnotec.facerecog4pet;

/**
 * Stand-in for the face library's pet face recognizer (native): keeps whether models are loaded;
 * it recognizes nothing, so it has no feature to give.
 */
public class FaceRecog4Pet {
    private boolean loaded;

    public boolean LoadModel(byte[] binModel, byte[] kmeansModel, byte[] tModel) {
        loaded = binModel != null && kmeansModel != null && tModel != null;
        return loaded;
    }

    public void ProcessFrame(com.welnotec.MMFrame frame, com.welnotec.videoprocessor.VideoParams params,
                             FaceRecog4PetInfo info) {
        if (info != null) {
            info.ret_state_ = -1;
        }
    }

    public byte[] getFeature() {
        return null;
    }

    public void Release() {
        loaded = false;
    }
}
