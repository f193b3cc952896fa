/*
 * Wraps the native game's lighting, render mode and camera settings; MXDirector creates one per
 * start through the package-private constructor and feeds sensor quaternions to
 * rotateCameraByRHandedCoordQuat, while the other methods forward their arguments to static JNI
 * calls.
 */
package com.talvetra.mxengine;

public class MXGame {

    /**
     * Created on the first getCamera call and reused for the life of this game.
     */
    MXCamera camera = null;

    MXGame() {
    }

    public void updateDirLightConfig(float[] baseColor, float[] lightDirPara) {
        nativeUpdateDirLightConfig(baseColor, lightDirPara);
    }

    public void updateEnvLightConfig(float[] baseColor, float specularInt, float[] lightDirPara, float diffuseInt) {
        nativeUpdateEnvLightConfig(baseColor, specularInt, lightDirPara, diffuseInt);
    }

    public void setRenderMode(int mode) {
        nativeSetRenderMode(mode);
    }

    public MXCamera getCamera() {
        if (camera == null) {
            camera = new MXCamera();
        }
        return camera;
    }

    public void updateCameraWithProjectionMat(float[] projectionMat) {

    }

    public void updateCameraWithFov(float fov) {
        nativeUpdateCameraWithFov(fov);
    }

    /**
     * Passes the components through unchanged; MXDirector has already conjugated them.
     */
    public void rotateCameraByRHandedCoordQuat(float qw, float qx, float qy, float qz, boolean isRHanded) {
        nativeSensorQuatUpdate(qw, qx, qy, qz, isRHanded);
    }

    // jni.
    private static native void nativeUpdateCameraWithFov(float fov);
    private static native void nativeSensorQuatUpdate(float qw, float qx, float qy, float qz, boolean isRHanded);

    private static native void nativeUpdateDirLightConfig(float[] baseColor, float[] lightDirPara);
    private static native void nativeUpdateEnvLightConfig(float[] baseColor, float specularInt, float[] lightDirPara, float diffuseInt);
    private static native void nativeSetRenderMode(int mode);
}
