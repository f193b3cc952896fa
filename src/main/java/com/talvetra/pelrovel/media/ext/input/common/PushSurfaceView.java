/*
 * SurfaceView that records whether its surface currently exists, through its own holder callback
 * registered in each of its four constructors. InputHelper reads this via isSurfaceReady before
 * attaching a pipeline input to the holder's surface.
 */
package com.talvetra.pelrovel.media.ext.input.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * SurfaceView that tracks whether its surface currently exists.
 */
public class PushSurfaceView extends SurfaceView {

    /**
     * Set by surfaceCreated and cleared by surfaceDestroyed; false until the first surface exists.
     */
    boolean surfaceReady;

    public PushSurfaceView(Context context) {
        super(context);
        initCallback();
    }

    public PushSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initCallback();
    }

    public PushSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initCallback();
    }

    public PushSurfaceView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initCallback();
    }

    /**
     * Runs inside every constructor, so this callback is added before any caller, such as
     * InputHelper, adds its own.
     */
    protected void initCallback() {
        getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder surfaceHolder) {
                surfaceReady = true;
            }

            @Override
            public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {

            }

            @Override
            public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
                surfaceReady = false;
            }
        });
    }

    public boolean isSurfaceReady() {
        return surfaceReady;
    }
}
