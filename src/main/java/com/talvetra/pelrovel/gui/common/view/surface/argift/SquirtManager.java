/*
 * Builds and drives a SquirtFilter for an InteractSurfaceView. start creates a processing pipeline
 * holding the filter, links the filter to a GLScreenEndpoint and the view, and starts the filter's
 * render ticks. The show, hide, spray and particle methods forward to the filter and do nothing
 * before start. setListener re-posts the filter's callbacks to the main thread.
 */
package com.talvetra.pelrovel.gui.common.view.surface.argift;

import android.content.Context;

import com.talvetra.pelrovel.foundation.util.MainThreadExecutor;
import com.talvetra.pelrovel.gui.common.view.surface.argift.model.Gift3dModel;
import com.talvetra.pelrovel.gui.view.InteractSurfaceView;
import com.dorviria.pipline.MomoProcessingPipeline;

import project.android.imageprocessing.ext.GLScreenEndpoint;

public class SquirtManager {


    private MomoProcessingPipeline pipeline;
    private SquirtFilter filter;
    private Context context;
    private InteractSurfaceView surfaceView;
    private GLScreenEndpoint screenEndpoint;


    public SquirtManager(Context context, InteractSurfaceView surfaceView) {
        this.context = context;
        this.surfaceView = surfaceView;

    }

    /**
     * Order matters: the render size is taken from the view before the filter joins the pipeline,
     * and the result of pipeline.b(filter) reaches filter.a before startRender, whose first tick
     * is skipped otherwise. Tracked particles are capped at 10.
     */
    public void start(Gift3dModel gift3dModel) {

        pipeline = new MomoProcessingPipeline();
        pipeline.b(true);
        filter = new SquirtFilter(gift3dModel);
        filter.setRenderSize(surfaceView.getWidth(), surfaceView.getHeight());
        filter.setMaxParticleCount(10);
        pipeline.a(filter);
        filter.a(pipeline.b(filter));
        screenEndpoint = new GLScreenEndpoint();
        screenEndpoint.setRenderSize(720, 1280);
        filter.addTarget(screenEndpoint);
        pipeline.a(surfaceView);
        filter.startRender();
    }

    public void show() {
        if (filter != null) {
            filter.setRendering(true);
        }
    }

    public void hide() {
        if (filter != null) {
            filter.setRendering(false);
        }
    }

    /**
     * Must follow start, since filter is used without a null check. The null check on listener
     * sits inside each posted runnable, so a null listener is accepted.
     */
    public void setListener(final SquirtFilter.SquirtListener listener) {
        filter.setListener(new SquirtFilter.SquirtListener() {
            @Override
            public void onReady() {
                MainThreadExecutor.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onReady();
                        }
                    }
                });
            }

            @Override
            public void onIdle() {
                MainThreadExecutor.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onIdle();
                        }
                    }
                });
            }
        });
    }


    /**
     * Nulling pipeline makes a second call a no-op.
     */
    public void release() {
        if (pipeline != null) {
            pipeline.a(screenEndpoint, filter.toString());
            pipeline.k();
            pipeline = null;
        }
    }

    public void setSprayPosition(int x, int y) {
        if (filter != null) {
            filter.setSprayPosition(x, y);
        }
    }



    public void setSpray(String providerId, int x, int y) {
        if (filter != null) {
            filter.setSpray(providerId, x, y);
        }
    }


    public void addParticle(String providerId, long time) {
        if (filter != null) {
            filter.addParticle(providerId, time);
        }
    }

}
