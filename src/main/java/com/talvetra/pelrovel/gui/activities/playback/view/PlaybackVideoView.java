/*
 * Shows video from an IjkMediaPlayer in a SurfaceView centered inside this FrameLayout and keeps
 * that surface sized to the video's aspect ratio. attachPlayer takes the player from a
 * PlaybackMedia and registers a video-size listener; that listener and onSizeChanged both call
 * updateVideoLayout, which sets the SurfaceView's layout params once the view and the video both
 * have non-zero sizes. The surface callbacks keep the current holder and hand it to the attached
 * player whenever the surface is created or changed.
 */
package com.talvetra.pelrovel.gui.activities.playback.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class PlaybackVideoView extends FrameLayout{
    public static final int MODE_SCALE_ORIGINAL = 0x00000000;
    public static final int MODE_ASPECT_FIT = 0x00000001;
    public static final int MODE_ASPECT_FILL = 0x00000002;
    public static final int MODE_VERTICAL = 0x00000003;
    private static final String TAG = PlaybackVideoView.class.getCanonicalName();
    private SurfaceHolder validHolder;
    private SurfaceView surfaceView;
    private IjkMediaPlayer mediaPlayer = null;
    private int displayMode = MODE_ASPECT_FIT;

    public PlaybackVideoView(Context context) {
        super(context);
        initView();
    }

    public PlaybackVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public PlaybackVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    protected void initView() {
        // The SurfaceView starts at 1x1 and centered; updateVideoLayout later sets its real size,
        // and centering splits spare or overflowing space evenly on both sides.
        surfaceView = new SurfaceView(getContext());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(1, 1);
        params.gravity = Gravity.CENTER;
        addView(surfaceView, params);
        surfaceView.getHolder().addCallback(surfaceCallback);
    }

    public void attachPlayer(PlaybackMedia player) {
        this.mediaPlayer = player.getPlayer();
        if (mediaPlayer == null) {
            return;
        }

        mediaPlayer.setOnVideoSizeChangedListener(new IMediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(IMediaPlayer iMediaPlayer, int width, int height, int sar_num, int sar_den) {
                // Sizing the holder's buffer to the video's own dimensions keeps the surface at
                // video resolution while the layout params scale the view.
                if (getHolder() != null) {
                    getHolder().setFixedSize(iMediaPlayer.getVideoWidth(), iMediaPlayer.getVideoHeight());
                }

                updateVideoLayout();
            }
        });
        updateVideoLayout();
    }

    public void detachPlayer() {
        // Only the reference is dropped: the size listener stays on the player, but
        // updateVideoLayout then returns early and the surface callbacks skip setDisplay.
        this.mediaPlayer = null;
    }

    public IjkMediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    public void setDisplayMode(int mode) {
        displayMode = mode;
        updateVideoLayout();
    }

    /**
     * Returns the SurfaceView's holder whether or not its surface exists, unlike getValidHolder.
     */
    public SurfaceHolder getHolder() {
        if (surfaceView != null) {
            return surfaceView.getHolder();
        }
        return null;
    }

    public SurfaceHolder getValidHolder() {
        return this.validHolder;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A size known before layout, or a resize, is applied here.
        updateVideoLayout();
    }

    protected void updateVideoLayout() {
        if (mediaPlayer == null) {
            return;
        }

        int mParentWidth = getWidth();
        int mParentHeight = getHeight();
        int mVideoWidth = mediaPlayer.getVideoWidth();
        int mVideoHeight = mediaPlayer.getVideoHeight();

        // Zero sizes would give an undefined aspect ratio, so the layout waits for a later call
        // instead: the next video size report or size change.
        if (mParentWidth == 0 || mParentHeight == 0 || mVideoWidth == 0 || mVideoHeight == 0) {
            return;
        }

        // portrait videos fill the view, landscape videos fit into it
        if (mVideoHeight > mVideoWidth) {
            displayMode = MODE_VERTICAL;
        } else {
            displayMode = MODE_ASPECT_FIT;
        }

        float containerWidth = mParentWidth;
        float containerHeight = mParentHeight;
        float videoWidth = mVideoWidth;
        float videoHeight = mVideoHeight;

        float containerAspectRatio = containerWidth / containerHeight;
        float videoAspectRatio = videoWidth / videoHeight;

        int width = mParentWidth;
        int height = mParentHeight;

        // Examples in a 1080x2340 view: a 720x1280 video (ratio 0.5625, not below the view's
        // 0.4615) in MODE_VERTICAL gets width 2340*0.5625 = 1316 and height 2340, filling the
        // height and overflowing sideways; a 1920x1080 video (ratio 1.778) in MODE_ASPECT_FIT is
        // wider, so height becomes 1080/1.778 = 607 at width 1080.
        if ((displayMode == MODE_SCALE_ORIGINAL) && (videoWidth < containerWidth) && (videoHeight < containerHeight)) {
            width = (int) (videoHeight * videoAspectRatio);
            height = mVideoHeight;
        } else if (displayMode == MODE_VERTICAL) {
            // Fill: the side that would fall short is grown so the video covers the view, while
            // the other side keeps the view's size.
            if (videoAspectRatio < containerAspectRatio) {
                height = (int) (containerWidth / videoAspectRatio);
            } else {
                width = (int) (containerHeight * videoAspectRatio);
            }
        } else if (displayMode == MODE_ASPECT_FIT) {
            // Fit: the side that would overflow is shrunk so the whole video stays visible.
            boolean videoWider = containerAspectRatio < videoAspectRatio;
            if (!videoWider) {
                width = (int) (containerHeight * videoAspectRatio);
            }
            if (videoWider) {
                height = (int) (containerWidth / videoAspectRatio);
            }
        }
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) surfaceView.getLayoutParams();
        lp.width = width;
        lp.height = height;
        surfaceView.setLayoutParams(lp);
        // requestLayout makes the new params take effect in the next layout pass.
        requestLayout();
    }

    /**
     * validHolder is non-null only while the surface exists; on creation and on each change the
     * attached player, if any, gets the holder as its display.
     */
    SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {
            validHolder = surfaceHolder;
            if (mediaPlayer != null) {
                mediaPlayer.setDisplay(validHolder);
            }
        }

        @Override
        public void surfaceCreated(SurfaceHolder surfaceHolder) {
            validHolder = surfaceHolder;
            if (mediaPlayer != null) {
                mediaPlayer.setDisplay(validHolder);
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
            validHolder = null;
        }
    };

    private void setLayoutSize(int width, int height, int videoWidth, int videoHeight) {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) surfaceView.getLayoutParams();
        lp.width = width;
        lp.height = height;
        surfaceView.setLayoutParams(lp);
        requestLayout();
    }

    private void applyDisplayMode(int containerWidth, int containerHeight, int videoWidth, int videoHeight) {
        float containerAspectRatio = (float) containerWidth / (float) containerHeight;
        float videoAspectRatio = videoWidth / (float) videoHeight;
        int width = containerWidth;
        int height = containerHeight;

        if ((displayMode == MODE_SCALE_ORIGINAL) && (videoWidth < containerWidth) && (videoHeight < containerHeight)) {
            width = (int) (videoHeight * videoAspectRatio);
            height = videoHeight;
        } else if (displayMode == MODE_VERTICAL) {
            if (videoAspectRatio < containerAspectRatio) {
                height = (int) (containerWidth / videoAspectRatio);
            } else {
                width = (int) (containerHeight * videoAspectRatio);
            }
        } else if (displayMode == MODE_ASPECT_FIT) {
            boolean videoWider = containerAspectRatio < videoAspectRatio;
            if (!videoWider) {
                width = (int) (containerHeight * videoAspectRatio);
            }
            if (videoWider) {
                height = (int) (containerWidth / videoAspectRatio);
            }
        }

        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) surfaceView.getLayoutParams();
        lp.width = width;
        lp.height = height;
        surfaceView.setLayoutParams(lp);
        requestLayout();
    }
}
