/*
 * Plays video from a MediaPlayer onto this TextureView's surface and lays a cover ImageView over
 * it while no frames are showing. Callers first set a source with setDataSource or setVideoURI,
 * which create or reset the player. They then prepare it with setOnPreparedListener or
 * setPreparedListenerAndPrepare, and start it with startPlayback or startMuted. When the texture
 * appears, a Surface is wrapped and attached to the player. Frame updates schedule a fade-out of
 * the cover, and pausing or losing the surface shows it again. The handler and the animating flag
 * are shared by the show, hide and schedule steps, so at most one fade is pending.
 */
package com.talvetra.pelrovel.gui.common.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.talvetra.pelrovel.foundation.util.PelroVelAnimationUtils;

import java.io.IOException;

public class VideoView
        extends TextureView
        implements MediaPlayer.OnErrorListener, TextureView.SurfaceTextureListener {

    public interface VideoViewListener {
        public void onError(int errorCode);

        public void onSurfaceAvailable();

        public void onSurfaceDestroyed();
    }

    /**
     * Wraps the current SurfaceTexture; it is null until the texture is available and again after
     * it is destroyed, so it is checked before each attach.
     */
    private Surface surface;

    /**
     * Created lazily by resetPlayer and set back to null by release, which is why every public
     * method checks it for null first.
     */
    protected MediaPlayer mediaPlayer;
    /**
     * True from the moment a fade is scheduled until the cover is shown or hidden; it stops the
     * stream of frame updates from rescheduling the fade.
     */
    boolean animating;
    private ImageView imageView;
    private Context context;
    private VideoViewListener listener;

    public VideoView(Context paramContext, AttributeSet paramAttributeSet, int paramInt) {
        super(paramContext, paramAttributeSet, paramInt);
        context = paramContext;
        setSurfaceTextureListener(this);
    }

    public VideoView(Context paramContext) {
        this(paramContext, null);
        context = paramContext;
        setSurfaceTextureListener(this);
    }

    public VideoView(Context paramContext, AttributeSet paramAttributeSet) {
        this(paramContext, paramAttributeSet, 0);
        context = paramContext;
        setSurfaceTextureListener(this);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture paramSurfaceTexture, int paramInt1,
            int paramInt2) {
        surface = new Surface(paramSurfaceTexture);

        // If a source was set before the texture existed, the surface is attached here; otherwise
        // startPlayback or startMuted attaches it later.
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(this.surface);
        }
        if (listener != null) {
            listener.onSurfaceAvailable();
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture paramSurfaceTexture, int paramInt1,
            int paramInt2) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        if (listener != null) {
            listener.onSurfaceDestroyed();
        }
        // The cover goes back up before the surface is released, so the view is covered while no
        // frames can be drawn.
        showCoverImage();
        if (surface != null) {
            surface.release();
            surface = null;
        }
        // Returning false tells TextureView not to release the texture itself, so it is released
        // explicitly just above.
        texture.release();
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        // Runs for every new frame; scheduleCoverFadeOut ignores the repeats, so the fade starts
        // 2000 ms after the first frame arrives.
        scheduleCoverFadeOut(2000);
    }

    @Override
    public boolean onError(MediaPlayer paramMediaPlayer, int paramInt1, int paramInt2) {
        // Only the "what" code reaches the listener; the extra code is dropped. Returning false
        // lets MediaPlayer go on to its completion callback.
        if (listener != null) {
            listener.onError(paramInt1);
        }
        return false;
    }

    /**
     * Unlike setVideoURI, this lets IOException and IllegalStateException reach the caller.
     */
    public void setDataSource(String paramString)
            throws IOException, IllegalStateException {
        resetPlayer();
        mediaPlayer.setDataSource(paramString);
    }

    /**
     * Failures are printed and swallowed, which leaves the player without a source, so the
     * preparation that follows fails.
     */
    public void setVideoURI(Uri paramUri) {
        resetPlayer();
        try {
            mediaPlayer.setDataSource(context, paramUri);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Keeps the ImageView as the cover and fills it with a frame from the video, extracted off the
     * UI thread by ImageViewTask.
     */
    public void setCoverImage(final Uri uri, final ImageView imageView2) {
        imageView = imageView2;
        new ImageViewTask().execute(uri);

    }

    /**
     * Synchronous form of setCoverImage for a bitmap the caller already has.
     */
    public void setCoverBitmap(final ImageView imageView2, Bitmap bitmap) {
        imageView = imageView2;
        imageView2.setImageBitmap(bitmap);
    }

    /**
     * Bound to the looper of the thread that builds the view; it carries only the delayed fade, so
     * clearing all its callbacks cancels exactly that fade.
     */
    Handler handler = new Handler();

    /**
     * The animation listener is detached before clearAnimation so that ending the fade cannot call
     * hideCoverImage and undo the show.
     */
    private void showCoverImage() {
        if (imageView != null) {
            animating = false;
            handler.removeCallbacksAndMessages(null);
            if (imageView.getAnimation() != null) {
                imageView.getAnimation().setAnimationListener(null);
                imageView.clearAnimation();
            }
            imageView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Example: with a delay of 2000 the 500 ms alpha fade from 1 to 0 begins after 2 s, so the
     * cover is gone about 2.5 s after the first frame.
     */
    private void scheduleCoverFadeOut(final long delayMillis) {
        if (!animating && imageView != null && imageView.getVisibility() == View.VISIBLE) {
            animating = true;
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Animation animation = new AlphaAnimation(1f, 0f);
                    animation.setDuration(500);
                    animation.setAnimationListener(new PelroVelAnimationUtils.AnimationListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animation animation) {
                            super.onAnimationEnd(animation);
                            hideCoverImage();
                        }
                    });
                    imageView.startAnimation(animation);
                }
            }, delayMillis);
        }
    }

    /**
     * Mirrors showCoverImage, with the same cancelling of the pending fade and the running
     * animation, but ends with the cover GONE.
     */
    private void hideCoverImage() {
        if (imageView != null) {
            animating = false;
            handler.removeCallbacksAndMessages(null);
            if (imageView.getAnimation() != null) {
                imageView.getAnimation().setAnimationListener(null);
                imageView.clearAnimation();
            }
            imageView.setVisibility(View.GONE);
        }
    }

    /**
     * Reads a frame in doInBackground and hands it to the UI thread in onPostExecute.
     */
    class ImageViewTask extends AsyncTask<Uri, Void, Bitmap> {
        @Override
        protected Bitmap doInBackground(Uri... params) {
            return extractFrame(params);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            showFrame(bitmap);
        }

        protected Bitmap extractFrame(Uri... params) {
            MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
            try {
                mediaMetadataRetriever.setDataSource(context, params[0]);
                // With no time argument the retriever picks a representative frame; a null result
                // leaves the cover empty.
                return mediaMetadataRetriever.getFrameAtTime();
            } catch (RuntimeException e) {
                // A source that cannot be opened or holds no video gives no frame.
                e.printStackTrace();
                return null;
            } finally {
                try {
                    // The retriever is released whether extraction succeeded or not, and any
                    // failure to release is ignored.
                    mediaMetadataRetriever.release();
                } catch (Exception ignored) {
                }
            }
        }

        protected void showFrame(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            // A null bitmap clears the cover image.
            imageView.setImageBitmap(bitmap);
        }
    }

    /**
     * An existing player is reset to its idle state, so a new data source can be set on it; this
     * view registers itself as the error listener each time.
     */
    private void resetPlayer() {
        setSurfaceTextureListener(this);
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        } else {
            mediaPlayer.reset();
        }
        mediaPlayer.setOnErrorListener(this);
    }

    /**
     * Registers the listener and starts asynchronous preparation; an exception, for example when
     * no source is set, is only printed.
     */
    public void setOnPreparedListener(MediaPlayer.OnPreparedListener paramOnPreparedListener) {
        if (mediaPlayer != null) {
            mediaPlayer.setOnPreparedListener(paramOnPreparedListener);
            try {
                mediaPlayer.prepareAsync();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Same as setOnPreparedListener, but an IllegalStateException from prepareAsync reaches the
     * caller.
     */
    public void setPreparedListenerAndPrepare(
            MediaPlayer.OnPreparedListener paramOnPreparedListener)
            throws IllegalStateException {
        if (mediaPlayer != null) {
            mediaPlayer.setOnPreparedListener(paramOnPreparedListener);
            mediaPlayer.prepareAsync();
        }
    }

    /**
     * Attaches the surface again in case the player was created after the texture appeared;
     * IllegalStateException from an unprepared player is ignored.
     */
    public void startPlayback() {
        if (mediaPlayer != null) {
            try {
                if (surface != null) {
                    mediaPlayer.setSurface(surface);
                }
                mediaPlayer.start();
            } catch (IllegalStateException localIllegalStateException) {
            }
        }
    }

    /**
     * Both channels are set to zero and stay muted until setVolume is called.
     */
    public void startMuted() {
        if (mediaPlayer != null) {
            try {
                if (surface != null) {
                    mediaPlayer.setSurface(surface);
                }
                mediaPlayer.setVolume(0f, 0f);
                mediaPlayer.start();
            } catch (IllegalStateException e) {

            }
        }
    }

    /**
     * Restarts without attaching the surface again, and without touching the cover.
     */
    public void resume() {
        try {
            if (mediaPlayer != null) {
                mediaPlayer.start();
            }
        } catch (IllegalStateException localIllegalStateException) {
        }
    }

    /**
     * The cover is shown first, so the paused frame sits behind it.
     */
    public void pause() {
        showCoverImage();
        try {
            if (mediaPlayer != null) {
                mediaPlayer.pause();
            }
        } catch (IllegalStateException localIllegalStateException) {
        }
    }

    public void stop() {
        try {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
            }
        } catch (IllegalStateException localIllegalStateException) {
        }
    }

    /**
     * Returns 0 when no player exists.
     */
    public int getDuration() {
        if (mediaPlayer != null) {
            return mediaPlayer.getDuration();
        } else {
            return 0;
        }
    }

    /**
     * Reports false both when there is no player and when the player is in a state that rejects
     * the query.
     */
    public boolean isPlaying() {
        if (mediaPlayer == null) {
            return false;
        }
        try {
            return mediaPlayer.isPlaying();
        } catch (IllegalStateException localIllegalStateException) {
        }
        return false;
    }

    public int getCurrentPosition() {
        if (mediaPlayer != null) {
            return mediaPlayer.getCurrentPosition();
        }
        return 0;
    }

    /**
     * Seeks only while playing; a seek on a paused or stopped player is ignored.
     */
    public void seekTo(int paramInt) {
        if (isPlaying()) {
            mediaPlayer.seekTo(paramInt);
        }
    }

    public void setVolume(float paramFloat1, float paramFloat2) {
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(paramFloat1, paramFloat2);
        }
    }

    public void setLooping(boolean paramBoolean) {
        if (mediaPlayer != null) {
            mediaPlayer.setLooping(paramBoolean);
        }
    }

    /**
     * Stops playback first if needed, then returns the player to idle; the player is kept for the
     * next source.
     */
    public void reset() {
        if (mediaPlayer != null) {
            if (isPlaying()) {
                stop();
            }
            try {
                mediaPlayer.reset();
                return;
            } catch (IllegalStateException localIllegalStateException) {
                return;
            }
        }
    }

    /**
     * After this the field is null, so the next setDataSource or setVideoURI builds a new player.
     */
    public void release() {
        if (mediaPlayer != null) {
            try {
                if (isPlaying()) {
                    stop();
                }
                mediaPlayer.reset();
                mediaPlayer.release();
                mediaPlayer = null;
            } catch (Exception e) {
            }
        }
    }

    public void setVideoListener(VideoViewListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}
