package com.talvetra.pelrovel.media.publish;

import android.content.Context;
import android.media.MediaRecorder;
import android.util.Log;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvetra.pelrovel.AppManager;
import com.talvetra.pelrovel.foundation.util.Log4Android;
import com.talvetra.pelrovel.foundation.util.MainThreadExecutor;
import com.talvetra.pelrovel.media.publish.filter.MLAdjustFilter;

import java.util.HashSet;

import tv.danmaku.ijk.media.streamer.ijkMediaStreamer;

public class PublishViewA extends RelativeLayout implements ijkMediaStreamer.OnErrorListener {
    public static final int DEFAULT_DELAY_MS = 300;
    public static final int SHORT_DELAY_MS = 200;
    public static final int ALT_DELAY_MS = 201;
    private static final int FLAG_OFF = 0;
    private static final int FLAG_ON = 1;

    private static final String TAG = "PublishCameraView";
    CameraViewLayout cameraLayout;
    Log4Android log = new Log4Android(this);
    StateListenHelper stateListener = new StateListenHelper();
    OnMusicStateChangedListener musicListener;
    /**
     * The last config given to setConfig, or the defaults before that. setConfig compares
     * resolution against it, and the info listener reads its bitrate settings from it.
     */
    Config config = new Config();
    /**
     * False until setConfig has pushed values into the current streamer. initStreamer clears it so
     * that a new streamer always receives the resolution.
     */
    boolean configApplied = false;
    int pendingCount = 0;
    boolean prepareOnCreate = true;
    TextView titleText;
    //states
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_RECORDING = 3;
    public static final int STATE_STREAMING = 4;
    public static final int STATE_STOPPING = 5;
    public static final int STATE_STOPPED = 6;
    public static final int STATE_ERROR = 7;
    public static final int STATE_RELEASED = 8;
    /**
     * Current lifecycle state, one of the STATE_ constants. Change it only through setState, or
     * the listeners will not be told.
     */
    protected int state = STATE_IDLE;

    public static final int MODE_PUSH = 2;
    public static final int MODE_PULL = 3;
    public static final int MODE_RELAY = 4;

    /**
     * Same value as EVENT_CODE_102.
     */
    public static final int INFO_BITRATE_CHANGED = 102;

    public static final int MUSIC_STATE_STOPPED = 0;
    public static final int MUSIC_STATE_PLAYING = 1;
    public static final int MUSIC_STATE_PAUSED = 2;
    public static final int MUSIC_STATE_ENDED = 3;

    public static final int EVENT_CONNECTING = 100;
    public static final int EVENT_CONNECTED = 101;
    public static final int EVENT_CODE_102 = 102;//推流码率改变
    public static final int EVENT_START = 103;
    public static final int EVENT_CODE_105 = 105;
    public static final int EVENT_CODE_104 = 104;
    public static final int EVENT_CODE_106 = 106;

    public static final int EVENT_ERROR = 107;

    /**
     * Listeners are notified only on a real change, so setting STATE_ERROR twice fires once. The
     * field is updated before onStateChanged runs, so listeners that read state see the new value.
     */
    protected void setState(int state) {
        int originSate = this.state;
        this.state = state;
        if (originSate != this.state) {
            onStateChanged(originSate, this.state);
        }
    }

    /**
     * The deferred helper is checked first, then each listener is called. stateChangeListeners is
     * a HashSet, so the call order is unspecified and the same listener object is held only once.
     */
    protected void onStateChanged(int originState, int state) {
        Log.i(TAG, "onStateChanged originState:" + originState + " state:" + state);
        stateListener.notifyState(state);
        for (OnStateChangeListener stateChangeListener : stateChangeListeners) {
            stateChangeListener.onStateChanged(originState, state);
        }
    }

    /**
     * EVENT_START (103) moves to STATE_RECORDING and 105 moves to STATE_STREAMING. 106 and
     * EVENT_ERROR call the two hooks below. Codes 100, 101, 102 and 104 change nothing here.
     */
    protected void onStreamInfo(ijkMediaStreamer mp, int what, int extra) {
        if (what == EVENT_START) {
            setState(STATE_RECORDING);
        } else if (what == EVENT_CODE_105) {
            setState(STATE_STREAMING);
        } else if (what == EVENT_CODE_106) {
            onStreamStalled();
        } else if (what == EVENT_ERROR) {
            onStreamRecovered();
        }
    }

    /**
     * Like the other streamer callbacks, this posts its work through MainThreadExecutor so that
     * setState and the listeners run there. what is only logged, and extra is not used.
     */
    @Override
    public void onError(ijkMediaStreamer mp, int what, int extra) {
        Log.i(TAG, "onError errorCode:" + what);
        MainThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                setState(STATE_ERROR);
            }
        });
    }

    /**
     * Does nothing while titleText is null.
     */
    protected void showText(String text) {
        if (titleText != null) {
            titleText.setText(text);
        }
    }

    /**
     * Empty hook for subclasses. onStreamInfo calls it for code 106.
     */
    protected void onStreamStalled() {

    }

    /**
     * Empty hook for subclasses. onStreamInfo calls it for EVENT_ERROR.
     */
    protected void onStreamRecovered() {

    }

    /**
     * Null before initStreamer and after release. Most methods here skip their streamer work when
     * it is null, but startRecording requires it to be set.
     */
    ijkMediaStreamer streamer;

    public ijkMediaStreamer getStreamer() {
        return streamer;
    }

    /**
     * Builds the streamer only when the flag is true, and the constructor always passes true.
     */
    private void initIfNeeded(boolean mediaCodecEnable) {
        if (mediaCodecEnable) {
            initStreamer();
        }
    }

    /**
     * Creates a new streamer with a preferred camera size of 480x640, face detection with its
     * model loaded, mic and camera sources and AAC/H.264 encoders. It then registers callbacks
     * that convert streamer events into main-thread state changes. No Config values are applied
     * here.
     */
    public void initStreamer() {
        configApplied = false;//streamer初始化后config.一定要被apply一次
        this.streamer = new ijkMediaStreamer(getContext());
        this.streamer.setPreferCameraSize(480, 640);

        this.streamer.setHost(true);//固定，作为服务端

        this.streamer.setFaceDetectEnable(1);
        this.streamer.loadFaceModel();
        streamer.setAudioSource(MediaRecorder.AudioSource.MIC);
        streamer.setVideoSource(MediaRecorder.VideoSource.CAMERA);
        streamer.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        streamer.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        this.streamer.setOnErrorListener(this);
        // STATE_PREPARED set here is what releases a pauseRecording that was held during
        // preparation.
        streamer.setOnPreparedListener(new ijkMediaStreamer.OnPreparedListener() {
            @Override
            public void onPrepared(ijkMediaStreamer mp) {
                MainThreadExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        setState(STATE_PREPARED);
                    }
                });
            }
        });
        // Ends the STATE_STOPPING phase that pauseRecording starts.
        streamer.setOnRecordStoped(new ijkMediaStreamer.OnRecordStopedListener() {
            @Override
            public void onRecordStoped(ijkMediaStreamer mp) {
                MainThreadExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        setState(STATE_STOPPED);
                    }
                });
            }
        });
        // The status is forwarded unchanged. musicListener is read when the posted task runs, so
        // if it is null at that point the update is dropped.
        streamer.setOnSurroundMusicStatusListener(new ijkMediaStreamer.OnSurroundMusicStatusListener() {
            @Override
            public void OnSurroundMusicStatus(ijkMediaStreamer mp, final int status, int ext) {
                MainThreadExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        if (musicListener != null) {
                            musicListener.onMusicStateChanged(status);
                        }
                    }
                });
            }
        });
        streamer.setOnInfoListener(new ijkMediaStreamer.OnInfoListener() {
            @Override
            public void onInfo(final ijkMediaStreamer mp, final int what, final int extra) {
                MainThreadExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        onStreamInfo(mp, what, extra);
                        // Runs after onStreamInfo. Unless adaptive bitrate is on, the bitrate is
                        // reset to the videoBitRate of the current config.
                        if (what == EVENT_CODE_102 && streamer != null && !config.isBitRateAdaptiveEnable()){
                            streamer.setVideoEncodingBitRate(config.getVideoBitRate());
                        }
                    }
                });
            }
        });

        // setConfig later replaces this with the config's mediaCodecEnable value.
        streamer.setMediaCodecEnable(true);
        // The FPS overlay is wired only in debug builds. The fpsInfo text goes to showText, and
        // bps is not used.
        if (AppManager.getInstance().isDebug()) {
            streamer.setOnFPSChangeListener(new ijkMediaStreamer.OnFPSRateListener() {

                @Override
                public void onFpsInfoChange(final String fpsInfo, int bps) {
                    MainThreadExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            showText(fpsInfo);
                        }
                    });

                }
            });
        }
    }

    public void startOutput(String ip, int port) {
        String outpath = "tcp://" + ip + ":" + port;
        if (streamer != null) {
            log.debug("dev---" + " setStreamerInOutAndType outpath=" + outpath);
            streamer.setStreamerInOutAndType(10, null, outpath);
        }
    }

    /**
     * A null config is ignored. Without a streamer the config is only stored, and its values reach
     * a streamer only through a later setConfig call.
     */
    public void setConfig(Config config) {
        if (config != null) {
            if (streamer != null) {
                streamer.setVideoFrameRate(config.getFrameRate());
                streamer.setAudioEncodingBitRate(config.getAudioBitRate());
                streamer.setVideoEncodingBitRate(config.getVideoBitRate());
                streamer.setAudioSamplingRate(config.getSampleRate());
                // Resolution is sent on the first apply to this streamer, or when it differs from
                // the stored config. Example: after an earlier apply with resolution 1, a new
                // config with 1 skips this call and one with 2 sends it.
                if (!configApplied || this.config.getVideoResolution() != config.getVideoResolution()) {
                    streamer.setVideoResolution(config.getVideoResolution());
                }
                streamer.setCameraRotation(config.fcmProt, config.bcmProt);
                streamer.setMediaCodecEnable(config.isMediaCodecEnable());
                streamer.setBitRateAdaptiveEnable(config.isBitRateAdaptiveEnable());
                streamer.setMaxPacketDuration(config.getAdaptiveCacheMax());
                streamer.setMinCacheDuration(config.getAdaptiveCacheMin());
                streamer.setNotifyTriggerDuration(config.getBufferSeconds());
                configApplied = true;
            }
            // The caller's object is kept by reference, so later changes the caller makes to it
            // show up in getConfig and in the bitrate reset, without being pushed to the streamer.
            this.config = config;
        }
    }

    /**
     * Returns the stored object itself, so changes to it alter this view's config without reaching
     * the streamer.
     */
    public Config getConfig() {
        return config;
    }

    /**
     * Mutable set of stream settings that setConfig reads field by field.
     */
    public static class Config {

        public int getBufferSeconds() {
            return bufferSeconds;
        }

        public void setBufferSeconds(int buffer_intsec) {
            this.bufferSeconds = buffer_intsec;
        }

        /**
         * Passed to setMinCacheDuration and setMaxPacketDuration respectively. Both are 0 unless
         * set.
         */
        int adaptiveCacheMin;
        int adaptiveCacheMax;

        public int getAdaptiveCacheMin() {
            return adaptiveCacheMin;
        }

        public void setAdaptiveCacheMin(int adaptiveCachMin) {
            this.adaptiveCacheMin = adaptiveCachMin;
        }

        public int getAdaptiveCacheMax() {
            return adaptiveCacheMax;
        }

        public void setAdaptiveCacheMax(int adaptiveCachMax) {
            this.adaptiveCacheMax = adaptiveCachMax;
        }

        /**
         * Defaults: 20 fps, 64000 audio bit rate, 44100 sample rate, resolution 1, no rotation,
         * hardware codec on, adaptive bitrate off.
         */
        int faceBeauty;
        int frameRate = 20; //fps
        int audioBitRate = 64000;
        /**
         * Static and shared by all configs. It is the initial videoBitRate of each config.
         */
        static int defaultBitRate = 1000000;
        int videoBitRate = defaultBitRate;
        int sampleRate = 44100;
        int camPos = 1;
        int videoResolution = 1;
        int fcmProt = 0; //前置摄像头 手机旋转角度
        int bcmProt = 0; //后置摄像头 手机旋转角度
        boolean mediaCodecEnable = true; //硬解
        boolean bitRateAdaptiveEnable = false; //自适应
        int bufferSeconds = 3000;
        String publishUrl = "";
        String sessionTag = "";
        String extraInfo = "";

        public int getFaceBeauty() {
            return faceBeauty;
        }

        public void setFaceBeauty(int faceBeauty) {
            this.faceBeauty = faceBeauty;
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

        public void setAudioBitRate(int abitRate) {
            this.audioBitRate = abitRate;
        }

        public int getVideoBitRate() {
            return videoBitRate;
        }

        public void setVideoBitRate(int vbitRate) {
            this.videoBitRate = vbitRate;
        }

        public int getSampleRate() {
            return sampleRate;
        }

        public void setSampleRate(int sampleRate) {
            this.sampleRate = sampleRate;
        }

        public int getCamPos() {
            return camPos;
        }

        public void setCamPos(int campos) {
            this.camPos = campos;
        }

        public int getVideoResolution() {
            return videoResolution;
        }

        public void setVideoResolution(int videoResolution) {
            this.videoResolution = videoResolution;
        }

        public int getFcmProt() {
            return fcmProt;
        }

        public void setFcmProt(int fcmprot) {
            this.fcmProt = fcmprot;
        }

        public int getBcmProt() {
            return bcmProt;
        }

        public void setBcmProt(int bcmprot) {
            this.bcmProt = bcmprot;
        }

        public boolean isMediaCodecEnable() {
            return mediaCodecEnable;
        }

        public void setMediaCodecEnable(boolean mediaCodecEnable) {
            this.mediaCodecEnable = mediaCodecEnable;
        }

        public boolean isBitRateAdaptiveEnable() {
            return bitRateAdaptiveEnable;
        }

        public void setBitRateAdaptiveEnable(boolean bitRateAdaptiveEnable) {
            this.bitRateAdaptiveEnable = bitRateAdaptiveEnable;
        }

        /**
         * Copies frame rate, both bit rates, sample rate, camera position, resolution, both
         * rotations and both flags. faceBeauty, the adaptive cache bounds, bufferSeconds,
         * publishUrl, sessionTag and extraInfo keep their defaults in the copy, for example
         * bufferSeconds 3000 and cache bounds 0.
         */
        public Config copy() {
            Config ret = new Config();
            ret.setFrameRate(frameRate);
            ret.setAudioBitRate(audioBitRate);
            ret.setVideoBitRate(videoBitRate);
            ret.setSampleRate(sampleRate);
            ret.setCamPos(camPos);
            ret.setVideoResolution(videoResolution);
            ret.setFcmProt(fcmProt);
            ret.setBcmProt(bcmProt);
            ret.setMediaCodecEnable(mediaCodecEnable);
            ret.setBitRateAdaptiveEnable(bitRateAdaptiveEnable);
            return ret;
        }

        public void setPublishUrl(String url) {
            this.publishUrl = url;
        }

        public String getPublishUrl() {
            return publishUrl;
        }

        @Override
        public String toString() {
            return "PublishView." + "LiveAidPushConfig" +
                    ", frameRate:" + frameRate +
                    ", abitRate:" + audioBitRate +
                    ", vbitRate:" + videoBitRate +
                    ", sampleRate:" + sampleRate +
                    ", campos:" + camPos +
                    ", videoResolution:" + videoResolution +
                    ", fcmprot:" + fcmProt +
                    ", bcmprot:" + bcmProt +
                    ", mediaCodecEnable:" + mediaCodecEnable +
                    ", bitRateAdaptiveEnable:" + bitRateAdaptiveEnable;
        }
    }

    /**
     * The streamer exists from construction, so getStreamer returns it until release.
     */
    public PublishViewA(Context context) {
        super(context);

        initIfNeeded(true);
    }

    /**
     * Requires a live streamer. The state becomes STATE_PREPARING after the call, and the
     * onPrepared callback later moves it to STATE_PREPARED.
     */
    public void startRecording() {
        streamer.startRecording();
        setState(STATE_PREPARING);
        Log.i(TAG, "mStreamer.startRecording()");
    }

    /**
     * While still preparing, this schedules itself to run again once STATE_PREPARED is reached. A
     * new schedule replaces any earlier one, so two calls during preparation leave one pending.
     * Either value of pause leads to stopRecording, and the flag is only carried into the deferred
     * retry.
     */
    public void pauseRecording(final boolean pause) {
        if (state == STATE_PREPARING) {
            stateListener.schedule(STATE_PREPARED, new Runnable() {
                @Override
                public void run() {
                    pauseRecording(pause);
                }
            });
        } else {
            setState(STATE_STOPPING);
            if (streamer != null) {
                streamer.stopRecording();
            }
            Log.i(TAG, "mStreamer.stopRecording()");
        }
    }

    /**
     * STATE_RELEASED is set first, so listeners hear it while the streamer still exists.
     * adjustFilter is destroyed before the streamer is released, then both references are dropped.
     * A second call finds no state change and a null streamer, so it does nothing.
     */
    public void release() {
        setState(STATE_RELEASED);
        if (streamer != null) {
            Log.i(TAG, "mStreamer.release()");
            if (adjustFilter != null) {
                adjustFilter.destroy();
            }
            streamer.release();

            adjustFilter = null;
            streamer = null;
        }
    }

    /**
     * Returns 0 when there is no streamer.
     */
    public long getAverageSendBitRateB() {
        return streamer != null ? streamer.getAverageSendBitRateB() : 0;
    }

    /**
     * Holds at most one deferred action tied to a target state. It starts with target 0
     * (STATE_IDLE) and no action, so nothing fires until schedule is called.
     */
    private class StateListenHelper {

        Runnable pendingAction;
        private int targetState;

        private void schedule(int expectState, Runnable runnable) {
            targetState = expectState;
            pendingAction = runnable;
        }

        public void notifyState(int currState) {
            if (targetState == currState && pendingAction != null) {
                // The deferred pauseRecording calls setState(STATE_STOPPING), which reaches
                // notifyState again before this method returns. STOPPING does not match the
                // PREPARED target, so the action does not run twice.
                pendingAction.run();
                // Cleared only after run returns, which means an action scheduled from inside run
                // is also cleared here.
                pendingAction = null;
            }
        }
    }

    /**
     * Destroyed and set to null in release, before the streamer is released.
     */
    MLAdjustFilter adjustFilter;

    private HashSet<OnStateChangeListener> stateChangeListeners = new HashSet<>();

    /**
     * Receives the streamer's music status code unchanged, on the main-thread path set up in
     * initStreamer.
     */
    public interface OnMusicStateChangedListener {
        void onMusicStateChanged(int state);
    }

    public interface OnStateChangeListener {
        void onStateChanged(int originState, int state);
    }
}
