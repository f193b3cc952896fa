/*
 * Hands a SurfaceView's holder to an ijkMediaStreamer as its preview display once three things are
 * known: a player, a live surface and a non-zero video width. The player and size arrive through
 * setPlayer, setPlayerWithSize or onVideoSizeChanged, and the holder arrives through the surface
 * callback. Each of these paths ends in updateDisplay, which binds at most once until displayBound
 * is cleared. reset, release and surface destruction clear the flag, so a later event can bind
 * again. Unless a FixRenderSizeDelegate reports a fixed render size, the holder's buffer is sized
 * to the video before binding.
 */
package com.talvetra.pelrovel.media.player.render;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.talvetra.pelrovel.foundation.util.Log4Android;

import tv.danmaku.ijk.media.streamer.ijkMediaStreamer;

public class SurfaceViewPlayerOnlineRender extends SurfaceView implements IPlayerRender<ijkMediaStreamer> {
    Log4Android log = new Log4Android(SurfaceViewPlayerRender.class.getName());
    ijkMediaStreamer player;
    /**
     * Holder from the latest surfaceCreated, cleared by surfaceDestroyed; null means there is no
     * surface to bind.
     */
    SurfaceHolder holder;

    /**
     * A width of 0 means the size is unknown and stops updateDisplay from binding; the height is
     * never checked.
     */
    int videoWidth = 0;
    int videoHeight = 0;


    /**
     * Set once the holder has been given to the player, so later size or surface events don't bind
     * again.
     */
    boolean displayBound = false;
    /**
     * Optional; when present and returning true, updateDisplay leaves the holder's buffer size
     * alone.
     */
    FixRenderSizeDelegate fixRenderSizeDelegate;

    public SurfaceViewPlayerOnlineRender(Context context) {
        super(context);
        init();
    }

    public SurfaceViewPlayerOnlineRender(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SurfaceViewPlayerOnlineRender(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(21)
    public SurfaceViewPlayerOnlineRender(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        // Places this surface above other SurfaceViews in the same window but still behind the
        // window itself.
        setZOrderMediaOverlay(true);
        getHolder().addCallback(surfaceCallback);
    }

    /**
     * Returns the holder stored by surfaceCreated rather than getHolder(), so callers see null
     * until a surface exists.
     */
    public SurfaceHolder getValidHolder() {
        return holder;
    }

    @Override
    public void onVideoSizeChanged(ijkMediaStreamer mp, int width, int height, int sarNum, int sarDen) {
        log.info("onVideoSizeChanged, width:" + width + " height:" + height);
        videoWidth = width;
        videoHeight = height;

        updateDisplay();

    }





    @Override
    public void setPlayer(ijkMediaStreamer player) {
        this.player = player;
        updateDisplay();
    }



    @Override
    public void setPlayerWithSize(ijkMediaStreamer player, int videoWidth, int videoHeight) {
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
        this.player = player;
        log.info("yjl: getwidth = " + this.getWidth() + ", getheight = " + this.getHeight());
        updateDisplay();
    }

    @Override
    public void reset() {
        videoWidth = 0;
        videoHeight = 0;
        player = null;
        displayBound = false;
    }

    /**
     * Any missing piece makes this a no-op, and the next event retries. Example: setPlayer(p)
     * while width is 0 returns early; then onVideoSizeChanged(p, 1280, 720, ...) sets width 1280
     * and binds.
     */
    private void updateDisplay() {
        if (displayBound) {
            return;
        }

        if (player == null) {
            return;
        }

        if (getValidHolder() == null) {
            return;
        }

        if (videoWidth == 0) {
            return;
        }

        displayBound = true;
        // With no delegate, or a delegate returning false, the buffer becomes the video size (e.g.
        // 1280x720) and the view scales it to its bounds.
        if (fixRenderSizeDelegate == null || !fixRenderSizeDelegate.isFixRenderSize()) {
            if (getValidHolder() != null && videoWidth != 0) {
                getValidHolder().setFixedSize(videoWidth, videoHeight);
            }
        }
        player.setPreviewDisplay(getValidHolder());
        log.debug("setDisplay, mVideoWidth:" + videoWidth + ", mVideoHeight:" + videoHeight);
    }

    @Override
    public void release() {
        if (getParent() != null) {
            ((ViewGroup)getParent()).removeView(this);
        }
        displayBound = false;
        if (player != null) {
            player.setPreviewDisplay(null);
            player = null;
        }
        getHolder().removeCallback(surfaceCallback);
    }

    @Override
    public void setOption(int category, int value) {
    }

    /** Tracks the lifecycle of the surface view's holder. */
    SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, final int w, final int h) {
            log.debug("surfaceChanged, w:" + w + ", h:" + h + ",mVideoWidth:" + videoWidth + ",mVideoHeight:" + videoHeight);

            updateDisplay();
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            log.debug("surfaceCreated");
            // Stored before updateDisplay, which reads it through getValidHolder.
            SurfaceViewPlayerOnlineRender.this.holder = holder;

            // With a player present and the view laid out, the buffer first takes the view's pixel
            // size; updateDisplay may then set the video size unless the delegate fixes the render
            // size.
            if (player != null) {
                if (getWidth() != 0) {
                    holder.setFixedSize(getWidth(), getHeight());
                }
            }
            updateDisplay();
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            log.debug("surfaceDestroyed");
            // Clearing the holder and the flag lets the next surfaceCreated bind again; the player
            // is pointed at null so it stops drawing into the destroyed surface.
            SurfaceViewPlayerOnlineRender.this.holder = null;
            displayBound = false;
            if (player != null) {
                player.setPreviewDisplay(null);
            }
        }
    };

    public void setFixRenderSizeDelegate(FixRenderSizeDelegate delegate) {
        this.fixRenderSizeDelegate = delegate;
    }

    /**
     * Queried only at bind time, so a change in its answer takes effect on the next bind.
     */
    public static interface FixRenderSizeDelegate {
        boolean isFixRenderSize();
    }
}
