/*
 * Wraps a VideoView so it can be used as a Weex component, and adds a FrameLayout Wrapper that
 * creates that video view only once the wrapper has a non-empty visible area on screen. Until
 * then, the Wrapper keeps the URI and the three MediaPlayer listeners in fields, and it applies
 * them when the view is created. This lets callers configure it before or after creation. When
 * caching is on, setVideoURI plays a downloaded local copy if there is one, and otherwise starts a
 * download and streams the remote URI. setUseCache must therefore be called before setVideoURI to
 * take effect. The Wrapper's start and pause also notify a VideoPlayListener.
 */
package com.talvetra.pelrovel.weex.components;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.talvetra.pelrovel.config.PelroVelConfigs;
import com.talvetra.pelrovel.foundation.util.DownloadHelper;
import com.taobao.weex.ui.view.gesture.WXGesture;
import com.taobao.weex.ui.view.gesture.WXGestureObservable;
import com.taobao.weex.utils.WXResourceUtils;

import java.io.File;

/**
 * VideoView that reports touches to a registered Weex gesture and always fills the size its parent
 * offers.
 */
public class MWSPelrovelVideoView extends VideoView implements WXGestureObservable {
    public MWSPelrovelVideoView(Context context) {
        super(context);
    }

    private WXGesture gesture;

    @Override
    public void registerGestureListener(WXGesture wxGesture) {
        gesture = wxGesture;
    }

    /**
     * The bitwise OR means the gesture is called on every event, even when the VideoView already
     * consumed it, and the event counts as handled if either side handled it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = super.onTouchEvent(event);
        if (null != gesture) {
            result = result | gesture.onTouch(this, event);
        }
        return result;
    }

    @Override
    public void start() {
        super.start();
    }

    @Override
    public void pause() {
        super.pause();
    }

    /**
     * Replaces VideoView's aspect-ratio measuring: getDefaultSize(0, spec) returns the spec size
     * for EXACTLY and AT_MOST, and 0 for UNSPECIFIED. A parent offering exactly 1080x600 gets
     * 1080x600 whatever the video's own size.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(0, widthMeasureSpec);
        int height = getDefaultSize(0, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }


    /**
     * Holder that defers creating the video view until it is visible, remembering configuration
     * made in the meantime.
     */
    public static class Wrapper extends FrameLayout implements ViewTreeObserver.OnGlobalLayoutListener {
        private MWSPelrovelVideoView videoView;
        private MediaPlayer.OnPreparedListener preparedListener;
        private MediaPlayer.OnErrorListener errorListener;
        private MediaPlayer.OnCompletionListener completionListener;
        private VideoPlayListener pauseListener;
        private Uri videoUri;
        private boolean useCache;
        private DownloadHelper downloadHelper;

        public Wrapper(@NonNull Context context) {
            super(context);
            init(context);
        }

        public Wrapper(@NonNull Context context, @Nullable AttributeSet attrs) {
            super(context, attrs);
            init(context);
        }

        public Wrapper(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            init(context);
        }

        /**
         * Registers for global layout passes so onGlobalLayout can retry creation after each
         * layout until it succeeds.
         */
        private void init(Context context) {
            setBackgroundColor(WXResourceUtils.getColor("#ee000000"));
            getViewTreeObserver().addOnGlobalLayoutListener(this);
        }

        @Nullable
        public MWSPelrovelVideoView getVideoView() {
            return videoView;
        }

        /**
         * Unlike tryCreateVideoView, this creates the view without any visibility check, so the
         * result is never null.
         */
        @NonNull
        public MWSPelrovelVideoView ensureVideoView() {
            if (videoView == null) {
                createVideoView();
            }
            return videoView;
        }


        /**
         * Sets the video URI to play.
         *
         * @param videoUri the URI for playback
         */
        public void setVideoURI(Uri videoUri) {
            // Stored so that createVideoView can apply it later if the view does not exist yet.
            this.videoUri = videoUri;
            if (useCache) {
                if (downloadHelper == null) {
                    downloadHelper = new DownloadHelper(PelroVelConfigs.getResCacheDir());
                }
                // When the file is already downloaded, the local file is played and the early
                // return keeps the remote URI from overriding it; otherwise the download is
                // started with no callback, and this call still streams from the network.
                boolean isDownloaded = downloadHelper.isDownloaded(videoUri.toString());
                if (isDownloaded) {
                    File localFile = downloadHelper.getLocalFile(videoUri.toString());
                    // the URI is set again once the view has been created
                    if (videoView != null) {
                        videoView.setVideoURI(Uri.fromFile(localFile));
                    }
                    return;
                } else {
                    downloadHelper.fetch(videoUri.toString(), null);
                }
            }
            if (videoView != null) {
                videoView.setVideoURI(videoUri);
            }
        }

        public void setUseCache(boolean useCache) {
            this.useCache = useCache;
        }

        /**
         * Does nothing before the view exists, so the listener is notified only when playback was
         * actually asked of a real view.
         */
        public void start() {
            if (videoView != null) {
                videoView.start();
                if (pauseListener != null) {
                    pauseListener.onStart();
                }
            }
        }

        public void pause() {
            if (videoView != null) {
                videoView.pause();
                if (pauseListener != null) {
                    pauseListener.onPause();
                }
            }
        }

        public void stop() {
            if (videoView != null) {
                videoView.stopPlayback();
            }
        }

        public void resume() {
            if (videoView != null) {
                videoView.resume();
            }
        }

        /**
         * Each listener setter keeps the value in a field so a view created later receives it in
         * createVideoView.
         */
        public void setOnErrorListener(MediaPlayer.OnErrorListener errorListener) {
            this.errorListener = errorListener;
            if (videoView != null) {
                videoView.setOnErrorListener(errorListener);
            }
        }

        public void setOnPreparedListener(MediaPlayer.OnPreparedListener preparedListener) {
            this.preparedListener = preparedListener;
            if (videoView != null) {
                videoView.setOnPreparedListener(preparedListener);
            }
        }

        public void setOnCompletionListener(MediaPlayer.OnCompletionListener completionListener) {
            this.completionListener = completionListener;
            if (videoView != null) {
                videoView.setOnCompletionListener(completionListener);
            }
        }

        /**
         * Not passed to the video view; only the Wrapper's own start and pause call it.
         */
        public void setOnVideoPauseListener(VideoPlayListener pauseListener) {
            this.pauseListener = pauseListener;
        }

        /**
         * The null check inside the synchronized method stops a second view being added when
         * creation is reached twice.
         */
        private synchronized void createVideoView() {
            if (videoView != null) {
                return;
            }
            Context context = getContext();
            MWSPelrovelVideoView videoView = new MWSPelrovelVideoView(context);
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            params.gravity = Gravity.CENTER;
            videoView.setLayoutParams(params);
            // Index 0 places the video below any children already in the frame.
            addView(videoView, 0);
            videoView.setOnErrorListener(errorListener);
            videoView.setOnPreparedListener(preparedListener);
            videoView.setOnCompletionListener(completionListener);
            // Must be assigned before the URI is replayed, because setVideoURI only applies a URI
            // to a non-null videoView.
            this.videoView = videoView;
            //应该在view初始化以后再设置视频。
            if (videoUri != null) {
                // Goes through the Wrapper's setVideoURI, so the cache lookup also applies to a
                // URI set before creation.
                setVideoURI(videoUri);
            }
        }


        /**
         * The listener removal method was renamed in API 16; older devices need the deprecated
         * name.
         */
        @SuppressLint("NewApi")
        private void removeLayoutListener() {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
            } else {
                getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        }


        /**
         * Returns true when a view exists or was just created. A wrapper that is fully off-screen,
         * or laid out as 0x0, gives false and keeps waiting.
         */
        public boolean tryCreateVideoView() {
            Rect visibleRect = new Rect();
            boolean isVisible;
            if (videoView != null) {
                return true;
            } else {
                isVisible = getGlobalVisibleRect(visibleRect);
            }
            if (isVisible && !visibleRect.isEmpty()) {
                createVideoView();
                return true;
            }
            return false;
        }

        @Override
        public void onGlobalLayout() {
            // The listener is dropped after success so later layouts do not repeat the visibility
            // check.
            if (tryCreateVideoView()) {
                removeLayoutListener();
            }
        }
    }

    /**
     * Callback for play and pause requests made through the Wrapper.
     */
    public interface VideoPlayListener {
        void onStart();

        void onPause();
    }
}
