/*
 * Hosts a SurfaceView in a FrameLayout and sizes it to a MediaPlayer's video according to a
 * display mode. The surface callback stores the live holder and gives it to the player when the
 * surface is created or changed. setMediaPlayer gives the player a holder that already exists, so
 * either step may come first. Assigning a player, changing the mode or a change in video size each
 * rerun updateLayout, which rewrites the surface's layout params from the view size, the video
 * size and displayMode.
 */
package com.talvetra.pelrovel.media.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

public class CommVideoView extends FrameLayout {
    private static final java.lang.String TAG = CommVideoView.class.getName();
    public static final int MODE_ORIGINAL = 0;
    public static final int MODE_FIT_HEIGHT = 1;
    public static final int MODE_FILL = 2;
    public static final int MODE_FIT_WIDTH = 3;

    private MediaPlayer mediaPlayer = null;
    private SurfaceView surfaceView;
    /**
     * Non-null only between surfaceCreated and surfaceDestroyed.
     */
    private SurfaceHolder validHolder;
    /**
     * MODE_FILL and any value that is not a MODE_ constant leave the surface at the full view
     * size.
     */
    private int displayMode = MODE_FIT_WIDTH;

    SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width,
                                   int height) {
            validHolder = holder;
            if (mediaPlayer != null) {
                mediaPlayer.setDisplay(validHolder);
            }
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            validHolder = holder;
            if (mediaPlayer != null) {
                mediaPlayer.setDisplay(validHolder);
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            validHolder = null;
        }
    };

    public CommVideoView(Context context) {
        super(context);
        init();
    }

    public CommVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CommVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    protected void init() {
        surfaceView = new SurfaceView(getContext());
        // Starts at 1x1 and centred, so little shows until updateLayout sets real dimensions, and
        // a surface larger than the view overflows evenly on both sides.
        FrameLayout.LayoutParams lp = new LayoutParams(1, 1);
        lp.gravity = Gravity.CENTER;
        addView(surfaceView, lp);
        surfaceView.getHolder().addCallback(surfaceCallback);
    }

    public void setMediaPlayer(MediaPlayer mediaPlayer) {
        this.mediaPlayer = mediaPlayer;

        if (this.mediaPlayer == null) {
            return;
        }
        if (validHolder != null) {
            this.mediaPlayer.setDisplay(validHolder);
        }

        // Replaces any size listener already set on this player.
        this.mediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                if (getHolder() != null) {
                    getHolder().setFixedSize(mp.getVideoWidth(), mp.getVideoHeight());
                }
                updateLayout();
            }
        });
        updateLayout();
    }

    public MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    public void setDisplayMode(int mode) {
        this.displayMode = mode;
        updateLayout();
    }

    public SurfaceHolder getHolder() {
        return surfaceView != null ? surfaceView.getHolder() : null;
    }

    public SurfaceHolder getValidHolder() {
        return validHolder;
    }

    protected void updateLayout() {
        if (mediaPlayer == null) {
            return;
        }
        int layoutWidth = getWidth();
        int layoutHeight = getHeight();
        int videoWidth = mediaPlayer.getVideoWidth();
        int videoHeight = mediaPlayer.getVideoHeight();
        // Before the view is measured, or before the video size is known, this returns early; the
        // surface stays 1x1 and the ratios below never divide by zero.
        if (layoutWidth == 0 || layoutHeight == 0 || videoWidth == 0 || videoHeight == 0) {
            return;
        }

        int surfaceWidth = layoutWidth;
        int surfaceHeight = layoutHeight;
        float layoutRatio = (float) layoutWidth / layoutHeight;
        float videoRatio = (float) videoWidth / videoHeight;
        // Native size applies only if the video is smaller than the view in both directions;
        // otherwise this mode gets the full view, like MODE_FILL.
        if (displayMode == MODE_ORIGINAL && videoWidth < layoutWidth && videoHeight < layoutHeight) {
            surfaceWidth = (int) (videoHeight * videoRatio);
            surfaceHeight = videoHeight;
        } else if (displayMode == MODE_FIT_WIDTH) {
            // Covers the view and crops the overflow: for a 1080x1920 view and a 1280x720 video,
            // 1.78 > 0.56, so the width becomes 1920 * 1.78 = 3413 and the height stays 1920.
            if (videoRatio < layoutRatio) {
                surfaceHeight = (int) (layoutWidth / videoRatio);
            } else {
                surfaceWidth = (int) (layoutHeight * videoRatio);
            }

        } else if (displayMode == MODE_FIT_HEIGHT) {
            // Fits inside the view: the same view and video give vertical true and a height of
            // 1080 / 1.78 = 607 at width 1080, leaving bands above and below.
            boolean vertical = layoutRatio < videoRatio;
            if (!vertical) {
                surfaceWidth = (int) (layoutHeight * videoRatio);
            }
            if (vertical) {
                surfaceHeight = (int) (layoutWidth / videoRatio);
            }
        }
        FrameLayout.LayoutParams lp = (LayoutParams) surfaceView.getLayoutParams();
        lp.width = surfaceWidth;
        lp.height = surfaceHeight;
        surfaceView.setLayoutParams(lp);
        requestLayout();
    }
}
