/*
 * Declares the controls for a camera-fed input stage of a processing pipeline. It covers opening
 * and configuring the camera, the preview lifecycle, focus, zoom, exposure, flash, beauty level,
 * filters and listeners. The interface holds no state. Its default short-named methods only
 * forward to the named methods, so implementers supply the named ones, and either spelling reaches
 * the same code unless a default is overridden.
 */
package com.dorviria.pub.momoInterface.input;

import android.app.Activity;
import android.hardware.Camera;
import android.view.MotionEvent;

import com.core.glcore.config.MRConfig;
import com.core.glcore.config.Size;
import com.dorviria.pipline.MomoInterface.input.ICameraInput;
import com.dorviria.pipline.MomoProcessingPipeline;
import com.dorviria.pipline.config.MRRecordParameters;

import java.util.List;

import project.android.imageprocessing.filter.BasicFilter;

public interface ICameraInputPipline extends IInputPipline {
    void openCamera(Activity context, MRConfig config);
    void configure(MRConfig config);
    void configureRecord(MRConfig recordConfig, MRRecordParameters parameters);
    void focusAt(MotionEvent event, int width, int height);
    void setZoom(float zoom);

    int getPreviewWidth();
    int getPreviewHeight();
    /**
     * Returns the facing of the open legacy android.hardware.Camera, not a camera2 device.
     */
    int getCamera();

    void setDetectInfoListener(ICameraInput.OnWelnotecDetectInfoListener infoListener);

    void setCameraListener(MomoProcessingPipeline.OnCameraSetListener listener);

    void setFilterNames(List<String> list);

    void addFilter(BasicFilter rotateFilter);

    void setExposure(float progress);

    void setFacing(int facing);
    void setMirror(boolean enabled);
    void setFocusMode(int focusMode);
    void setAutoFocus(boolean isOn);
    void setBeautyLevel(int progress);
    void setMuted(boolean enabled);
    void setFlashEnabled(boolean isChecked);

    Size getPreviewSize();

    boolean isPreviewing();

    boolean isFlashOn();
    void startPreview();
    void pausePreview();
    void resumePreview();
    /** Returns whether a running preview was stopped. */
    boolean stopPreview();
    void release();

    void updateConfig(MRConfig config, com.dorviria.piplineext.config.LinkMicParameters parameters);
    void setOrientation(int orientation);
    /** The level of camera support, 0 when none. */
    int isFrontCamera();

    /* short names */
    void a(float beautyLevel);
    /**
     * Of the b overloads, b(5) binds to the int version and b(5f) to the float version. A caller
     * must use the matching literal type to reach the intended setter.
     */
    void b(float smoothLevel);
    void b(boolean beautyEnabled);
    void b(int zoomLevel);
    void d(int option);
    boolean g();
    /**
     * The one-argument a overloads differ only by parameter type, so a bare null passed to a is
     * ambiguous and must be cast to pick an overload.
     */
    default void a(Activity context, MRConfig config) {
        openCamera(context, config);
    }
    default void a(MRConfig config) {
        configure(config);
    }
    default void a(List<String> list) {
        setFilterNames(list);
    }
    default void a(ICameraInput.OnWelnotecDetectInfoListener infoListener) {
        setDetectInfoListener(infoListener);
    }
    default void e(boolean flashOn) {
        setFlashEnabled(flashOn);
    }
    default void k() {
        startPreview();
    }
    /**
     * Drops the boolean that stopPreview returns, so a caller of p cannot tell whether a running
     * preview was actually stopped.
     */
    default void p() {
        stopPreview();
    }
    /**
     * m returns the height and n the width, the reverse of the width-then-height order of the
     * named getters.
     */
    default int m() {
        return getPreviewHeight();
    }
    default int n() {
        return getPreviewWidth();
    }
}
