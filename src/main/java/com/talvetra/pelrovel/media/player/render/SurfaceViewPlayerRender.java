/*
 * Gives an IMediaPlayer a SurfaceView's holder through setDisplay once three things are known: a
 * player, a live surface and a non-zero video width. The size comes from onPrepared,
 * onVideoSizeChanged or setPlayerWithSize, and the holder from the surface callback. Each path
 * ends in updateDisplay, which binds once until displayBound is cleared. surfaceChanged also
 * clears the flag whenever the surface's own dimensions change, so the holder is passed again
 * after a resize. Option category 16 decides whether later video size changes also resize the
 * holder's buffer.
 */
package com.talvetra.pelrovel.media.player.render;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.talvetra.pelrovel.foundation.util.Log4Android;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class SurfaceViewPlayerRender extends SurfaceView implements IPlayerRender<IMediaPlayer> {
    Log4Android log = new Log4Android(SurfaceViewPlayerRender.class.getName());
    IMediaPlayer player;
    /**
     * Holder from the latest surfaceCreated; null before creation and after destruction.
     */
    SurfaceHolder holder;

    /**
     * Video size read from the player; a width of 0 keeps updateDisplay from binding.
     */
    int videoWidth = 0;
    int videoHeight = 0;

    /**
     * Last size reported by surfaceChanged, compared with the next report; reset zeroes it, so the
     * first report after a reset always counts as a change.
     */
    int surfaceWidth = 0;
    int surfaceHeight = 0;
    /**
     * Off by default and set through setOption(16, 1); only onVideoSizeChanged reads it, while
     * onPrepared, setPlayerWithSize and surfaceCreated size the buffer regardless.
     */
    private boolean fixedSizeEnabled = false;

    boolean displayBound = false;

    public SurfaceViewPlayerRender(Context context) {
        super(context);
        init();
    }

    public SurfaceViewPlayerRender(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SurfaceViewPlayerRender(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(21)
    public SurfaceViewPlayerRender(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        // Without this registration the holder field would stay null and nothing would ever bind.
        getHolder().addCallback(surfaceCallback);
    }

    public SurfaceHolder getValidHolder() {
        return holder;
    }

    @Override
    public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sarNum, int sarDen) {
        log.info("onVideoSizeChanged, width:" + width + " height:" + height);
        videoWidth = mp.getVideoWidth();
        videoHeight = mp.getVideoHeight();


        if (getValidHolder() != null && videoWidth != 0) {
            if (fixedSizeEnabled) {
                getValidHolder().setFixedSize(videoWidth, videoHeight);
            }
            updateDisplay();
        }

    }

    @Override
    public void onPrepared(IMediaPlayer mp) {
        log.info("onPrepared, mp.getVideoWidth():" + mp.getVideoWidth() + " mp.getVideoHeight():" + mp.getVideoHeight());

        videoWidth = mp.getVideoWidth();
        videoHeight = mp.getVideoHeight();
        if (getValidHolder() != null && videoWidth != 0) {
            getValidHolder().setFixedSize(videoWidth, videoHeight);
            updateDisplay();
        }
    }



    @Override
    public void setPlayerWithSize(IMediaPlayer player, int videoWidth, int videoHeight) {
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
        this.player = player;

        if (getValidHolder() != null && this.videoWidth != 0) {
            getValidHolder().setFixedSize(this.videoWidth, this.videoHeight);
        }
        updateDisplay();
    }

    @Override
    public void reset() {
        videoWidth = 0;
        videoHeight = 0;
        surfaceWidth = 0;
        surfaceHeight = 0;
        player = null;
        displayBound = false;
    }

    /**
     * Public, so callers may retry directly; it is a no-op while bound. Example: surfaceChanged
     * from 1080x607 to 1920x1080 clears displayBound, so its call here passes the holder again.
     */
    public void updateDisplay() {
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
        player.setDisplay(getValidHolder());
        log.debug("setDisplay, mVideoWidth:" + videoWidth + ", mVideoHeight:" + videoHeight);
    }

    @Override
    public void release() {
        player = null;
        getHolder().removeCallback(surfaceCallback);
    }

    @Override
    public void setOption(int category, int value) {
        if (category == 16) {
            this.fixedSizeEnabled = value == 1;
        }
    }

    /** Tracks the lifecycle of the surface view's holder. */
    SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, final int w, final int h) {
            log.debug("surfaceChanged, w:" + w + ", h:" + h + ",mVideoWidth:" + videoWidth + ",mVideoHeight:" + videoHeight);
            if (surfaceWidth != w || surfaceHeight != h) {  //如果长宽比例变化了， 就需要应用时，如果没有变化，则不应用
                displayBound = false;
            }
            // Stored after the comparison, so each report is checked against the previous one;
            // e.g. 1080x607 then 1080x607 keeps the binding, while 1080x607 then 607x1080 forces a
            // new one.
            surfaceWidth = w;
            surfaceHeight = h;

            updateDisplay();
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            log.debug("surfaceCreated");
            // Stored before updateDisplay, which reads it through getValidHolder.
            SurfaceViewPlayerRender.this.holder = holder;

            // The buffer takes the video size only when a player and a width are already known;
            // otherwise onPrepared or setPlayerWithSize sizes it later.
            if (player != null) {
                if (videoWidth != 0) {
                    holder.setFixedSize(videoWidth, videoHeight);
                }
            }
            updateDisplay();
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            log.debug("surfaceDestroyed");
            // Clearing the holder and the flag lets the next surfaceCreated bind again, and the
            // player is pointed away from the dying surface.
            SurfaceViewPlayerRender.this.holder = null;
            displayBound = false;
            if (player != null) {
                player.setDisplay(null);
            }
        }
    };
}
