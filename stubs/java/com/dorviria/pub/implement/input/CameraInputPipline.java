package com.dorviria.pub.implement.input;

import android.app.Activity;
import android.view.MotionEvent;

import com.core.glcore.config.MRConfig;
import com.core.glcore.config.Size;
import com.dorviria.pipline.MomoInterface.input.ICameraInput;
import com.dorviria.pipline.MomoProcessingPipeline;
import com.dorviria.pipline.config.MRRecordParameters;
import com.dorviria.pub.momoInterface.input.ICameraInputPipline;

import java.util.List;

import project.android.imageprocessing.filter.BasicFilter;

/**
 * Stand-in for the media engine's camera input (camera capture, beauty and filters on the GL
 * renderer). No camera is opened: it keeps the configuration, the preview state and the camera
 * settings, and reports neutral values for everything it cannot measure.
 */
public class CameraInputPipline extends BaseInputPipline implements ICameraInputPipline {
    private final BasicFilter filter;
    private Activity activity;
    private MRConfig config;
    private Size previewSize;
    private boolean previewing;
    private boolean flashOn;
    private boolean mirror;
    private int facing;
    private float zoom;
    private ICameraInput.OnWelnotecDetectInfoListener detectInfoListener;
    private MomoProcessingPipeline.OnCameraSetListener cameraListener;

    public CameraInputPipline(MRConfig config, BasicFilter filter, Activity activity) {
        this.filter = filter;
        this.activity = activity;
        configure(config);
    }

    @Override
    public void release() {
        previewing = false;
        super.release();
    }

    @Override
    public void openCamera(Activity p0, MRConfig p1) {
        this.activity = p0;
        configure(p1);
    }

    @Override
    public void configure(MRConfig p0) {
        this.config = p0;
        if (p0 != null && p0.getPreviewSize() != null) {
            previewSize = p0.getPreviewSize();
        }
    }

    @Override
    public void configureRecord(MRConfig p0, MRRecordParameters p1) {
    }

    @Override
    public void focusAt(MotionEvent p0, int p1, int p2) {
    }

    @Override
    public void setZoom(float p0) {
        zoom = p0;
    }

    @Override
    public int getPreviewWidth() {
        return previewSize == null ? 0 : previewSize.getWidth();
    }

    @Override
    public int getPreviewHeight() {
        return previewSize == null ? 0 : previewSize.getHeight();
    }

    @Override
    public int getCamera() {
        return facing;
    }

    @Override
    public void setDetectInfoListener(ICameraInput.OnWelnotecDetectInfoListener p0) {
        detectInfoListener = p0;
    }

    @Override
    public void setCameraListener(MomoProcessingPipeline.OnCameraSetListener p0) {
        cameraListener = p0;
    }

    @Override
    public void setFilterNames(List<String> p0) {
    }

    @Override
    public void addFilter(BasicFilter p0) {
    }

    @Override
    public void setExposure(float p0) {
    }

    @Override
    public void setFacing(int p0) {
        facing = p0;
    }

    @Override
    public void setMirror(boolean p0) {
        mirror = p0;
    }

    @Override
    public void setFocusMode(int p0) {
    }

    @Override
    public void setAutoFocus(boolean p0) {
    }

    @Override
    public void setBeautyLevel(int p0) {
    }

    @Override
    public void setMuted(boolean p0) {
    }

    @Override
    public void setFlashEnabled(boolean p0) {
        flashOn = p0;
    }

    @Override
    public Size getPreviewSize() {
        return previewSize;
    }

    @Override
    public boolean isPreviewing() {
        return previewing;
    }

    @Override
    public boolean isFlashOn() {
        return flashOn;
    }

    @Override
    public void startPreview() {
        previewing = true;
    }

    @Override
    public void pausePreview() {
        previewing = false;
    }

    @Override
    public void resumePreview() {
        previewing = true;
    }

    @Override
    public boolean stopPreview() {
        boolean stopped = previewing;
        previewing = false;
        return stopped;
    }

    @Override
    public void updateConfig(MRConfig p0, com.dorviria.piplineext.config.LinkMicParameters p1) {
        configure(p0);
    }

    @Override
    public void setOrientation(int p0) {
    }

    @Override
    public int isFrontCamera() {
        return facing;
    }

    @Override
    public void a(float p0) {
    }

    @Override
    public void b(float p0) {
    }

    @Override
    public void b(boolean p0) {
    }

    @Override
    public void b(int p0) {
    }

    @Override
    public void d(int p0) {
    }

    @Override
    public boolean g() {
        return previewing;
    }
}
