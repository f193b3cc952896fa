/*
 * A SurfaceView whose surface sits above the window and uses a translucent pixel format. Whatever
 * is drawn into it overlays the other views, and transparent pixels show them through. Every
 * constructor runs the same setup. Touch handling is passed unchanged to SurfaceView.
 */
package com.talvetra.pelrovel.gui.view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceView;

public class InteractSurfaceView extends SurfaceView {

    public InteractSurfaceView(Context context) {
        super(context);
        initSurface();
    }

    public InteractSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSurface();
    }

    public InteractSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initSurface();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public InteractSurfaceView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initSurface();
    }

    private void initSurface() {
        // Must be called before the surface is attached to a window to take effect. That is why it
        // runs in the constructors.
        setZOrderOnTop(true);
        // TRANSLUCENT gives the surface an alpha channel, which a view drawn on top of the window
        // needs so it does not hide everything beneath it.
        getHolder().setFormat(PixelFormat.TRANSLUCENT);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }
}
