package com.zxing.camera;

import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;

import com.google.zxing.PlanarYUVLuminanceSource;

import java.io.IOException;

/**
 * Owns the back android.hardware.Camera while scanning: opens it on a surface, starts and stops
 * the preview with auto focus, hands single preview frames to a handler and cuts the scan area out
 * of a frame for decoding.
 */
public class CameraManager {

    private Camera camera;
    private AutoFocusManager autoFocusManager;
    private AutoFocusManager.AutoFocusListener autoFocusListener;
    private boolean previewing;
    private int previewWidth;
    private int previewHeight;

    public synchronized void openDriver(SurfaceHolder holder) throws IOException {
        if (camera == null) {
            camera = Camera.open();
            if (camera == null) {
                throw new IOException("no camera");
            }
            Camera.Parameters parameters = camera.getParameters();
            if (parameters.getSupportedFocusModes() != null
                    && parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                camera.setParameters(parameters);
            }
            Camera.Size size = camera.getParameters().getPreviewSize();
            previewWidth = size.width;
            previewHeight = size.height;
        }
        camera.setPreviewDisplay(holder);
    }

    public synchronized boolean isOpen() {
        return camera != null;
    }

    public synchronized void closeDriver() {
        stopPreview();
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }

    public synchronized void setAutoFocusListener(AutoFocusManager.AutoFocusListener listener) {
        autoFocusListener = listener;
        if (autoFocusManager != null) {
            autoFocusManager.setAutoFocusListener(listener);
        }
    }

    public synchronized void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
            autoFocusManager = new AutoFocusManager(camera);
            autoFocusManager.setAutoFocusListener(autoFocusListener);
            autoFocusManager.start();
        }
    }

    public synchronized void stopPreview() {
        if (autoFocusManager != null) {
            autoFocusManager.stop();
            autoFocusManager = null;
        }
        if (camera != null && previewing) {
            camera.stopPreview();
            previewing = false;
        }
    }

    /**
     * Sends the next preview frame to handler as message what, with the frame width and height
     * as arg1 and arg2 and the NV21 bytes as obj.
     */
    public synchronized void requestPreviewFrame(final Handler handler, final int what) {
        if (camera != null && previewing) {
            camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
                @Override
                public void onPreviewFrame(byte[] data, Camera theCamera) {
                    if (handler != null) {
                        handler.obtainMessage(what, previewWidth, previewHeight, data).sendToTarget();
                    }
                }
            });
        }
    }

    public int getPreviewWidth() {
        return previewWidth;
    }

    public int getPreviewHeight() {
        return previewHeight;
    }

    /**
     * The part of a preview frame inside rect (in preview coordinates, clipped to the frame), or
     * the whole frame when rect is null.
     */
    public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height, Rect rect) {
        Rect area = new Rect(0, 0, width, height);
        if (rect != null && !area.intersect(rect)) {
            area.set(0, 0, width, height);
        }
        return new PlanarYUVLuminanceSource(data, width, height, area.left, area.top,
                area.width(), area.height(), false);
    }
}
