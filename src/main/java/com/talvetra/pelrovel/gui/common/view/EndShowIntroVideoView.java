/*
 * Plays a video from a Uri onto this TextureView's surface and reports buffering, start,
 * completion and errors to one IEndShowIntroVideoViewListener. prepare creates or resets the
 * MediaPlayer, sets the data source, installs the info, prepared and completion callbacks, and
 * starts asynchronous preparation. onPrepared then resizes the view and starts playback. The
 * player and the Surface wrapping the texture are shared state: onSurfaceTextureAvailable connects
 * them if the player already exists, otherwise attachSurface must do it. setVideoListener has to
 * be called before prepare, or errors from setDataSource go unreported.
 */
package com.talvetra.pelrovel.gui.common.view;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.widget.FrameLayout;

import java.io.IOException;

public class EndShowIntroVideoView extends TextureView implements
        MediaPlayer.OnErrorListener, TextureView.SurfaceTextureListener, IEndShowIntroVideoView {

    /**
     * Null until setVideoURI runs, and null again after release, which is how the other methods
     * know there is no player.
     */
    protected MediaPlayer mediaPlayer;
    private Context context;
    /**
     * Created when the texture becomes available and released and nulled when it is destroyed.
     */
    private Surface surface;
    private IEndShowIntroVideoViewListener listener;

    public EndShowIntroVideoView(Context context) {
        // Chains to the three-argument constructor, so initView runs more than once; it only
        // reassigns the context and the texture listener.
        this(context, null);
        initView(context);
    }

    public EndShowIntroVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        initView(context);
    }

    public EndShowIntroVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        setSurfaceTextureListener(this);
        // At construction the player is still null, so this call returns at once; real sizing
        // happens in onPrepared.
        updateVideoSize();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // If the player is created only later, attachSurface has to pass it this surface.
        this.surface = new Surface(surface);
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(this.surface);
        }

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        if (this.surface != null) {
            this.surface.release();
            this.surface = null;
        }
        // The framework leaves releasing the texture to this code, because the method returns
        // false.
        surface.release();
        return false;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        if (listener != null) {
            listener.error();
        }
        // Returning false makes MediaPlayer go on to call the completion listener, so the listener
        // sees error() and then completion().
        return false;
    }

    public void setVideoURI(Uri uri) {
        // Resetting an existing player returns it to the idle state, which setDataSource requires.
        initPlayer();
        try {
            mediaPlayer.setDataSource(context, uri);
        } catch (IOException e) {
            e.printStackTrace();
            if (listener != null) {
                listener.error();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null) {
                listener.error();
            }
        }
    }

    private void initPlayer() {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        } else {
            mediaPlayer.reset();
        }
        mediaPlayer.setOnErrorListener(this);
    }

    /**
     * Preparation only starts if a player exists. The given listener fires when preparation
     * finishes. A call made in the wrong player state is caught and printed.
     */
    public void setOnPreparedListener(MediaPlayer.OnPreparedListener onPreparedListener) {
        if (mediaPlayer != null) {
            mediaPlayer.setOnPreparedListener(onPreparedListener);
            try {
                mediaPlayer.prepareAsync();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Needed when the texture became available before the player existed, since
     * onSurfaceTextureAvailable only attaches to an existing player.
     */
    public void attachSurface() {
        if (mediaPlayer != null) {
            try {
                if (surface != null) {
                    mediaPlayer.setSurface(surface);
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }

        }

    }

    public void start() {
        try {
            if (mediaPlayer != null) {
                mediaPlayer.start();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    public void pause() {
        try {
            if (mediaPlayer != null) {
                mediaPlayer.pause();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    public void stop() {
        try {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isPlaying() {
        if (mediaPlayer == null) {
            return false;
        }
        try {
            return mediaPlayer.isPlaying();
        } catch (IllegalStateException e) {
            return false;
        }
    }

    public int getCurrentPosition() {
        if (mediaPlayer != null) {
            return mediaPlayer.getCurrentPosition();
        }
        return 0;
    }

    public void seekTo(int positon) {
        // Seeking is ignored unless the video is playing, so a seek before start or while paused
        // does nothing.
        if (isPlaying()) {
            mediaPlayer.seekTo(positon);
        }
    }

    public void setVolume(float left, float right) {
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(left, right);
        }
    }

    public void setLooping(boolean b) {
        if (mediaPlayer != null) {
            mediaPlayer.setLooping(b);
        }
    }


    /**
     * Returns the player to idle but keeps it, so setVideoURI can reuse it.
     */
    public void reset() {
        if (mediaPlayer != null) {

            if (isPlaying()) {
                stop();
            }
            try {
                mediaPlayer.reset();
            } catch (IllegalStateException e) {
            }
        }
    }

    public void release() {
        if (mediaPlayer != null) {
            try {
                if (isPlaying()) {
                    stop();
                }
                mediaPlayer.reset();
                mediaPlayer.release();
                // Nulling the field turns the other calls into no-ops, and the next setVideoURI
                // builds a fresh player.
                mediaPlayer = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void prepare(Uri uri) {
        setVideoURI(uri);
        // A failed setDataSource has told the listener, which may have released the player.
        if (mediaPlayer == null) {
            return;
        }
        mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                if (listener != null) {
                    // Buffering start maps to loading(); buffering end or the first rendered frame
                    // maps to play().
                    if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                        listener.loading();
                    } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END || what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                        listener.play();
                    }
                }

                return false;
            }
        });
        setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // The video dimensions are known only once the player is prepared, so only this
                // call can actually resize.
                updateVideoSize();
                mp.start();
                if (listener != null) {
                    listener.start();
                }
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (listener != null) {
                    listener.completion();
                }
            }
        });
    }

    @Override
    public void pause2() {
        pause();
    }

    @Override
    public void start2() {
        start();
    }

    @Override
    public void setVideoListener(IEndShowIntroVideoViewListener listener) {
        this.listener = listener;
    }

    @Override
    public void release2() {
        release();
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }


    /**
     * Enlarges one side of the view so it covers its original area at the video's aspect ratio.
     * For example, a 1080x1920 view with a 1920x1080 video gives ratios 0.5625 and 1.78, so the
     * width becomes 1920*1.78, about 3413, and the height stays 1920. A 1080x1080 view with a
     * 720x1280 video has its height raised to 1080/0.5625 = 1920.
     */
    protected void updateVideoSize() {
        if (mediaPlayer == null) {
            return;
        }
        int viewWidth = getWidth();
        int viewHeight = getHeight();
        int videoWidth = mediaPlayer.getVideoWidth();
        int videoHeight = mediaPlayer.getVideoHeight();
        // A zero size, from a view not yet laid out or a video without dimensions, skips resizing.
        if (viewWidth != 0 && viewHeight != 0 && videoWidth != 0 && videoHeight != 0) {
            float viewAspectRatio = (float) viewWidth / viewHeight;
            float aspectRatio = (float) videoWidth / videoHeight;


            int w = viewWidth;
            int h = viewHeight;

            // grow one side so the view is covered while keeping the video's aspect ratio
            if (aspectRatio < viewAspectRatio) {
                viewHeight = (int) ((float) w / aspectRatio);
            } else {
                viewWidth = (int) ((float) h * aspectRatio);
            }

            // The parent must lay this view out with FrameLayout.LayoutParams; otherwise the cast
            // throws.
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
            params.width = viewWidth;
            params.height = viewHeight;
            setLayoutParams(params);
            requestLayout();
        }
    }

    /**
     * 监听the video view 的播放状态
     */
    public interface VideoViewListener {

        void onStart();

        void onProgress(int progress);

        void onStop();
    }
}
