/*
 * An abstract RelativeLayout that drives an ijkMediaStreamer for online live sessions: viewing a
 * stream, and joining an RTC channel as a co-host with camera capture and beauty effects.
 * setDataSource records the stream info and picks a path by pull type: startLive builds the
 * streamer, renderer, camera, recording and beauty filter; microSwithPlayer turns an existing
 * streamer back into a viewer; start sets up plain playback. An int state, changed only through
 * setState, is reported to the subclass hook and to registered PlayerListeners. The streamer,
 * filter, renderer and RecordConfig are shared by nearly every method, so most of them return
 * early or skip work while the streamer or filter is null.
 */
package com.talvetra.pelrovel.media.player.online.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.PointF;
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
import com.talvetra.pelrovel.data.GlobalData;
import com.talvetra.pelrovel.foundation.PelrovelLog.PelrovelLog;
import com.talvetra.pelrovel.foundation.eventcenter.event.VideoSizeChangedEvent;
import com.talvetra.pelrovel.foundation.eventcenter.eventdispatcher.NotifyDispatcher;
import com.talvetra.pelrovel.foundation.util.DnnModelHelper;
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
import java.util.List;

import tv.danmaku.ijk.media.streamer.ijkMediaStreamer;
import tv.danmaku.ijk.media.util.GPUImageFilterTools;

/**
 * Subclasses supply the pull type, the stream parameters, and the reactions to channel join or
 * failure, remote users going offline, stream start/stop/pause and audio volume through the
 * abstract hooks below.
 */
public abstract class AbsOnlinePlayer extends RelativeLayout implements IOnline, IPlayer, IPublishSettingsable {
    private Log4Android logger = new Log4Android(this);
    /**
     * PlayerListeners notified by setState after the onStateChanged hook; being a HashSet, adding
     * the same listener twice still gives one notification.
     */
    private HashSet<PlayerListener> stateListeners = new HashSet();
    /**
     * Observers of JSON side data; setupStreamer's callback turns each byte payload into a String
     * and hands that same String to every observer.
     */
    protected ObserverListenHelper<JsonDateCallback> jsonCallbackHelper = new ObserverListenHelper();
    /**
     * Halved in setupStreamer, so a new streamer starts at 500000 bps until setConfig sets
     * recordConfig.videoBitRate.
     */
    private static final int BITRATE_1M = 1000000;
    protected String streamId;
    protected String sourceUrl;
    protected String extraSource;
    protected int videoResolution = 1;
    /**
     * Pull type saved by setDataSource (default 1); stopStreamer calls stopRecording for 2 and
     * stopPlaying for 1, and neither for 3.
     */
    private int playerType = 1;
    /**
     * Values this class assigns: 0 (also the initial value), -1 on error, 3 in start and
     * microSwithPlayer, 7 once recording or joined, 8 while paused. isPlaying accepts 3 and 7,
     * isOnline only 7, pause acts only from 7 and resume only from 8.
     */
    private int state = 0;
    /**
     * setupStreamer passes FLAG_RECORD as the av flag for mix streamers and FLAG_PLAY otherwise;
     * openCamera does nothing on a FLAG_RECORD streamer.
     */
    private static final int FLAG_PLAY = 1;
    private static final int FLAG_RECORD = 2;
    protected ijkMediaStreamer streamer = null;
    /**
     * With the default 3, updateVideoLayout fills the window keeping the aspect ratio and crops;
     * setDisplayMode changes it and relayouts at once.
     */
    private int displayMode = 3;
    protected SurfaceView playerView;
    /**
     * Window size from dimension resources; initRender passes it to onVideoChannelFrame along with
     * the new renderer.
     */
    protected int windowWidth = PelrovelKit.getPixelSize(R.dimen.hani_online_window_width);
    protected int windowHeight = PelrovelKit.getPixelSize(R.dimen.hani_online_window_height);
    /**
     * Set by setPlayerView and read by updateVideoLayout through getVideoWidth and getVideoHeight.
     */
    protected int videoWidth = 480;
    protected int videoHeight = 480;
    /**
     * Last preview size reported by the streamer; resume hands it back to a reset renderer.
     */
    protected int previewWidth = 480;
    protected int previewHeight = 480;
    /**
     * Keeps openCamera and closeCamera from selecting or unselecting the camera twice;
     * stopPlayback and release set it back to false with the streamer.
     */
    boolean cameraOpened = false;
    /**
     * Written by setLocalAudioMute; while true, setEffect skips enabling the record callback for
     * spectrum masks.
     */
    boolean audioMuted = false;
    /**
     * Handler on the looper of the thread that builds the view; used only to post preview size
     * updates, since handleMessage adds nothing.
     */
    private Handler uiHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };
    //------------------------------------ 美颜
    MLAdjustFilter filter;
    /**
     * Thread and handler created by enableRecordCallback and quit or cleared by
     * disableRecordCallback; they move spectrum work off the streamer's callback thread.
     */
    HandlerThread recordThread;
    Handler recordHandler;
    private SinkBase.RecordDateCallback recordDateCallback;
    protected RecordConfig config;
    /**
     * Kept so applyPcmCallback can install it again on each streamer setupStreamer builds.
     */
    private SinkBase.PcmDateCallback pcmCallback = null;
    private VideoChannelListener videoChannelListener;
    protected int liveType;
    /**
     * Replaced on every initRender; the old instance is released and removed from the layout
     * first.
     */
    protected IPlayerRender<ijkMediaStreamer> renderer;
    IPlayerController controller;

    /**
     * Front or back camera index from config, falling back to 1 when config is null.
     */
    public int getCameraValue() {
        return config != null ? config.camPos : 1;
    }


    /**
     * State goes to 0 before the streamer is stopped, so listeners see idle first; the stop call
     * used depends on the pull type saved by setDataSource.
     */
    protected void stopStreamer() {
        if (streamer == null) return;
        setState(0);
        if (playerType == 2) {
            streamer.stopRecording();
        } else if (playerType == 1) {
            streamer.stopPlaying();
        }
    }

    /**
     * Returns the pull type saved by setDataSource, not the value getState returns.
     */
    public int getPlayerState() {
        return playerType;
    }

    /**
     * initPlayer runs in the constructor so config and the streamer listeners exist before any
     * setter or setDataSource call.
     */
    public AbsOnlinePlayer(Context context) {
        super(context);
        initPlayer();
    }

    /**
     * Inside an Activity, hardware volume keys are routed to the music stream; setState(0)
     * notifies nobody here because state already starts at 0.
     */
    protected void initPlayer() {
        config = new RecordConfig();
        if (getContext() instanceof Activity)
            ((Activity) getContext()).setVolumeControlStream(AudioManager.STREAM_MUSIC);
        setState(0);
        initCallbacks();
    }


    /**
     * Listener objects built in initCallbacks; setupStreamer attaches the preview size, error,
     * info and RTC handlers to each new streamer.
     */
    protected ijkMediaStreamer.OnVideoPreviewSizeSetListener previewSizeListener;

    protected ijkMediaStreamer.OnErrorListener errorListener;

    protected ijkMediaStreamer.OnPreparedListener preparedListener;
    protected ijkMediaStreamer.OnRecordStopedListener recordStopedListener;

    protected ijkMediaStreamer.OnFPSRateListener fpsRateListener;
    protected MRtcEventHandler rtcEventHandler;

    /**
     * Only creates the listener objects; setupStreamer registers them, so this must run first.
     * rtcStatusListener is not assigned here, so setupStreamer passes whatever value a subclass
     * has set.
     */
    private void initCallbacks() {
        previewSizeListener = new ijkMediaStreamer.OnVideoPreviewSizeSetListener() {

            @Override
            public void onPreviewSizeSet(final int x, final int y) {
                // The size is applied on the uiHandler thread; streamer and renderer are checked
                // again at run time, and if either has been released the size is dropped and
                // previewWidth and previewHeight stay as they were.
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (streamer != null && renderer != null) {
                            previewWidth = x;
                            previewHeight = y;
                            renderer.updatePreviewSize(streamer, previewWidth, previewHeight);
                            logger.log((Object) ("qrx: OnCameraSet x = " + previewWidth + " , y = " + previewHeight));
                        }
                    }
                });
            }
        };
        errorListener = new ijkMediaStreamer.OnErrorListener() {

            @Override
            public void onError(final ijkMediaStreamer streamerRef, final int i, final int i1) {
                // onStreamerError runs on the main thread, while the log line below runs at once
                // on the thread that raised the error.
                MainThreadExecutor.post(new Runnable() {
                    @Override
                    public void run() {
                        onStreamerError(streamerRef, i, i1);
                    }
                });
                logger.log((Object) ("qrx onError i = " + i + " , i1 = " + i1));
            }
        };

        preparedListener = new ijkMediaStreamer.OnPreparedListener() {
            @Override
            public void onPrepared(ijkMediaStreamer streamerRef) {

            }
        };

        recordStopedListener = new ijkMediaStreamer.OnRecordStopedListener() {
            @Override
            public void onRecordStoped(ijkMediaStreamer streamerRef) {

            }
        };
        fpsRateListener = new ijkMediaStreamer.OnFPSRateListener() {
            @Override
            public void onFpsInfoChange(String codecName, int fps) {

            }
        };
        videoChannelListener = new VideoChannelListener() {
            @Override
            public void onSurfaceChanged(long channelId, SurfaceView surfaceView, int width, int height) {
                // The long channel id is narrowed to int for the subclass hook.
                onVideoChannelFrame((int) channelId, surfaceView, width, height);
            }

            @Override
            public void onChannelStateChanged(long channelId, int stateId) {

            }
        };
        rtcEventHandler = new MRtcEventHandler() {
            @Override
            public void onJoinChannelSuccess(String channelName, long uid, int elapsed) {
                Log.d("wzn", ">>>>>>>>>>>>>>>>onJoinChannelSuccess");

                // State becomes 7 before onJoinChannel runs, so the subclass already sees the
                // player as online.
                setState(7);
                onJoinChannel(uid);
            }

            @Override
            public void onJoinChannelfail(String channelName, long uid, int elapsed) {
                onJoinChannelFailed(uid);
            }

            @Override
            public void onWarning(int warn) {

            }

            @Override
            public void onError(int err) {

            }

            @Override
            public void onUserOffline(long uid, int reason) {
                onRemoteUserOffline((int) uid, reason);
            }

            @Override
            public void onFirstRemoteVideoDecoded(long uid, int width, int height, int elapsed) {

            }

            @Override
            public void onUserMuteAudio(int uid, boolean muted) {

            }

            @Override
            public void onUserMuteVideo(int uid, boolean muted) {

            }

            @Override
            public void onAudioMixingFinished() {

            }

            @Override
            public void onConnectionLost() {

            }
        };
        infoListener = new ijkMediaStreamer.OnInfoListener() {
            @Override
            public void onInfo(final ijkMediaStreamer mp, final int what, final int extra) {
                // Info codes are handled on the main thread; handleStreamerInfo maps them to the
                // start, stop and pause hooks.
                MainThreadExecutor.post(new Runnable() {
                    @Override
                    public void run() {
                        handleStreamerInfo(mp, what, extra);
                    }
                });
            }
        };
    }

    protected abstract void onRemoteUserOffline(int uid, int reason);

    protected void onVideoChannelFrame(int channelId, SurfaceView surfaceView, int width, int height) {

    }

    protected abstract void onJoinChannel(long uid);

    protected abstract void onJoinChannelFailed(long uid);

    ijkMediaStreamer.OnInfoListener infoListener;
    protected ijkMediaStreamer.OnRtcStatusListener rtcStatusListener;


    /**
     * Builds a playback streamer (not mix), or only reapplies the preview scale if one already
     * exists.
     */
    protected void getInstance() {
        setupStreamer(false);
    }

    /**
     * With an existing streamer, only the preview scale for live types 6 and 5 is set again and
     * nothing else changes. Otherwise a new streamer is built for pull type 1 or 2, and any other
     * getPullType value throws IllegalStateException before anything is built.
     */
    protected void setupStreamer(boolean isMix) {
        if (streamer != null) {
            if (isLiveType6()) {
                // 6
                streamer.setPreviewScale(new PointF(125, 140));
                streamer.setPreviewZoom(0.5f);
            } else if (isLiveType5()) {
                // 5
                streamer.setPreviewScale(new PointF(187.5f, 281));
            }
            return;
        }
        // The local variable shadows the field, so this.streamer is assigned only after every
        // setting and listener below is in place.
        ijkMediaStreamer streamer;
        switch (getPullType()) {
            case 1:
                streamer = new ijkMediaStreamer(getContext(), 0, 1, isMix);
                break;
            case 2:
                streamer = new ijkMediaStreamer(getContext(), 0, 2, isMix);
                break;
            default:
                throw new IllegalStateException("播放器类型不对");
        }
        if (isMix) {
            // High-fidelity audio is used only for mix streamers, and only when the remote config
            // flag equals 1.
            streamer.setAudioHighQualityParameters(IndexConfigs.getInstance().getConfig().getRadio_high_fidelity_enable() == 1 ? true : false);
        }
        streamer.setAvFlag(isMix ? FLAG_RECORD : FLAG_PLAY);
        streamer.loadFaceModel();
        streamer.setVideoChannelListener(videoChannelListener);
        streamer.setOnErrorListener(errorListener);
        streamer.setOnRtcStatusListener(rtcStatusListener);
        streamer.addEventHandler(rtcEventHandler);
        streamer.setPreviewSizeSetListener(previewSizeListener);
        streamer.setOnInfoListener(infoListener);

        streamer.setMediaCodecEnable(true);
        streamer.setAudioSource(1);
        streamer.setVideoSource(1);

        streamer.setAudioEncoder(3);
        streamer.setVideoEncoder(2);
        streamer.setVideoResolution(videoResolution);
        streamer.setCameraRotation(0, 0);
        // BITRATE_1M / 2 = 500000 bps with adaptive bitrate on; setConfig later sets the
        // configured rate and turns adaptation off.
        streamer.setVideoEncodingBitRate(BITRATE_1M / 2);
        streamer.setBitRateAdaptiveEnable(true);
        streamer.setFaceBeautiful(0);
        streamer.setFaceDetectEnable(1);
        streamer.enableAudioVolumeIndication(400, 3);//开启音量回调
        streamer.addMRtcAudioHandler(new MRtcAudioHandler() {
            @Override
            public void onAudioVolumeIndication(AudioVolumeWeight[] speakers, int totalVolume) {
                onAudioVolume(speakers, totalVolume);
            }
        });
        // Preview scale and zoom depend on live type: 6 uses 125x140 at zoom 0.5, 5 uses
        // 187.5x281, 4 leaves the defaults, 12 uses 175x175 at 0.5, and any other type uses 1x1 at
        // one third.
        if (isLiveType6()) {
            // 6
            streamer.setPreviewScale(new PointF(125, 140));
            streamer.setPreviewZoom(0.5f);
        } else if (isLiveType5()) {
            // 5
            streamer.setPreviewScale(new PointF(187.5f, 281));
        } else if (isLiveType4()) {
            // 4

        } else if (isLiveType12()) {
            // 12
            streamer.setPreviewScale(new PointF(175f, 175f));
            streamer.setPreviewZoom(0.5f);
        } else {
            streamer.setPreviewScale(new PointF(1f, 1f));
            streamer.setPreviewZoom(1f / 3f);
        }
        streamer.setHost(false);

        streamer.setJsonDataCallback(new ijkStreamerUtil.JsonDateCallback() {

            @Override
            public void JsonDateCallback(byte[] data, int version, Object extra) {
                // Bytes are decoded with the platform default charset; each observer gets the same
                // String.
                final String json = new String(data);
                jsonCallbackHelper.notifyObservers(new ObserverListenHelper.Call<JsonDateCallback>() {
                    @Override
                    public void onCall(JsonDateCallback callback) {
                        callback.onCallback(json);
                    }
                });
            }
        });
        this.streamer = streamer;
        if (this.streamer != null) {
            // Net anchor time is the current wall clock plus GlobalData's last update time.
            this.streamer.setNetAnchorTime(System.currentTimeMillis() + GlobalData.getInstance().getLastUpdateTime());
        }
        // Installs an audio callback that was registered before this streamer existed.
        applyPcmCallback();
    }

    /**
     * Applies face detection model paths if they are already on disk; otherwise asks
     * DnnModelHelper to prepare them and applies them in onReady, but only if a streamer still
     * exists at that point.
     */
    private void setupFaceDetectModel() {
        List<String> paths = DnnModelHelper.getFaceDetectPaths();
        if (paths == null || paths.size() <= 0) {
            DnnModelHelper.checkMMCVResource(false, false, new DnnModelHelper.MMCVResourceListener() {
                @Override
                public void onReady() {
                    if (streamer != null) {
                        List<String> result = DnnModelHelper.getFaceDetectPaths();
                        streamer.setFaceDetectModelPath(result);
                    }
                }

                @Override
                public void onPathReady(String folder) {
                    PelrovelLog.log("mmcv_model", folder);
                }
            });
        } else {
            streamer.setFaceDetectModelPath(paths);
        }
    }

    protected abstract int getPullType();

    /**
     * Info codes that handleStreamerInfo turns into the pause, start and stop hooks.
     */
    public static final int EVENT_PAUSE = 102;
    public static final int EVENT_PLAY = 103;
    public static final int EVENT_STOP = 105;

    protected abstract void onStreamStart();

    protected abstract void onStreamStop();

    protected abstract void onStreamPause();

    /**
     * Only the three event codes are handled; any other code, and the third argument, are ignored.
     */
    protected void handleStreamerInfo(ijkMediaStreamer mp, int i, int bufferingPercent) {
        if (i == EVENT_PLAY) {
            onStreamStart();
        } else if (i == EVENT_STOP) {
            onStreamStop();
        } else if (i == EVENT_PAUSE) {
            onStreamPause();
        }
    }

    protected abstract boolean isMicConnected();


    private static final int STATE_IDLE3 = 0;


    /**
     * Order matters: the renderer needs the streamer for setPlayer, and the camera must be opened
     * before recording starts. The filter is built last, once state is 7. Only
     * IllegalArgumentException is caught; this includes a NumberFormatException from initRender
     * when streamId is null or not numeric, which ends as state -1 and an error with what = 1.
     * setupStreamer's IllegalStateException is thrown outside the try and still propagates.
     */
    private synchronized void startLive(boolean isMix) {
        setupStreamer(isMix);
        try {
            initRender();
            openCamera(getCameraValue());
            if (getPullType() == 1) {
                streamer.startRecording();
            } else if (getPullType() == 2) {
                // rtc

                streamer.startRecording();
            }
            setState(7);
            //------------------------------------ 美颜
            if (filter == null) {
                // The lookup filter comes from config.settingsMode; the boolean is true when the
                // remote config's old skin filter flag equals 1.
                filter = new MLAdjustFilter(GPUImageFilterTools.createFilterForType(getContext(), Filter.getFilterType(config.settingsMode), Filter.getLookupResId(config.settingsMode)), IndexConfigs.getInstance().getConfig().getUseOldSkinFilter() == 1, getContext());
                streamer.selectFaceDetectFilter(AppManager.getInstance().getCurrentActivity(), filter);
                filter.setFinishListener(new StickerAdjustFilter.StickerMaskFinishListener() {
                    @Override
                    public void stickerRenderFinished(int size) {
                        if (streamer != null) {
                            float ratioSecond = config != null ? config.ratioSecond : 0;//瘦脸
                            float ratioFirst = config != null ? config.ratioFirst : 0;//大眼
                            // Face detection stays on while any sticker was rendered or the
                            // thin-face or big-eye ratio is above 0; for example size 0 with
                            // ratioFirst 0.2 keeps it on, while all zeros turn it off.
                            streamer.setDoFaceDetect(size > 0 || ratioSecond > 0 || ratioFirst > 0 ? true : false);
                        }
                    }
                });
            } else {
                // On later starts the existing filter is kept and only its source lookup filter is
                // replaced with the current mode.
                filter.replaceSourceFilter(GPUImageFilterTools.createFilterForType(getContext(), Filter.getFilterType(config.settingsMode), Filter.getLookupResId(config.settingsMode)));
            }
            // Skin lighting is set here because syncBeautyParams covers only eye, thin face and
            // smoothing.
            filter.setSkinLighting(config.ratioFourth);

            syncBeautyParams();

            // Applies the effect tag stored in config again on the filter that was just built or
            // reused.
            setEffect(config.settingsTag);
            //------------------------------------ 美颜
        } catch (IllegalArgumentException ex) {
            setState(-1);
            onStreamerError(streamer, 1, 0);
        }
    }

    /**
     * Pushes every stored beauty field to the filter and streamer; setConfig(config) then sets the
     * encoder values and calls setEffect a second time when a streamer exists.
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
     * Does nothing without a streamer. The thread, handler and callback are created only while
     * recordDateCallback is null; later calls just register the same callback again. Each recorded
     * frame becomes a message, and the handler thread turns it into spectrum bytes with an FFT at
     * 44100 Hz for the filter. An exception on one frame is printed and the frame is dropped.
     */
    public void enableRecordCallback() {
        if (streamer == null) return;
        if (recordDateCallback == null) {
            recordThread = new HandlerThread("RecordDateCallback");
            recordThread.start();
            recordHandler = new Handler(recordThread.getLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    byte[] datas = (byte[]) msg.obj;
                    try {
                        byte[] audioBytes = FFTHelper.toSpectrumBytes(new FFT(FFTHelper.fftSize, 44100), datas);
                        if (audioBytes != null && filter != null) {
                            filter.setVoiceBytes(audioBytes);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            recordDateCallback = new SinkBase.RecordDateCallback() {
                @Override
                public void onRecordFrame(byte[] data, int mLen, boolean bufferFull) {
                    // A local copy, so that disableRecordCallback nulling the field between the
                    // check and the send cannot cause a NullPointerException.
                    Handler currentHandler = recordHandler;
                    if (currentHandler != null) {
                        currentHandler.sendMessage(Message.obtain(currentHandler, 0, data));
                    }
                }
            };
        }
        streamer.setRecordDateCallback(recordDateCallback);
    }

    /**
     * Unregisters from the streamer first so no new frames arrive, then drops queued frames and
     * quits the thread. Clearing recordDateCallback makes the next enableRecordCallback build
     * everything again; the filter's voice bytes are cleared as well.
     */
    public void disableRecordCallback() {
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
        if (filter != null) {
            filter.setVoiceBytes((byte[]) null);
        }
    }

    //---------------------------- 美颜 ----------------------------------
    protected RecordConfig getConfig() {
        // Builds a default RecordConfig on demand, so callers never receive null.
        if (config == null) {
            config = new RecordConfig();
        }
        return config;
    }

    private PublishSettings getPublishSettings() {
        return PublishSettings.obtain("KEY_ONLINE_SETTINGS");
    }

    /**
     * Changes only the filter; unlike setFaceThin and setFaceEye, config is not updated, and
     * nothing happens before startLive builds the filter.
     */
    protected void setSkinSmooth(float level) {
        if (filter != null) {
            filter.setSkinLevel(level);
        }
    }

    protected void setSkinLight(float skinlight) {
        if (filter != null) {
            filter.setSkinLighting(skinlight);
        }
    }


    /**
     * A positive value turns face detection on; 0 does not turn it off, which is left to the
     * sticker finish listener. Saving ratioSecond keeps that listener and syncBeautyParams in step
     * with this value.
     */
    protected void setFaceThin(float faceThin) {
        if (streamer != null) {
            streamer.setFaceThinScale(faceThin);
            if (faceThin > 0) {
                streamer.setDoFaceDetect(true);
            }
        }
        if (filter != null) {
            filter.setThinFace(faceThin);
        }
        if (config != null) {
            config.ratioSecond = faceThin;
        }
    }

    /**
     * Same pattern as setFaceThin for the big-eye scale, which is saved in ratioFirst.
     */
    protected void setFaceEye(float faceEye) {
        if (streamer != null) {
            streamer.setFaceEyeScale(faceEye);
            if (faceEye > 0) {
                streamer.setDoFaceDetect(true);
            }

        }
        if (filter != null) {
            filter.setBigEye(faceEye);
        }
        if (config != null) {
            config.ratioFirst = faceEye;
        }

    }

    /**
     * The mode is stored even before the filter exists, so startLive picks it up when it builds
     * the filter; config must not be null.
     */
    public void setFilter(int filterMode) {
        config.settingsMode = filterMode;
        if (filter != null) {
            filter.replaceSourceFilter(GPUImageFilterTools.createFilterForType(getContext(), Filter.getFilterType(filterMode), Filter.getLookupResId(filterMode)));
        }
    }

    /**
     * This method does not add the new renderer view itself; it hands it to onVideoChannelFrame,
     * with streamId parsed as an int and the window size, so a subclass can place it.
     */
    public void initRender() {
        if (renderer != null) {
            renderer.release();
            removeView((View) renderer);
        }
        renderer = new SurfaceViewPlayerOnlineRender(getContext());
        if (streamer != null) {
            renderer.setPlayer(streamer);
        }
        onVideoChannelFrame(Integer.valueOf(streamId), (SurfaceView) renderer, windowWidth, windowHeight);
    }

    @Override
    public boolean isInPlaybackState() {
        // False with no streamer and in states -1, 0 and 1; true in every other state, such as 3,
        // 7 and 8.
        return (streamer != null
                && state != -1
                && state != 0
                && state != 1);
    }

    /**
     * Setting the same state again does nothing. Otherwise the subclass hook runs before the
     * listeners, and both receive the old and new values.
     */
    protected void setState(int state) {
        if (this.state == state) return;
        int oldState = this.state;
        this.state = state;
        onStateChanged(oldState, this.state);
        for (PlayerListener listener : stateListeners) {
            listener.onStateChanged(oldState, this.state);
        }
    }

    protected abstract void setParams(ijkMediaStreamer streamer);

    public void setConfiguration(Configuration configuration) {
    }

    @Override
    public void addListener(PlayerListener listener) {
        stateListeners.add(listener);
    }

    @Override
    public void removeListener(PlayerListener listener) {
        stateListeners.remove(listener);
    }

    @Override
    public void addJsonDataCallback(JsonDateCallback jsonDataCallback) {
        jsonCallbackHelper.addObserver(jsonDataCallback);
    }

    @Override
    public void removeJsonDataCallback(JsonDateCallback jsonDataCallback) {
        jsonCallbackHelper.removeObserver(jsonDataCallback);
    }

    @Override
    public void onStateChanged(int oldState, int newState) {

    }

    @Override
    public void setDataSource(String path) {
        // Path and Uri sources are rejected with a RuntimeException; this player is fed only
        // through setDataSource(LivePlayerInfo, int, boolean).
        throw new RuntimeException("非法调用");
    }

    @Override
    public void setDataSource(Uri uri) {
        throw new RuntimeException("非法调用");
    }

    @Override
    public void setDataSource(LivePlayerInfo livePlayerInfo, int pullType, boolean isRecord) {
        // Ids and liveType are stored before branching, because setupStreamer reads liveType for
        // the preview scale. Pull type 2 goes to startLive, 3 to microSwithPlayer, which needs an
        // existing streamer, and any other value to start.
        streamId = livePlayerInfo.uid;
        sourceUrl = livePlayerInfo.url;
        playerType = pullType;
        liveType = livePlayerInfo.liveType;

        logger.log((Object) ("tvm: setDataSource  type = " + pullType));
        if (pullType == 2) {
            startLive(isRecord);
        } else if (pullType == 3) {
            microSwithPlayer(livePlayerInfo);
        } else {
            start(isRecord);
        }
    }

    /**
     * By default an error is logged and state becomes -1; overrides that skip super leave state
     * unchanged.
     */
    protected void onStreamerError(ijkMediaStreamer streamer, int what, int extra) {
        logger.log((Object) ("qrx: error  i = " + what + " , i1 = " + extra));
        setState(-1);
    }

    @Override
    public void setRate(float rate) {
        throw new RuntimeException("非法调用");
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
    }

    @Override
    public void setDisplayMode(int mode) {
        displayMode = mode;
        updateVideoLayout();
    }

    @Override
    public void stopPlayback() throws IllegalStateException {
        // Teardown order: state 0, stop the streamer, drop the record callback, release, then
        // clear the field. The renderer and child views are kept, unlike release.
        if (streamer != null) {
            setState(0);
            stopStreamer();
            disableRecordCallback();
            streamer.release();
            streamer.setJsonDataCallback(null);
            streamer = null;
            cameraOpened = false;
        }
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
    public void seekTo(long pos) {
        throw new RuntimeException("非法调用");
    }

    @Override
    public boolean isPlaying() {
        // Only states 3 (viewing) and 7 (recording or joined) count as playing.
        return streamer != null && (state == 3 || state == 7);
    }

    @Override
    public void start() throws IllegalStateException {
        start(false);
    }

    /**
     * Viewer path: the streamer has no preview display and no camera, the subclass applies its
     * parameters, and state becomes 3.
     */
    @Override
    public void start(boolean isRecord) throws IllegalStateException {
        setupStreamer(isRecord);
        streamer.setPreviewDisplay(null);
        closeCamera();
        setParams(streamer);
        setState(3);
    }

    @Override
    public void pause() throws IllegalStateException {
        if (streamer == null) {
            return;
        }
        // Pausing works only from state 7; the camera is closed before recording pauses, and state
        // becomes 8.
        if (getState() == 7) {
            closeCamera();
            streamer.pauseRecording();
            setState(8);
        }
    }

    @Override
    public void resume() throws IllegalStateException {
        if (streamer == null) {
            return;
        }
        // Only a paused player (state 8) gets its preview listener back, a reset renderer sized to
        // the last preview, the camera at config.camPos and resumed recording. applyConfig runs
        // whenever a streamer exists, paused or not.
        if (getState() == 8) {
            streamer.setPreviewSizeSetListener(previewSizeListener);
            if (renderer != null) {
                renderer.reset();
                renderer.updatePreviewSize(streamer, previewWidth, previewHeight);
            }
            openCamera(config.camPos);
            streamer.resumeRecording();
            setState(7);
        }
        applyConfig();
    }

    @Override
    public void setScreenOnWhilePlaying(boolean screenOn) {
        if (streamer != null) {
        }
    }

    @Override
    public boolean isOnline() {
        return getState() == 7;
    }

    /**
     * Same teardown as stopPlayback, plus all child views are removed and the renderer is reset.
     * The renderer field is kept, so the next initRender releases it.
     */
    @Override
    public void release() {
        if (streamer != null) {
            setState(0);
            stopStreamer();
            disableRecordCallback();
            streamer.release();
            streamer.setJsonDataCallback(null);
            streamer = null;
            cameraOpened = false;
            removeAllViews();
            if (renderer != null) {
                renderer.reset();
            }
        }
    }

    /**
     * Stores the view and video size that updateVideoLayout uses, then requests a new layout pass.
     */
    protected void setPlayerView(SurfaceView surfaceView, int videoWidth, int videoHeight) {
        playerView = surfaceView;
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
        requestLayout();
    }

    @Override
    public void microConnect(LivePlayerInfo livePlayerInfo, boolean remoteVideoOff) {
        // remoteVideoOff is passed on as isRecord, so true builds a mix streamer with FLAG_RECORD,
        // on which openCamera never selects the camera.
        if (livePlayerInfo != null)
            setDataSource(livePlayerInfo, 2, remoteVideoOff);
    }

    @Override
    public void microDisconnectForRelease(LivePlayerInfo livePlayerInfo, int audioStatus) {
    }

    /**
     * Needs an existing streamer. Called by setDataSource with pull type 3 after playerType is
     * already 3, so a later stopStreamer calls neither stop method.
     */
    @Override
    public void microSwithPlayer(LivePlayerInfo livePlayerInfo) {
        if (streamer == null) {
            return;
        }
        streamer.setPreviewDisplay(null);
        closeCamera();
        setState(3);
    }

    protected void openCamera(int cameraPos) {
        if (streamer == null) {
            return;
        }
        // Mix streamers (FLAG_RECORD) never open the camera, and without a current Activity the
        // camera cannot be selected.
        if (streamer.getAvFlag() == FLAG_RECORD) {
            return;
        }
        Activity activity = AppManager.getInstance().getCurrentActivity();
        if (activity == null) {
            return;
        }
        if (!cameraOpened) {
            // The flag is set before selectCamera, so a second call does not select the camera
            // again; the face model is set up once per opening.
            cameraOpened = !cameraOpened;
            streamer.selectCamera(activity, cameraPos);
            setupFaceDetectModel();
        }
    }

    protected void closeCamera() {
        if (streamer == null) {
            return;
        }
        if (cameraOpened) {
            cameraOpened = !cameraOpened;
            streamer.unSelectCamera();
        }
    }

    @Override
    public void microDisconnect(LivePlayerInfo livePlayerInfo, int audioStatus) {
        // While the mic is still connected, only recording stops and the state stays as it is;
        // otherwise the player switches to the viewer path through pull type 3.
        if (isMicConnected()) {
            if (streamer != null) {
                streamer.stopRecording();
            }
        } else if (livePlayerInfo != null && !isMicConnected())
            setDataSource(livePlayerInfo, 3, false);
    }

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

    public boolean isLiveType12() {
        return liveType == 12;
    }

    @Override
    public int getState() {
        return state;
    }

    public abstract void onAudioVolume(AudioVolumeWeight[] speakers, int totalVolume);

    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    protected void updateVideoLayout() {
        int viewWidth = getWidth();
        int viewHeight = getHeight();
        int videoWidth = getVideoWidth();
        int videoHeight = getVideoHeight();
        logger.log((Object) ("qrx: windowWidth = " + getWidth() + " , windowHeight = " + getHeight() + " , videoWidth = " + videoWidth + " , videoheight = " + videoHeight));
        // Nothing is laid out until a player view exists and both the window and the video have
        // nonzero sizes, which also avoids division by zero below.
        if (playerView == null || viewWidth == 0 || viewHeight == 0 || videoWidth == 0 || videoHeight == 0)
            return;

        int displayWidth = viewWidth;
        int displayHeight = viewHeight;
        float windowRatio = viewWidth / (float) viewHeight;
        float radio = videoWidth / (float) videoHeight;

        // mode 3 fills the window keeping the video ratio and crops the overflow; others stretch to the window
        if (displayMode == 3) {
            // Example: a 1080x1920 window (ratio 0.5625) showing 480x480 video (ratio 1.0); the
            // ratio is not smaller, so displayWidth = 1920 * 1.0 = 1920 and the height stays 1920.
            if (radio < windowRatio) {
                displayHeight = (int) (displayWidth / radio);
            } else {
                displayWidth = (int) (displayHeight * radio);
            }
        }
        // Centres the result; in that example left = (1080 - 1920) / 2 = -420 and top = 0, so the
        // overflow is cropped equally on both sides.
        int left = (viewWidth - displayWidth) / 2;
        int top = (viewHeight - displayHeight) / 2;
        View view = playerView;
        // The view is moved and VideoSizeChangedEvent is sent only when its bounds actually
        // change, so repeated layouts send no duplicate events.
        if (view.getLeft() != left || view.getTop() != top || view.getWidth() != displayWidth || view.getHeight() != displayHeight) {
            view.layout(left, top, left + displayWidth, top + displayHeight);
            NotifyDispatcher.dispatch(new VideoSizeChangedEvent(left, top));
        }
    }

    @Override
    public String getServerIpAddr() {
        return "";
    }

    @Override
    public void setController(IPlayerController controller) {
        // The previous controller is fully detached, with no player and no state listener, before
        // the new one is attached; passing null only detaches.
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
    public void setSkinLightLevel(float ratioFourth) {
        setSkinLight(ratioFourth);
    }

    @Override
    public void setSkinSmoothLevel(float ratioThird) {
        setSkinSmooth(ratioThird);
    }

    @Override
    public void setFaceEyeScale(float ratioFirst) {
        setFaceEye(ratioFirst);
    }

    @Override
    public void setFaceThinScale(float ratioSecond) {
        setFaceThin(ratioSecond);
    }

    public void addSticker(Sticker model) {
        if (filter != null) {
            filter.addSticker(model);
        }
    }

    /**
     * Clears the filter's masks of the given type; config.settingsMode is not changed.
     */
    public void setFilterLevel(int settingsMode) {
        if (filter != null) {
            filter.clearMaskByType(settingsMode);
        }
    }

    /**
     * Turns on spectrum audio capture only when the mask for the stored effect tag has a spectrum
     * sticker; unlike setEffect, it ignores audioMuted.
     */
    public void enableSpectrum() {
        if (config == null) {
            return;
        }
        MaskModel maskModel = MaskStore.getInstance().getMask(getContext(), config.settingsTag);
        if (maskModel == null || maskModel.spectrumSticker == null) {
            return;
        }
        enableRecordCallback();
    }

    @Override
    public void setEffect(final String settingsTag) {
        // The tag is stored even without a filter, so startLive applies it later.
        config.settingsTag = settingsTag;
        if (filter == null) {
            return;
        }
        // An empty or null tag removes type-3 masks and applies the stored beauty values again.
        if (TextUtils.isEmpty(config.settingsTag)) {
            filter.clearMaskByType(3);
            syncBeautyParams();
        } else {
            if (streamer != null) {
                streamer.setDoFaceDetect(true);
            }
            final MaskModel mask = MaskStore.getInstance().getMask(getContext(), config.settingsTag);
            // An unknown tag returns here and leaves any effect already applied in place.
            if (mask == null)
                return;
            // Marking the mask as type 3 lets a later empty tag remove it through
            // clearMaskByType(3).
            mask.setModelType(3);
            mask.setDuration(999999999L);
            // Spectrum masks need microphone data, so the record callback is enabled unless muted,
            // and the mask is added only after the avatar sticker loads; on failure it is never
            // added. Other masks are added at once, and spectrum capture is turned off.
            if (mask.spectrumSticker != null) {
                if (!audioMuted) {
                    enableRecordCallback();
                }
                AudioEffectHelper.addAvatarSticker(mask, false, new AudioEffectHelper.AudioBackgroundCallback() {
                    @Override
                    public void onSuccess() {
                        if (filter != null) {
                            filter.addSpectrumMaskModel(mask, false);
                        }
                    }

                    @Override
                    public void onFailure() {

                    }
                });

            } else {
                disableRecordCallback();
                filter.addSpectrumMaskModel(mask, false);
            }
        }
    }

    @Override
    public void applyEffectMagic(String name, EffectMagic magic) {
    }

    @Override
    public void applyFilter(int filterMode) {
        setFilter(filterMode);
    }

    /**
     * The camera is switched only when a streamer exists and the position differs; the new
     * position is stored either way, so the next openCamera or resume uses it.
     */
    @Override
    public void setCameraPos(int cameraPos) {
        if (streamer != null) {
            if (config.camPos != cameraPos) {
                streamer.switchCamera();
            }
        }
        config.camPos = cameraPos;
    }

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

    @Override
    public Rect getPlayerRect() {
        // Returns the player view's current bounds, or an empty Rect when no view has been set.
        if (playerView != null) {
            return new Rect(playerView.getLeft(),
                    playerView.getTop(),
                    playerView.getRight(),
                    playerView.getBottom());
        }
        return new Rect();
    }

    /**
     * A mask's own beauty values override the filter without touching config; without them the
     * config values are applied again. Stickers with no type get numbers counting up from id: with
     * id 10 and three untyped stickers they become "10", "11" and "12", while typed stickers do
     * not use a number.
     */
    public void applyMask(MaskModel mask, int id, int duration) {
        if (streamer != null) {
            streamer.setDoFaceDetect(true);
        }
        if (filter != null) {
            BeautyFace beautyFace = mask.getBeautyFace();
            if (beautyFace == null) {
                syncBeautyParams();
            } else {
                filter.setBigEye(beautyFace.getBigEye());
                filter.setThinFace(beautyFace.getThinFace());
                filter.setSkinLevel(beautyFace.getSkinSmoothing());
            }
            // add sticker
            int i = id;
            for (Sticker sticker : mask.getStickers()) {
                if (TextUtils.isEmpty(sticker.getStickerType())) {
                    sticker.setStickerType("" + i++);
                }
                sticker.setDuration(duration);
                filter.addSticker(sticker);
            }
        }
    }

    /**
     * Goes through the public setters, so face thin and big eye also reach the streamer and
     * config; skin lighting is not included.
     */
    public void syncBeautyParams() {
        setFaceEyeScale(config.ratioFirst);
        setFaceThinScale(config.ratioSecond);
        setSkinSmoothLevel(config.ratioThird);
    }

    public void setLocalAudioMute(boolean mute) {
        if (streamer != null) {
            streamer.muteLocalAudioStream(mute);
        }
        // Remembered even when no streamer exists, so setEffect can respect it later.
        audioMuted = mute;
    }

    public void setLocalVideoMute(boolean mute) {
        if (streamer != null) {
            streamer.muteLocalVideoStream(mute);
        }
    }

    /**
     * A null argument keeps the old config and pushes nothing. Without a streamer the config is
     * replaced but not applied until applyConfig or startLive. With a streamer, the encoder values
     * are set, adaptive bitrate is turned off and the effect tag is applied again.
     */
    public void setConfig(RecordConfig recordConfig) {
        if (recordConfig != null) {
            this.config = recordConfig;
        }
        if (streamer != null && recordConfig != null) {
            streamer.setVideoFrameRate(recordConfig.frameRate);
            streamer.setVideoEncodingBitRate(recordConfig.videoBitRate);
            streamer.setAudioEncodingBitRate(recordConfig.audioBitRate);
            streamer.setAudioSamplingRate(recordConfig.sampleRate);
            streamer.setFaceBeautiful(recordConfig.faceBeauty);
            streamer.setCameraRotation(recordConfig.frontCameraRotation, recordConfig.backCameraRotation);
            streamer.setBitRateAdaptiveEnable(false);
            streamer.setParameters("{\"rtc.log_filter\":34781}");
            setEffect(recordConfig.settingsTag);
        }
    }

    public void setRoomMode(int roomMode) {
        if (streamer != null) {
            streamer.setRoomMode(roomMode);
        }
    }

    public void setAudioDataCallback(SinkBase.PcmDateCallback pcmDateCallback) {
        this.pcmCallback = pcmDateCallback;
        applyPcmCallback();
    }

    /**
     * Passes null first, then the stored callback if there is one, so a streamer ends with the
     * current pcmCallback or with none.
     */
    private void applyPcmCallback() {
        if (streamer != null) {
            streamer.setPcmDataCallback(null);
            if (pcmCallback != null) {
                streamer.setPcmDataCallback(pcmCallback);
            }
        }
    }

    /**
     * Does not clear pcmCallback, so the next streamer built by setupStreamer gets the stored
     * callback again through applyPcmCallback.
     */
    public void removeAudioDataCallback(SinkBase.PcmDateCallback pcmDateCallback) {
        if (streamer != null) {
            streamer.setPcmDataCallback(null);
            if (pcmDateCallback != null) {
                streamer.removePcmDataCallback(pcmDateCallback);
            }
        }
    }

    public void setPlayerVideoVisibilty(boolean isShow) {
        if (playerView != null) {
            // Hiding uses GONE, so the view takes no layout space.
            playerView.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    public void setRenderMode(ILivePlayer.RenderMode mode) {

    }


}
