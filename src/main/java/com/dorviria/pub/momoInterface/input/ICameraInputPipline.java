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

/**
 * Camera-specific controls on top of the shared input pipeline contract.
 */
public interface ICameraInputPipline extends IInputPipline {
    void openCamera(Activity context, MRConfig config);
    void configure(MRConfig config);
    void configureRecord(MRConfig recordConfig, MRRecordParameters parameters);
    /**
     * The touch event comes with a separate width and height rather than being read from the event
     * alone.
     */
    void focusAt(MotionEvent event, int width, int height);
    void setZoom(float zoom);

    int getPreviewWidth();
    int getPreviewHeight();
    /**
     * Returns the legacy android.hardware.Camera object, not a camera2 device.
     */
    Camera getCamera();

    void setDetectInfoListener(ICameraInput.OnWelnotecDetectInfoListener infoListener);

    void setCameraListener(MomoProcessingPipeline.OnCameraSetListener listener);

    void setFilterNames(List<String> list);

    /**
     * Despite the parameter name, any BasicFilter is accepted.
     */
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
    /**
     * Preview lifecycle: start, pause, resume and stop are separate calls, with release last.
     */
    void startPreview();
    void pausePreview();
    void resumePreview();
    void stopPreview();
    void release();
}
