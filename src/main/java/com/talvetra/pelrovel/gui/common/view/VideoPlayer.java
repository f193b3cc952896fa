/*
 * A TextureView that owns a MediaPlayer and sends its video to a Surface made from the view's
 * SurfaceTexture. Construction asks for storage permission, registers this view as its own texture
 * listener, and creates the player. When the texture becomes available, the surface is built and
 * attached, and VideoViewListener is told; when the texture is destroyed, the surface is detached
 * and released. The playback methods skip a null player and swallow IllegalStateException. After
 * releasePlayer, the next surface-available callback creates a new player.
 */
package com.talvetra.pelrovel.gui.common.view;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

import java.io.IOException;

public class VideoPlayer extends TextureView implements MediaPlayer.OnErrorListener, TextureView.SurfaceTextureListener {
    private static final int PERMISSION_REQUEST_CODE = 1;
    private String logTag = "VideoPlayer";

    /**
     * Both permissions are requested together, but requestStoragePermission checks only the write
     * permission.
     */
    private static String[] PERMISSIONS = {
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE"
    };


    private MediaPlayer mediaPlayer;
    private Surface surface;
    private VideoViewListener videoListener;

    private Context context;

    /**
     * Callbacks from this view: surface available, surface destroyed, and player errors. onError4
     * receives MediaPlayer's "what" code.
     */
    public interface VideoViewListener {
        void onSurfaceAvailable();

        void onSurfaceDestroyed();

        void onError4(int handleWhat);
    }

    public VideoPlayer(Context context) {
        super(context);
        init(context);
    }

    public VideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public VideoPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public VideoPlayer(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Keeps the context for setDataSource and permission checks, then creates the player.
     */
    private void init(Context context){
        this.context = context;

        try {
            prepareMediaPlayer();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void attachSurface(){
        if(mediaPlayer!=null&&surface!=null) {
            mediaPlayer.setSurface(surface);
        }
    }

    /**
     * The context must be an Activity, or this cast throws ClassCastException. The permission
     * request is only started here, not awaited, and the player is created whether or not it is
     * granted.
     */
    private void prepareMediaPlayer() throws IOException {
        requestStoragePermission((Activity) context);
        setSurfaceTextureListener(this);
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnErrorListener(this);
    }

    /**
     * Needs a live player: after releasePlayer the field is null, so this call would throw.
     */
    public void setOnPreparedListener(MediaPlayer.OnPreparedListener onPreparedListener){
        mediaPlayer.setOnPreparedListener(onPreparedListener);
    }

    /**
     * The user's answer arrives in the activity's onRequestPermissionsResult with request code 1.
     * Nothing happens if write permission is already granted.
     */
    public static void requestStoragePermission(Activity activity) {
        // Check if we have write permission
        int permission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (permission != PackageManager.PERMISSION_GRANTED) {
            // We don't have permission so prompt the user
            ActivityCompat.requestPermissions(
                    activity,
                    PERMISSIONS,
                    PERMISSION_REQUEST_CODE
            );
        }
    }

    /**
     * Recreates the player if releasePlayer ran earlier, then attaches the new surface before
     * notifying the listener.
     */
    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int i, int i1) {
        surface = new Surface(surfaceTexture);
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnErrorListener(this);
        }
        mediaPlayer.setSurface(surface);
        if (videoListener != null) {
            videoListener.onSurfaceAvailable();
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
    }

    /**
     * Reports false both for a missing player and for a player in a state where isPlaying is not
     * allowed.
     */
    public boolean isPlaying() {
        if (this.mediaPlayer == null) return false;
        try {
            return this.mediaPlayer.isPlaying();
        } catch (IllegalStateException e) {
            return false;
        }
    }

    public void startPlayback() {
        try {
            if(mediaPlayer!=null) {
                this.mediaPlayer.start();
            }
        } catch (IllegalStateException ignored) {
        }
    }

    public void pausePlayback() {
        try {
            if(mediaPlayer!=null) {
                this.mediaPlayer.pause();
            }
        } catch (IllegalStateException ignored) {
        }
    }

    /**
     * Stops only a playing player, so a paused player stays paused.
     */
    public void stopPlayback() {
        try {
            if (mediaPlayer != null && this.isPlaying()) {
                this.mediaPlayer.stop();
            }
        } catch (IllegalStateException ignored) {
        }
    }

    /**
     * Stops the player if it is playing, resets it, releases it and drops the reference. Any
     * exception along the way is swallowed.
     */
    public void releasePlayer() {
        if(mediaPlayer!=null) {
            try {
                if (this.isPlaying()) {
                    stopPlayback();
                }
                this.mediaPlayer.reset();
                this.mediaPlayer.release();
                this.mediaPlayer = null;
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Reattaches the current surface before starting, when one exists. After the texture has been
     * destroyed, surface is null and the player starts without one.
     */
    public void resumePlayback() {
        if(mediaPlayer!=null) {
            try {
                if(null!=surface) mediaPlayer.setSurface(surface);
                this.mediaPlayer.start();
            } catch (IllegalStateException ignored) {
            }
        }
    }

    public void setLooping(boolean flag) {
        if(mediaPlayer!=null) {
            this.mediaPlayer.setLooping(flag);
        }
    }

    /**
     * reset returns the player to idle so that a new source can be set. prepare() is synchronous
     * and blocks the calling thread until the media is ready. Failures are only printed.
     */
    public void setVideoURI(final Uri uri) {
        try {
            this.mediaPlayer.reset();
            this.mediaPlayer.setDataSource(context, uri);
            this.mediaPlayer.prepare();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setVideoListener(VideoViewListener videoViewListener) {
        this.videoListener = videoViewListener;
    }

    /**
     * Tells the listener first, then detaches the player before releasing the surface, so the
     * player never holds a released surface.
     */
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        if (videoListener != null) {
            videoListener.onSurfaceDestroyed();
        }
        if (surface != null) {
            if (mediaPlayer != null) {
                mediaPlayer.setSurface(null);
            }
            surface.release();
            surface = null;
        }
        // Returning true lets TextureView release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

    }

    /**
     * The listener gets only the "what" code. Returning false means, per MediaPlayer, that the
     * completion listener is also called.
     */
    @Override
    public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
        if(this.videoListener != null) {
            this.videoListener.onError4(i);
        }
        return false;
    }
}
