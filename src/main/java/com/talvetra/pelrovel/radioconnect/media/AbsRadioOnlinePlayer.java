/*
 * Drives one ijkMediaStreamer for an online voice or co-host session, shown inside a
 * RelativeLayout. setDataSource and microConnect choose one of two start paths. The camera path
 * runs createStreamer, createRender, openCamera, the subclass's setParams and startRecording, then
 * builds the face and beauty filter. The audio path detaches the preview and releases the camera
 * before recording. Every state change goes through setState, which notifies onStateChanged and
 * each registered PlayerListener; error and info callbacks are posted to the main thread before
 * they reach the abstract hooks. Filter, beauty, mask and camera choices are kept in a
 * RecordConfig and pushed to the streamer and the MLAdjustFilter once each exists, so they can be
 * set before or after starting.
 */
package com.talvetra.pelrovel.radioconnect.media;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.widget.RelativeLayout;

import com.core.glcore.video.VideoChannelListener;
import com.talvetra.mediacore.audio.AudioVolumeWeight;
import com.talvetra.mediacore.coninf.MRtcAudioHandler;
import com.talvetra.mediacore.coninf.MRtcEventHandler;
import com.talvetra.mediacore.sink.SinkBase;
import com.talvetra.mediacore.sink.ijkStreamerUtil;
import com.talvetra.pelrovel.AppManager;
import com.talvetra.pelrovel.config.IndexConfigs;
import com.talvetra.pelrovel.foundation.eventcenter.event.VideoSizeChangedEvent;
import com.talvetra.pelrovel.foundation.eventcenter.eventdispatcher.NotifyDispatcher;
import com.talvetra.pelrovel.foundation.util.Log4Android;
import com.talvetra.pelrovel.foundation.util.MainThreadExecutor;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.foundation.util.ObserverListenHelper;
import com.talvetra.pelrovel.gui.common.filter.AudioEffectHelper;
import com.talvetra.pelrovel.gui.common.filter.FFTHelper;
import com.talvetra.pelrovel.gui.common.filter.MLAdjustFilter;
import com.talvetra.pelrovel.media.ext.input.common.Filter;
import com.talvetra.pelrovel.media.player.Configuration;
import com.talvetra.pelrovel.media.player.ILivePlayer;
import com.talvetra.pelrovel.media.player.IOnline;
import com.talvetra.pelrovel.media.player.IPlayer;
import com.talvetra.pelrovel.media.player.IPlayerController;
import com.talvetra.pelrovel.media.player.RecordConfig;
import com.talvetra.pelrovel.media.player.bean.LivePlayerInfo;
import com.talvetra.pelrovel.media.player.render.IPlayerRender;
import com.talvetra.pelrovel.media.player.render.SurfaceViewPlayerOnlineRender;
import com.talvetra.pelrovel.media.publish.IPublishSettingsable;
import com.talvetra.pelrovel.media.publish.PublishSettings;
import com.talvetra.pelrovel.media.publish.bean.EffectMagic;
import com.talvetra.pelrovel.sdk.R;
import com.dorviria.mcamera.mask.BeautyFace;
import com.dorviria.mcamera.mask.MaskModel;
import com.dorviria.mcamera.mask.MaskStore;
import com.dorviria.mcamera.mask.Sticker;
import com.dorviria.mcamera.mask.StickerAdjustFilter;
import com.dorviria.mcamera.util.fft.FFT;

import java.util.HashSet;

import tv.danmaku.ijk.media.streamer.ijkMediaStreamer;
import tv.danmaku.ijk.media.util.GPUImageFilterTools;

/**
 * Subclasses supply the pull type, encoder parameters, connection check, the join, stream-info and
 * offline hooks, and the audio volume handler; this class owns the streamer's lifecycle and
 * settings.
 */
public abstract class AbsRadioOnlinePlayer extends RelativeLayout implements IOnline, IPlayer, IPublishSettingsable {
    private static final int unusedIntTwo             = 2;
    private static final int unusedIntOne             = 1;
    private static final int unusedBitRateLimit       = 1000000;
    private static final int unusedIntZero            = 0;
    /**
     * handleStreamInfo routes info code 102 to onStreamStarted, 103 to onStreamPaused and 105 to
     * onStreamReleased.
     */
    public static final  int CODE_PAUSE               = 102 ;
    public static final  int CODE_STOP                = 103 ;
    public static final  int CODE_RELEASE             = 105 ;
    /**
     * Passed to setVideoResolution each time createStreamer builds a streamer, so a change takes
     * effect only on the next streamer.
     */
    protected            int videoResolution          = 1;
    /**
     * Last playerType given to setDataSource. stopMedia calls stopRecording for 2 and stopPlaying
     * for 1, and calls neither for 3 or any other value.
     */
    private              int playType                 = 1;
    /**
     * Values set in this class: 0 when idle or stopped, -1 on error, 3 after the audio-only start
     * or microSwithPlayer, 7 after camera recording starts or a channel join succeeds, and 8 when
     * paused. It changes only through setState.
     */
    private              int state                    = 0;
    protected            int liveType;
    private              Log4Android                       log             = new Log4Android(this);
    /**
     * A HashSet, so adding the same listener twice keeps one entry, and the order of notification
     * is not fixed.
     */
    private              HashSet<IPlayer.PlayerListener>   listeners       = new HashSet<IPlayer.PlayerListener>();
    /**
     * Fed by the JSON callback installed in createStreamer; every observer receives the same
     * decoded string.
     */
    protected            ObserverListenHelper<JsonDateCallback> jsonDataCallbacks = new ObserverListenHelper<>();
    /**
     * Null until createStreamer runs and again after stopPlayback or release, which is why most
     * methods check it before use.
     */
    protected            ijkMediaStreamer                  streamer        = null;
    protected            SurfaceView                       surfaceView;
    protected            String                            mediaId;
    /**
     * 3 selects the aspect-fill branch in updatePreviewLayout; any other value stretches the
     * surface to the view's size.
     */
    private              int                               displayMode     = 3;
    protected            ijkMediaStreamer.OnFPSRateListener       fpsRateListener;
    protected            ijkMediaStreamer.OnErrorListener         errorListener;
    protected            ijkMediaStreamer.OnPreparedListener      preparedListener;
    protected            ijkMediaStreamer.OnRtcStatusListener     rtcStatusListener;
    protected            ijkMediaStreamer.OnVideoPreviewSizeSetListener previewSizeSetListener;
    protected            ijkMediaStreamer.OnRecordStopedListener  recordStopedListener;
    /**
     * Window size from dimension resources, passed to onVideoChannelReady when createRender builds
     * a new render.
     */
    protected            int               windowWidth             = PelrovelKit.getDimensionPixelSize(R.dimen.hani_online_window_width);
    protected            int               windowHeight            = PelrovelKit.getDimensionPixelSize(R.dimen.hani_online_window_height);
    /**
     * Size of the surface given to setVideoSurface; updatePreviewLayout uses it as the video
     * aspect ratio.
     */
    protected            int               videoWidth              = 480;
    protected            int               videoHeight             = 480;
    /**
     * Last preview size reported by the streamer; resume reuses it to resize the render after a
     * pause.
     */
    protected            int               previewWidth            = 480;
    protected            int               previewHeight           = 480;
    /**
     * Created in init and replaced only by a non-null argument to setConfig; getConfig recreates
     * it lazily if it is missing.
     */
    protected            RecordConfig      config;
    protected            MRtcEventHandler  rtcEventHandler;
    ijkMediaStreamer.OnInfoListener infoListener;
    /**
     * Built once by the first camera start and reused by later streamers. Until it exists, the
     * beauty and filter setters only store values in config.
     */
    MLAdjustFilter            adjustFilter;
    /**
     * Background thread and handler for spectrum analysis; both exist only between
     * startRecordCallback and stopRecordCallback.
     */
    HandlerThread             recordThread;
    Handler                   recordHandler;
    /**
     * Keeps selectCamera and unSelectCamera paired, so each runs once per open and close cycle.
     */
    boolean                   cameraSelected  = false;
    /**
     * Set by setLocalAudioMute. While true, setEffect does not start the record-frame callback for
     * spectrum masks.
     */
    boolean                   localAudioMuted = false;

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this view.
     * Preview-size updates are posted through it, so render and preview fields change on that
     * thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };
    protected String viewType;
    protected IPlayerRender<ijkMediaStreamer> render;
    IPlayerController controller;
    /**
     * Non-null exactly while the spectrum thread is running, which lets startRecordCallback build
     * the thread and handler only once.
     */
    private SinkBase.RecordDateCallback recordDateCallback;
    private VideoChannelListener        videoChannelListener;
    /**
     * Kept here so applyPcmCallback can attach it again to every new streamer.
     */
    private SinkBase.PcmDateCallback    pcmDateCallback = null;
    protected String sourceUrl;
    /**
     * createRender parses this with Integer.valueOf, so it must be decimal integer text or a
     * NumberFormatException is thrown.
     */
    protected String roomId;

    /**
     * init runs inside this constructor, before any subclass field initializers have run, so a
     * subclass that overrides init cannot rely on its own fields yet.
     */
    public AbsRadioOnlinePlayer(Context context) {
        super(context);
        init();
    }

    /**
     * Falls back to camera position 1 when there is no config.
     */
    public int getCameraValue() {
        return config != null ? config.camPos : 1;
    }

    /**
     * Sets state 0 before stopping, so listeners see the stop even though the streamer itself
     * stays allocated.
     */
    protected void stopMedia() {
        if (streamer == null) {
            return;
        }
        setState(0);

        if (playType == 2) {
            streamer.stopRecording();
        } else if (playType == 1) {
            streamer.stopPlaying();
        }

    }

    /**
     * Returns the player type from setDataSource, not the state value; getState returns the state.
     */
    public int getPlayerState() {
        return playType;
    }

    /**
     * The listener objects must exist before any streamer is created, because createStreamer
     * passes those fields to it.
     */
    protected void init() {
        config = new RecordConfig();
        // Routes the hardware volume keys to the music stream, but only when the view sits
        // directly in an Activity.
        if (getContext() instanceof Activity) {
            ((Activity) getContext()).setVolumeControlStream(AudioManager.STREAM_MUSIC);
        }
        setState(0);
        initListeners();
    }

    private void initListeners() {
        this.previewSizeSetListener = new ijkMediaStreamer.OnVideoPreviewSizeSetListener() {
            @Override
            public void onPreviewSizeSet(final int x, final int y) {
                // The streamer may report this off the UI thread. Posting makes the preview fields
                // and the render change on the handler's thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Checked when the post runs, not when the callback fires, because the
                        // streamer or render may have been released in between.
                        if (streamer != null && render != null) {
                            previewWidth = x;
                            previewHeight = y;
                            render.setPlayerWithSize(streamer, previewWidth, previewHeight);
                            log.print("yjl: OnCameraSet x = " + previewWidth + " , y = " + previewHeight);
                        }
                    }
                });

            }
        };

        this.errorListener = new ijkMediaStreamer.OnErrorListener() {
            @Override
            public void onError(final ijkMediaStreamer streamer, final int i, final int i1) {
                // Only the subclass hook is posted to the main thread; the log line below runs at
                // once on the callback thread.
                MainThreadExecutor.post(new Runnable() {
                    @Override
                    public void run() {
                        onStreamerError(streamer, i, i1);
                    }
                });
                log.print("yjl onError i = " + i + " , i1 = " + i1);
            }
        };
        this.preparedListener = new ijkMediaStreamer.OnPreparedListener() {
            @Override
            public void onPrepared(ijkMediaStreamer streamer) {
            }
        };
        this.recordStopedListener = new ijkMediaStreamer.OnRecordStopedListener() {
            @Override
            public void onRecordStoped(ijkMediaStreamer mp) {
            }
        };
        this.fpsRateListener = new ijkMediaStreamer.OnFPSRateListener() {
            @Override
            public void onFpsInfoChange(String s, int i) {
            }
        };

        videoChannelListener = new VideoChannelListener() {
            @Override
            public void onSurfaceChanged(long l, SurfaceView surfaceView, int i, int i1) {
                // The long channel id is narrowed with a cast, so only its low 32 bits reach
                // onVideoChannelReady.
                onVideoChannelReady((int) l, surfaceView, i, i1);
            }

            @Override
            public void onChannelStateChanged(long l, int i) {
            }
        };

        // Unlike the error and info listeners, these callbacks are not posted to the main thread,
        // so the state change and hooks run on whatever thread the streamer calls from.
        rtcEventHandler = new MRtcEventHandler() {
            @Override
            public void onWarning(int i) {
            }

            @Override
            public void onError(int i) {
            }

            @Override
            public void onJoinChannelSuccess(String s, long l, int i) {
                Log.d("llc", ">>>>>>>>>>>>>>>>onJoinChannelSuccess");
                // Sets state 7 before the hook runs, so isOnline already returns true inside
                // onJoinSuccess.
                setState(7);
                onJoinSuccess(l);
            }

            @Override
            public void onJoinChannelfail(String s, long l, int i) {
                onJoinFail(l);
            }

            @Override
            public void onAudioMixingFinished() {
            }

            @Override
            public void onUserOffline(long l, int i) {
                // The user id is narrowed to int with a cast, the same way as the channel id
                // above.
                onRemoteUserOffline((int) l, i);
            }

            @Override
            public void onConnectionLost() {

            }

            @Override
            public void onUserMuteAudio(int i, boolean b) {
            }

            @Override
            public void onFirstRemoteVideoDecoded(long l, int i, int i1, int i2) {
            }

            @Override
            public void onUserMuteVideo(int i, boolean b) {
            }
        };

        infoListener = new ijkMediaStreamer.OnInfoListener() {
            @Override
            public void onInfo(final ijkMediaStreamer streamer, final int i, final int i1) {
                MainThreadExecutor.post(
                        new Runnable() {
                            @Override
                            public void run() {
                                handleStreamInfo(streamer, i, i1);
                            }
                        }
                );
            }
        };
    }

    /**
     * Always builds a recording streamer, replacing any current one.
     */
    protected void getInstance() {
        createStreamer(true);
    }

    /**
     * Only pull types 1 and 2 are accepted; any other value throws before a streamer exists.
     * isRecord selects av flag 2 (record) or 1. A streamer still held is stopped and released
     * first.
     */
    protected void createStreamer(boolean isRecord) {
        if (streamer != null) {
            streamer.stopRecording();
            streamer.release();
            streamer.setJsonDataCallback(null);
            streamer = null;
        }
        ijkMediaStreamer tempStreamer = null;
        if (getPullType() == 1) {
            tempStreamer = new ijkMediaStreamer(getContext(), 0, 1, isRecord);
        } else if (getPullType() == 2) {
            tempStreamer = new ijkMediaStreamer(getContext(), 0, 2, isRecord);
        }
        if (null == tempStreamer) {
            throw new IllegalStateException("播放器类型不对");
        }
        // High-fidelity audio is enabled only for record streamers, and only when the remote
        // config flag equals 1.
        if (isRecord) {
            tempStreamer.setAudioHighQualityParameters(IndexConfigs.getInstance().getDataEntity().getRadio_high_fidelity_enable() == 1);
        }

        // openCamera returns early for av flag 2, so camera selection is skipped on streamers
        // built with isRecord true.
        tempStreamer.setAvFlag(isRecord ? 2 : 1);
        tempStreamer.loadFaceModel();

        tempStreamer.setVideoChannelListener(videoChannelListener);
        tempStreamer.setOnErrorListener(errorListener);
        tempStreamer.setOnRtcStatusListener(rtcStatusListener);
        tempStreamer.addEventHandler(rtcEventHandler);

        tempStreamer.setPreviewSizeSetListener(previewSizeSetListener);
        tempStreamer.setOnInfoListener(infoListener);
        tempStreamer.setMediaCodecEnable(true);
        tempStreamer.setAudioSource(1);
        tempStreamer.setVideoSource(1);
        tempStreamer.setAudioEncoder(3);
        tempStreamer.setVideoEncoder(2);

        tempStreamer.setVideoResolution(videoResolution);
        tempStreamer.setCameraRotation(0, 0);
        // These are starting values only; setConfig later replaces the bitrate with
        // config.videoBitRate and turns adaptive bitrate off.
        tempStreamer.setVideoEncodingBitRate(500000);
        tempStreamer.setBitRateAdaptiveEnable(true);
        tempStreamer.setFaceBeautiful(0);//美化模式，不开启
        tempStreamer.setFaceDetectEnable(1);//默认开启人脸检测
        // start() repeats this call after setting the role.
        tempStreamer.enableAudioVolumeIndication(400, 3);
        tempStreamer.addMRtcAudioHandler(new MRtcAudioHandler() {
            @Override
            public void onAudioVolumeIndication(final AudioVolumeWeight[] aw, final int ll) {
                onAudioVolume(aw, ll);
            }
        });
        tempStreamer.setHost(false);
        tempStreamer.setJsonDataCallback(new ijkStreamerUtil.JsonDateCallback() {
            @Override
            public void JsonDateCallback(final byte[] bytes, int i, Object o) {
                // Decoded with the platform default charset, which is UTF-8 on Android, once per
                // callback, before fan-out to the observers.
                final String json = new String(bytes);
                jsonDataCallbacks.notifyObservers(new ObserverListenHelper.Call<JsonDateCallback>() {
                    @Override
                    public void onCall(JsonDateCallback jsonDateCallback) {
                        jsonDateCallback.onCallback(json);
                    }
                });
            }
        });
        // Assigned only after full setup, so other methods never act on a half-configured
        // streamer; the field stays null while it is being built.
        streamer = tempStreamer;
        // Attaches any PCM callback stored earlier, so it carries over when the streamer is
        // recreated.
        applyPcmCallback();
    }

    protected abstract int getPullType();

    /**
     * Info codes other than the three constants are ignored.
     */
    protected void handleStreamInfo(ijkMediaStreamer streamer, int i, int i1) {
        if (i == CODE_STOP) {
            onStreamPaused();
        } else if (i == CODE_RELEASE) {
            onStreamReleased();
        } else if (i == CODE_PAUSE) {
            onStreamStarted();
        }
    }

    protected abstract void onStreamStarted();

    protected abstract void onStreamReleased();

    protected abstract void onStreamPaused();

    /**
     * Synchronized on this view. createStreamer runs first so createRender hands the new streamer
     * to the render, and the camera is opened before setParams and startRecording.
     */
    private synchronized void startCameraRecording(boolean preview) {

        createStreamer(true);

        try {
            createRender();
            openCamera(getCameraValue());

            setParams(streamer);

            streamer.startRecording();

            // Set before the filter is built, so listeners see state 7 even if the filter setup
            // below fails with an unchecked exception.
            setState(7);
            // The filter is built once and kept across reconnects; later calls swap its source
            // filter for the current settingsMode and attach it to the new streamer.
            if (adjustFilter == null) {
                adjustFilter = new MLAdjustFilter(
                        GPUImageFilterTools.createFilterForType(getContext(), Filter.getFilterType(config.settingsMode), Filter.getLookupResId(config.settingsMode)),
                        IndexConfigs.getInstance().getDataEntity().getUseOldSkinFilter() == 1,
                        getContext());
                streamer.selectFaceDetectFilter(AppManager.getInstance().getCurrentActivity(), adjustFilter);
                adjustFilter.setFinishListener(new StickerAdjustFilter.StickerMaskFinishListener() {
                    @Override
                    public void stickerRenderFinished(int facesNum) {
                        if (streamer != null) {
                            streamer.setDoFaceDetect(facesNum > 0);
                        }
                    }
                });
            } else {
                adjustFilter.replaceSourceFilter(GPUImageFilterTools.createFilterForType(getContext(), Filter.getFilterType(config.settingsMode), Filter.getLookupResId(config.settingsMode)));
                streamer.selectFaceDetectFilter(AppManager.getInstance().getCurrentActivity(), adjustFilter);
            }

            // applyBeautyLevels covers eye, thin face and smoothing but not lighting, so lighting
            // is set here from ratioFourth.
            adjustFilter.setSkinLighting(config.ratioFourth);
            applyBeautyLevels();
            setEffect(config.settingsTag);
        } catch (IllegalArgumentException e) {
            setState(-1);
            onStreamerError(streamer, 1, 0);
        }

    }

    protected abstract void setParams(ijkMediaStreamer streamer);

    /**
     * setConfig at the end calls setEffect again, so the effect is applied twice in one pass; the
     * filter settings run first because setEffect can reset beauty levels.
     */
    protected void applyConfig() {
        setFilter(config.settingsMode);
        setFaceEye(config.ratioFirst);
        setFaceThin(config.ratioSecond);
        setSkinLight(config.ratioFourth);
        setSkinSmooth(config.ratioThird);
        setEffect(config.settingsTag);
        setConfig(config);
    }

    /**
     * The thread, handler and callback are created only on the first call. Later calls register
     * the same callback with the current streamer again, so it also reaches a newly built
     * streamer.
     */
    public void startRecordCallback() {
        if (streamer != null) {
            if (recordDateCallback == null) {
                recordThread = new HandlerThread("RecordDateCallback");
                recordThread.start();
                recordHandler = new Handler(recordThread.getLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        byte[] bytes = (byte[]) msg.obj;
                        try {
                            // A new FFT is built for every frame, using FFTHelper.fftSize and a
                            // 44100 Hz sample rate.
                            FFT fft = new FFT(FFTHelper.fftSize, 44100.0F);
                            byte[] fftResult = FFTHelper.toSpectrumBytes(fft, bytes);
                            // A null spectrum or a missing filter drops the frame silently; any
                            // exception is printed and the thread keeps running.
                            if (fftResult != null && adjustFilter != null) {
                                adjustFilter.setVoiceBytes(fftResult);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };
                recordDateCallback = new SinkBase.RecordDateCallback() {
                    @Override
                    public void onRecordFrame(byte[] bytes, int i, boolean b) {
                        // A local copy is used because stopRecordCallback may null the field on
                        // another thread; after the looper quits, sendMessage returns false and
                        // the frame is dropped.
                        Handler currentHandler = recordHandler;
                        if (currentHandler != null) {
                            currentHandler.sendMessage(Message.obtain(currentHandler, 0, bytes));
                        }
                    }
                };

            }
            streamer.setRecordDateCallback(recordDateCallback);
        }
    }

    /**
     * Detaches from the streamer first so no new frames arrive, then drops queued frames, stops
     * the thread, and clears the spectrum data on the filter.
     */
    public void stopRecordCallback() {
        if (streamer != null) {
            streamer.removeRecordDateCallback(recordDateCallback);
        }
        if (recordHandler != null) {
            recordHandler.removeCallbacksAndMessages(null);
            recordHandler = null;
        }
        if (recordThread != null) {
            recordThread.quit();
            recordThread = null;
        }
        recordDateCallback = null;
        if (adjustFilter != null) {
            adjustFilter.setVoiceBytes((byte[]) null);
        }
    }

    /**
     * Never returns null; a missing config is replaced by a fresh default one.
     */
    protected RecordConfig getConfig() {
        if (config == null) {
            config = new RecordConfig();
        }
        return config;
    }

    private PublishSettings getPublishSettings() {
        return PublishSettings.getInstance("KEY_ONLINE_SETTINGS");
    }

    /**
     * No-op until the filter exists. The value is applied only when the caller has stored it in
     * config, because the filter rebuild reads config.
     */
    protected void setSkinSmooth(float silly) {
        if (this.adjustFilter != null) {
            this.adjustFilter.setSkinLevel(silly);
        }
    }

    protected void setSkinLight(float silly) {
        if (this.adjustFilter != null) {
            this.adjustFilter.setSkinLighting(silly);
        }
    }


    /**
     * A positive value also switches face detection on; zero or a negative value leaves the
     * detection setting as it was.
     */
    protected void setFaceThin(float count) {
        if (this.streamer != null) {
            this.streamer.setFaceThinScale(count);
            if (count > 0.0f) {
                this.streamer.setDoFaceDetect(true);
            }
        }
        if (this.adjustFilter != null) {
            this.adjustFilter.setThinFace(count);
        }
    }

    /**
     * The same rule as setFaceThin: only a positive scale turns face detection on.
     */
    protected void setFaceEye(float count) {
        if (this.streamer != null) {
            this.streamer.setFaceEyeScale(count);
            if (count > 0.0f) {
                this.streamer.setDoFaceDetect(true);
            }
        }
        if (this.adjustFilter != null) {
            this.adjustFilter.setBigEye(count);
        }
    }

    /**
     * The mode is stored even without a filter, so startCameraRecording picks it up when it later
     * builds or refreshes the filter.
     */
    public void setFilter(int settingsMode) {
        config.settingsMode = settingsMode;
        if (this.adjustFilter != null) {
            this.adjustFilter.replaceSourceFilter(GPUImageFilterTools.createFilterForType(getContext(), Filter.getFilterType(settingsMode), Filter.getLookupResId(settingsMode)));
        }
    }


    /**
     * Releases and removes the previous render's view, then hands the new render to
     * onVideoChannelReady with roomId parsed as an int and the window size; that hook is empty
     * here, so placing the view is left to subclasses.
     */
    public void createRender() {
        if (null != render) {
            render.release();
            removeView((View) render);
        }
        render = new SurfaceViewPlayerOnlineRender(this.getContext());

        if (streamer != null) {
            render.setPlayer(streamer);
        }
        onVideoChannelReady(Integer.valueOf(roomId), (SurfaceView) render, windowWidth, windowHeight);

    }

    /**
     * False for -1, 0 and 1, and whenever there is no streamer; any other value counts as
     * playback.
     */
    @Override
    public boolean isInPlaybackState() {
        return (streamer != null) &&
                state != -1 &&
                state != 0 &&
                state != 1;
    }

    /**
     * Repeating the current value is a no-op, so nothing is notified twice. Listeners must not add
     * or remove listeners during this loop, because a HashSet being iterated would throw
     * ConcurrentModificationException.
     */
    protected void setState(int state) {

        if (this.state == state) {
            return;
        }
        int oldState = this.state;
        this.state = state;
        onStateChanged(oldState, this.state);
        for (IPlayer.PlayerListener listener : listeners) {
            listener.onStateChanged(oldState, this.state);

        }

    }

    @Override
    public void addListener(IPlayer.PlayerListener listener) {
        listeners.add(listener);

    }

    @Override
    public void removeListener(IPlayer.PlayerListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void addJsonDataCallback(JsonDateCallback jsonDateCallback) {
        jsonDataCallbacks.addObserver(jsonDateCallback);
    }

    @Override
    public void removeJsonDataCallback(JsonDateCallback jsonDateCallback) {
        jsonDataCallbacks.removeObserver(jsonDateCallback);
    }

    /**
     * Only the LivePlayerInfo overload is supported. This and the URI, path, rate, position,
     * duration and seek calls below always throw RuntimeException.
     */
    @Override
    public void setDataSource(Uri mVideoUri) {
        throw new RuntimeException("非法调用");
    }

    /**
     * roomId and the other fields are stored before starting, because createRender reads roomId.
     * Type 2 takes the camera path; 3 and any other value take the audio-only start.
     */
    @Override
    public void setDataSource(LivePlayerInfo livePlayerInfo, int playerType, boolean showView) {
        roomId = livePlayerInfo.currentMomoid;
        sourceUrl = livePlayerInfo.channelName;
        playType = playerType;
        liveType = livePlayerInfo.liveType;
        log.print("bsl: setDataSource  type = " + playerType);
        if (playerType == 2) {
            startCameraRecording(showView);
        } else if (playerType == 3) {
            start(showView);
        } else {
            start(showView);
        }
    }


    /**
     * Subclasses that override this must call super for the state to reach -1.
     */
    protected void onStreamerError(ijkMediaStreamer streamer, int code, int reason) {
        log.print("yjl: error  i = " + code + " , i1 = " + reason);
        setState(-1);
    }


    /**
     * Re-lays out the surface at once using the new mode.
     */
    @Override
    public void setDisplayMode(int displayMode) {
        this.displayMode = displayMode;
        updatePreviewLayout();
    }


    /**
     * Stops the frame callback before the streamer, so no frames arrive during release.
     * stopMedia's own setState(0) is then a no-op. The render and child views are kept, unlike in
     * release().
     */
    @Override
    public void stopPlayback() throws IllegalStateException {
        stopRecordCallback();
        if (null != this.streamer) {
            setState(0);
            stopMedia();
            streamer.release();
            streamer.setJsonDataCallback(null);
            streamer = null;
            cameraSelected = false;
        }
    }


    public void setRenderMode(final ILivePlayer.RenderMode mode) {

    }

    @Override
    public void setDataSource(String path) {
        throw new RuntimeException("非法调用");
    }

    @Override
    public void setRate(float speed) {
        throw new RuntimeException("非法调用");
    }

    @Override
    public String getDataSource() {
        throw new RuntimeException("非法调用");
    }

    @Override
    public int getBufferPercentage() {
        throw new RuntimeException("非法调用");

    }

    @Override
    public long getDuration() {
        throw new RuntimeException("非法调用");
    }

    @Override
    public long getCurrentPosition() {
        throw new RuntimeException("非法调用");
    }

    @Override
    public long getCurrentPts() {
        throw new RuntimeException("非法调用");
    }

    @Override
    public void seekTo(long msec) {
        throw new RuntimeException("非法调用");
    }


    /**
     * Counts both the audio-only state 3 and the connected state 7 as playing.
     */
    @Override
    public boolean isPlaying() {
        return (streamer != null) && (state == 3 || state == 7);
    }

    @Override
    public void start() throws IllegalStateException {
        start(true);
    }

    /**
     * Audio-only path: the preview is detached and the camera released before parameters are
     * applied, and the role is set before startRecording.
     */
    @Override
    public void start(boolean showView) throws IllegalStateException {

        createStreamer(true);
        streamer.setPreviewDisplay(null);
        releaseCamera();
        setParams(streamer);
        streamer.setRole(2);
        streamer.enableAudioVolumeIndication(400, 3);
        streamer.startRecording();
        setState(3);
    }

    /**
     * Only state 7 can pause; the camera is released before recording pauses, and the state moves
     * to 8.
     */
    @Override
    public void pause() throws IllegalStateException {
        if (streamer == null) {
            return;
        }
        if (getState() == 7) {
            releaseCamera();
            streamer.pauseRecording();
            setState(8);
        }
    }


    /**
     * Only state 8 restarts capture: the preview listener is attached again and the render is
     * reset to the last preview size before the camera opens. applyConfig runs whenever a streamer
     * exists, even when nothing was paused.
     */
    @Override
    public void resume() throws IllegalStateException {
        if (streamer == null) {
            return;
        }
        if (getState() == 8) {
            streamer.setPreviewSizeSetListener(this.previewSizeSetListener);
            if (render != null) {
                render.reset();
                render.setPlayerWithSize(streamer, previewWidth, previewHeight);
            }

            openCamera(config.camPos);
            streamer.resumeRecording();
            setState(7);
        }
        applyConfig();
    }

    @Override
    public void setScreenOnWhilePlaying(boolean screenOn) {
        if (null != this.streamer) {
        }
    }

    @Override
    public boolean isOnline() {
        // True only for state 7, so state 3 playback is not online.
        return getState() == 7;
    }

    /**
     * Like stopPlayback, but also removes all child views and resets the render; with no streamer,
     * the views are left alone.
     */
    @Override
    public void release() {
        stopRecordCallback();
        if (null != this.streamer) {
            setState(0);
            stopMedia();
            streamer.release();
            streamer.setJsonDataCallback(null);
            streamer = null;
            cameraSelected = false;
            removeAllViews();
            if (render != null) {
                render.reset();
            }
        }
    }

    /**
     * Only stores the surface and its size and asks for a layout; the crop position is computed in
     * updatePreviewLayout.
     */
    protected void setVideoSurface(SurfaceView surfaceView, int surfaceWidth, int surfaceHeight) {
        this.surfaceView = surfaceView;
        videoWidth = surfaceWidth;
        videoHeight = surfaceHeight;
        requestLayout();
    }

    /**
     * Connecting always uses player type 2, the camera recording path.
     */
    @Override
    public void microConnect(LivePlayerInfo livePlayerInfo, boolean showView) {
        if (livePlayerInfo != null) {
            setDataSource(livePlayerInfo, 2, showView);
        }
    }

    /**
     * Moves to state 3 on the existing streamer without rebuilding it; preview and camera are
     * dropped just as in start().
     */
    @Override
    public void microSwithPlayer(LivePlayerInfo livePlayerInfo) {
        if (streamer == null) {
            return;
        }
        streamer.setPreviewDisplay(null);
        releaseCamera();
        setState(3);
    }

    /**
     * Returns silently without a streamer, for av flag 2, or with no current Activity. The flag is
     * set before selectCamera, so a second call does nothing until releaseCamera.
     */
    protected void openCamera(int cameraPos) {
        if (streamer == null) {
            return;
        }
        if (streamer.getAvFlag() == 2) {
            return;
        }
        Activity activity = AppManager.getInstance().getCurrentActivity();
        if (activity == null) {
            return;
        }
        if (!cameraSelected) {
            cameraSelected = !cameraSelected;
            streamer.selectCamera(activity, cameraPos);
        }
    }

    protected void releaseCamera() {
        if (streamer == null) {
            return;
        }
        // The flag is cleared before unSelectCamera, so repeated calls unselect only once.
        if (cameraSelected) {
            cameraSelected = !cameraSelected;
            streamer.unSelectCamera();
        }
    }


    @Override
    public void microDisconnectForRelease(LivePlayerInfo livePlayerInfo, int exitStatus) {

    }

    /**
     * While connected, only recording stops and the state is left as it was. Otherwise, with
     * player info, the player restarts through the audio-only path as type 3.
     */
    @Override
    public void microDisconnect(LivePlayerInfo livePlayerInfo, int code) {
        if (isConnected()) {
            if (streamer != null) {
                streamer.stopRecording();
            }
        } else if (livePlayerInfo != null && !isConnected()) {
            setDataSource(livePlayerInfo, 3, false);
        }
    }

    protected abstract boolean isConnected();

    /**
     * Delegates to the streamer's own reset; state, render and camera flag are not touched.
     */
    @Override
    public void reset() {
        if (streamer != null) {
            streamer.reset();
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

    public boolean isLiveType6() {
        return liveType == 6;
    }

    public boolean isLiveType5() {
        return liveType == 5;
    }

    public boolean isLiveType4() {
        return liveType == 4;
    }

    @Override
    public int getState() {
        return state;
    }

    protected abstract void onRemoteUserOffline(int uid, int reason);

    /**
     * This player reports no server address; callers get an empty string.
     */
    @Override
    public String getServerIpAddr() {
        return "";
    }

    /**
     * Called from the streamer's video channel listener and from createRender; subclasses override
     * it to place the video view.
     */
    protected void onVideoChannelReady(int channelMode, SurfaceView view, int videoWidth, int videoHeight) {
    }

    protected abstract void onJoinSuccess(long l);

    protected abstract void onJoinFail(long l);

    /**
     * Called directly from the streamer's audio handler, not posted to the main thread.
     */
    public abstract void onAudioVolume(AudioVolumeWeight[] aw, int ll);//音量监听

    @Override
    public void setConfiguration(Configuration configuration) {

    }

    @Override
    public void setVolume(float volume, float volume2) {

    }

    public void onMagicEffect(final String md5, final EffectMagic effectMagic) {

    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    /**
     * Example for mode 3: view 1080x1920 with video 480x480 gives ratios 0.5625 and 1.0. Since 1.0
     * is not below 0.5625, th=1920, tw=1920, l=(1080-1920)/2=-420, t=0, so the square is cropped
     * evenly left and right.
     */
    protected void updatePreviewLayout() {
        final int dw = getWidth();
        final int dh = getHeight();
        final int vw = getVideoWidth();
        final int vh = getVideoHeight();

        log.print("yjl: windowWidth = " + getWidth() +
                " , windowHeight = " + getHeight() +
                " , videoWidth = " + vw +
                " , videoheight = " + vh);
        // Skipped before the first layout, while any size is zero, or with no surface, which also
        // keeps the ratios from dividing by zero.
        if (surfaceView != null && dw != 0 && dh != 0 && vw != 0 && vh != 0) {

            float windowRatio = dw / (float) dh;
            float videoRatio = vw / (float) vh;

            int tw;
            int th;

            // 按比例铺满窗口，超出部分居中裁剪
            if (displayMode == 3) {
                // Example: view 1080x600 (ratio 1.8) with square video: tw=1080, th=1080,
                // t=(600-1080)/2=-240, so the crop is top and bottom.
                if (videoRatio < windowRatio) {
                    tw = dw;
                    th = (int) (dw / videoRatio);
                } else {
                    th = dh;
                    tw = (int) (dh * videoRatio);
                }
            } else {
                tw = dw;
                th = dh;
            }

            int l = (dw - tw) / 2;
            int t = (dh - th) / 2;

            SurfaceView surfaceView = this.surfaceView;
            // Lays out and dispatches VideoSizeChangedEvent only when the position or size
            // actually changes, so repeated calls do not post duplicate events.
            if (surfaceView.getLeft() != l || surfaceView.getTop() != t || surfaceView.getWidth() != tw || surfaceView.getHeight() != th) {
                surfaceView.layout(l, t, l + tw, t + th);

                NotifyDispatcher.dispatch(new VideoSizeChangedEvent(l, t));
            }
        }
    }

    /**
     * The old controller is detached from the player and from the listener set before the new one
     * is attached, so only the current controller hears state changes.
     */
    @Override
    public void setController(IPlayerController controller) {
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

    @Override
    public void setSkinLightLevel(float ratio) {
        setSkinLight(ratio);
    }

    @Override
    public void onStateChanged(int old, int now) {
    }

    @Override
    public void setSkinSmoothLevel(float ratio) {
        setSkinSmooth(ratio);
    }

    @Override
    public void setFaceEyeScale(float ratio) {
        setFaceEye(ratio);
    }

    @Override
    public void setFaceThinScale(float ratio) {
        setFaceThin(ratio);
    }

    public void addSticker(Sticker sticker) {
        if (adjustFilter != null) {
            adjustFilter.addSticker(sticker);
        }
    }

    public void setAdjustType(int level) {
        if (adjustFilter != null) {
            adjustFilter.clearMaskByType(level);
        }
    }

    /**
     * Starts the frame callback only when the mask for the current tag has a spectrum sticker;
     * unlike setEffect, it does not check localAudioMuted.
     */
    public void startSpectrumIfNeeded() {
        if (config == null) {
            return;
        }
        MaskModel masktmp = MaskStore.getInstance().getMask(getContext(), config.settingsTag);
        if (masktmp == null || masktmp.spectrumSticker == null) {
            return;
        }
        startRecordCallback();
    }

    //效果
    @Override
    public void setEffect(String settingsTag) {
        config.settingsTag = settingsTag;
        if (adjustFilter == null) {
            return;
        }
        if (TextUtils.isEmpty(config.settingsTag)) {
            adjustFilter.clearMaskByType(3);
            applyBeautyLevels();
        } else {
            if (streamer != null) {
                streamer.setDoFaceDetect(true);
            }
            final MaskModel mask = MaskStore.getInstance().getMask(getContext(), config.settingsTag);
            if (mask == null) {
                return;
            }
            mask.setModelType(3);
            mask.setDuration(999999999L);
            if (mask.spectrumSticker != null) {
                if (!localAudioMuted) {
                    startRecordCallback();
                }
                // The spectrum mask is added only when AudioEffectHelper reports success; on
                // failure it is not applied, but the frame callback may already be running.
                AudioEffectHelper.addAvatarSticker(mask, false, new AudioEffectHelper.AudioBackgroundCallback() {
                    @Override
                    public void onSuccess() {
                        if (adjustFilter != null) {
                            adjustFilter.addSpectrumMaskModel(mask, false);
                        }
                    }

                    @Override
                    public void onFailure() {

                    }
                });
            } else {
                // Masks without a spectrum sticker need no audio, so the frame callback and its
                // thread are stopped before the mask is added.
                stopRecordCallback();
                adjustFilter.addSpectrumMaskModel(mask, false);
            }
        }
    }

    @Override
    public void applyFilter(int filterType) {
        setFilter(filterType);
    }

    //前后摄像头
    @Override
    public void setCameraPos(int cameraPos) {
        if (streamer != null && config.camPos != cameraPos) {
            streamer.switchCamera();
        }
        config.camPos = cameraPos;
    }

    /**
     * Toggles the camera without touching config.camPos, so getCameraPos may then differ from the
     * active camera.
     */
    @Override
    public void switchCamera() {
        if (streamer != null) {
            streamer.switchCamera();
        }
    }

    @Override
    public int getCameraPos() {
        return config.camPos;
    }

    /**
     * Returns an empty Rect when there is no surface, never null.
     */
    @Override
    public Rect getPlayerRect() {
        if (surfaceView != null) {
            return new Rect(surfaceView.getLeft(), surfaceView.getTop(), surfaceView.getRight(), surfaceView.getBottom());
        }
        return new Rect();
    }

    /**
     * Untyped stickers get consecutive types from startIndex. Example: startIndex 5 with three
     * untyped stickers gives "5", "6", "7"; typed stickers keep their type and do not advance the
     * counter. Every sticker's duration is set to endIndex.
     */
    public void applyMask(MaskModel maskModel, int startIndex, int endIndex) {
        if (this.streamer != null) {
            this.streamer.setDoFaceDetect(true);
        }
        if (adjustFilter != null) {
            BeautyFace beautyFace = maskModel.getBeautyFace();
            if (beautyFace == null) {
                applyBeautyLevels();
            } else {
                adjustFilter.setBigEye(beautyFace.getBigEye());
                adjustFilter.setThinFace(beautyFace.getThinFace());
                adjustFilter.setSkinLevel(beautyFace.getSkinSmoothing());
            }
            for (Sticker sticker : maskModel.getStickers()) {
                if (TextUtils.isEmpty(sticker.getStickerType())) {
                    sticker.setStickerType(startIndex + "");
                    startIndex++;
                }
                sticker.setDuration(endIndex);
                adjustFilter.addSticker(sticker);
            }
        }
    }

    /**
     * Skin lighting (ratioFourth) is not included here; callers set it separately.
     */
    public void applyBeautyLevels() {
        setFaceEyeScale(config.ratioFirst);
        setFaceThinScale(config.ratioSecond);
        setSkinSmoothLevel(config.ratioThird);
    }

    /**
     * Stored even without a streamer, so setEffect honours it later.
     */
    public void setLocalAudioMute(boolean mute) {
        if (streamer != null) {
            streamer.muteLocalAudioStream(mute);
        }
        localAudioMuted = mute;
    }

    /**
     * A null argument keeps the current config and pushes nothing. Otherwise the config is applied
     * to the streamer, adaptive bitrate is turned off, and the stored effect is applied again.
     */
    public void setConfig(RecordConfig config) {
        if (config != null) {
            this.config = config;
        }
        if (streamer == null || config == null) {
            return;
        }
        streamer.setVideoFrameRate(config.frameRate);
        streamer.setVideoEncodingBitRate(config.videoBitRate);
        streamer.setAudioEncodingBitRate(config.audioBitRate);
        streamer.setAudioSamplingRate(config.sampleRate);
        streamer.setFaceBeautiful(config.faceBeauty);
        streamer.setCameraRotation(config.frontCameraRotation, config.backCameraRotation);
        streamer.setBitRateAdaptiveEnable(false);
        streamer.setParameters("{\"rtc.log_filter\":34781}");
        setEffect(config.settingsTag);
    }

    public void setRoomMode(int mode) {
        if (streamer != null) {
            streamer.setRoomMode(mode);
        }
    }

    /**
     * Stored in a field, so it is reattached to every streamer created afterwards.
     */
    public void setAudioDataCallback(SinkBase.PcmDateCallback pcmDateCallback) {
        this.pcmDateCallback = pcmDateCallback;
        applyPcmCallback();
    }

    private void applyPcmCallback() {
        if (streamer != null) {
            // Cleared first, so setting null detaches the previous callback.
            streamer.setPcmDataCallback(null);
            if (pcmDateCallback != null) {
                streamer.setPcmDataCallback(this.pcmDateCallback);
            }
        }
    }

    /**
     * Only the current streamer is affected; the stored field is not cleared, so the next
     * createStreamer attaches it again.
     */
    public void removeAudioDataCallback(SinkBase.PcmDateCallback pcmDateCallback) {
        if (streamer != null) {
            streamer.setPcmDataCallback(null);
            if (pcmDateCallback != null) {
                streamer.removePcmDataCallback(pcmDateCallback);
            }
        }
    }

    public void setPlayerVideoVisibilty(boolean visible) {
        if (this.surfaceView != null) {
            // GONE rather than INVISIBLE, so a hidden surface takes no space in the layout.
            this.surfaceView.setVisibility(visible ? VISIBLE : GONE);
        }
    }
}
