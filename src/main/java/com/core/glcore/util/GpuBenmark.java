/*
 * Runs a GPU benchmark by rendering to a 512x512 offscreen pbuffer GLSurface and passes the
 * renderer's score to the listener. start first releases any earlier renderer, so starts never
 * overlap.
 */
package com.core.glcore.util;

public class GpuBenmark {
    private GpuBenmarkRenderer renderer;

    private GpuBenmarkListener listener;
    public void setListener(GpuBenmarkListener listener){
        this.listener = listener;
    }

    private void initRenderer(){
        renderer = new GpuBenmarkRenderer();
        GLSurface surface = new GLSurface(512,512);
        renderer.setSurface(surface);
    }
    public void start(){
        stop();
        initRenderer();
        // The listener field is read when the result arrives, so setListener should come before
        // start.
        renderer.setRenderListener(new GpuRenderListener() {
            @Override
            public void onResult(double x) {
                listener.onScoreReady(x);
            }
        });
        renderer.init();
        renderer.startRender();
    }

    public void stop(){
        if(renderer!=null){
            renderer.release();
            renderer = null;
        }
    }

}
