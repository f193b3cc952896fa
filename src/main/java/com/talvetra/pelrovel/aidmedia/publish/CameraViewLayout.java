/*
 * Hosts the camera preview surface for an ijkMediaStreamer and sizes that surface against the
 * stream's resolution. The inner SurfaceView reports its surface lifecycle, and each callback
 * hands the current holder to whichever streamer the layout holds at that moment, so setStreamer
 * can be called before or after the surface exists. On every layout pass, updateLayout reads the
 * streamer's VideoQuality, works out a surface size from previewLayout, centers the surface and
 * sets its buffer size.
 */
package com.talvetra.pelrovel.aidmedia.publish;

import android.content.Context;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.talvetra.mediacore.strinf.VideoQuality;

import tv.danmaku.ijk.media.streamer.ijkMediaStreamer;

public class CameraViewLayout extends FrameLayout {

    /**
     * The value 4 makes updateLayout request a square surface buffer instead of one at the stream
     * resolution.
     */
    int previewMode;
    /**
     * Scaling mode read by updateLayout: 0 shows native size when the stream is smaller than the
     * view, 1 fits inside the view, and 3 fills the view and crops. Any other value, or 0 when the
     * stream is not smaller, stretches to the whole view.
     */
    int previewLayout;
    ijkMediaStreamer streamer;

    CameraView cameraView;

    public CameraViewLayout(Context context, ijkMediaStreamer streamer,int previewLayout,int previewMode) {
        super(context);

        // The surface view is added before the streamer is stored; the surface callbacks read the
        // streamer field when they fire, not at this point.
        initCameraView(context);
        this.streamer = streamer;
        this.previewLayout = previewLayout;
        this.previewMode = previewMode;
    }

    private void initCameraView(Context context) {
        if (cameraView == null) {
            cameraView = new CameraView(getContext());
            cameraView.setKeepScreenOn(true);
        }

        // If the view is already a child here, it is removed so that addView does not receive a
        // view that still has this parent.
        if (cameraView.getParent() != null) {
            removeView(cameraView);
        }

        addView(cameraView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
    }

    public void setStreamer(ijkMediaStreamer streamer) {
        this.streamer = streamer;

        // Attaches the preview only when the surface already exists, which is when the surface
        // callbacks have set surfaceHolder; otherwise surfaceCreated attaches it later.
        if (cameraView != null && cameraView.surfaceHolder != null && this.streamer != null) {
            this.streamer.setPreviewDisplay(cameraView.getHolder());
        }
    }


    /**
     * Takes the place of FrameLayout's own child layout. The camera view is placed only by
     * updateLayout, and nothing is positioned while the streamer or its VideoQuality is null.
     */
    @Override
    protected void onLayout(boolean change, int left, int top, int right, int bottom) {
        updateLayout();
    }


    public void setZOrderMediaOverlay(boolean isMediaOverlay) {
        cameraView.setZOrderMediaOverlay(isMediaOverlay);
    }

    /**
     * Only stores the mode; the new value takes effect at the next layout pass.
     */
    public void setPreviewLayout(int previewLayout) {
        this.previewLayout = previewLayout;
    }

    public void updateLayout() {
        if(streamer==null){
            return;
        }
        VideoQuality vq = streamer.getVideoQuality();

        if (vq == null) {
            return;
        }

        int viewWidth = getWidth();
        int viewHeight = getHeight();

        int layoutWidth = viewWidth;
        int layoutHeight = viewHeight;

        int rawWidth = vq.resX;
        int rawHeight = vq.resY;
        // Both ratios are width over height. They are computed before the positive-size guard but
        // are used only inside it.
        float rawRatio =  rawWidth/(float)rawHeight;
        float viewRatio =  viewWidth/(float)viewHeight;

        if ((rawHeight > 0) && (rawWidth > 0)) {
            // Example for mode 0: a 1080x1920 view and a 480x640 stream give a 480x640 surface at
            // x 300, y 640.
            if (previewLayout == 0 && (rawWidth<viewWidth && rawHeight < viewHeight)) {
                layoutHeight = rawHeight;
                layoutWidth = (int)(layoutHeight * rawRatio);
            } else if (previewLayout == 3){
                //full screen
                if(rawRatio < viewRatio){
                    //拉满宽度
                    layoutHeight = (int)(layoutWidth / rawRatio);
                }else{
                    //拉满高度
                    layoutHeight = viewHeight;
                    layoutWidth = (int)(layoutHeight * rawRatio);
                }
            } else if (previewLayout == 1){

                // Example for mode 1: the same 1080x1920 view and 480x640 stream keep the width at
                // 1080 and give a height of 1440, leaving 240 pixels above and below.
                if(viewRatio < rawRatio){
                    //保持宽度
                    layoutWidth = viewWidth;
                    layoutHeight = (int)(layoutWidth / rawRatio);
                }else{
                    //保持高度
                    layoutHeight = viewHeight;
                    layoutWidth = (int)(layoutHeight * rawRatio);
                }
            }

            // Offsets go negative in mode 3, where the surface is larger than the view. For
            // example, a 1080x1920 view with a 480x640 stream gives a width of 1440 and x -180,
            // which crops both sides.
            int x = (viewWidth - layoutWidth) / 2;
            int y = (viewHeight - layoutHeight) / 2;

            // The surface is re-laid and its buffer resized only when its position or size
            // actually changes.
            if (cameraView.getLeft() != x || cameraView.getTop() != y || cameraView.getWidth() != layoutWidth || cameraView.getHeight() != layoutHeight) {

                cameraView.layout(x, y, x + layoutWidth, y + layoutHeight);

                if (cameraView.getHolder() != null) {
                    if ((4 == previewMode)) {
                        // Mode 4 asks for a square buffer capped at 480: a 1080-wide layout gets
                        // 480x480, and a 360-wide one gets 360x360.
                        cameraView.getHolder().setFixedSize(Math.min(480, getWidth()),
                                Math.min(480, getWidth()));
                    } else {
                        // Otherwise the buffer matches the stream resolution, whatever size the
                        // view shows it at.
                        cameraView.getHolder().setFixedSize(rawWidth, rawHeight);
                    }

                }
            }
        }
    }

    /**
     * An inner class, so it can reach the outer streamer field. Its surfaceHolder field doubles as
     * the readiness flag that setStreamer checks.
     */
    class CameraView extends SurfaceView implements SurfaceHolder.Callback {

        private SurfaceHolder surfaceHolder;

        public CameraView(Context context) {
            super(context);
            getHolder().addCallback(this);
            getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            surfaceHolder = holder;

            if (streamer != null) {
                // Clearing the display first makes the streamer drop any previous holder before
                // the new one is attached.
                streamer.setPreviewDisplay(null);
                streamer.setPreviewDisplay(holder);
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            surfaceHolder = holder;

            if (streamer != null) {
                streamer.setPreviewDisplay(null);
                streamer.setPreviewDisplay(holder);
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            // A RuntimeException from detaching is caught and ignored, so teardown continues;
            // surfaceHolder is already null by then.
            try {
                surfaceHolder = null;
                if (streamer != null) {
                    streamer.setPreviewDisplay(null);
                }
            } catch (RuntimeException e) {
            }
        }

    }
}
