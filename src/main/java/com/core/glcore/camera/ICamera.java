/*
 * Declares the operations of a camera wrapper built on android.hardware.Camera. It covers opening,
 * reopening and switching cameras with an MRConfig, binding a SurfaceTexture, starting and
 * stopping preview, and setting focus, zoom, flash and rotation. Raw frame bytes reach callers
 * through ICameraDataCallback.onFrame, and the Camera object reaches them through
 * onCameraSetListener.
 */
package com.core.glcore.camera;

import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;

import com.core.glcore.config.MRConfig;

public interface ICamera
{
    public interface ICameraDataCallback
    {
        void onFrame(byte[] data);
    }

    public interface onCameraSetListener
    {
        void onCameraSet(Camera camera);
    }

    void setDataCallback(ICameraDataCallback listener);

    int getCameraId();

    boolean isOpened();

    boolean isPreviewing();

    void setCameraSetListener(onCameraSetListener listener);

    void setErrorCallback(Camera.ErrorCallback cb);

    void setPreviewFormat(int format);

    void setFocusArea(final Rect area, final Camera.AutoFocusCallback cb);

    boolean openCamera(int cameraId, final MRConfig cfg);

    void setFlashMode(String mode);

    boolean reopenCamera(int cameraId, final MRConfig pars);

    boolean switchCamera(int cameraId, final MRConfig pars);

    boolean setPreviewTexture(SurfaceTexture texture);

    void stopPreview();

    void startPreview();

    void release();

    void setZoom(final int scale);

    void setFocusMode(String mode);

    void setPreviewRotation(int rotation);

    void lockFocus();

    void unlockFocus();

    boolean isFrontCamera();

    boolean isFlashOn();

    boolean isFocusing();

    boolean isAutoFocus();

    boolean isMirror();

    int getDisplayRotation();

    int getCameraOrientation();

    int getPreviewWidth();

    int getPreviewHeight();

    int getZoom();

    int getMaxZoom();

    /**
     * Distinct single-bit values, 1 and 2, so front and back can be told apart by equality or by
     * masking.
     */
    final static int CAMERA_FRONT = 0x00001;
    final static int CAMERA_BACK = 0x00002;

    /** Degrees the preview picture is rotated by. */
    int getRotation();

    /** Degrees the camera sensor is mounted at. */
    int getCameraRotation();
}
