/*
 * Declares a camera source for the pipeline: it is opened by camera id or by activity with an
 * MRConfig, its preview is started, paused, resumed and stopped, and it can be switched or
 * released. It also covers flash, zoom, focus, exposure, mirroring, beauty level and filter names.
 * Detection results are reported through OnWelnotecDetectInfoListener. As an ISourceInput it
 * renders into a MomoSurfaceRender, and it also extends ICameraLogger.
 */
package com.dorviria.pipline.MomoInterface.input;

import android.app.Activity;
import android.hardware.Camera;
import android.view.MotionEvent;

import com.core.glcore.camera.ICamera;
import com.core.glcore.config.MRConfig;
import com.core.glcore.cv.MMCVInfo;
import com.dorviria.pipline.MomoInterface.logger.ICameraLogger;
import com.dorviria.pipline.MomoSurfaceRender;

import java.util.List;

public interface ICameraInput extends ISourceInput, ICameraLogger {
    @Override
    void setRenderer(MomoSurfaceRender renderer);

    void startPreview();

    void pausePreview();

    void resumePreview();

    void stopPreview();

    void lockFocus();

    void configure(MRConfig config);

    boolean openCamera(int cameraId, MRConfig config);

    boolean openCamera(Activity activity, MRConfig config);

    void release();

    void switchCamera(int cameraId, MRConfig config);

    void setFlashEnabled(boolean enabled);

    boolean isFlashOn();

    void setFilterNames(List<String> filterNames);

    void setBeautyLevel(int level);

    void setMuted(boolean muted);

    void setMirror(boolean mirror);

    Camera getCamera();

    void setFacing(int facing);

    int getCameraId();

    boolean isFrontCamera();

    int getZoomLevel();

    void setZoom(float zoom);

    void setOrientation(int orientation);

    /**
     * Focuses from a touch event; the screen width and height are passed alongside it, and the
     * outcome goes to the given Camera.AutoFocusCallback.
     */
    void focusAt(MotionEvent event, int screenWidth, int screenHeight, Camera.AutoFocusCallback callback);

    void setAutoFocus(boolean enabled);

    void setFocusMode(int mode);

    void setExposure(float value);

    void setCameraListener(ICamera.onCameraSetListener listener);

    int getPreviewWidth();

    int getPreviewHeight();

    boolean isPreviewing();

    void setDetectInfoListener(OnWelnotecDetectInfoListener listener);

    public interface OnWelnotecDetectInfoListener {
        void onNoDetection();

        void onDetectInfo(MMCVInfo info);
    }
}
