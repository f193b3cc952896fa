/*
 * Wraps an ijk media player in a RelativeLayout that owns the video surface, the playback state
 * and a main-thread handler for timeouts and debug refreshes. A source given to setDataSource goes
 * through initPlayer, which releases any previous player, then builds and configures a new
 * IjkMediaPlayer, hooks this class's listeners to it and starts an async prepare. The prepared
 * callback then replays a pending seek, lays out the renderer and starts playback. State is one
 * int changed only through setState, which arms or cancels the buffering timeout and passes each
 * change to the registered PlayerListeners. The renderer view sits in a DisplayFragment whose
 * layout pass calls updateVideoLayout, and most getters forward to the IjkMediaPlayer, falling
 * back to 0 or a fixed value without one.
 */
package com.talvetra.pelrovel.media.player;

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
import com.talvetra.pelrovel.media.player.bean.LivePlayerInfo;
import com.talvetra.pelrovel.media.player.render.IPlayerRender;
import com.talvetra.pelrovel.media.player.render.SurfaceViewPlayerRender;
import com.talvetra.pelrovel.media.player.render.TextureViewPlayerRender;

import java.io.IOException;
import java.io.Serializable;
import java.util.HashSet;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;
import tv.danmaku.ijk.media.player.option.AvFourCC;
import tv.danmaku.ijk.media.player.option.format.AvFormatOption_HttpDetectRangeSupport;
import tv.danmaku.ijk.media.player.pullDetect;

public class IjkPlayer extends RelativeLayout implements IPlayer {

    private static final String       TAG               = "IjkPlayer";
    Log4Android                       logger            = new Log4Android(this);

    /**
     * 内核状态
     */
    private final static int          STATE_IDLE2       = 0;
    /**
     * Besides these three, the state int takes -1 on error and 3, 4, 5 and 6 from start, buffering
     * start, pause and completion; isOnline compares it with 7.
     */
    private final static int          STATE_PREPARING2  = 1;
    private final static int          STATE_PREPARED2   = 2;

    /**
     * 默认超时时间
     */
    private final static long         BUFFERING_TIMEOUT = 20 * 1000;
    /**
     * PREPARE_TIMEOUT drives handler message 1, posted by initPlayer and removed when the first
     * rendering-start info arrives; BUFFERING_TIMEOUT drives message 0, armed by setState on
     * entering state 4 or preparing.
     */
    private final static long         PREPARE_TIMEOUT   = 10 * 1000;

    /**
     * Period of the message 2 loop that refreshes the debug overlay.
     */
    private final static long         STATS_INTERVAL    = 5 * 1000;

    private Configuration             configuration;
    private int                       reserved1;
    private int                       reserved2;

    //系统参数
    private int                       state             = STATE_IDLE2;
    private tv.danmaku.ijk.media.player.IMediaPlayer mediaPlayer       = null;
    private Uri                       dataSource;
    /**
     * Starts at 3, the mode in updateVideoLayout that scales the video to cover the whole view and
     * crops what overflows.
     */
    private int                       displayMode       = 3;
    private int                       videoWidth        = 0;
    private int                       videoHeight       = 0;
    /**
     * Seek target kept while the player is not ready; 0 means no seek is pending, so a request for
     * position 0 before prepare is not replayed.
     */
    private long                      pendingSeekPosition;
    private int                       bufferPercentage;
    private DebugInfos                debugInfos;
    /**
     * Wall-clock time of the last prepare callback, -1 until then; updateDebugInfo and
     * getCurrentDelay treat 0 or less as not prepared.
     */
    private long                      preparedTimestamp = -1;
    /**
     * Cached by getDuration once the player reports a positive value; -1 marks it unknown.
     */
    private long                      duration;
    /**
     * A HashSet, so adding the same listener twice has no effect and listeners are notified in no
     * fixed order.
     */
    private HashSet<PlayerListener>   listeners         = new HashSet<>();
    protected ObserverListenHelper<JsonDateCallback> jsonDataCallbacks
            = new ObserverListenHelper<>();

    /**
     * Added to System.currentTimeMillis whenever the player's net anchor time is set, in
     * initPlayer and in setNetTimeDelta.
     */
    private long                      netTimeDelta      = 0;

    IPlayerController                 controller;
    //视频显示相关
    private boolean                   audioLive;
    private ChaseDelayEntity          chaseDelayInfo;
    DisplayFragment                   displayFragment;
    private IPlayerRender<tv.danmaku.ijk.media.player.IMediaPlayer>             renderer;
    private RenderingStartListener    renderingStartListener;
    /**
     * playerRect is set only by setCustomPlayerRect; customPlayerRect, when not null, overrides
     * the computed layout in updateVideoLayout and silences the external layout listener.
     */
    private Rect                      playerRect;
    private Rect                      customPlayerRect;
    /**
     * Kept so configureMediaOptions can hand it to each new player that initPlayer builds.
     */
    private IjkMediaPlayer.MediaDateCallback mediaDataCallback;

    /**
     * Each constructor initialises the shared CPU and memory statistics with this context before
     * init builds the child views.
     */
    public IjkPlayer(Context context) {
        super(context);
        MemAndCpuStatistics.getInstance().init(context);
        init();
    }

    public IjkPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        MemAndCpuStatistics.getInstance().init(context);
        init();
    }

    public IjkPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        MemAndCpuStatistics.getInstance().init(context);
        init();
    }

    /**
     * Computes playerRect from a fixed 352x640 frame, not the real video size. Nothing is computed
     * while the renderer is missing or this view has no size, and any earlier playerRect is kept.
     * A null rect clears playerRect as well.
     */
    public void setCustomPlayerRect(Rect customPlayerRect) {
        this.customPlayerRect = customPlayerRect;
        if (customPlayerRect == null) {
            playerRect = null;
        }
        if (customPlayerRect != null) {
            final int maxWidth = getWidth();
            final int maxHeight = getHeight();
            if (renderer == null || maxWidth == 0 || maxHeight == 0) {
                return;
            }
            int w;
            int h = 640;
            float specAspectRatio = (float) maxWidth / maxHeight;
            float displayAspectRatio = (float) 352 / 640;

            // Mode 0 applies only when the fixed frame is smaller than the view both ways; the
            // width becomes 640 * 0.55, about 352, so the frame keeps its own size, centred.
            // Otherwise a mode 0 view falls to the last branch and fills the view.
            if (displayMode == 0 && 352 < maxWidth && 640 < maxHeight) {
                w = (int) (640 * displayAspectRatio);
            } else if (displayMode == 3) {
                // Example in a 1080x1920 view: the view ratio 0.5625 exceeds 0.55, so w = 1080 and
                // h = 1080 / 0.55 = 1963, then w rounds up to 1088, giving a rect from (-4, -21)
                // to (1084, 1942).
                if (displayAspectRatio < specAspectRatio) {
                    w = maxWidth;
                    h = (int) (maxWidth / displayAspectRatio);
                } else {
                    w = (int) (maxHeight * displayAspectRatio);
                    h = maxHeight;
                }
                //宽度向上取整为16的倍数
                w = ((w % 16 != 0 ? 1 : 0) + w / 16) * 16;
                // One device model gets a further 16 pixels of width on top of the rounding.
                if (Build.MODEL.equalsIgnoreCase("MI MAX")) {
                    w += 16;
                }
            } else if (displayMode == 1) {
                boolean shouldHeightBeLarger = specAspectRatio < displayAspectRatio;
                w = shouldHeightBeLarger ? maxWidth : (int) (maxHeight * displayAspectRatio);
                h = shouldHeightBeLarger ? (int) (maxWidth / displayAspectRatio) : maxHeight;
            } else {
                w = maxWidth;
                h = maxHeight;
            }
            int left = (maxWidth - w) / 2;
            int top = (maxHeight - h) / 2;
            playerRect = new Rect(left, top, left + w, top + h);
        }
    }

    protected void init() {
        videoWidth = 0;
        videoHeight = 0;
        // Builds the container that will hold the renderer, routes hardware volume keys to the
        // music stream when hosted by an Activity, and adds the debug overlay when debugging is
        // on.
        displayFragment = new DisplayFragment(getContext());
        addView(displayFragment, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (getContext() instanceof Activity) {
            ((Activity) getContext()).setVolumeControlStream(AudioManager.STREAM_MUSIC);
        }

        if (AppManager.getInstance().isDebug() || PelroVelConfigs.isCurrentUserInList()) {
            debugInfos = new DebugInfos(getContext(), 1);
            // Removing first and re-adding at getChildCount puts the overlay last, so it draws
            // above the DisplayFragment.
            removeView(debugInfos.getView());
            addView(debugInfos.getView(), getChildCount());
            // The main-thread assertion runs only when the debug overlay is built, so other builds
            // and users skip it.
            if (!Thread.currentThread().equals(Looper.getMainLooper().getThread())) {
                throw new AssertionError("IjkPlayer create on wrong thread:" + PelrovelKit.getStackTraceInfo());
            }
        }

        // state already starts at STATE_IDLE2, so this call returns early and notifies nobody.
        setState(STATE_IDLE2);
    }

    /**
     * Runs on the main looper, so timeout errors and debug refreshes arrive on the UI thread
     * whichever thread posted them.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Message 0, armed by setState, reports an error with extra 6 and stops the
                // player; onPlayError moves state to -1 and clears every pending message,
                // including message 1 and the debug loop.
                case 0:
                    //buffering / prepare timeout
                    onPlayError(mediaPlayer, 0, 6);
                    if (mediaPlayer != null) {
                        mediaPlayer.stop();
                    }
                    break;
                // Message 1 fires PREPARE_TIMEOUT after initPlayer unless handleRenderingStart
                // removed it first; it reports an error with extra 1.
                case 1:
                    //prepare timeout
                    onPlayError(mediaPlayer, 0, 1);
                    if (mediaPlayer != null) {
                        mediaPlayer.stop();
                    }
                    break;
                case 2:
                    //update debug info
                    updateDebugInfo();
                    // Removing before re-posting keeps a single pending refresh even if message 2
                    // was also sent from elsewhere.
                    removeMessages(2);
                    sendEmptyMessageDelayed(2, STATS_INTERVAL);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Returns false when no overlay exists. Player figures are shown only once the video width is
     * known and the prepare callback has run; before that each is 0 and the pull summary reads not
     * prepared.
     */
    public boolean updateDebugInfo() {
        if (debugInfos == null) {
            return false;
        }
        boolean showStats = videoWidth > 0 && preparedTimestamp > 0;
        debugInfos.updateStats(showStats ? getAudioReadSize() : 0,
                showStats ? getVideoReadSize() : 0,
                showStats ? (long) getVideoOutputFrames() : (long) 0,
                showStats ? (int) getFirstARenderTimes() : 0,
                showStats ? (int) getFirstVRenderTimes() : 0,
                showStats ? (int) getVideoCachedDuration() : 0,
                showStats ? (int) getAudioCachedDuration() : 0,
                showStats ? (int) getDelayTime() : 0,
                getCPUandMemStatistics(),
                showStats ? getPullDetects() : "not prepared");
        debugInfos.refresh();
        return true;
    }

    /**
     * Asking for the kind already in use keeps it. Otherwise the old renderer is released and
     * replaced. With a live player and no configuration, the codec option is 0.
     */
    public void setRenderMode(ILivePlayer.RenderMode mode) {
        if (renderer != null) {
            if (renderer instanceof TextureViewPlayerRender && mode == ILivePlayer.RenderMode.TextureView) {
                return;
            } else if (renderer instanceof SurfaceViewPlayerRender && mode == ILivePlayer.RenderMode.SurfaceView) {
                return;
            }
            // The old renderer is released and detached before a new one is made, so
            // displayFragment holds one renderer view at a time.
            renderer.release();
            displayFragment.removeView((View) renderer);
        }
        switch (mode) {
            case TextureView:
                renderer = new TextureViewPlayerRender(getContext());
                break;
            case SurfaceView:
            // Any mode other than TextureView falls through to a SurfaceView renderer.
            default:
                renderer = new SurfaceViewPlayerRender(getContext());
                break;
        }

        // With a live player the new renderer is bound at once with the known video size;
        // otherwise initPlayer binds it later with size 0x0.
        if (mediaPlayer != null) {
            renderer.setPlayerWithSize(mediaPlayer, videoWidth, videoHeight);
            renderer.setOption(16, configuration != null && configuration.isMediaCodecEnabled() ? 1 : 0);
        }
        // The layout listener is attached here, again on attach to window, and removed on detach.
        displayFragment.addView((View) renderer);
        ((View) renderer).addOnLayoutChangeListener(layoutChangeListener);
    }

    /**
     * Attach and detach keep the renderer's layout listener in step with the window.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (renderer != null) {
            ((View) renderer).addOnLayoutChangeListener(layoutChangeListener);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (renderer != null) {
            ((View) renderer).removeOnLayoutChangeListener(layoutChangeListener);
        }
    }

    /**
     * A null listener detaches the internal listener from the renderer and any other value
     * attaches it; the external listener itself is only stored and is called from
     * layoutChangeListener.
     */
    public void setOnVideoViewLayoutChangeListener(View.OnLayoutChangeListener listener) {
        if (listener == null && renderer != null) {
            ((View) renderer).removeOnLayoutChangeListener(layoutChangeListener);
        } else if (renderer != null) {
            ((View) renderer).addOnLayoutChangeListener(layoutChangeListener);
        }
        externalLayoutChangeListener = listener;
    }

    View.OnLayoutChangeListener externalLayoutChangeListener;
    /**
     * Forwards renderer layout changes to the external listener, except while a custom player rect
     * is in use.
     */
    View.OnLayoutChangeListener layoutChangeListener = new View.OnLayoutChangeListener() {

        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            if (externalLayoutChangeListener != null && customPlayerRect == null) {
                externalLayoutChangeListener.onLayoutChange(v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom);
            }
        }
    };

    /**
     * Cache-stats start and stop info events map onto the fast-start and fast-stop hooks; the
     * empty hooks below are left for subclasses.
     */
    protected void onCacheStatsStart() {
        onFastStart();
    }

    protected void onCacheStatsStop() {
        onFastStop();
    }

    protected void onFastStart() {
    }

    protected void onFastStop() {
    }

    protected void onDropFrameStart() {
    }

    protected void onDropFrameStop() {
    }

    protected void onStreamToConf() {
    }

    protected void onStreamEvent() {
    }

    protected void onPullStart() {
    }

    protected void onRenderingStarted() {
    }

    public void onSeiReceived(String sei) {
    }

    /**
     * Every player error passes here first, so a subclass can report it before the view enters
     * the error state.
     */
    protected void onPlayError(tv.danmaku.ijk.media.player.IMediaPlayer mp, int what, int extra) {
        handleError(mp, what, extra);
    }

    protected void onVideoSizeChanged(tv.danmaku.ijk.media.player.IMediaPlayer mp, int width, int height, int sar_num,
            int sar_den) {
        handleVideoSizeChanged(mp, width, height, sar_num, sar_den);
    }

    /**
     * Also drops every queued handler message, which stops both timeouts and the debug refresh
     * loop.
     */
    protected void clearListeners() {
        listeners.clear();
        handler.removeCallbacksAndMessages(null);
    }

    public void layoutDisplay() {
        updateVideoLayout();
    }

    protected void onDebugInfoEnabled() {
    }

    protected void onDebugInfoDisabled() {
    }

    /**
     * Buffering start reaches subclasses through onStreamEvent.
     */
    protected void onBufferingStart() {
        onStreamEvent();
    }

    protected void onVideoRenderingStart() {
    }

    protected void onAudioRenderingStart() {
    }

    private synchronized void initPlayer() {
        if (dataSource == null) {
            return;
        }
        // Synchronized on this view. release tears down the old player and clears handler
        // messages, so old timeouts cannot fire against the new player.
        release();
        try {
            // Duration and buffer percent are reset because the new player has reported neither
            // yet.
            duration = -1;
            bufferPercentage = 0;
            IjkMediaPlayer ijkMediaPlayer = null;
            if (dataSource != null) {
                try {
                    // Building the player off the main thread is only reported, with its stack,
                    // through the crash bridge; creation still goes ahead, and any failure while
                    // reporting is swallowed.
                    if (!Thread.currentThread().equals(Looper.getMainLooper().getThread())) {
                        StackTraceElement[] ts = Thread.currentThread().getStackTrace();
                        StringBuilder sb = new StringBuilder();
                        sb.append("Error!! new IjkMediaPlayer on wrong thread, thread:"
                                + Thread.currentThread().getName() + "\n");
                        if (ts != null) {
                            for (StackTraceElement t : ts) {
                                sb.append(t.getClassName());
                                sb.append("(");
                                sb.append(t.getFileName());
                                sb.append(":");
                                sb.append(t.getLineNumber());
                                sb.append(")");
                                sb.append("\n");
                            }
                        }
                        //上报
                        BridgeManager.obtianBridger(FabricHelperBridger.class).logException(new Exception(sb.toString()));
                    }
                } catch (Exception e) {
                }

                // Built with the context from PelrovelKit, not this view's context.
                ijkMediaPlayer = new IjkMediaPlayer(PelrovelKit.getContext());
                ijkMediaPlayer.setAvOption(AvFormatOption_HttpDetectRangeSupport.Disable);

                // The overlay pixel format is YV12 when VersionUtils reports support for it, RV32
                // otherwise.
                ijkMediaPlayer.setOverlayFormat(VersionUtils.isYV12Supported() ? AvFourCC.SDL_FCC_YV12 : AvFourCC.SDL_FCC_RV32);

                // The configuration picks between two skip_loop_filter values; without a
                // configuration the second one is used.
                if (configuration != null && configuration.isSkipLoopFilter()) {
                    ijkMediaPlayer.setAvCodecOption("skip_loop_filter", "48");
                } else {
                    // skip loop filter (avc only)
                    ijkMediaPlayer.setAvCodecOption("skip_loop_filter", "0");
                }

                // max framedrop
                ijkMediaPlayer.setFrameDrop(12);

                // User agent, hardware decoding and the two drive-cache durations come from the
                // configuration only when one was set before this call.
                if (configuration != null) {
                    if (configuration.getUserAgent() != null) {
                        ijkMediaPlayer.setAvFormatOption("user_agent", configuration.getUserAgent());
                    }
                    ijkMediaPlayer.setMediaCodecEnabled(configuration.isMediaCodecEnabled());
                    if (configuration.cacheConfig != null) {
                        ijkMediaPlayer.setAcceDriveCacheDuration(configuration.getCacheConfig().getAcceDriveCacheDuration());
                        ijkMediaPlayer.setDeceDriveCacheDuration(configuration.getCacheConfig().getDeceDriveCacheDuration());
                    }
                }
            }

            // audioLive and the net anchor time are applied to every new player, so setAudioLive
            // takes effect with the next source.
            ijkMediaPlayer.setAudioOnly(audioLive);
            ijkMediaPlayer.setNetAnchorTime(System.currentTimeMillis() + netTimeDelta);
            mediaPlayer = ijkMediaPlayer;

            // All listeners are fields of this class, so each player event is handled here first.
            mediaPlayer.setOnPreparedListener(preparedListener);
            mediaPlayer.setOnVideoSizeChangedListener(videoSizeChangedListener);
            mediaPlayer.setOnCompletionListener(completionListener);
            mediaPlayer.setOnErrorListener(errorListener);
            mediaPlayer.setOnBufferingUpdateListener(bufferingUpdateListener);
            mediaPlayer.setOnInfoListener(infoListener);
            mediaPlayer.setOnSeekCompleteListener(seekCompleteListener);
            ijkMediaPlayer.setJsonDataCallback(this.ijkJsonDataCallback);

            //报点，调用初始化完成
            MemAndCpuStatistics.getInstance().start();

            // Fast DNS settings are read from the global index config on each player build; only
            // an enable value of exactly 1 turns it on, with the given expiry.
            int enable = IndexConfigs.getInstance().getDataEntity().getChase_delay().getFast_dns_enable();
            int timeOut = IndexConfigs.getInstance().getDataEntity().getChase_delay().getFast_dns_expire_time();
            if (enable == 1) {
                ijkMediaPlayer.setFastDnsEnable(true);
                ijkMediaPlayer.setFastDnsExpireTime(timeOut);
            } else {
                ijkMediaPlayer.setFastDnsEnable(false);
            }
            DebugLog.d(TAG, "fastdns [" + enable + " " + timeOut + "]");
            // Chase-delay settings stored by setChaseDelayInfo are reapplied here, since each
            // player is new.
            if (chaseDelayInfo != null) {
                int minDelay = chaseDelayInfo.getMinDelay();
                int maxDelay = chaseDelayInfo.getMaxDelay();
                int dropThreshold = chaseDelayInfo.getDropThreshold();
                int speedLimit = chaseDelayInfo.getSpeedLimit();
                float rate = (float) chaseDelayInfo.getRate();

                DebugLog.d(TAG, "mlconfig [" + minDelay + " " + maxDelay + " " + dropThreshold + " " + speedLimit + " " + rate + "]");
                ijkMediaPlayer.mlSetLowerLatency(minDelay, maxDelay, dropThreshold, speedLimit, rate);
                if (debugInfos != null) {
                    debugInfos.setChaseDelayConfig(minDelay, maxDelay, dropThreshold, speedLimit, rate);
                }
            }

            // With the overlay present, the source URL is shown and the message 2 refresh loop
            // starts at once.
            if (debugInfos != null) {
                debugInfos.setUrl(dataSource.toString());
                handler.obtainMessage(2).sendToTarget();
            }

            // Media options are set before the data source, so a callback given earlier through
            // setMediaDataCallBack is in place before prepare.
            configureMediaOptions();

            if (dataSource != null) {
                mediaPlayer.setDataSource(dataSource.toString());
            }
            // The renderer is bound with a 0x0 size; the real size arrives through the prepared
            // and size-changed callbacks.
            if (renderer != null) {
                renderer.setPlayerWithSize(mediaPlayer, 0, 0);
            }
            mediaPlayer.setScreenOnWhilePlaying(true);
            // Entering STATE_PREPARING2 arms the 20 s message 0; message 1 is then set for 10 s,
            // so a prepare that stalls reports the extra-1 error first.
            mediaPlayer.prepareAsync();
            setState(STATE_PREPARING2);

            handler.removeMessages(1);
            handler.sendEmptyMessageDelayed(1, PREPARE_TIMEOUT);
        } catch (IOException ex) {
            setState(-1);
            onPlayError(mediaPlayer, 1, 0);
            return;
        } catch (IllegalArgumentException ex) {
            setState(-1);
            onPlayError(mediaPlayer, 1, 0);
            return;
        }
    }

    @Override
    public boolean isInPlaybackState() {
        // True for any state other than error, idle and preparing, and only while a player exists.
        return (mediaPlayer != null &&
                state != -1 &&
                state != STATE_IDLE2 &&
                state != STATE_PREPARING2);
    }

    /**
     * A repeated value returns early, so listeners hear only real changes. Message 0 is removed on
     * every change and re-posted only for state 4 or preparing; for example info 701 sets 4 and
     * arms 20 s, then info 702 sets 3 and removes it.
     */
    protected void setState(int state) {
        if (this.state == state) {
            return;
        }
        int oldState = this.state;
        this.state = state;

        handler.removeMessages(0);
        if (this.state == 4 || this.state == STATE_PREPARING2) {
            handler.sendEmptyMessageDelayed(0, BUFFERING_TIMEOUT);
        }

        // The subclass hook runs before the PlayerListeners, each given the old and the new value.
        onStateChanged(oldState, this.state);
        for (PlayerListener listener : listeners) {
            listener.onStateChanged(oldState, this.state);
        }
    }

    @Override
    public void onStateChanged(int oldState, int newState) {
    }

    @Override
    public void setDataSource(Uri dataSource) {
        // Clears the pending seek, prepare time and video size for the new source, then rebuilds
        // the player at once.
        this.dataSource = dataSource;
        logger.log((Object) ("abc:setDataSource = " + this.dataSource.toString()));
        pendingSeekPosition = 0;
        preparedTimestamp = -1;
        videoWidth = 0;
        videoHeight = 0;
        initPlayer();
    }

    @Override
    public void setDataSource(LivePlayerInfo livePlayerInfo, int index, boolean adapterUrlProtocol) {
        // Like the two-argument form, a LivePlayerInfo source is a wrong call for this player.
        setDataSource(livePlayerInfo, index);
    }

    @Override
    public void setDataSource(LivePlayerInfo livePlayerInfo, int index) {
        // Throws on every call; this player takes only a Uri or a URL string.
        throw new RuntimeException("错误调用");
    }

    @Override
    public void setDataSource(String url) {

        // Parses the string with Uri.parse and takes the Uri path.
        setDataSource(Uri.parse(url));

    }

    /**
     * Stores the size the player reports, not the width and height arguments; the renderer update
     * and relayout are posted to the main thread, and relayout is skipped while either side is 0.
     */
    protected void handleVideoSizeChanged(final tv.danmaku.ijk.media.player.IMediaPlayer mp, final int width, final int height, final int sar_num,
            final int sar_den) {
        videoWidth = mp.getVideoWidth();
        videoHeight = mp.getVideoHeight();
        MainThreadExecutor.post(new Runnable() {
            @Override
            public void run() {
                if (renderer != null) {
                    renderer.onVideoSizeChanged(mp, width, height, sar_num, sar_den);
                }
                if (videoWidth != 0 && videoHeight != 0) {
                    updateVideoLayout();
                }
            }
        });
    }

    @Override
    public void setRate(float rate) {
        // Applied only while playing and when the rate differs from the player's current one;
        // otherwise the call is dropped, not stored.
        if (mediaPlayer != null && mediaPlayer.isPlaying() && rate != mediaPlayer.getRate()) {
            mediaPlayer.setRate(rate);
        }
    }

    /**
     * Error state -1 also drops every queued message, so neither timeout fires again and the debug
     * loop stops until the next initPlayer.
     */
    protected void handleError(tv.danmaku.ijk.media.player.IMediaPlayer mp, int what, int extra) {
        setState(-1);
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public String getDataSource() {
        // Empty string when no source was set.
        return dataSource != null ? dataSource.toString() : "";
    }

    @Override
    public int getBufferPercentage() {
        // Returns the last value from the buffering update callback, or 0 without a player.
        if (mediaPlayer != null) {
            return bufferPercentage;
        }
        return 0;
    }

    @Override
    public long getDuration() {
        // Read from the player until it turns positive and then served from the cache; outside
        // playback it is reset to -1.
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
        if (isInPlaybackState()) {
            return mediaPlayer.getCurrentPosition();
        }
        return 0;
    }

    @Override
    public long getCurrentPts() {
        // Outside playback returns 0; getCurrentDelay subtracts this value.
        if (isInPlaybackState()) {
            return (int) mediaPlayer.getCurrentPts();
        }
        return 0;
    }

    @Override
    public void seekTo(long mesc) {
        // Seeks at once during playback; otherwise the target is kept and the prepared callback
        // replays it.
        if (isInPlaybackState()) {
            mediaPlayer.seekTo(mesc);
            pendingSeekPosition = 0;
        } else {
            pendingSeekPosition = mesc;
        }
    }

    @Override
    public boolean isPlaying() {
        // Needs both the player's own playing flag and a state other than idle or error.
        return mediaPlayer != null && mediaPlayer.isPlaying() && state != STATE_IDLE2 && state != -1;
    }

    @Override
    public boolean isOnline() {
        return getState() == 7;
    }

    @Override
    public void start() throws IllegalStateException {
        // Starting before prepare leaves the state as is, because setState returns at once for the
        // same value; the prepared callback calls start later.
        if (isInPlaybackState()) {
            mediaPlayer.start();
            setState(3);
        } else {
            setState(this.state);
        }
    }

    @Override
    public void start(boolean discardDropFrame) throws IllegalStateException {
        // The discardDropFrame flag is ignored.
        start();
    }

    @Override
    public void pause() throws IllegalStateException {
        // Only a playing player is paused, so pausing while buffering or just prepared changes
        // nothing.
        if (isInPlaybackState()) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                setState(5);
            }
        }
    }

    @Override
    public void setDisplayMode(int displayMode) {
        // The new mode takes effect right away through updateVideoLayout.
        this.displayMode = displayMode;
        updateVideoLayout();
    }

    @Override
    public void setScreenOnWhilePlaying(boolean screenOn) {
        if (mediaPlayer != null) {
            mediaPlayer.setScreenOnWhilePlaying(screenOn);
        }
    }

    @Override
    public void stopPlayback() throws IllegalStateException {
        release();
    }

    @Override
    public void release() {
        // Moves to idle before dropping the player, so listeners see the change while mediaPlayer
        // is still set. The player is stopped on the calling thread and released on the global
        // thread pool; statistics stop and all handler messages are dropped even when there was no
        // player.
        if (mediaPlayer != null) {
            setState(STATE_IDLE2);

            final tv.danmaku.ijk.media.player.IMediaPlayer playerToRelease = mediaPlayer;
            playerToRelease.stop();
            PelrovelThreadPool.getGlobal().execute(new Runnable() {
                @Override
                public void run() {
                    if (playerToRelease != null) {
                        playerToRelease.release();
                    }
                }
            });
            disableJsonCallback();
            mediaPlayer = null;
            if (renderer != null) {
                renderer.reset();
            }
        }
        if (debugInfos != null) {
            debugInfos.clear();
        }

        MemAndCpuStatistics.getInstance().stop();
        handler.removeCallbacksAndMessages(null);
    }

    public void enableJsonCallback() {
        // Reattaches the JSON callback that release detaches; only an IjkMediaPlayer takes it.
        if (mediaPlayer instanceof IjkMediaPlayer) {
            ((IjkMediaPlayer) mediaPlayer).setJsonDataCallback(ijkJsonDataCallback);
        }
    }

    public void disableJsonCallback() {
        if (mediaPlayer instanceof IjkMediaPlayer) {
            ((IjkMediaPlayer) mediaPlayer).setJsonDataCallback(null);
        }
    }

    @Override
    public void reset() {
        // Forwards reset to the player without touching state, which stays as it was.
        if (mediaPlayer != null) {
            mediaPlayer.reset();
        }
    }

    @Override
    public void setVolume(float v1, float v2) {
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(v1, v2);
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

    public String getBatteryInfo() {
        // Without an IjkMediaPlayer a fixed full-battery string is returned.
        if (mediaPlayer instanceof IjkMediaPlayer) {
            return ((IjkMediaPlayer) mediaPlayer).getBatteryInfo();
        }
        return "100,full";
    }

    @Override
    public String getServerIpAddr() {
        // Two different fixed strings tell apart a player that gave no address and no player at
        // all.
        if (mediaPlayer != null) {
            String ip = mediaPlayer.getServerIpAddr();
            if (ip != null && ip.length() != 0) {
                return ip;
            } else {
                return "0.0.2.2";
            }
        }
        return "0.0.2.3";
    }

    @Override
    public int getState() {
        return state;
    }

    public void setNetTimeDelta(long netTimeDelta) {
        // Stored for the next player and, when a player exists, applied at once with the anchor
        // recomputed from the current clock.
        this.netTimeDelta = netTimeDelta;
        if (mediaPlayer != null) {
            if (mediaPlayer instanceof IjkMediaPlayer) {
                ((IjkMediaPlayer) mediaPlayer).setNetAnchorTime(System.currentTimeMillis() + netTimeDelta);
            }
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

    /**
     * onLayout does not call super, so FrameLayout does not position the renderer;
     * updateVideoLayout places it by hand on each layout pass.
     */
    protected class DisplayFragment extends FrameLayout {
        public DisplayFragment(Context context) {
            super(context);
        }

        @Override
        protected void onLayout(boolean changed, int left, int top,
                int right, int bottom) {
            updateVideoLayout();
        }
    }

    public void onJsonData(String s) {
    }

    @Override
    public void addListener(PlayerListener playerListener) {
        listeners.add(playerListener);
    }

    @Override
    public void removeListener(PlayerListener playerListener) {
        listeners.remove(playerListener);
    }

    /**
     * Called by the player when prepare ends; time and video size are taken on the calling thread,
     * and the rest is posted to the main thread.
     */
    tv.danmaku.ijk.media.player.IMediaPlayer.OnPreparedListener preparedListener = new tv.danmaku.ijk.media.player.IMediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(final tv.danmaku.ijk.media.player.IMediaPlayer mp) {

            preparedTimestamp = System.currentTimeMillis();
            videoWidth = mp.getVideoWidth();
            videoHeight = mp.getVideoHeight();
            MainThreadExecutor.post(new Runnable() {
                @Override
                public void run() {
                    // Order: subclass hook, state 2 for listeners, renderer notice, pending seek,
                    // layout, start. The seek runs after state 2, so isInPlaybackState is true and
                    // it goes straight to the player.
                    onPlayerPrepared();
                    setState(STATE_PREPARED2);

                    if (renderer != null) {
                        renderer.onPrepared(mp);
                    }

                    long seekToPosition = pendingSeekPosition;
                    if (seekToPosition != 0) {
                        seekTo(seekToPosition);
                    }
                    // Both branches start playback; layout happens only when the size is known,
                    // otherwise a later size-change callback lays out.
                    if (videoWidth != 0 && videoHeight != 0) {
                        updateVideoLayout();
                        start();
                    } else {
                        start();
                    }
                    // onPlaybackStarted feeds the onPullStart hook.
                    onPlaybackStarted();
                }
            });
        }
    };

    protected void onPlayerPrepared() {
    }

    protected void onPlaybackStarted() {
        onPullStart();
    }

    tv.danmaku.ijk.media.player.IMediaPlayer.OnVideoSizeChangedListener videoSizeChangedListener
            = new tv.danmaku.ijk.media.player.IMediaPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(tv.danmaku.ijk.media.player.IMediaPlayer mp, int width, int height,
                int sar_num, int sar_den) {
            Flow.getInstance().logFlow(IjkPlayer.this.getClass(), "xyz->mSizeChangedListener->onVideoSizeChanged:" + mp.getVideoWidth() + "<>" + mp.getVideoHeight() + "<>" + width + "<>" + height + "<>" + sar_num + "<>" + sar_den);
            onVideoSizeChanged(mp, width, height, sar_num, sar_den);
        }
    };

    private tv.danmaku.ijk.media.player.IMediaPlayer.OnCompletionListener completionListener = new tv.danmaku.ijk.media.player.IMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(tv.danmaku.ijk.media.player.IMediaPlayer mp) {
            // Completion sets state 6, which also clears the buffering timeout.
            setState(6);
        }
    };

    private tv.danmaku.ijk.media.player.IMediaPlayer.OnErrorListener errorListener = new tv.danmaku.ijk.media.player.IMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(final tv.danmaku.ijk.media.player.IMediaPlayer mp, final int what, final int extra) {
            // Returns true to mark the error handled after it passes through onPlayError.
            onPlayError(mp, what, extra);
            return true;
        }
    };

    private tv.danmaku.ijk.media.player.IMediaPlayer.OnBufferingUpdateListener bufferingUpdateListener
            = new tv.danmaku.ijk.media.player.IMediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(tv.danmaku.ijk.media.player.IMediaPlayer mp, int percent) {
            // The percent is cached for getBufferPercentage before listeners are told.
            bufferPercentage = percent;
            for (PlayerListener listener : listeners) {
                listener.onBufferingUpdate(percent);
            }
        }
    };

    private tv.danmaku.ijk.media.player.IMediaPlayer.OnInfoListener infoListener = new tv.danmaku.ijk.media.player.IMediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(tv.danmaku.ijk.media.player.IMediaPlayer mp, int what, int extra) {
            switch (what) {
                // Buffering start moves to state 4 and arms the 20 s timeout, and the buffering
                // hook runs even before prepare has finished.
                case 701:
                    setState(4);
                    logger.log((Object) "abc: buffer");
                    //即使在prepare之前，缓存也要报点
                    onBufferingStart();
                    break;
                case 702:
                    // Buffering end first checks for excess delay, which may post a full reload; a
                    // player left paused by buffering is restarted and the state returns to 3.
                    reloadIfLagging();
                    if (state == 4) {
                        if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
                            mediaPlayer.start();
                        }
                        setState(3);
                    }
                    break;

                // The rendering-start info ends the prepare timeout through handleRenderingStart.
                case 3:
                    handleRenderingStart();
                    break;

                case 704:
                    onVideoRenderingStart();
                    break;

                case 705:
                    onAudioRenderingStart();
                    break;

                case 901:
                    onCacheStatsStart();
                    break;

                case 902:
                    onCacheStatsStop();
                    break;
                // These two toggle the debug overlay and refresh it at once.
                case 903:
                    if (debugInfos != null) {
                        debugInfos.setDebugEnabled(true);
                        updateDebugInfo();
                    }
                    onDebugInfoEnabled();
                    break;
                case 904:
                    if (debugInfos != null) {
                        debugInfos.setDebugEnabled(false);
                        updateDebugInfo();
                    }
                    onDebugInfoDisabled();
                    break;
            }
            // Every info code is reported as handled.
            return true;
        }
    };

    private tv.danmaku.ijk.media.player.IMediaPlayer.OnSeekCompleteListener seekCompleteListener = new tv.danmaku.ijk.media.player.IMediaPlayer.OnSeekCompleteListener() {
        @Override
        public void onSeekComplete(tv.danmaku.ijk.media.player.IMediaPlayer mp) {
        }
    };

    /**
     * Bytes are decoded with the platform default charset.
     */
    private IjkMediaPlayer.JsonDateCallback ijkJsonDataCallback = new IjkMediaPlayer.JsonDateCallback() {

        @Override
        public void JsonDateCallback(byte[] data, int len, IjkMediaPlayer ijk) {
            // Observers run on the main thread through the handler, while onJsonData runs at once
            // on the calling thread, so it may run before them.
            final String json = new String(data);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    jsonDataCallbacks.notifyObservers(new ObserverListenHelper.Call<IPlayer.JsonDateCallback>() {
                        @Override
                        public void onCall(IPlayer.JsonDateCallback callback) {
                            callback.onCallback(json);
                        }
                    });

                }
            });
            onJsonData(json);
        }
    };

    /**
     * Wall time since prepare minus the current pts, scaled by 0.001 and truncated. Example:
     * prepared 60000 ms ago with pts 48500 gives 11500 * 0.001 = 11.5, returned as 11. Before
     * prepare it returns 0.
     */
    private long getCurrentDelay() {
        if (preparedTimestamp > 0) {
            return (long) ((System.currentTimeMillis() - preparedTimestamp - getCurrentPts()) * 0.001);
        } else {
            return 0;
        }
    }

    /**
     * Compares that delay with cacheConfig.maxDelay when the limit is positive; past it,
     * setDataSource is posted with the same Uri, which rebuilds the player from scratch.
     */
    private void reloadIfLagging() {
        if (configuration != null &&
                configuration.cacheConfig != null &&
                configuration.cacheConfig.maxDelay > 0 &&
                getCurrentDelay() > configuration.cacheConfig.maxDelay) {
            MainThreadExecutor.post(new Runnable() {
                @Override
                public void run() {
                    setDataSource(dataSource);
                }
            });
        }
    }

    /**
     * Removing message 1 here ends the prepare timeout; the buffering timer is left to setState.
     */
    protected void handleRenderingStart() {
        handler.removeMessages(1);
        if (renderingStartListener != null) {
            renderingStartListener.onRenderingStart();
        }
        onRenderingStarted();
    }

    /**
     * Read when a player is built, by setRenderMode and by reloadIfLagging; options already given
     * to a running player do not change.
     */
    @Override
    public void setConfiguration(Configuration configuration) {
        this.configuration = configuration;
    }

    /**
     * Five chase-delay values passed in this order to mlSetLowerLatency; rate is held as a double
     * and narrowed to float when applied.
     */
    public static class ChaseDelayEntity implements Serializable {
        private int    minDelay;
        private int    maxDelay;
        private int    dropThreshold;
        private int    speedLimit;
        private double rate;

        public ChaseDelayEntity(int minDelay, int maxDelay, int dropThreshold, int speedLimit, double rate) {
            this.minDelay = minDelay;
            this.maxDelay = maxDelay;
            this.dropThreshold = dropThreshold;
            this.speedLimit = speedLimit;
            this.rate = rate;
        }

        public int getMinDelay() {
            return minDelay;
        }

        public void setMinDelay(int minDelay) {
            this.minDelay = minDelay;
        }

        public int getMaxDelay() {
            return maxDelay;
        }

        public void setMaxDelay(int maxDelay) {
            this.maxDelay = maxDelay;
        }

        public int getDropThreshold() {
            return dropThreshold;
        }

        public void setDropThreshold(int dropThreshold) {
            this.dropThreshold = dropThreshold;
        }

        public int getSpeedLimit() {
            return speedLimit;
        }

        public void setSpeedLimit(int speedLimit) {
            this.speedLimit = speedLimit;
        }

        public double getRate() {
            return rate;
        }

        public void setRate(double rate) {
            this.rate = rate;
        }
    }

    /**
     * These statistics getters forward to the IjkMediaPlayer and return 0 or false without one;
     * updateDebugInfo reads several of them.
     */
    public float getVideoOutputFrames() {
        if (mediaPlayer != null && mediaPlayer instanceof IjkMediaPlayer) {
            return ((IjkMediaPlayer) mediaPlayer).getVideoOutputFrames();

        }
        return 0;
    }

    public float getVideoDecodeFrames() {
        if (mediaPlayer != null && mediaPlayer instanceof IjkMediaPlayer) {
            return ((IjkMediaPlayer) mediaPlayer).getVideoDecodeFrames();

        }
        return 0;
    }

    public float getConnetTimes() {
        if (mediaPlayer != null && mediaPlayer instanceof IjkMediaPlayer) {
            return ((IjkMediaPlayer) mediaPlayer).getConnetTimes();

        }
        return 0;
    }

    //第一帧视频渲染耗时
    public float getFirstVRenderTimes() {
        if (mediaPlayer != null && mediaPlayer instanceof IjkMediaPlayer) {
            return ((IjkMediaPlayer) mediaPlayer).getFirstVRenderTimes();

        }
        return 0;
    }

    //第一帧音频渲染耗时
    public float getFirstARenderTimes() {
        if (mediaPlayer != null && mediaPlayer instanceof IjkMediaPlayer) {
            return ((IjkMediaPlayer) mediaPlayer).getFirstARenderTimes();

        }
        return 0;
    }

    public boolean getRealMediaCodecType() {

        if (mediaPlayer != null && mediaPlayer instanceof IjkMediaPlayer) {
            return ((IjkMediaPlayer) mediaPlayer).getRealMediaCodecType();
        }
        return false;
    }

    //拉到第一个音频包耗时
    public float getFirstAPacketTimes() {
        if (mediaPlayer != null && mediaPlayer instanceof IjkMediaPlayer) {
            return ((IjkMediaPlayer) mediaPlayer).getFirstAPacketTimes();

        }
        return 0;
    }

    //拉到第一个视频包耗时
    public float getFirstVPacketTimes() {
        if (mediaPlayer != null && mediaPlayer instanceof IjkMediaPlayer) {
            return ((IjkMediaPlayer) mediaPlayer).getFirstVPacketTimes();

        }
        return 0;
    }

    //拉到第一个I帧耗时
    public float getFirstIFrameTimes() {
        if (mediaPlayer != null && mediaPlayer instanceof IjkMediaPlayer) {
            return ((IjkMediaPlayer) mediaPlayer).getFirstIFrameTimes();
        }
        return 0;
    }

    //拉到第一个音频帧耗时
    public float getFirstAFrameTimes() {
        if (mediaPlayer != null && mediaPlayer instanceof IjkMediaPlayer) {
            return ((IjkMediaPlayer) mediaPlayer).getFirstAFrameTimes();
        }
        return 0;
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

    //获取视频缓存时长
    public long getVideoCachedDuration() {
        if (mediaPlayer != null && mediaPlayer instanceof IjkMediaPlayer) {
            return ((IjkMediaPlayer) mediaPlayer).getVideoCachedDuration();
        }
        return 0;
    }

    //获取音频缓存时长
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
    public void addJsonDataCallback(JsonDateCallback callback) {
        jsonDataCallbacks.addObserver(callback);
    }

    @Override
    public void removeJsonDataCallback(JsonDateCallback callback) {
        jsonDataCallbacks.removeObserver(callback);
    }

    /**
     * Returns null without a player, which getPullDetects turns into zeros.
     */
    public pullDetect[] getPullDetectStatus() {
        if (mediaPlayer != null) {
            return ((IjkMediaPlayer) mediaPlayer).getPullDetectStatus();
        }
        return null;
    }

    /**
     * Sums DNS, TCP and HTTP times over entries whose timestamp is not 0 and keeps the errno of
     * the last counted one, as count,dns,tcp,http,errno. Example: dns 10 and 20, tcp 5 and 5, http
     * 40 and 60, errno 0 then -5, plus one zero-timestamp entry, give 2,30,10,100,-5.
     */
    private String getPullDetects() {
        pullDetect[] dets = getPullDetectStatus();
        StringBuilder sb = new StringBuilder();
        if (dets != null) {
            int len = 0;
            int dnsTime = 0;
            int tcpTime = 0;
            int httpTime = 0;
            int errorno = 0;
            for (pullDetect det : dets) {
                if (det.timestamp == 0) {
                    continue;
                }
                ++len;
                dnsTime += det.dnsTime;
                tcpTime += det.tcpConnectTime;
                httpTime += det.httpTime;
                errorno = det.ffmpegErrno;
            }
            sb.append(len + "," + dnsTime + "," + tcpTime + "," + httpTime + "," + errorno);
        } else {
            sb.append("0,0,0,0,0");
        }
        return sb.toString();
    }

    /**
     * Changes the running player only; the configuration's cache values are applied again at the
     * next initPlayer.
     */
    @SuppressWarnings("UnusedDeclaration")
    public void setAcceDriveCacheDuration(long duration) {
        if (mediaPlayer != null && mediaPlayer instanceof IjkMediaPlayer) {
            ((IjkMediaPlayer) mediaPlayer).setAcceDriveCacheDuration(duration);
        }
    }

    @SuppressWarnings("UnusedDeclaration")
    public void setDeceDriveCacheDuration(long duration) {
        if (mediaPlayer != null && mediaPlayer instanceof IjkMediaPlayer) {
            ((IjkMediaPlayer) mediaPlayer).setDeceDriveCacheDuration(duration);
        }
    }

    @Override
    public Rect getPlayerRect() {
        // Prefers the rect from setCustomPlayerRect, then the renderer's current bounds, else an
        // empty Rect.
        Rect rect = new Rect();
        if (playerRect != null) {
            return playerRect;
        }
        if (renderer != null) {
            View view = (View) renderer;
            rect = new Rect(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
        }
        return rect;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    public void updateVideoLayout() {
        final int maxWidth = getWidth();
        final int maxHeight = getHeight();
        int w = getVideoWidth();
        int h = getVideoHeight();
        // Does nothing until the renderer exists and both this view and the video have a size.
        if (renderer == null || maxWidth == 0 || maxHeight == 0 || w == 0 || h == 0) {
            return;
        }
        float specAspectRatio = (float) maxWidth / maxHeight;
        float displayAspectRatio = (float) w / h;

        // Mode 0 keeps the native size, centred, only when the video is smaller than the view both
        // ways; a larger video drops to the last branch and fills the view.
        if (displayMode == 0 && w < maxWidth && h < maxHeight) {
            w = (int) (h * displayAspectRatio);
        } else if (displayMode == 3) {
            // Mode 3 covers the view: a 1280x720 video in a 1080x1920 view has ratio 1.778 above
            // 0.5625, so h = 1920 and w = 1920 * 1.778 = 3413, rounded up to 3424; left = (1080 -
            // 3424) / 2 = -1172, so the sides are cropped.
            if (displayAspectRatio < specAspectRatio) {
                w = maxWidth;
                h = (int) (maxWidth / displayAspectRatio);
            } else {
                w = (int) (maxHeight * displayAspectRatio);
                h = maxHeight;
            }
            //宽度向上取整为16的倍数
            w = ((w % 16 != 0 ? 1 : 0) + w / 16) * 16;
            if (Build.MODEL.equalsIgnoreCase("MI MAX")) {
                w += 16;
            }
        } else if (displayMode == 1) {
            // Mode 1 fits inside: the same video gives w = 1080, h = 1080 / 1.778 = 607 and top =
            // (1920 - 607) / 2 = 656, leaving bands above and below.
            boolean shouldHeightBeLarger = specAspectRatio < displayAspectRatio;
            w = shouldHeightBeLarger ? maxWidth : (int) (maxHeight * displayAspectRatio);
            h = shouldHeightBeLarger ? (int) (maxWidth / displayAspectRatio) : maxHeight;
        } else {
            // Any other mode stretches the video to the whole view.
            w = maxWidth;
            h = maxHeight;
        }
        int left = (maxWidth - w) / 2;
        int top = (maxHeight - h) / 2;

        View view = (View) renderer;
        // A custom rect wins over the computed one, and the event is still sent with the computed
        // left and top.
        if (customPlayerRect != null) {
            view.layout(customPlayerRect.left, customPlayerRect.top,
                    customPlayerRect.right, customPlayerRect.bottom);
            NotifyDispatcher.dispatch(new VideoSizeChangedEvent(left, top));
        } else if (view.getLeft() != left || view.getTop() != top || view.getWidth() != w || view.getHeight() != h) {
            // Without a custom rect, layout and the event happen only when the bounds change, so
            // repeated layout passes do not resend the same event.
            view.layout(left, top, left + w, top + h);
            NotifyDispatcher.dispatch(new VideoSizeChangedEvent(left, top));
        }
    }

    @Override
    public void setController(IPlayerController controller) {
        // Unhooks the previous controller both as the player's controller and as a listener before
        // wiring the new one.
        if (this.controller != null) {
            this.controller.setPlayer(null);
            removeListener(this.controller);
        }
        this.controller = controller;
        if (this.controller != null) {
            this.controller.setPlayer(this);
            addListener(this.controller);
        }
    }

    @Override
    public IPlayerController getController() {
        return controller;
    }

    public void setRenderingStartListener(RenderingStartListener renderingStartListener) {
        this.renderingStartListener = renderingStartListener;
    }

    public interface RenderingStartListener {
        void onRenderingStart();
    }

    public String getCPUandMemStatistics() {
        return MemAndCpuStatistics.getInstance().getStatistics();
    }

    public void setMediaDataCallBack(IjkMediaPlayer.MediaDateCallback cb) {
        // Stored and pushed to the current player now; initPlayer pushes it again into each new
        // player.
        this.mediaDataCallback = cb;
        configureMediaOptions();
    }

    /**
     * Fixed property values and the media data callback are set on the player; the callback flag
     * is 1 when a callback is present and 0 otherwise.
     */
    private void configureMediaOptions() {
        if (mediaPlayer != null && mediaPlayer instanceof IjkMediaPlayer) {
            ((IjkMediaPlayer) mediaPlayer).setPropertyLong(20024, 44100);
            ((IjkMediaPlayer) mediaPlayer).setPropertyLong(20022, 2);
            ((IjkMediaPlayer) mediaPlayer).setPropertyLong(20023, 3);
            ((IjkMediaPlayer) mediaPlayer).setMediaDataCallback(mediaDataCallback);
            if (mediaDataCallback == null) {
                ((IjkMediaPlayer) mediaPlayer).setMediaDateCallbackFlags(0);
            } else {
                ((IjkMediaPlayer) mediaPlayer).setMediaDateCallbackFlags(1);
            }
        }
    }

    public void setAudioLive(boolean audioLive) {
        // Read only when the next player is built.
        this.audioLive = audioLive;
    }

    public void setPlayerVideoVisibilty(boolean v) {
        // Hiding uses GONE, so the renderer also leaves the layout.
        if (renderer != null && renderer instanceof View) {
            ((View) renderer).setVisibility(v ? View.VISIBLE : View.GONE);
        }
    }

    public void setChaseDelayInfo(ChaseDelayEntity info) {
        // Stored for future players and, with a player present, applied at once.
        this.chaseDelayInfo = info;
        if (chaseDelayInfo != null && mediaPlayer != null) {
            int minDelay = chaseDelayInfo.getMinDelay();
            int maxDelay = chaseDelayInfo.getMaxDelay();
            int dropThreshold = chaseDelayInfo.getDropThreshold();
            int speedLimit = chaseDelayInfo.getSpeedLimit();
            float rate = (float) chaseDelayInfo.getRate();

            DebugLog.d(TAG, "mlconfig [" + minDelay + " " + maxDelay + " " + dropThreshold + " " + speedLimit + " " + rate + "]");
            ((IjkMediaPlayer) mediaPlayer).mlSetLowerLatency(minDelay, maxDelay, dropThreshold, speedLimit, rate);
            if (debugInfos != null) {
                debugInfos.setChaseDelayConfig(minDelay, maxDelay, dropThreshold, speedLimit, rate);
            }
        }
    }

    @Override
    public void resume() throws IllegalStateException {
    }

}
