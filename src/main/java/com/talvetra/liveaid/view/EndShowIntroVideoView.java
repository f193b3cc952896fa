/*
 * Plays a short video on a TextureView through a MediaPlayer that is created lazily and reused.
 * setVideoURI creates or resets the player and sets its source. setOnPreparedListener then starts
 * the async prepare, and the Surface built in onSurfaceTextureAvailable is handed to the player if
 * one exists. playVideo wires these steps together and forwards buffering, prepare, completion and
 * error events to an IEndShowIntroVideoViewListener. The expected order is playVideo, then
 * pause/start as needed, then release, which drops the player so a later playVideo builds a new
 * one.
 */
package com.talvetra.liveaid.view;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.widget.FrameLayout;

import java.io.IOException;

public class EndShowIntroVideoView extends TextureView implements MediaPlayer.OnErrorListener,
        TextureView.SurfaceTextureListener, IEndShowIntroVideoView {

    private Surface surface;

    protected MediaPlayer mediaPlayer;
    private Context context;

    /**
     * Each constructor chains to the three-argument one, so init runs more than once; repeating it
     * gives the same result.
     */
    public EndShowIntroVideoView(Context context) {
        this(context, null);
        init(context);
    }

    public EndShowIntroVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        init(context);
    }

    public EndShowIntroVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        setSurfaceTextureListener(this);
        // The player is still null during construction, so this returns at once; the real sizing
        // happens in onPrepared.
        adjustAspectRatio();
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        // If the texture arrives before a player exists, nothing attaches it until attachSurface
        // is called after playVideo.
        surface = new Surface(surfaceTexture);
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(surface);
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        if (this.surface != null) {
            this.surface.release();
            this.surface = null;
        }
        surface.release();
        // Returning false tells TextureView not to release the SurfaceTexture itself, which is why
        // it is released by hand just above.
        return false;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    //短视频监听
    private IEndShowIntroVideoViewListener videoListener;

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        if (videoListener != null) {
            videoListener.onError();
        }
        // Returning false makes MediaPlayer go on to call its completion listener, so onCompletion
        // also fires after an error.
        return false;
    }

    /**
     * Sets video path.
     *
     * @param uri the path of the video.
     */
    public void setVideoURI(Uri uri) {
        prepareMediaPlayer();
        try {
            // A failed setDataSource is only logged, which leaves the player in its idle state;
            // the later prepareAsync then fails inside its own catch.
            mediaPlayer.setDataSource(context, uri);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Create or reset mediaplayer
     */
    private void prepareMediaPlayer() {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }else{
            // Reset puts a reused player back into the idle state, where setDataSource is allowed
            // again.
            mediaPlayer.reset();
        }
    }

    /**
     * Besides setting the listener, this starts the async prepare, so it must follow setVideoURI.
     * With no player it does nothing.
     */
    public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
        if (mediaPlayer != null) {
            mediaPlayer.setOnPreparedListener(listener);
            try {
                mediaPlayer.prepareAsync();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    public void attachSurface() {
        if (mediaPlayer != null) {
            try {
                if (surface != null) {
                    mediaPlayer.setSurface(surface);
                }
            }catch (IllegalStateException e){
                e.printStackTrace();
            }
        }
    }

    public void startPlayback() {
        try {
            if (mediaPlayer != null) {
                mediaPlayer.start();
            }
        }catch (IllegalStateException e){
            e.printStackTrace();
        }
    }

    public void pausePlayback() {
        try {
            if (mediaPlayer != null) {
                mediaPlayer.pause();
            }
        }catch (IllegalStateException e){
            e.printStackTrace();
        }
    }

    public void stopPlayback() {
        try {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
            }
        }catch (IllegalStateException e){
            e.printStackTrace();
        }
    }

    @Override
    public boolean isPlaying() {
        // Both a missing player and one in a state that rejects the query count as not playing.
        if (mediaPlayer == null) return false;
        boolean result;
        try {
            result = mediaPlayer.isPlaying();
        } catch (IllegalStateException ex) {
            result = false;
        }
        return result;
    }

    public int getCurrentPosition() {
        int position = 0;
        if (mediaPlayer != null) {
            position = mediaPlayer.getCurrentPosition();
        }
        return position;
    }

    public void seekTo(int milliseconds) {
        // Seeks are ignored unless the video is currently playing.
        if (isPlaying()) {
            mediaPlayer.seekTo(milliseconds);
        }
    }

    public void setVolume(float left, float right) {
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(left, right);
        }
    }

    public void setLooping(boolean looping) {
        if (mediaPlayer != null) {
            mediaPlayer.setLooping(looping);
        }
    }

    public void resetPlayer() {
        if (mediaPlayer != null) {
            // The player is stopped first only when it is playing; a reset that throws is ignored.
            if (isPlaying()) {
                stopPlayback();
            }
            try {
                mediaPlayer.reset();
            }catch (IllegalStateException e){

            }
        }
    }

    public void releasePlayer() {
        if (mediaPlayer != null) {
            try {
                if (isPlaying()) {
                    stopPlayback();
                }
                mediaPlayer.reset();
                mediaPlayer.release();
                // Clearing the field makes the other controls no-ops until setVideoURI creates a
                // new player.
                mediaPlayer = null;
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    //short video
    @Override
    public void playVideo(Uri localUri) {
        // setVideoURI guarantees a non-null player here, even when the source could not be set.
        setVideoURI(localUri);
        mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                if (videoListener != null) {
                    // The first rendered frame counts as the end of buffering too, so the listener
                    // can hide a loading state once the picture appears.
                    if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                        videoListener.onBufferingStart();
                    } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END
                            || what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                        videoListener.onBufferingEnd();
                    }
                }
                return false;
            }
        });

        setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Playback starts 5000 ms into the video, and the video's size is known only now,
                // so the view is resized at this point.
                mp.seekTo(5000);
                adjustAspectRatio();
                mp.start();
                if (videoListener != null) {
                    videoListener.onPrepared();
                }
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (videoListener != null) {
                    videoListener.onCompletion();
                }
            }
        });
    }

    @Override
    public void pause() {
        pausePlayback();
    }

    @Override
    public void start() {
        startPlayback();
    }

    @Override
    public void setVideoListener(IEndShowIntroVideoViewListener videoViewListener) {
        videoListener = videoViewListener;
    }

    @Override
    public void release() {
        releasePlayer();
    }

    @Override
    protected void onDetachedFromWindow() {
        // The player is not released on detach; owners must call release themselves.
        super.onDetachedFromWindow();
    }

    /**
     * 调整宽高
     */
    protected void adjustAspectRatio() {
        // Needs both view and video sizes; if any of them is 0 (before layout or before prepare),
        // the layout is left unchanged.
        if (mediaPlayer == null) {
            return;
        }
        int viewWidth = getWidth();
        int viewHeight = getHeight();
        int videoWidth = mediaPlayer.getVideoWidth();
        int videoHeight = mediaPlayer.getVideoHeight();
        if (viewWidth == 0 || viewHeight == 0 || videoWidth == 0 || videoHeight == 0)
            return;
        float aspectRatio = (float) videoWidth / videoHeight;
        int width;
        int height;
        // The video is fitted inside the view and centered. For example, a 1080x1920 view and a
        // 1280x720 video give a ratio of 1.78, which is above 0.56, so the width stays 1080 and
        // the height becomes 607.
        if (aspectRatio > viewWidth / (float) viewHeight) {
            height = (int) (viewWidth / aspectRatio);
            width = viewWidth;
        } else {
            width = (int) (viewHeight * aspectRatio);
            height = viewHeight;
        }

        // The parent must be a FrameLayout; other layout params types make this cast throw.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
        lp.width = width;
        lp.height = height;
        lp.gravity = Gravity.CENTER;
        setLayoutParams(lp);
        requestLayout();
    }

    public interface VideoViewListener {

        /**
         * 视频onReady
         */
        void onReady();

        /**
         * 进度回调
         */
        void onProgress(int percent);

        /**
         * 异常回调
         */
        void onError2();
    }

}
