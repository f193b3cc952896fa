/*
 * Owns one ijkMediaStreamer, configures it, and tracks a push session as an integer state machine.
 * The streamer's prepared, stopped, info, music and error callbacks are posted to the main thread.
 * There, setState first notifies a one-shot StateListenHelper and then the registered listeners.
 * Construction creates the streamer, and setOutputTarget and setConfig prepare it. startRecording
 * must precede stopRecording, whose deferral depends on the RECORDING state. After release the
 * streamer is null until initStreamer runs again.
 */
package com.talvetra.pelrovel.aidmedia.publish;

import android.content.Context;
import android.util.Log;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvetra.pelrovel.AppManager;
import com.talvetra.pelrovel.aidmedia.publish.filter.MLAdjustFilter;
import com.talvetra.pelrovel.foundation.util.Log4Android;
import com.talvetra.pelrovel.foundation.util.MainThreadExecutor;

import java.util.HashSet;
import java.util.Iterator;

import tv.danmaku.ijk.media.streamer.ijkMediaStreamer;

/**
 * ijkMediaStreamer的封装类。
 */
public class PublishViewA extends RelativeLayout implements ijkMediaStreamer.OnErrorListener {
    private static final String TAG = "PublishCameraView";

    private static final int TYPE_0 = 0;
    private static final int TYPE_1 = 1;

    //------------------------------------------------------------------------------
    // State machine
    //------------------------------------------------------------------------------
    public static final int STATE_IDLE = 0;
    public static final int STATE_RECORDING = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_STARTED = 3;
    public static final int STATE_PUSHING = 4;
    public static final int STATE_STOPPING = 5;
    public static final int STATE_STOPPED = 6;
    public static final int STATE_ERROR = 7;
    public static final int STATE_RELEASED = 8;

    /**
     * Starts at IDLE and changes only through setState, so the helper and the listeners hear every
     * transition.
     */
    protected int state = STATE_IDLE;

    /**
     * Notifies only when the value really changes; setting the current state again fires nothing,
     * so a helper waiting for that state does not run.
     */
    protected void setState(int state) {
        int originState = this.state;

        this.state = state;

        if (originState != this.state) {
            onStateChanged(originState, this.state);
        }
    }

    //------------------------------------------------------------------------------
    // State Listener
    //------------------------------------------------------------------------------

    private HashSet<OnStateChangeListener> stateChangeListeners = new HashSet<OnStateChangeListener>();

    /**
     * Receives the old and the new state; transitions that come from streamer callbacks are
     * delivered on the main thread.
     */
    public interface OnStateChangeListener {
        void onStateChanged(int previousState, int newState);
    }


    /**
     * The helper runs before the listeners, so a stop it triggers is nested inside this call. With
     * a pending stop, moving from 1 to 2 runs the stop first, so the listeners get (2, 5) before
     * (1, 2). The order among listeners is whatever the HashSet gives.
     */
    protected void onStateChanged(int originState, int state) {
        Log.i(TAG, "onStateChanged originState:" + originState + " state:" + state);
        stateListenHelper.onStateChanged(state);
        Iterator<OnStateChangeListener> iterator = stateChangeListeners.iterator();
        while (iterator.hasNext()) {
            OnStateChangeListener listener = iterator.next();
            listener.onStateChanged(originState, state);
        }
    }


    //------------------------------------------------------------------------------
    // Members
    //------------------------------------------------------------------------------

    Log4Android logger = new Log4Android(this);

    /**
     * Null after release until initStreamer creates a new one.
     */
    ijkMediaStreamer streamer;

    //------------------------------------------------------------------------------
    // StateListen Helper
    //------------------------------------------------------------------------------
    private class StateListenHelper {
        /**
         * Holds at most one pending wait: the target state and an action to run once when setState
         * enters that state.
         */
        int state;
        Runnable action;

        /**
         * Replaces any earlier pending action, so only the latest registration is kept.
         */
        private void waitFor(int state, Runnable action) {
            this.state = state;
            this.action = action;
        }

        public void onStateChanged(int state) {
            if (this.state == state && action != null) {
                // The action runs before it is cleared, so an action that calls waitFor again has
                // its new registration wiped by the next line.
                action.run();
                action = null;
            }
        }
    }

    StateListenHelper stateListenHelper = new StateListenHelper();

    /**
     * The last config passed to setConfig. The info callback reads its bitrate settings, and
     * setConfig compares its resolution with the incoming one.
     */
    Config config = new Config();
    /**
     * Tells setConfig whether the current streamer has received a resolution yet; initStreamer
     * resets it.
     */
    boolean configApplied = false;
    int mode = 0;
    boolean enabled = true;


    //------------------------------------------------------------------------------
    // Config
    //------------------------------------------------------------------------------
    public static class Config {

        public int getNotifyTriggerDuration() {
            return notifyTriggerDuration;
        }

        public void setNotifyTriggerDuration(int notifyTriggerDuration) {
            this.notifyTriggerDuration = notifyTriggerDuration;
        }

        public int getMinCacheDuration() {
            return minCacheDuration;
        }

        public void setMinCacheDuration(int minCacheDuration) {
            this.minCacheDuration = minCacheDuration;
        }

        public int getMaxPacketDuration() {
            return maxPacketDuration;
        }

        public void setMaxPacketDuration(int maxPacketDuration) {
            this.maxPacketDuration = maxPacketDuration;
        }

        public int getExtraDuration() {
            return extraDuration;
        }

        public void setExtraDuration(int extraDuration) {
            this.extraDuration = extraDuration;
        }

        public int getFrameRate() {
            return frameRate;
        }

        public void setFrameRate(int frameRate) {
            this.frameRate = frameRate;
        }

        public int getAudioBitRate() {
            return audioBitRate;
        }

        public void setAudioBitRate(int audioBitRate) {
            this.audioBitRate = audioBitRate;
        }

        public int getVideoBitRate() {
            return videoBitRate;
        }

        public void setVideoBitRate(int videoBitRate) {
            this.videoBitRate = videoBitRate;
        }

        public int getAudioSampleRate() {
            return audioSampleRate;
        }

        public void setAudioSampleRate(int audioSampleRate) {
            this.audioSampleRate = audioSampleRate;
        }

        public int getCameraPos() {
            return cameraPos;
        }

        public void setCameraPos(int cameraPos) {
            this.cameraPos = cameraPos;
        }

        public int getVideoResolution() {
            return videoResolution;
        }

        public void setVideoResolution(int videoResolution) {
            this.videoResolution = videoResolution;
        }

        public int getFcmProtocol() {
            return fcmProtocol;
        }

        public void setFcmProtocol(int fcmProtocol) {
            this.fcmProtocol = fcmProtocol;
        }

        public int getBcmProtocol() {
            return bcmProtocol;
        }

        public void setBcmProtocol(int bcmProtocol) {
            this.bcmProtocol = bcmProtocol;
        }

        public boolean isMediaCodecEnabled() {
            return mediaCodecEnabled;
        }

        public void setMediaCodecEnabled(boolean mediaCodecEnabled) {
            this.mediaCodecEnabled = mediaCodecEnabled;
        }

        public boolean isBitRateAdaptiveEnabled() {
            return bitRateAdaptiveEnabled;
        }

        public void setBitRateAdaptiveEnabled(boolean bitRateAdaptiveEnabled) {
            this.bitRateAdaptiveEnabled = bitRateAdaptiveEnabled;
        }

        int frameRate = 20;
        int audioBitRate = 64000;

        /**
         * The initial videoBitRate of each config.
         */
        static int DEFAULT_VIDEO_BITRATE = 1000000;
        /**
         * The field initializer reads the static at construction time, so changing
         * DEFAULT_VIDEO_BITRATE affects only configs created afterwards.
         */
        int videoBitRate = DEFAULT_VIDEO_BITRATE;
        int audioSampleRate = 44100;
        int cameraPos = 1;
        int videoResolution = 1;
        int fcmProtocol = 0;
        int bcmProtocol = 0;
        boolean mediaCodecEnabled = true;
        boolean bitRateAdaptiveEnabled = false;// 码率自适应
        /**
         * These stay 0 unless set, and setConfig passes them straight to the streamer along with
         * notifyTriggerDuration, which defaults to 3000.
         */
        int maxPacketDuration;
        int minCacheDuration;
        int notifyTriggerDuration = 3000;

        int extraDuration;

        String name = "";
        String alias = "";
        String note = "";

        /**
         * Copies only the ten encoding fields. The copy's durations, name, alias and note keep
         * their defaults; for example, notifyTriggerDuration goes back to 3000.
         */
        public Config copy() {
            Config o = new Config();
            o.frameRate = this.frameRate;
            o.audioBitRate = this.audioBitRate;
            o.videoBitRate = this.videoBitRate;
            o.audioSampleRate = this.audioSampleRate;
            o.cameraPos = this.cameraPos;
            o.videoResolution = this.videoResolution;
            o.fcmProtocol = this.fcmProtocol;
            o.bcmProtocol = this.bcmProtocol;
            o.mediaCodecEnabled = this.mediaCodecEnabled;
            o.bitRateAdaptiveEnabled = this.bitRateAdaptiveEnabled;
            return o;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            // Lists the same ten fields that copy handles.
            String sb = ""
                    + ", frameRate:" + frameRate
                    + ", abitRate:" + audioBitRate
                    + ", vbitRate:" + videoBitRate
                    + ", sampleRate:" + audioSampleRate
                    + ", campos:" + cameraPos
                    + ", videoResolution:" + videoResolution
                    + ", fcmprot:" + fcmProtocol
                    + ", bcmprot:" + bcmProtocol
                    + ", mediaCodecEnable:" + mediaCodecEnabled
                    + ", bitRateAdaptiveEnable:" + bitRateAdaptiveEnabled;
            return "PublishView.LiveAidPushConfig" + sb;
        }

    }

    //------------------------------------------------------------------------------
    // Views
    //------------------------------------------------------------------------------
    CameraViewLayout cameraViewLayout;
    MLAdjustFilter filter;


    TextView fpsText;


    //------------------------------------------------------------------------------
    // Constructor
    //------------------------------------------------------------------------------
    public PublishViewA(Context context) {
        super(context);
        // The streamer is created in the constructor through setupViews, so getStreamer returns
        // non-null until release.
        setupViews(true);
    }

    public ijkMediaStreamer getStreamer() {
        return streamer;
    }

    private void setupViews(boolean forInit) {
        if (forInit) {
            initStreamer();
        }
    }

    //------------------------------------------------------------------------------
    // Public Methods
    //------------------------------------------------------------------------------

    /**
     * 初始化streamer。
     */
    public void initStreamer() {
        // Reset because the new streamer has not yet been given a resolution; the next applied
        // setConfig sends one unconditionally.
        configApplied = false;
        /*创建ijkMediaStreamer对象*/
        streamer = new ijkMediaStreamer(getContext());
        streamer.setPreferCameraSize(480, 640);

        streamer.setHost(true);

        // Face detection is switched on and the face model loaded as soon as the streamer is
        // created, before any config is applied.
        streamer.setFaceDetectEnable(1);
        streamer.loadFaceModel();


        /*配置streamer audio相关属性*/
        streamer.setAudioSource(1);

        /*配置iJkMediaStreamer video相关属性*/
        streamer.setVideoSource(1);

        streamer.setAudioEncoder(3);
        streamer.setVideoEncoder(2);


        /* set Listener*/
        streamer.setOnErrorListener(this);

        // Posting to the main thread keeps setState, the helper and the listeners on one thread.
        streamer.setOnPreparedListener(new ijkMediaStreamer.OnPreparedListener() {
            @Override
            public void onPrepared(ijkMediaStreamer streamer) {
                MainThreadExecutor.post(new Runnable() {
                    @Override
                    public void run() {
                        setState(STATE_PREPARED);
                    }
                });
            }
        });


        // Finishes the stop that stopRecording began by moving STOPPING to STOPPED.
        streamer.setOnRecordStoped(new ijkMediaStreamer.OnRecordStopedListener() {
            @Override
            public void onRecordStoped(ijkMediaStreamer mp) {
                MainThreadExecutor.post(new Runnable() {
                    @Override
                    public void run() {
                        setState(STATE_STOPPED);
                    }
                });
            }
        });
        // The status is passed to musicStateListener unchanged, and the length argument is
        // dropped.
        streamer.setOnSurroundMusicStatusListener(new ijkMediaStreamer.OnSurroundMusicStatusListener() {
            @Override
            public void OnSurroundMusicStatus(ijkMediaStreamer streamer, final int status, int length) {
                MainThreadExecutor.post(new Runnable() {
                    @Override
                    public void run() {
                        if (musicStateListener != null) {
                            musicStateListener.onMusicStateChanged(status);
                        }

                    }
                });
            }
        });
        streamer.setOnInfoListener(new ijkMediaStreamer.OnInfoListener() {
            @Override
            public void onInfo(final ijkMediaStreamer streamer, final int what, final int extra) {

                MainThreadExecutor.post(new Runnable() {
                    @Override
                    public void run() {

                        // The subclass-visible handling runs first; the bitrate reset below acts
                        // only on code 102.
                        handleInfo(streamer, what, extra);
                        // INFO_BITRATE_CHANGED equals CODE_102. The reset goes to the current
                        // streamer field, not the callback argument. Unless adaptive bitrate is
                        // on, the bitrate is reset to the current config's videoBitRate.
                        if (what == INFO_BITRATE_CHANGED && PublishViewA.this.streamer != null && !config.isBitRateAdaptiveEnabled()) {
                            PublishViewA.this.streamer.setVideoEncodingBitRate(config.getVideoBitRate());
                        }
                    }
                });
            }
        });

        streamer.setMediaCodecEnable(true);
        // FPS text updates are wired only in debug builds, and setFpsText discards them while
        // fpsText is null.
        if (AppManager.getInstance().isDebug()) {

            streamer.setOnFPSChangeListener(new ijkMediaStreamer.OnFPSRateListener() {
                @Override
                public void onFpsInfoChange(final String strFPS, final int bitrate) {
                    MainThreadExecutor.post(new Runnable() {
                        @Override
                        public void run() {
                            setFpsText(strFPS);
                        }
                    });
                }
            });
        }

    }

    /**
     * 设置推流地址。
     */
    public void setOutputTarget(String host, int port) {

        String outpath = "tcp://" + host + ":" + port;
        if (streamer != null) {
            logger.debug((Object) ("tom--- setStreamerInOutAndType outpath=" + outpath));
            streamer.setStreamerInOutAndType(10, null, outpath);

        }
    }

    /**
     * 设置推流的通用选项，包括音频，视频的采样率，FrameRate，BitRate等。
     */
    public void setConfig(Config config) {
        // A null config is ignored. Without a streamer the config is stored but not applied, and
        // configApplied stays false, so the resolution goes out on the next call that does apply.
        if (config == null) {
            return;
        }
        if (streamer != null) {
            streamer.setVideoFrameRate(config.getFrameRate()); // frameRate
            streamer.setAudioEncodingBitRate(config.getAudioBitRate()); // audio bitrate
            streamer.setVideoEncodingBitRate(config.getVideoBitRate()); // video bitrate
            streamer.setAudioSamplingRate(config.getAudioSampleRate()); // audio samplerate
            // The resolution is sent on the first apply or when it differs from the stored config.
            // Applying resolution 1, then 1 again, then 2 sends it twice.
            if ((!configApplied) ||
                    (this.config.getVideoResolution() != config.getVideoResolution()))
                streamer.setVideoResolution(config.getVideoResolution()); // video size
            streamer.setCameraRotation(config.fcmProtocol, config.bcmProtocol);
            streamer.setMediaCodecEnable(config.isMediaCodecEnabled());
            streamer.setBitRateAdaptiveEnable(config.isBitRateAdaptiveEnabled());
            streamer.setMaxPacketDuration(config.getMaxPacketDuration());
            streamer.setMinCacheDuration(config.getMinCacheDuration());
            streamer.setNotifyTriggerDuration(config.getNotifyTriggerDuration());
            configApplied = true;
        }
        // Stores the caller's object itself rather than a copy, so later changes to it alter the
        // bitrate used by the info callback's reset.
        this.config = config;
    }

    public Config getConfig() {
        return config;
    }

    /**
     * 开始推流
     */
    public void startRecording() {
        // Requires a live streamer, so it must not be called after release. The prepared callback
        // later moves RECORDING to PREPARED, then info codes 103 and 105 move the state on to
        // STARTED and PUSHING.
        streamer.startRecording();
        setState(STATE_RECORDING);
        Log.i(TAG, "mStreamer.startRecording()");

    }

    /**
     * 停止推流
     */
    public void stopRecording(final boolean waitForStarted) {

        // While the state is still RECORDING the streamer has not reported prepared, so the stop
        // is parked and this method re-enters on PREPARED. If PREPARED never comes, the stop stays
        // pending.
        if (state == STATE_RECORDING) {
            stateListenHelper.waitFor(STATE_PREPARED, new Runnable() {
                @Override
                public void run() {
                    stopRecording(waitForStarted);
                }
            });
        } else {

            // STOPPING is set before the streamer call; STOPPED arrives later from the
            // record-stopped callback.
            setState(STATE_STOPPING);

            if (streamer != null) {

                streamer.stopRecording();
            }

            Log.i(TAG, "mStreamer.stopRecording()");
        }
    }

    /**
     * 释放streamer的资源。
     */
    public void release() {
        // RELEASED is announced before teardown, so listeners still see a non-null streamer.
        // Gesture detection on the filter stops before the streamer itself is released.
        setState(STATE_RELEASED);

        if (streamer != null) {
            Log.i(TAG, "mStreamer.release()");
            if (filter != null) {
                filter.stopGestureDetect();
            }
            streamer.release();
            filter = null;
            streamer = null;
        }
    }

    //------------------------------------------------------------------------------
    // Protected Methods
    //------------------------------------------------------------------------------
    protected void onPaused() {

    }

    /**
     * onPaused and this method are empty hooks for subclasses, called for the reconnecting and
     * reconnected info codes.
     */
    protected void onResumed() {

    }

    /**
     * Runs on the main thread. Code 103 sets STARTED and 105 sets PUSHING, while 106 and 107 call
     * the pause and resume hooks; any other code is ignored here.
     */
    protected void handleInfo(final ijkMediaStreamer streamer, final int what, int extra) {
        if (what == WHAT_CONNECTED) {
            setState(STATE_STARTED);
        } else if (what == WHAT_STREAMPUSHSTART) {
            setState(STATE_PUSHING);
        } else if (what == WHAT_RECONNECTING) {
            onPaused();
        } else if (what == WHAT_RECONNECTED) {
            onResumed();
        }

    }

    /**
     * errorCode and extra only reach the log. Every error ends in STATE_ERROR, set on the main
     * thread.
     */
    @Override
    public void onError(final ijkMediaStreamer streamer, final int errorCode, int extra) {
        Log.i(TAG, "onError errorCode:" + errorCode);
        MainThreadExecutor.post(new Runnable() {
            @Override
            public void run() {
                setState(STATE_ERROR);
            }
        });
    }

    protected void setFpsText(String fps) {
        if (fpsText != null) {
            fpsText.setText(fps);
        }
    }

    /**
     * Numeric info and mode codes. CODE_102 and INFO_BITRATE_CHANGED share the value 102, and
     * handleInfo reacts to the WHAT_ names.
     */
    public static final int CODE_300 = 300;
    public static final int CODE_200 = 200;
    public static final int CODE_2 = 2;
    public static final int CODE_3 = 3;
    public static final int CODE_4 = 4;
    public static final int MODE_0 = 0;
    public static final int MODE_1 = 1;
    public static final int MODE_2 = 2;
    public static final int MODE_3 = 3;
    public static final int CODE_100 = 100;
    public static final int CODE_101 = 101;
    public static final int CODE_102 = 102;
    public static final int WHAT_CONNECTED = 103;
    public static final int WHAT_STREAMPUSHSTART = 105;
    public static final int CODE_104 = 104;
    public static final int WHAT_RECONNECTING = 106;
    public static final int WHAT_RECONNECTED = 107;
    public static final int CODE_201 = 201;

    public static final int INFO_BITRATE_CHANGED = 102;

    /**
     * Called on the main thread when the music status changes; while it is null those updates are
     * dropped.
     */
    OnMusicStateChangedListener musicStateListener;

    /**
     * Returns 0 when there is no streamer, for example after release.
     */
    public long getAverageSendBitRateB() {
        if (streamer != null) {
            return streamer.getAverageSendBitRateB();

        }
        return 0;
    }

    public interface OnMusicStateChangedListener {
        void onMusicStateChanged(int state);
    }


}
