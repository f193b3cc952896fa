package com.talvetra.moment.mediautils;

import com.core.glcore.gl.EGL14Wrapper;
import com.talvetra.moment.render.ExternTextureInputRender;
import project.android.imageprocessing.filter.BasicFilter;

import android.graphics.SurfaceTexture;
import android.media.MediaFormat;
import android.view.Surface;

/**
 * Stand-in for the video recorder engine's FilterRenderSink (native media and GL code): the members the recorder
 * calls, doing no media work.
 */
public class FilterRenderSink {

    public void onFrameAvailable(SurfaceTexture p0) {
    }

    public void prepare() {
    }

    public void release() {
    }

    public void setDisplaySurface(Surface p0) {
    }

    public void setEglWrapper(EGL14Wrapper p0) {
    }

    public void setFilter(BasicFilter p0) {
    }

    public void setInputRender(ExternTextureInputRender p0) {
    }

    public void setPlayingPosition(long p0) {
    }

    public void setTextureId(int p0) {
    }

    public void setVideoFormat(MediaFormat p0, int p1) {
    }

    public void start() {
    }
}
