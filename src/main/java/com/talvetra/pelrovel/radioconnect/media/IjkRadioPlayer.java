/*
 * Plays one stream URI at a time in a RelativeLayout by wrapping an IjkMediaPlayer, and builds a
 * new native player on every setDataSource. prepareMediaPlayer releases the previous player,
 * configures a new one from Configuration, the index fast-DNS settings and any chase-delay values,
 * registers the listeners and starts asynchronous preparation. Those listeners drive an integer
 * state through setState, which notifies PlayerListeners and arms timeouts. A main-looper Handler
 * reads that state to enforce the prepare and buffering timeouts and to refresh a debug overlay
 * every five seconds. A render view inside DisplayFragment is positioned by updateVideoLayout from
 * displayMode and the reported video size.
 */
package com.talvetra.pelrovel.radioconnect.media;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.talvetra.baseutil.DebugInfos;
import com.talvetra.baseutil.DebugLog;
import com.talvetra.baseutil.MemAndCpuStatistics;
import com.talvetra.pelrovel.AppManager;
import com.talvetra.pelrovel.bridge.BridgeManager;
import com.talvetra.pelrovel.bridge.FabricHelperBridger;
import com.talvetra.pelrovel.config.IndexConfigs;
import com.talvetra.pelrovel.config.PelroVelConfigs;
import com.talvetra.pelrovel.foundation.eventcenter.event.VideoSizeChangedEvent;
import com.talvetra.pelrovel.foundation.eventcenter.eventdispatcher.NotifyDispatcher;
import com.talvetra.pelrovel.foundation.thread.PelrovelThreadPool;
import com.talvetra.pelrovel.foundation.util.Log4Android;
import com.talvetra.pelrovel.foundation.util.MainThreadExecutor;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.foundation.util.ObserverListenHelper;
import com.talvetra.pelrovel.foundation.util.VersionUtils;
import com.talvetra.pelrovel.media.ext.utils.Flow;
import com.talvetra.pelrovel.media.player.Configuration;
import com.talvetra.pelrovel.media.player.ILivePlayer;
import com.talvetra.pelrovel.media.player.IPlayer;
import com.talvetra.pelrovel.media.player.IPlayerController;
import com.talvetra.pelrovel.media.player.bean.LivePlayerInfo;
import com.talvetra.pelrovel.media.player.render.IPlayerRender;
import com.talvetra.pelrovel.media.player.render.SurfaceViewPlayerRender;
import com.talvetra.pelrovel.media.player.render.TextureViewPlayerRender;

import java.io.IOException;
import java.io.Serializable;
import java.util.HashSet;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;
import tv.danmaku.ijk.media.player.option.AvFourCC;
import tv.danmaku.ijk.media.player.option.format.AvFormatOption_HttpDetectRangeSupport;
import tv.danmaku.ijk.media.player.pullDetect;

public class IjkRadioPlayer extends RelativeLayout implements IPlayer {

    Log4Android logger = new Log4Android(this);

    private static final String TAG = "IjkPlayer";

    // fires when preparing or buffering lasts too long
    private static final int MSG_BUFFER_TIMEOUT = 0;

    // fires when the first frame is not rendered in time
    private static final int MSG_PREPARE_TIMEOUT = 1;

    /**
     * Self-rescheduling message that refreshes the debug overlay; it is only started when
     * debugInfos exists.
     */
    private static final int MSG_UPDATE_STATISTICS = 2;

    /**
     * Milliseconds allowed in state 1 or 4 before setState's armed message turns into an error
     * with extra 6.
     */
    private static final long BUFFER_TIMEOUT = 20000;

    /**
     * Milliseconds after prepareAsync before a missing rendering-start info turns into an error
     * with extra 1.
     */
    private static final long PREPARE_TIMEOUT = 10000;

    private static final long STATISTICS_INTERVAL = 5000;

    /**
     * Set through setController, which also registers it as a PlayerListener.
     */
    IPlayerController controller;

    /**
     * Starts at 0; the values this class assigns are 1 after prepareAsync, 2 when prepared, 3 on
     * start or buffering end, 4 on buffering start, 5 on pause, 6 on completion and -1 on error,
     * with 0 again on release.
     */
    private int state = 0;

    DisplayFragment displayFragment;

    private IMediaPlayer mediaPlayer = null;

    /**
     * Selects the branch in updateVideoLayout and setCustomPlayerRect; the default 3 takes the
     * fill branch, which crops to cover the view.
     */
    private int displayMode = 3;

    private int videoWidth = 0;

    private int videoHeight = 0;

    private int cachedWidth;

    private int cachedHeight;

    private long duration;

    /**
     * Wall-clock time of the last onPrepared, or -1 until then; getCurrentDelay and
     * updateStatistics treat values of 0 or below as not prepared.
     */
    private long prepareTimeMillis = -1;

    /**
     * Seek requested before the player reached a playback state; the prepared callback applies it
     * and seekTo resets it to 0.
     */
    private long pendingSeekPosition;

    private Uri dataSource;

    private int bufferingPercent;

    /**
     * A set, so adding the same listener twice keeps one entry, and notification order is not
     * defined.
     */
    private HashSet<PlayerListener> playerListeners = new HashSet<PlayerListener>();

    /**
     * Observers that receive the player's JSON payloads as strings on the main thread.
     */
    protected ObserverListenHelper<JsonDateCallback> jsonDateCallbacks = new ObserverListenHelper<>();

    private IPlayerRender<IMediaPlayer> playerRender;

    private Configuration configuration;

    private DebugInfos debugInfos;

    /**
     * When non-null, updateVideoLayout lays the render view out at exactly this rect and the
     * internal layout-change forwarder stays silent.
     */
    private Rect customPlayerRect;

    /**
     * Computed by setCustomPlayerRect and returned first by getPlayerRect.
     */
    private Rect playerRect;

    /**
     * Offset added to the current time when setting the player's net anchor time, both on new
     * players and in setNetTimeDelta.
     */
    private long netTimeDelta = 0;

    public IjkRadioPlayer(Context context) {
        super(context);
        // Each constructor initialises the CPU and memory sampler before init, because
        // prepareMediaPlayer and release start and stop it.
        MemAndCpuStatistics.getInstance().init(context);
        init();
    }

    public IjkRadioPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        MemAndCpuStatistics.getInstance().init(context);
        init();
    }

    public IjkRadioPlayer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        MemAndCpuStatistics.getInstance().init(context);
        init();
    }

    /**
     * Stores the caller's rect for layout and derives playerRect from a fixed 352 by 640 ratio
     * instead of the real video size; nothing is laid out here. A null rect clears playerRect,
     * while a missing render or an unmeasured view returns early and leaves any earlier playerRect
     * in place.
     */
    public void setCustomPlayerRect(Rect rect) {
        customPlayerRect = rect;
        if (customPlayerRect == null) {
            playerRect = null;
        }
        if (customPlayerRect != null) {
            final int viewWidth = getWidth();
            final int viewHeight = getHeight();

            if (playerRender == null || viewWidth == 0 || viewHeight == 0) {
                return;
            }

            int playerWidth;
            int playerHeight;
            float viewRatio = (float) viewWidth / viewHeight;
            float videoRatio;
            videoRatio = (float) 352 / 640;

            // Mode 0 only keeps the fixed 352 by 640 size when the view is larger on both axes;
            // otherwise it falls through to the final branch and fills the whole view.
            if (displayMode == 0
                    && 352 < viewWidth && 640 < viewHeight) {
                // shrink right, use 640 * videoRatio as width
                playerHeight = 640;
                playerWidth = (int) (playerHeight * videoRatio);
            } else if (displayMode == 3) {
                // fill
                if (videoRatio < viewRatio) {
                    // Example on a 1080 by 1920 view: the view ratio 0.5625 exceeds 0.55, so width
                    // is 1080 and height (int)(1080 / 0.55) = 1963.
                    playerWidth = viewWidth;
                    playerHeight = (int) (playerWidth / videoRatio);
                } else {
                    playerHeight = viewHeight;
                    playerWidth = (int) (playerHeight * videoRatio);
                }
                // Rounds the width up to a multiple of 16; 1080 gives (1 + 67) * 16 = 1088, so x =
                // (1080 - 1088) / 2 = -4 and y = (1920 - 1963) / 2 = -21.
                playerWidth = (((playerWidth % 16 == 0) ? 0 : 1) + playerWidth / 16) * 16;
                // One specific device model gets another 16 pixels of width on top of the
                // rounding.
                if (Build.MODEL.equalsIgnoreCase("MI MAX")) {
                    playerWidth += 16;
                }
            } else if (displayMode == 1) {
                // Fit mode: whichever side would overflow is pinned to the view and the other is
                // scaled from the ratio, so the whole frame stays visible.
                boolean widthBound = viewRatio < videoRatio;
                playerWidth = widthBound ? viewWidth : (int) (viewHeight * videoRatio);
                playerHeight = widthBound ? (int) (viewWidth / videoRatio) : viewHeight;
            } else {
                playerWidth = viewWidth;
                playerHeight = viewHeight;
            }
            // Centres the result; negative offsets mean the rect extends past the view edges.
            int x = (viewWidth - playerWidth) / 2;
            int y = (viewHeight - playerHeight) / 2;
            playerRect = new Rect(x, y, x + playerWidth, y + playerHeight);
        }
    }

    /**
     * Holds the render view; its layout pass replaces FrameLayout's own child placement with
     * updateVideoLayout, so the render view's bounds come only from that method.
     */
    protected class DisplayFragment extends FrameLayout {

        public DisplayFragment(Context context) {
            super(context);
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right,
                int bottom) {
            updateVideoLayout();
        }
    }

    /**
     * Builds the view tree once per instance: a full-size DisplayFragment first, then in debug
     * builds or for listed users the debug overlay added last so it draws above the video.
     */
    protected void init() {
        videoWidth = 0;
        videoHeight = 0;
        displayFragment = new DisplayFragment(getContext());
        addView(displayFragment, new ViewGroup.LayoutParams(-1, -1));
        // Routes the hardware volume keys to the music stream while the hosting Activity is in
        // front.
        if (getContext() instanceof Activity) {
            ((Activity) getContext()).setVolumeControlStream(AudioManager.STREAM_MUSIC);
        }
        if (AppManager.getInstance().isDebug() || PelroVelConfigs.isCurrentUserInList()) {
            debugInfos = new DebugInfos(getContext(), 1);
            // Removing the overlay before adding it keeps it from being added twice.
            removeView(debugInfos.getView());
            addView(debugInfos.getView(), getChildCount());


            // The thread check only runs when the debug overlay is created; in that case creating
            // the view off the main thread throws AssertionError.
            if (!Thread.currentThread().equals(Looper.getMainLooper().getThread())) {
                throw new AssertionError("IjkPlayer create on wrong thread:" + PelrovelKit
                        .getStackTraceInfo());
            }
        }

        setState(0);
    }

    /**
     * Pushes player counters into the overlay; until the video has a width and onPrepared has run
     * it sends zeros and a not-prepared marker, so audio-only streams with zero width also show
     * zeros.
     */
    private void updateStatistics() {
        if (debugInfos == null) return;

        boolean ready = videoWidth > 0 && prepareTimeMillis > 0;
        debugInfos.updateInfo(
                ready ? getAudioReadSize() : 0,
                ready ? getVideoReadSize() : 0,
                ready ? (long) getVideoOutputFrames() : 0,
                ready ? (int) getFirstARenderTimes() : 0,
                ready ? (int) getFirstVRenderTimes() : 0,
                ready ? (int) getVideoCachedDuration() : 0,
                ready ? (int) getAudioCachedDuration() : 0,
                ready ? (int) getDelayTime() : 0,
                getCPUandMemStatistics(),
                ready ? getPullDetects() : "not prepared");
        debugInfos.refresh();
    }

    /**
     * Swaps the render implementation; asking for the type already in use returns without touching
     * anything. TextureView mode creates a TextureViewPlayerRender and every other mode a
     * SurfaceViewPlayerRender.
     */
    public void setRenderMode(ILivePlayer.RenderMode renderMode) {
        if (playerRender != null && ((playerRender instanceof TextureViewPlayerRender
                && renderMode == ILivePlayer.RenderMode.TextureView)
                || (playerRender instanceof SurfaceViewPlayerRender
                && renderMode == ILivePlayer.RenderMode.SurfaceView))) {
            return;
        }

        // The old render is released and detached before its replacement is created, so only one
        // render view sits in DisplayFragment.
        if (playerRender != null) {
            playerRender.release();
            displayFragment.removeView((View) playerRender);
        }

        switch (renderMode) {
        case TextureView:
            playerRender = new TextureViewPlayerRender(getContext());
            break;
        default:
            playerRender = new SurfaceViewPlayerRender(getContext());
            break;
        }
        displayFragment.addView((View) playerRender);
        // When a player already exists the new render is bound to it with the known video size,
        // and property 16 is set to 1 only when the configuration enables MediaCodec.
        if (mediaPlayer != null) {
            playerRender.bindPlayer(mediaPlayer, videoWidth, videoHeight);
            playerRender.setProperty(16,
                    configuration != null && configuration.isMediaCodecEnabled() ? 1 : 0);
        }

        ((View) playerRender).addOnLayoutChangeListener(internalLayoutChangeListener);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Layout forwarding is tied to window attachment: added when attached and removed when
        // detached.
        if (playerRender != null) {
            ((View) playerRender).addOnLayoutChangeListener(internalLayoutChangeListener);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (playerRender != null) {
            ((View) playerRender).removeOnLayoutChangeListener(internalLayoutChangeListener);
        }
    }

    View.OnLayoutChangeListener onVideoViewLayoutChangeListener;

    /**
     * Relays the render view's layout changes to the outside listener, but only while no custom
     * player rect is set.
     */
    OnLayoutChangeListener internalLayoutChangeListener = new OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft,
                int oldTop, int oldRight, int oldBottom) {
            if (onVideoViewLayoutChangeListener != null && customPlayerRect == null) {
                onVideoViewLayoutChangeListener.onLayoutChange(v, left, top, right, bottom, oldLeft,
                        oldTop, oldRight, oldBottom);
            }
        }
    };

    /**
     * The internal forwarder is attached when no outside listener was set before this call.
     */
    public void setOnVideoViewLayoutChangeListener(OnLayoutChangeListener onLayoutChangeListener) {
        if (onVideoViewLayoutChangeListener == null && playerRender != null) {
            ((View) playerRender).addOnLayoutChangeListener(internalLayoutChangeListener);
        }
        onVideoViewLayoutChangeListener = onLayoutChangeListener;
    }

    /**
     * Builds and starts preparing a new native player for dataSource; with no source it does
     * nothing. It is synchronized so two rebuilds cannot interleave, and the release call first
     * drops the old player, sets state 0 and clears every pending handler message.
     */
    private synchronized void prepareMediaPlayer() {
        if (dataSource == null) return;

        release();

        try {
            // Duration and buffering percent are reset so getters do not report the previous
            // stream.
            duration = -1;
            bufferingPercent = 0;

            IjkMediaPlayer ijkMediaPlayer = null;
            if (dataSource != null) {

                try {
                    // Creating the player off the main thread is only reported, through the Fabric
                    // bridge when one is registered, with the thread name and stack; any exception
                    // while reporting is swallowed so player creation still goes ahead.
                    if (!Thread.currentThread().equals(Looper.getMainLooper().getThread())) {
                        StackTraceElement[] stackElements = Thread.currentThread().getStackTrace();

                        StringBuilder stringBuilder = new StringBuilder();
                        stringBuilder
                                .append("Error!! new IjkMediaPlayer on wrong thread, thread:" + Thread
                                        .currentThread().getName() + "\n");
                        if (stackElements != null) {

                            for (StackTraceElement stackElement : stackElements) {
                                stringBuilder.append(stackElement.getClassName());
                                stringBuilder.append("(");
                                stringBuilder.append(stackElement.getFileName());
                                stringBuilder.append(":");
                                stringBuilder.append(stackElement.getLineNumber());
                                stringBuilder.append(")");
                                stringBuilder.append("\n");
                            }

                        }
                        FabricHelperBridger fabricHelperBridger = BridgeManager
                                .obtianBridger(FabricHelperBridger.class);
                        if (fabricHelperBridger != null) {
                            fabricHelperBridger.logException(new Exception(stringBuilder.toString()));
                        }
                    }
                } catch (Exception e) {
                    // do nothing
                }
                ijkMediaPlayer = new IjkMediaPlayer(PelrovelKit.getContext());
                // The native options are fixed before setDataSource, since they configure how the
                // stream is opened and decoded.
                ijkMediaPlayer.setAvOption(AvFormatOption_HttpDetectRangeSupport.Disable);
                ijkMediaPlayer.setOverlayFormat(
                        VersionUtils.isYV12Preferred() ? AvFourCC.SDL_FCC_YV12 : AvFourCC.SDL_FCC_RV32);

                // Skip-loop-filter is set to 48 only when the configuration asks for it and to 0
                // otherwise, including when there is no configuration.
                if (configuration != null && configuration.isSkipLoopFilter()) {
                    ijkMediaPlayer.setAvCodecOption("skip_loop_filter", "48");
                } else {
                    ijkMediaPlayer.setAvCodecOption("skip_loop_filter", "0");
                }

                ijkMediaPlayer.setFrameDrop(12);

                if (configuration != null) {
                    if (configuration.getUserAgent() != null) {
                        ijkMediaPlayer
                                .setAvFormatOption("user_agent", configuration.getUserAgent());
                    }
                    ijkMediaPlayer.setMediaCodecEnabled(configuration.isMediaCodecEnabled());
                    // Cache durations come from the configuration's cacheConfig; later changes go
                    // through setAcceDriveCacheDuration and setDeceDriveCacheDuration.
                    if (configuration.cacheConfig != null) {
                        ijkMediaPlayer.setAcceDriveCacheDuration(
                                configuration.getCacheConfig().getAcceDriveCacheDuration());
                        ijkMediaPlayer.setDeceDriveCacheDuration(
                                configuration.getCacheConfig().getDeceDriveCacheDuration());
                    }
                }

            }
            // audioOnly and the anchor time are read here, so setAudioLive and an earlier
            // setNetTimeDelta take effect on the next rebuild.
            ijkMediaPlayer.setAudioOnly(audioOnly);
            ijkMediaPlayer.setNetAnchorTime(System.currentTimeMillis() + netTimeDelta);

            mediaPlayer = ijkMediaPlayer;
            // All listeners are attached before setDataSource and prepareAsync so no early
            // callback is lost.
            mediaPlayer.setOnPreparedListener(preparedListener);
            mediaPlayer.setOnVideoSizeChangedListener(videoSizeChangedListener);
            mediaPlayer.setOnCompletionListener(completionListener);
            mediaPlayer.setOnErrorListener(errorListener);
            mediaPlayer.setOnBufferingUpdateListener(bufferingUpdateListener);
            mediaPlayer.setOnInfoListener(infoListener);
            mediaPlayer.setOnSeekCompleteListener(seekCompleteListener);
            ijkMediaPlayer.setJsonDataCallback(jsonDataCallback);
            MemAndCpuStatistics.getInstance().startStatistics();
            // Fast DNS is turned on only when the index configuration value is exactly 1, and its
            // expire time is applied only then.
            int enable = IndexConfigs.getInstance().getDataEntity().getChase_delay().getFast_dns_enable();
            int expireTime = IndexConfigs.getInstance().getDataEntity().getChase_delay().getFast_dns_expire_time();
            if (enable == 1) {
                ijkMediaPlayer.setFastDnsEnable(true);
                ijkMediaPlayer.setFastDnsExpireTime(expireTime);
            } else {
                ijkMediaPlayer.setFastDnsEnable(false);
            }
            DebugLog.d(TAG, "fastdns [" + enable + " " + expireTime + "]");
            // Chase-delay values stored by setChaseDelayInfo are reapplied to every new player,
            // with the speed factor narrowed to float.
            if (chaseDelayEntity != null) {
                int min = chaseDelayEntity.getMinBuffer();
                int max = chaseDelayEntity.getMaxBuffer();
                int start = chaseDelayEntity.getStartBuffer();
                int threshold = chaseDelayEntity.getDropThreshold();
                float factor = (float) chaseDelayEntity.getSpeedFactor();
                DebugLog.d(TAG, "mlconfig [" + min + " " + max + " " + start + " " + threshold + " " + factor + "]");
                ijkMediaPlayer.mlSetLowerLatency(min, max, start, threshold, factor);
                if (debugInfos != null) debugInfos.setChaseDelayConfig(min, max, start, threshold, factor);
            }
            // With the overlay present, the statistics loop is restarted here because release
            // removed its pending message.
            if (debugInfos != null) {
                debugInfos.setUrl(dataSource.toString());
                handler.obtainMessage(MSG_UPDATE_STATISTICS).sendToTarget();
            }
            // Media data callback flags are applied before the source is set so a callback set
            // earlier carries over to the new player.
            setMediaDataCallbackFlags();
            if (dataSource != null) mediaPlayer.setDataSource(dataSource.toString());
            if (playerRender != null) {
                // The render is bound with a 0 by 0 size because the real size is only known from
                // the prepared or size-changed callbacks.
                playerRender.bindPlayer(mediaPlayer, 0, 0);
            }
            mediaPlayer.setScreenOnWhilePlaying(true);
            mediaPlayer.prepareAsync();
            // State 1 arms the buffering timeout in setState; the separate prepare timeout is
            // armed next and is cleared only by rendering start, an error or release.
            setState(1);

            handler.removeMessages(MSG_PREPARE_TIMEOUT);
            handler.sendEmptyMessageDelayed(MSG_PREPARE_TIMEOUT, PREPARE_TIMEOUT);
        } catch (IOException ex) {
            setState(-1);
            handlePlayerError(mediaPlayer, 1, 0);
            return;
        } catch (IllegalArgumentException ex) {
            setState(-1);
            handlePlayerError(mediaPlayer, 1, 0);
            return;
        }
    }

    /**
     * True once a player exists and the state is outside -1, 0 and 1, which covers prepared,
     * started, buffering, paused, completed and any higher state.
     */
    @Override
    public boolean isInPlaybackState() {
        return (mediaPlayer != null && state != -1 && state != 0
                && state != 1);
    }

    @Override
    public void onStateChanged(int oldState, int newState) {

    }

    /**
     * Ignores a transition to the current state. Every real transition cancels the buffering
     * timeout and rearms it only for states 4 and 1, so leaving those states within 20 seconds
     * prevents the error. The protected hook runs before the registered listeners.
     */
    protected void setState(int state) {
        if (this.state == state) return;
        int old = this.state;
        this.state = state;
        handler.removeMessages(MSG_BUFFER_TIMEOUT);
        if (state == 4 || state == 1)
            handler.sendEmptyMessageDelayed(MSG_BUFFER_TIMEOUT, BUFFER_TIMEOUT);
        onStateChanged(old, this.state);
        for (PlayerListener listener : playerListeners) {
            listener.onStateChanged(old, this.state);
        }
    }

    /**
     * Clearing the prepare timeout here is what marks startup as successful.
     */
    protected void notifyRenderingStart() {
        handler.removeMessages(MSG_PREPARE_TIMEOUT);
        if (renderingStartListener != null) {
            renderingStartListener.onRenderingStart();
        }
    }

    protected void onPlayerReady() {

    }

    /**
     * Sets state -1 and drops every handler message, which also stops the statistics loop and both
     * timeouts until the next prepare.
     */
    protected void handlePlayerError(IMediaPlayer mp, int what, int extra) {
        setState(-1);
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Delay in seconds: elapsed time since prepare minus the playback pts, times 0.001. Example:
     * prepared at T, now T + 60000, pts 55000 gives (60000 - 55000) * 0.001 = 5. Before prepare it
     * returns 0.
     */
    private long getCurrentDelay() {
        if (prepareTimeMillis > 0) {
            return (long) ((System.currentTimeMillis() - prepareTimeMillis - getCurrentPts()) * 0.001);
        }
        return 0;
    }

    /**
     * Called when buffering ends; if the delay in seconds exceeds the configured maxDelay, it
     * posts a full setDataSource with the same URI to the main thread, rebuilding the player to
     * jump back to live. A maxDelay of 0 or less disables it.
     */
    private void reloadIfLagging() {
        if (configuration != null && configuration.cacheConfig != null && configuration.cacheConfig.maxDelay > 0
                && getCurrentDelay() > configuration.cacheConfig.maxDelay) {
            MainThreadExecutor.post(new Runnable() {
                @Override
                public void run() {
                    setDataSource(dataSource);
                }
            });
        }

    }

    protected void onBufferingStart() {

    }

    protected void onAudioRenderStart() {

    }

    protected void onVideoRenderStart() {

    }

    protected void onMediaInfoUpdated() {

    }

    protected void onVideoInfoUpdated() {

    }

    protected void onDebugInfoEnabled() {

    }

    protected void onDebugInfoDisabled() {

    }

    protected void onPrepareComplete() {

    }

    /**
     * Reads the size from the player rather than the arguments, stores it on the callback thread,
     * then posts the render update and relayout to the main thread; a zero width or height skips
     * the relayout.
     */
    protected void notifyVideoSizeChanged(IMediaPlayer mp, final int arg1,
            final int arg2, final int num, final int den) {
        videoWidth = mp.getVideoWidth();
        videoHeight = mp.getVideoHeight();
        MainThreadExecutor.post(new Runnable() {
            @Override
            public void run() {
                if (null != playerRender) {
                    playerRender.onVideoSizeChanged(mp, arg1, arg2, num, den);
                }
                if (videoWidth != 0 && videoHeight != 0) {
                    updateVideoLayout();
                }
            }
        });
    }

    IMediaPlayer.OnVideoSizeChangedListener videoSizeChangedListener = new IMediaPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(IMediaPlayer mp, int width, int height,
                int sar_num, int sar_den) {
            Flow.getInstance().logFlow(IjkRadioPlayer.this.getClass(), "xyz->mSizeChangedListener->onVideoSizeChanged:" + mp.getVideoWidth() + "<>" + mp.getVideoHeight()
                    + "<>" + width + "<>" + height + "<>" + sar_num + "<>" + sar_den);
            notifyVideoSizeChanged(mp, width, height, sar_num, sar_den);
        }
    };

    /**
     * Records the prepare time used by the delay calculation, then finishes on the main thread.
     */
    IMediaPlayer.OnPreparedListener preparedListener = new IMediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(final IMediaPlayer mp) {
            prepareTimeMillis = System.currentTimeMillis();

            videoWidth = mp.getVideoWidth();
            videoHeight = mp.getVideoHeight();
            MainThreadExecutor.post(new Runnable() {
                @Override
                public void run() {
                    onPlayerReady();
                    // State 2 is a playback state, so the pending seek below goes straight to the
                    // player and start() actually starts it.
                    setState(2);

                    if (playerRender != null) {
                        playerRender.onPrepared(mp);
                    }

                    long seekToPosition = pendingSeekPosition;
                    if (seekToPosition != 0) {
                        seekTo(seekToPosition);
                    }
                    // Both branches call start; the layout update runs first only when a video
                    // size is known.
                    if (videoWidth != 0 && videoHeight != 0) {
                        updateVideoLayout();
                        start();
                    } else {
                        start();
                    }
                    onPrepareComplete();
                }
            });

        }
    };

    private IMediaPlayer.OnCompletionListener completionListener = new IMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(IMediaPlayer mp) {
            setState(6);
        }
    };
    /**
     * Returning true tells the player the error was handled by handlePlayerError.
     */
    private IMediaPlayer.OnErrorListener errorListener = new IMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(IMediaPlayer mp, int what, int extra) {
            handlePlayerError(mp, what, extra);
            return true;
        }
    };
    private IMediaPlayer.OnBufferingUpdateListener bufferingUpdateListener = new IMediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(IMediaPlayer mp, int percent) {
            bufferingPercent = percent;
            for (PlayerListener listener : playerListeners) {
                listener.onBufferingUpdate(percent);
            }
        }
    };

    /**
     * Maps player info codes onto state changes and hooks; every code returns true.
     */
    private IMediaPlayer.OnInfoListener infoListener = new IMediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(IMediaPlayer mp, int what, int extra) {
            switch (what) {
            case 701:
                // State 4 arms the 20-second buffering timeout through setState.
                setState(4);
                logger.debug("abc: buffer");
                onBufferingStart();
                break;
            case 702:
                // The lag check runs before resuming, so an over-delayed stream is rebuilt instead
                // of continuing.
                reloadIfLagging();

                // Only a transition out of state 4 restarts the player if it stopped and moves to
                // state 3, which cancels the buffering timeout.
                if (state == 4) {
                    if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
                        mediaPlayer.start();
                    }
                    setState(3);
                }

                break;
            case 3:
                // The rendering-start info ends the prepare timeout.
                notifyRenderingStart();
                break;
            case 704:
                onAudioRenderStart();
                break;
            case 705:
                onVideoRenderStart();
                break;
            case 901:
                onMediaInfoUpdated();
                break;
            case 902:
                onVideoInfoUpdated();
                break;
            case 903:
                // These two codes toggle the debug overlay, which is refreshed at once; without
                // the overlay only the hooks run.
                if (debugInfos != null) {
                    debugInfos.setDebugEnabled(true);
                    updateStatistics();
                }
                onDebugInfoEnabled();
                break;
            case 904:
                if (debugInfos != null) {
                    debugInfos.setDebugEnabled(false);
                    updateStatistics();
                }
                onDebugInfoDisabled();
                break;
            default:
                break;
            }
            return true;
        }
    };

    private IMediaPlayer.OnSeekCompleteListener seekCompleteListener = new IMediaPlayer.OnSeekCompleteListener() {
        @Override
        public void onSeekComplete(IMediaPlayer mp) {
        }
    };

    /**
     * Decodes the payload with the platform default charset. Observers are notified later on the
     * main thread through the handler, while onJsonDataReceived runs immediately on the calling
     * thread, so it can run before the observers.
     */
    private IjkMediaPlayer.JsonDateCallback jsonDataCallback = new IjkMediaPlayer.JsonDateCallback() {
        @Override
        public void JsonDateCallback(byte[] jsonDate, int dataSize, IjkMediaPlayer mp) {
            final String json = new String(jsonDate);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    jsonDateCallbacks.notifyObservers(new ObserverListenHelper.Call() {

                        @Override
                        public void onCall(Object observer) {
                            invokeCallback((JsonDateCallback) observer);
                        }

                        public void invokeCallback(JsonDateCallback jsonDateCallback) {
                            jsonDateCallback.onCallback(json);
                        }
                    });
                }
            });
            onJsonDataReceived(json);
        }
    };

    public void onJsonDataReceived(String json) {

    }

    /**
     * Runs on the main looper, so timeouts and overlay updates touch views and state on the UI
     * thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            // Removing before rescheduling keeps a single statistics message in the queue, giving
            // one refresh every five seconds.
            case MSG_UPDATE_STATISTICS:
                updateStatistics();
                removeMessages(MSG_UPDATE_STATISTICS);
                sendEmptyMessageDelayed(MSG_UPDATE_STATISTICS, STATISTICS_INTERVAL);
                break;
            // A timeout first records the error, which clears all messages, and then stops the
            // player if one is still present.
            case MSG_PREPARE_TIMEOUT:
                handlePlayerError(mediaPlayer, 0, 1);
                if(mediaPlayer!=null)
                mediaPlayer.stop();
                break;
            case MSG_BUFFER_TIMEOUT:
                handlePlayerError(mediaPlayer, 0, 6);
                if(mediaPlayer!=null)
                    mediaPlayer.stop();
                break;
            }
            super.handleMessage(msg);
        }
    };

    // ------------ public method ------------------

    @Override
    public void setConfiguration(Configuration configuration) {
        this.configuration = configuration;
    }

    @Override
    public void addListener(PlayerListener playerListener) {
        playerListeners.add(playerListener);
    }

    @Override
    public void removeListener(PlayerListener listener) {
        playerListeners.remove(listener);
    }

    /**
     * Applies the new mode at once by relaying out with the current sizes.
     */
    @Override
    public void setDisplayMode(int resize) {
        displayMode = resize;
        updateVideoLayout();
    }

    @Override
    public void stopPlayback() throws IllegalStateException {
        release();
    }

    @Override
    public void setDataSource(Uri uri) {
        dataSource = uri;
        logger.debug("abc:setDataSource = " + dataSource.toString());
        pendingSeekPosition = 0;
        prepareTimeMillis = -1;
        videoWidth = 0;
        videoHeight = 0;
        prepareMediaPlayer();
    }

    @Override
    public void setDataSource(String dataSource) {
        setDataSource(Uri.parse(dataSource));
    }

    @Override
    public void setRate(float rate) {
        // Changes the rate only while playing and only when it differs from the current rate;
        // otherwise the call is dropped, not deferred.
        if (mediaPlayer != null && mediaPlayer.isPlaying() && rate != mediaPlayer.getRate()) {
            mediaPlayer.setRate(rate);
        }
    }

    @Override
    public String getDataSource() {
        return dataSource != null ? dataSource.toString() : "";
    }

    @Override
    public void setDataSource(LivePlayerInfo playerInfo, int present, boolean isAudio) {
        // Like the two-argument form, a LivePlayerInfo source is a wrong call for this player.
        setDataSource(playerInfo, present);
    }

    @Override
    public void setDataSource(LivePlayerInfo info, int present) {
        throw new RuntimeException("错误调用");
    }

    @Override
    public int getBufferPercentage() {
        if (mediaPlayer != null) {
            return bufferingPercent;
        }
        return 0;
    }

    @Override
    public long getDuration() {
        if (isInPlaybackState()) {
            if (duration > 0) {
                return (int) duration;
            }
            duration = mediaPlayer.getDuration();
        } else {
            duration = -1;
        }

        return duration;
    }

    @Override
    public long getCurrentPosition() {

        // Outside a playback state, including during preparation, position and pts read as 0.
        if (isInPlaybackState()) {
            return mediaPlayer.getCurrentPosition();
        }

        return 0;
    }

    @Override
    public long getCurrentPts() {
        if (isInPlaybackState()) {
            return (int) mediaPlayer.getCurrentPts();
        }

        return 0;
    }

    /**
     * This and the following statistics getters each return zero or false when no IjkMediaPlayer
     * exists, so they can be polled at any time.
     */
    public float getVideoOutputFrames() {
        if (mediaPlayer != null && mediaPlayer instanceof IjkMediaPlayer) {
            return ((IjkMediaPlayer) mediaPlayer).getVideoOutputFrames();
        }
        return 0f;
    }

    public float getVideoDecodeFrames() {
        if (mediaPlayer != null && mediaPlayer instanceof IjkMediaPlayer) {
            return ((IjkMediaPlayer) mediaPlayer).getVideoDecodeFrames();
        }
        return 0f;
    }

    public float getConnetTimes() {
        if (mediaPlayer != null && mediaPlayer instanceof IjkMediaPlayer) {
            return ((IjkMediaPlayer) mediaPlayer).getConnetTimes();
        }
        return 0f;
    }

    public float getFirstVRenderTimes() {
        if (mediaPlayer != null && mediaPlayer instanceof IjkMediaPlayer) {
            return ((IjkMediaPlayer) mediaPlayer).getFirstVRenderTimes();
        }
        return 0f;
    }

    public float getFirstARenderTimes() {
        if (mediaPlayer != null && mediaPlayer instanceof IjkMediaPlayer) {
            return ((IjkMediaPlayer) mediaPlayer).getFirstARenderTimes();
        }
        return 0f;
    }

    public boolean getRealMediaCodecType() {
        if (mediaPlayer != null && mediaPlayer instanceof IjkMediaPlayer) {
            return ((IjkMediaPlayer) mediaPlayer).getRealMediaCodecType();
        }
        return false;
    }

    public float getFirstAPacketTimes() {
        if (mediaPlayer != null && mediaPlayer instanceof IjkMediaPlayer) {
            return ((IjkMediaPlayer) mediaPlayer).getFirstAPacketTimes();
        }
        return 0f;
    }

    public float getFirstVPacketTimes() {
        if (mediaPlayer != null && mediaPlayer instanceof IjkMediaPlayer) {
            return ((IjkMediaPlayer) mediaPlayer).getFirstVPacketTimes();
        }
        return 0f;
    }

    public float getFirstIFrameTimes() {
        if (mediaPlayer != null && mediaPlayer instanceof IjkMediaPlayer) {
            return ((IjkMediaPlayer) mediaPlayer).getFirstIFrameTimes();
        }
        return 0f;
    }

    public float getFirstAFrameTimes() {
        if (mediaPlayer != null && mediaPlayer instanceof IjkMediaPlayer) {
            return ((IjkMediaPlayer) mediaPlayer).getFirstAFrameTimes();
        }
        return 0f;
    }

    public long getAudioDecoderSize() {
        if (mediaPlayer != null && mediaPlayer instanceof IjkMediaPlayer) {
            return ((IjkMediaPlayer) mediaPlayer).getAudioDecoderSize();
        }
        return 0;
    }

    public long getAudioRenderSize() {
        if (mediaPlayer != null && mediaPlayer instanceof IjkMediaPlayer) {
            return ((IjkMediaPlayer) mediaPlayer).getAudioRenderSize();
        }
        return 0;
    }

    public long getVideoCachedDuration() {
        if (mediaPlayer != null && mediaPlayer instanceof IjkMediaPlayer) {
            return ((IjkMediaPlayer) mediaPlayer).getVideoCachedDuration();
        }
        return 0;
    }

    public long getAudioCachedDuration() {
        if (mediaPlayer != null && mediaPlayer instanceof IjkMediaPlayer) {
            return ((IjkMediaPlayer) mediaPlayer).getAudioCachedDuration();
        }
        return 0;
    }

    public long getVideoReadSize() {
        if (mediaPlayer != null && mediaPlayer instanceof IjkMediaPlayer) {
            return ((IjkMediaPlayer) mediaPlayer).getVideoReadSize();
        }
        return 0;
    }

    public long getMetaSystemTime() {
        if (mediaPlayer != null && mediaPlayer instanceof IjkMediaPlayer) {
            return ((IjkMediaPlayer) mediaPlayer).getMetaSystemTime();
        }
        return 0;
    }

    public long getAudioReadSize() {
        if (mediaPlayer != null && mediaPlayer instanceof IjkMediaPlayer) {
            return ((IjkMediaPlayer) mediaPlayer).getAudioReadSize();
        }
        return 0;
    }

    public long getReadByte() {
        if (mediaPlayer != null && mediaPlayer instanceof IjkMediaPlayer) {
            return ((IjkMediaPlayer) mediaPlayer).getReadByte();
        }
        return 0;
    }

    public long getStreamCount() {
        if (mediaPlayer != null && mediaPlayer instanceof IjkMediaPlayer) {
            return ((IjkMediaPlayer) mediaPlayer).getStreamCount();
        }
        return 0;
    }

    @Override
    public void addJsonDataCallback(JsonDateCallback jsonDateCallback) {
        jsonDateCallbacks.addObserver(jsonDateCallback);
    }

    @Override
    public void removeJsonDataCallback(JsonDateCallback jsonDateCallback) {
        jsonDateCallbacks.removeObserver(jsonDateCallback);
    }

    /**
     * Returns null when there is no player, which getPullDetects turns into all zeros.
     */
    public pullDetect[] getPullDetectStatus() {
        if (mediaPlayer != null) {
            return ((IjkMediaPlayer) mediaPlayer).getPullDetectStatus();
        }
        return null;
    }

    /**
     * Builds count, total DNS time, total connect time, total HTTP time and last error as a comma
     * string, skipping entries with a zero timestamp. Example: two stamped entries with DNS times
     * 10 and 20 give count 2 and DNS total 30, and the error comes from the last counted entry.
     */
    private String getPullDetects() {
        pullDetect[] pulls = getPullDetectStatus();
        StringBuilder stringBuilder = new StringBuilder();
        if (pulls != null) {
            int count = 0;
            int dnsTime = 0;
            int connectTime = 0;
            int httpTime = 0;
            int ffmpegErrno = 0;
            for (pullDetect detect : pulls) {
                if (detect.timestamp == 0) continue;
                count++;
                dnsTime += detect.dnsTime;
                connectTime += detect.tcpConnectTime;
                httpTime += detect.httpTime;
                ffmpegErrno = detect.ffmpegErrno;
            }
            stringBuilder.append(String.valueOf(count + "," + dnsTime + "," + connectTime + "," + httpTime + "," + ffmpegErrno));
        } else {
            stringBuilder.append("0,0,0,0,0");
        }

        return stringBuilder.toString();
    }

    @Override
    public void seekTo(long msec) {
        if (isInPlaybackState()) {
            mediaPlayer.seekTo(msec);
            pendingSeekPosition = 0L;
        } else {
            pendingSeekPosition = msec;
        }
    }

    @Override
    public boolean isPlaying() {
        // Also requires a state other than -1 and 0, so a player that still reports playing after
        // an error or release reads as not playing.
        return mediaPlayer != null && mediaPlayer.isPlaying()&&state!=-1&&state!=0;
    }

    @Override
    public boolean isOnline() {
        // True only when the state equals 7.
        return getState() == 7;
    }

    @Override
    public void start() throws IllegalStateException {
        if (isInPlaybackState()) {
            mediaPlayer.start();
            setState(3);
        } else {
            setState(state);
        }
    }

    @Override
    public void start(boolean restart) throws IllegalStateException {
        start();
    }

    @Override
    public void pause() throws IllegalStateException {
        if (isInPlaybackState()) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                setState(5);
            }
        }
    }

    @Override
    public void resume() throws IllegalStateException {

    }

    @Override
    public void setScreenOnWhilePlaying(boolean screenOn) {
        if (mediaPlayer != null) {
            mediaPlayer.setScreenOnWhilePlaying(screenOn);
        }

    }

    @Override
    public void release() {
        if (mediaPlayer != null) {
            setState(0);
            final IMediaPlayer iMediaPlayer = mediaPlayer;
            PelrovelThreadPool.getGlobal().execute(new Runnable() {
                @Override
                public void run() {
                    if (null != iMediaPlayer) {
                        iMediaPlayer.release();
                    }
                }
            });
            clearJsonDataCallback();
            mediaPlayer = null;
            if (playerRender != null) {
                playerRender.unbindPlayer();
            }
        }
        if (debugInfos != null) {
            debugInfos.clear();
        }
        MemAndCpuStatistics.getInstance().stopStatistics();
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Reattaches this view's JSON forwarder to the current player; without an IjkMediaPlayer it
     * does nothing.
     */
    public void restoreJsonDataCallback() {
        if (mediaPlayer instanceof IjkMediaPlayer) {
            ((IjkMediaPlayer) mediaPlayer).setJsonDataCallback(jsonDataCallback);
        }
    }

    public void clearJsonDataCallback() {
        if (mediaPlayer instanceof IjkMediaPlayer) {
            ((IjkMediaPlayer) mediaPlayer).setJsonDataCallback(null);
        }
    }

    @Override
    public void reset() {
        if (mediaPlayer != null) {
            mediaPlayer.reset();
        }
    }

    @Override
    public void setVolume(float left, float right) {
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(left, right);
        }
    }

    @Override
    public int getVideoWidth() {
        return videoWidth;
    }

    @Override
    public int getVideoHeight() {
        return videoHeight;
    }

    /**
     * Without an IjkMediaPlayer it returns a fixed full-battery string.
     */
    public String getBatteryInfo() {
        if (mediaPlayer instanceof IjkMediaPlayer) {
            return ((IjkMediaPlayer) mediaPlayer).getBatteryInfo();
        }
        return "100,full";
    }

    @Override
    public String getServerIpAddr() {
        if (mediaPlayer != null) {
            String address = mediaPlayer.getServerIpAddr();
            if (address != null && address.length() != 0) {
                return address;
            } else {
                return "0.0.2.2";
            }
        } else {
            return "0.0.2.3";
        }
    }

    @Override
    public int getState() {
        return state;
    }

    /**
     * Stored for players created later and, when a player exists, applied to it now with the
     * current time.
     */
    public void setNetTimeDelta(long timeDelta) {
        this.netTimeDelta = timeDelta;
        if (mediaPlayer != null && mediaPlayer instanceof IjkMediaPlayer) {
            ((IjkMediaPlayer) mediaPlayer).setNetAnchorTime(System.currentTimeMillis() + timeDelta);
        }
    }

    public long getDelayTime() {
        if (mediaPlayer != null && mediaPlayer instanceof IjkMediaPlayer) {
            return ((IjkMediaPlayer) mediaPlayer).getDelayTime();
        }
        return 0;
    }

    public float getAudioSampleRate() {
        if (mediaPlayer != null && mediaPlayer instanceof IjkMediaPlayer) {
            return ((IjkMediaPlayer) mediaPlayer).getAudioSampleRate();
        }
        return 0;
    }

    public String getCPUandMemStatistics() {
        return MemAndCpuStatistics.getInstance().getStatistics();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
            int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    /**
     * Positions the render view from displayMode, view size and video size; it does nothing until
     * all four sizes are non-zero and a render exists. Modes: 0 keeps a smaller video at native
     * size, 3 crops to fill, 1 fits inside, and anything else stretches to the view.
     */
    public void updateVideoLayout() {
        int viewWidth = getWidth();
        int viewHeight = getHeight();
        int videoWidth = getVideoWidth();
        int videoHeight = getVideoHeight();

        if (playerRender == null || viewWidth == 0 || viewHeight == 0 || videoWidth == 0
                || videoHeight == 0) {
            return;
        }

        int playerWidth = viewWidth;
        int playerHeight = viewHeight;
        float viewRatio = (float) viewWidth / viewHeight;
        float videoRatio = (float) videoWidth / videoHeight;
        // When mode 0's video is not smaller on both axes, no branch matches and the player keeps
        // the full view size.
        if (displayMode == 0
                && videoWidth < viewWidth && videoHeight < viewHeight) {
            // video smaller than the view keeps its own size
            playerHeight = videoHeight;
            playerWidth = (int) (playerHeight * videoRatio);
        } else if (displayMode == 3) {
            // fill
            if (videoRatio < viewRatio) {
                // Example: a 1280 by 720 video (ratio 1.778) in a 1080 by 1920 view (ratio 0.5625)
                // takes the else branch, giving height 1920 and width (int)(1920 * 1.778) = 3413.
                playerWidth = viewWidth;
                playerHeight = (int) (playerWidth / videoRatio);
            } else {
                playerHeight = viewHeight;
                playerWidth = (int) (playerHeight * videoRatio);
            }
            // 3413 rounds up to (1 + 213) * 16 = 3424, so x = (1080 - 3424) / 2 = -1172 and the
            // sides are cropped.
            playerWidth = (((playerWidth % 16 == 0) ? 0 : 1) + playerWidth / 16) * 16;
            if (Build.MODEL.equalsIgnoreCase("MI MAX")) {
                playerWidth += 16;
            }
        } else if (displayMode == 1) {
            // Same 1280 by 720 video in a 1080 by 1920 view: the view ratio is smaller, so width
            // 1080, height about 607 and y = (1920 - 607) / 2 = 656.
            boolean widthBound = viewRatio < videoRatio;
            playerWidth = widthBound ? viewWidth : (int) (viewHeight * videoRatio);
            playerHeight = widthBound ? (int) (viewWidth / videoRatio) : viewHeight;
        }
        int x = (viewWidth - playerWidth) / 2;
        int y = (viewHeight - playerHeight) / 2;
        View playerRenderView = (View) playerRender;
        // A custom rect overrides the computed bounds, but the event still carries the computed
        // offsets.
        if (customPlayerRect != null) {
            playerRenderView.layout(customPlayerRect.left, customPlayerRect.top,
                    customPlayerRect.right, customPlayerRect.bottom);
            NotifyDispatcher.dispatch(new VideoSizeChangedEvent(x, y));

        } else if (!(playerRenderView.getLeft() == x && playerRenderView.getTop() == y) || !(
                playerRenderView.getWidth() == playerWidth && playerRenderView.getHeight()
                        == playerHeight)) {
            playerRenderView.layout(x, y, x + playerWidth, y + playerHeight);
            NotifyDispatcher.dispatch(new VideoSizeChangedEvent(x, y));
        }
    }

    @Override
    public void setController(IPlayerController playerController) {
        if (controller != null) {
            controller.setPlayer(null);
            removeListener(controller);
        }
        controller = playerController;
        if (controller != null) {
            controller.setPlayer(this);
            addListener(controller);
        }
    }

    /**
     * Affects only the current player; new players take the cache durations from the configuration
     * instead.
     */
    public void setAcceDriveCacheDuration(long cacheDuration) {
        if (mediaPlayer != null && mediaPlayer instanceof IjkMediaPlayer) {
            ((IjkMediaPlayer) mediaPlayer).setAcceDriveCacheDuration(cacheDuration);
        }
    }

    public void setDeceDriveCacheDuration(long cacheDuration) {
        if (mediaPlayer != null && mediaPlayer instanceof IjkMediaPlayer) {
            ((IjkMediaPlayer) mediaPlayer).setDeceDriveCacheDuration(cacheDuration);
        }
    }

    @Override
    public Rect getPlayerRect() {
        Rect rect = new Rect();
        if (playerRect != null) {
            return playerRect;
        } else if (playerRender != null) {
            View playRenderView = (View) playerRender;
            return new Rect(playRenderView.getLeft(), playRenderView.getTop(),
                    playRenderView.getRight(), playRenderView.getBottom());
        }
        return rect;
    }

    @Override
    public IPlayerController getController() {
        return controller;
    }

    private RenderingStartListener renderingStartListener;

    public void setRenderingStartListener(RenderingStartListener renderingStartListener) {
        this.renderingStartListener = renderingStartListener;
    }

    public interface RenderingStartListener {
        void onRenderingStart();
    }

    /**
     * Stores the callback for future players and applies it to the current one at once.
     */
    public void setMediaDataCallBack(IjkMediaPlayer.MediaDateCallback mediaDataCallback) {
        this.mediaDataCallback = mediaDataCallback;
        setMediaDataCallbackFlags();
    }

    /**
     * On an IjkMediaPlayer, sets three fixed native properties, installs the stored callback and
     * sets the flags to 1 when a callback is present and 0 when not; without a player nothing
     * happens until prepareMediaPlayer calls it.
     */
    private void setMediaDataCallbackFlags() {
        if (mediaPlayer != null && mediaPlayer instanceof IjkMediaPlayer) {
            ((IjkMediaPlayer) mediaPlayer).setPropertyLong(20024, 44100L);
            ((IjkMediaPlayer) mediaPlayer).setPropertyLong(20022, 2L);
            ((IjkMediaPlayer) mediaPlayer).setPropertyLong(20023, 3L);
            ((IjkMediaPlayer) mediaPlayer).setMediaDataCallback(mediaDataCallback);
            if (mediaDataCallback == null) {
                ((IjkMediaPlayer) mediaPlayer).setMediaDateCallbackFlags(0);
            } else {
                ((IjkMediaPlayer) mediaPlayer).setMediaDateCallbackFlags(1);
            }
        }

    }

    private IjkMediaPlayer.MediaDateCallback mediaDataCallback;

    private boolean audioOnly;

    /**
     * Read only when a player is built, so changing it during playback has no effect until the
     * next setDataSource.
     */
    public void setAudioLive(boolean isAudioLive) {
        audioOnly = isAudioLive;
    }

    /**
     * Hides the render view with GONE, which removes it from layout, or shows it again.
     */
    public void setPlayerVideoVisibilty(boolean isVisibility) {
        if (playerRender != null && playerRender instanceof View) {
            ((View) playerRender).setVisibility(isVisibility ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Serializable holder of the five latency-chasing values passed to mlSetLowerLatency; the
     * speed factor is narrowed to float when applied.
     */
    public static class ChaseDelayEntity implements Serializable {
        private int minBuffer;
        private int maxBuffer;
        private int startBuffer;
        private int dropThreshold;
        private double speedFactor;

        public ChaseDelayEntity(int minBuffer, int maxBuffer, int startBuffer, int dropThreshold, double speedFactor) {
            this.minBuffer = minBuffer;
            this.maxBuffer = maxBuffer;
            this.startBuffer = startBuffer;
            this.dropThreshold = dropThreshold;
            this.speedFactor = speedFactor;
        }

        public int getMinBuffer() {
            return minBuffer;
        }

        public void setMinBuffer(int minBuffer) {
            this.minBuffer = minBuffer;
        }

        public int getMaxBuffer() {
            return maxBuffer;
        }

        public void setMaxBuffer(int maxBuffer) {
            this.maxBuffer = maxBuffer;
        }

        public int getStartBuffer() {
            return startBuffer;
        }

        public void setStartBuffer(int startBuffer) {
            this.startBuffer = startBuffer;
        }

        public int getDropThreshold() {
            return dropThreshold;
        }

        public void setDropThreshold(int dropThreshold) {
            this.dropThreshold = dropThreshold;
        }

        public double getSpeedFactor() {
            return speedFactor;
        }

        public void setSpeedFactor(double speedFactor) {
            this.speedFactor = speedFactor;
        }
    }

    private ChaseDelayEntity chaseDelayEntity;

    /**
     * Stored for every later player and applied now when a player exists; passing null keeps the
     * values already set on the current player.
     */
    public void setChaseDelayInfo(ChaseDelayEntity entity) {
        chaseDelayEntity = entity;
        if (chaseDelayEntity != null && mediaPlayer != null) {
            int min = chaseDelayEntity.getMinBuffer();
            int max = chaseDelayEntity.getMaxBuffer();
            int start = chaseDelayEntity.getStartBuffer();
            int threshold = chaseDelayEntity.getDropThreshold();
            float factor = (float) chaseDelayEntity.getSpeedFactor();
            DebugLog.d(TAG, "mlconfig [" + min + " " + max + " " + start + " " + threshold + " " + factor + "]");
            ((IjkMediaPlayer) mediaPlayer).mlSetLowerLatency(min, max, start, threshold, factor);
            if (debugInfos != null) debugInfos.setChaseDelayConfig(min, max, start, threshold, factor);
        }
    }
}
