package com.core.glcore.camera;

import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;

import com.core.glcore.config.MRConfig;
import com.core.glcore.config.MRCoreParameters;

/**
 * Stand-in for the recorder engine's camera (android.hardware.Camera with the engine's preview
 * handling). No camera is opened: it keeps the camera id, the configuration and the preview
 * state, and delivers no frames.
 */
public class MCamera implements ICamera {
    private final MRCoreParameters parameters;
    private MRConfig config;
    private ICameraDataCallback dataCallback;
    private onCameraSetListener cameraSetListener;
    private int cameraId;
    private int zoom;
    private int rotation;
    private boolean opened;
    private boolean previewing;

    public MCamera(MRCoreParameters parameters) {
        this.parameters = parameters;
    }

    @Override
    public void setDataCallback(ICameraDataCallback p0) {
        this.dataCallback = p0;
    }

    @Override
    public int getCameraId() {
        return cameraId;
    }

    @Override
    public boolean isOpened() {
        return opened;
    }

    @Override
    public boolean isPreviewing() {
        return previewing;
    }

    @Override
    public void setCameraSetListener(onCameraSetListener p0) {
        this.cameraSetListener = p0;
    }

    @Override
    public void setErrorCallback(Camera.ErrorCallback p0) {
    }

    @Override
    public void setPreviewFormat(int p0) {
    }

    @Override
    public void setFocusArea(Rect p0, Camera.AutoFocusCallback p1) {
    }

    @Override
    public boolean openCamera(int p0, MRConfig p1) {
        this.cameraId = p0;
        this.config = p1;
        opened = true;
        return true;
    }

    @Override
    public void setFlashMode(String p0) {
    }

    @Override
    public boolean reopenCamera(int p0, MRConfig p1) {
        return openCamera(p0, p1);
    }

    @Override
    public boolean switchCamera(int p0, MRConfig p1) {
        return openCamera(p0, p1);
    }

    @Override
    public boolean setPreviewTexture(SurfaceTexture p0) {
        return false;
    }

    @Override
    public void stopPreview() {
        previewing = false;
    }

    @Override
    public void startPreview() {
        previewing = opened;
    }

    @Override
    public void release() {
        previewing = false;
        opened = false;
    }

    @Override
    public void setZoom(int p0) {
        this.zoom = p0;
    }

    @Override
    public void setFocusMode(String p0) {
    }

    @Override
    public void setPreviewRotation(int p0) {
        this.rotation = p0;
    }

    @Override
    public void lockFocus() {
    }

    @Override
    public void unlockFocus() {
    }

    @Override
    public boolean isFrontCamera() {
        return cameraId == Camera.CameraInfo.CAMERA_FACING_FRONT;
    }

    @Override
    public boolean isFlashOn() {
        return false;
    }

    @Override
    public boolean isFocusing() {
        return false;
    }

    @Override
    public boolean isAutoFocus() {
        return false;
    }

    @Override
    public boolean isMirror() {
        return false;
    }

    @Override
    public int getDisplayRotation() {
        return 0;
    }

    @Override
    public int getCameraOrientation() {
        return 0;
    }

    @Override
    public int getPreviewWidth() {
        return config == null || config.getPreviewSize() == null ? 0 : config.getPreviewSize().getWidth();
    }

    @Override
    public int getPreviewHeight() {
        return config == null || config.getPreviewSize() == null ? 0 : config.getPreviewSize().getHeight();
    }

    @Override
    public int getZoom() {
        return zoom;
    }

    @Override
    public int getMaxZoom() {
        return 0;
    }

    @Override
    public int getRotation() {
        return rotation;
    }

    @Override
    public int getCameraRotation() {
        return 0;
    }
}
