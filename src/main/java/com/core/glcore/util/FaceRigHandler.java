/*
 * Callbacks that give the face-rig processing its model bytes and stored mean face, take its
 * results, and run enter and exit animations.
 */
package com.core.glcore.util;

public interface FaceRigHandler {
    byte[] getFaceModel();
    byte[] getLandmarkModel();
    byte[] getPoseModel();
    void onMeanFaceUpdated(byte[] meanFaceData);
    void onMeanFaceStateChanged(int state);
    byte[] getMeanFaceData();
    void startAnimation(boolean forward, FaceRigAnim listener);
    void onPrepare();
    void onRelease();

    public static interface FaceRigAnim {
        void onReset();
        void onExitStart();
        void onEnterComplete();
    }
}
