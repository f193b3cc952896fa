package com.talvetra.moment.render;

import android.graphics.Bitmap;
import com.core.glcore.config.MRConfig;
import com.core.glcore.config.MRCoreParameters;
import com.core.glcore.config.Size;
import project.android.imageprocessing.filter.BasicFilter;

import android.graphics.SurfaceTexture;
import java.nio.ByteBuffer;

/**
 * Stand-in for the video recorder engine's CameraInputRender (native media and GL code): the members the recorder
 * calls, doing no media work.
 */
public class CameraInputRender extends BasicRender {
    protected final MRCoreParameters parameters;
    private SurfaceTexture surfaceTexture;

    public CameraInputRender(MRCoreParameters parameters) {
        this.parameters = parameters;
    }


    public void changeFilter(BasicFilter p0) {
    }

    public void draw(int p0) {
    }

    public void drawEncodeFrame() {
    }

    public void drawFrame() {
    }

    public void drawFrame(int p0) {
    }

    public void drawToEncoder() {
    }

    public SurfaceTexture getSurfaceTexture() {
        return surfaceTexture;
    }

    public boolean prepare(MRConfig p0, BasicFilter p1) {
        return true;
    }

    public void processFrame(int p0) {
    }

    public void release() {
    }

    public void setFilter(BasicFilter p0) {
    }

    public void setPreviewSize(Size p0, boolean p1, int p2) {
    }

    public void setRenderFilter(BasicFilter p0) {
    }

    public void setTimestamp(long p0) {
    }

    public void updateFrame(ByteBuffer p0, ByteBuffer p1) {
    }

    public void updateFrameData(ByteBuffer p0, ByteBuffer p1) {
    }

    public void updateVisualSize(Size p0, boolean p1, int p2) {
    }

    public void setPreviewSize(Size size, int cameraRotation, int rotation) {
    }

    /** No picture is rendered, so there is no snapshot. */
    public Bitmap snapshot(int rotation) {
        return null;
    }

    public Bitmap getBitmap(int rotation) {
        return null;
    }
}
