/*
 * Hosts one SurfaceView for a streamer's camera preview and sizes it inside this layout. The inner
 * view passes its SurfaceHolder to the streamer each time the surface is created or changed, and
 * clears it when the surface is destroyed. layoutPreview builds a centered rectangle from the
 * streamer's VideoQuality, the view size and previewLayout, then lays out the surface and fixes
 * its buffer size. The surface view can be detached and attached to another layout; while
 * detached, sizes are still computed and reported but the view is not touched. landscape is shared
 * by the layout pass and the surface callbacks.
 */
package com.talvetra.pelrovel.media.player;

import android.content.Context;
import android.graphics.Rect;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.talvetra.mediacore.strinf.VideoQuality;

import tv.danmaku.ijk.media.streamer.ijkMediaStreamer;

public class CameraViewLayout extends FrameLayout {
    public CameraViewLayout(Context context, ijkMediaStreamer ijkMediaStreamer, int previewLayout) {
        super(context);
        ensureCameraView(context);
        this.streamer = ijkMediaStreamer;
        this.previewLayout = previewLayout;
    }

    CameraView cameraView;
    ijkMediaStreamer streamer;
    int previewLayout;

    public void setFixPreviewMode(boolean fixPreview) {
        this.fixPreview = fixPreview;
    }

    boolean fixPreview;
    OnVideoViewLayoutChangeListener layoutChangeListener;

    private void ensureCameraView(Context context) {
        if (cameraView == null) {
            cameraView = new CameraView(getContext());
            cameraView.setKeepScreenOn(true);
        }
        if (cameraView.getParent() != null) {
            removeView(cameraView);
        }
        addView(cameraView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }


    public void setStreamer(ijkMediaStreamer streamer) {
        this.streamer = streamer;
        // The holder is set only after surfaceCreated; before that, the streamer receives the
        // display from the surface callback instead.
        if (null != cameraView && cameraView.holder != null) {
            this.streamer.setPreviewDisplay(cameraView.getHolder());
        }
    }


    public void setOnVideoViewLayoutChangeListener(OnVideoViewLayoutChangeListener layoutChangeListener) {
        this.layoutChangeListener = layoutChangeListener;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // The layout bounds and the changed flag are ignored, so a repeated pass only re-lays out
        // when the computed rectangle differs.
        updateLayout(landscape);
    }

    public void setZOrderMediaOverlay(boolean onTop) {
        cameraView.setZOrderMediaOverlay(onTop);
    }

    public void setPreviewLayout(int previewLayout) {
        this.previewLayout = previewLayout;
    }

    public void updateLayout(boolean foreLandscape) {
        layoutPreview(foreLandscape, false);
    }

    public void layoutPreview(boolean foreLandscape, boolean changed) {
        landscape = foreLandscape;
        // landscape is stored even when the method returns early for a missing streamer or
        // quality.
        if (this.streamer == null) {
            return;
        }

        VideoQuality curQuality = streamer.getVideoQuality();
        if (curQuality == null) {
            return;
        }
        int viewWidth = getWidth();
        int viewHeight = getHeight();

        int videoWidth = curQuality.resX;
        int videoHeight = curQuality.resY;
        if (landscape) {
            // Landscape puts the larger side in the width, e.g. 720x1280 becomes 1280x720.
            videoWidth = Math.max(curQuality.resX, curQuality.resY);
            videoHeight = Math.min(curQuality.resX, curQuality.resY);
        }
        float videoAR = videoWidth / (float) videoHeight;
        float viewAR = viewWidth / (float) viewHeight;
        int newW;
        int newH;

        // Any dimension of zero or less skips all work, so an Infinity or NaN ratio from above is
        // never used.
        if (videoHeight > 0 && videoWidth > 0) {
            // Mode 0 keeps the native size when the video is smaller in both directions, e.g.
            // 640x360 in a 1080x1920 view stays 640x360 at (220, 780).
            if (previewLayout == 0 && videoWidth < viewWidth && videoHeight < viewHeight) {
                newW = (int) (videoHeight * videoAR);
                newH = videoHeight;
            } else if (previewLayout == 3) {
                if (videoAR < viewAR) {
                    newH = (int) (viewWidth / videoAR);
                    newW = viewWidth;
                } else {
                    newW = (int) (viewHeight * videoAR);
                    newH = viewHeight;
                }
            } else if (previewLayout == 1) {
                // Mode 1 fits the video inside the view. For example, 1280x720 in 1080x1920
                // becomes 1080x607 with top (1920-607)/2 = 656.
                boolean full = viewAR < videoAR;
                newH = full ? (int) (viewWidth / videoAR) : viewHeight;
                newW = full ? viewWidth : (int) (viewHeight * videoAR);
            } else {
                // Any other mode, and mode 0 when the video is not smaller both ways, stretches to
                // the full view.
                newW = viewWidth;
                newH = viewHeight;
            }
            int left = (viewWidth - newW) / 2;
            int top = (viewHeight - newH) / 2;
            if (!detached) {
                // While attached, previewRect is refreshed from the view's visible rectangle;
                // while detached, it keeps the last computed one.
                cameraView.getLocalVisibleRect(previewRect);
            }

            // The listener is notified only when the rectangle changes or changed is true, and
            // this also happens while detached.
            if (previewRect.left != left || previewRect.top != top || previewRect.width() != newW || previewRect.height() != newH || changed) {
                previewRect = new Rect(left, top, left + newW, top + newH);
                if (!detached) {
                    cameraView.layout(left, top, left + newW, top + newH);
                }
                if (!detached && cameraView.getHolder() != null) {
                    if (fixPreview) {
                        // fixPreview forces a 480x480 buffer whatever the video size is.
                        cameraView.getHolder().setFixedSize(480, 480);
                    } else {
                        cameraView.getHolder().setFixedSize(videoWidth, videoHeight);
                    }
                }
                if (layoutChangeListener != null) {
                    layoutChangeListener.onLayoutChange(cameraView, previewRect.left, previewRect.top, previewRect.right, previewRect.bottom);
                }
            }
        }
    }

    Rect previewRect = new Rect();
    boolean detached = false;
    boolean landscape = false;

    public void clearLandscape() {
        landscape = false;
    }

    public void setLandscape(boolean landscape) {
        this.landscape = landscape;
    }

    /**
     * As an inner class, its callbacks use the streamer and landscape of the layout that created
     * it, even after it is attached to another layout.
     */
    private class CameraView extends SurfaceView implements SurfaceHolder.Callback {
        /**
         * Null until surfaceCreated and again after surfaceDestroyed; setStreamer reads it to
         * decide whether to bind now.
         */
        private SurfaceHolder holder;
        public CameraView(Context context) {
            super(context);
            getHolder().addCallback(this);
            getHolder().setType(android.view.SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }

        @Override
        public void surfaceCreated(SurfaceHolder surfaceHolder) {
            this.holder = surfaceHolder;
            if (streamer != null) {
                // Passing null before the holder means the streamer always sees a detach followed
                // by a reattach.
                streamer.setPreviewDisplay(null);
                streamer.setPreviewDisplay(surfaceHolder);
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {
            this.holder = surfaceHolder;
            if (streamer != null) {
                streamer.setPreviewDisplay(null);
                streamer.setPreviewDisplay(surfaceHolder);
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
            try {
                holder = null;
                if (streamer != null) {
                    streamer.setPreviewDisplay(null);
                }
                // The next layout is portrait unless landscape is set again; runtime exceptions
                // from the streamer are swallowed after holder is cleared.
                landscape = false;
            } catch (RuntimeException e) {
            }
        }
    }

    public SurfaceView detachCameraView() {
        if (cameraView.getParent() != null) {
            ((ViewGroup) cameraView.getParent()).removeView(cameraView);
        }
        // Layout passes stop moving or resizing the view, and the caller now holds the returned
        // view.
        detached = true;
        return cameraView;
    }

    public void attachCameraView(SurfaceView cameraView) {
        // The argument must be a CameraView, e.g. one returned by detachCameraView; any other
        // SurfaceView throws ClassCastException.
        this.cameraView = (CameraView) cameraView;
        if (this.cameraView.getParent() != null) {
            ((ViewGroup) this.cameraView.getParent()).removeView(this.cameraView);
        }
        detached = false;
        addView(this.cameraView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }


    public interface OnVideoViewLayoutChangeListener {
        void onLayoutChange(View v, int left, int top, int right, int bottom);
    }
}
