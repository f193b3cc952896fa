/*
 * Wraps a native streamer and a camera preview layer in a RelativeLayout, so a screen can preview,
 * record or push live video with beauty filters, stickers, masks and gesture effects. A Config
 * object holds the settings. setConfig pushes them into the streamer, selects the camera and
 * builds or updates the MLAdjustFilter, and the individual setters update Config and forward to
 * the filter or streamer when those exist. Streamer callbacks are posted to the main thread and
 * turned into integer states through setState. setState notifies the registered listeners and a
 * single pending callback, which stopRecording uses to wait for preparation. The expected order is
 * construction, setConfig, startRecording, stopRecording and then release.
 */
package com.talvetra.pelrovel.aidmedia.publish;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvetra.liveaid.R;
import com.talvetra.liveaid.module.home.AssetsHelper;
import com.talvetra.mediacore.sink.SinkBase;
import com.talvetra.mediacore.strinf.VideoQuality;
import com.talvetra.pelrovel.AppManager;
import com.talvetra.pelrovel.aidconfig.IndexConfigs;
import com.talvetra.pelrovel.aidmedia.publish.bean.EffectMagic;
import com.talvetra.pelrovel.aidmedia.publish.filter.MLAdjustFilter;
import com.talvetra.pelrovel.foundation.util.Log4Android;
import com.talvetra.pelrovel.foundation.util.MainThreadExecutor;
import com.dorviria.mcamera.mask.BeautyFace;
import com.dorviria.mcamera.mask.MaskModel;
import com.dorviria.mcamera.mask.MaskStore;
import com.dorviria.mcamera.mask.Sticker;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import tv.danmaku.ijk.media.streamer.ijkMediaStreamer;
import tv.danmaku.ijk.media.util.GPUImageFilterTools;

public class PublishView extends RelativeLayout implements IPublishSettingsable, ijkMediaStreamer.OnErrorListener {

    /**
     * The info handler compares incoming info codes against this value, and on a match it resets
     * the video bitrate to the Config default.
     */
    public static final int CODE_102 = 102;
    public static final int CODE_2 = 2;
    public static final int CODE_0 = 0;
    public static final int CODE_1 = 1;
    public static final int CODE_3 = 3;
    public static final int CODE_4 = 4;
    public static final int CODE_5 = 5;
    public static final int CODE_6 = 6;
    public static final int CODE_7 = 7;
    public static final int CODE_8 = 8;

    public static final int ERR_CODE_301 = -301;
    public static final int ERR_CODE_303 = -303;
    public static final int ERR_CODE_304 = -304;
    public static final int ERR_CODE_302 = -302;
    public static final int EVENT_BITRATE_CHANGED = 104;
    public static final int EVENT_STARTED = 105;
    public static final int EVENT_STREAM_STOPPED = 106;
    public static final int EVENT_STREAM_ERROR = 107;

    /**
     * handleInfo passes CODE_3B and CODE_4B to setState for info codes 103 and 105. stopRecording
     * uses CODE_2B (the value 2 that onPrepared sets) as the state to wait for.
     */
    public static final int CODE_3B = 3;
    public static final int CODE_4B = 4;
    public static final int CODE_300 = 300;
    public static final int CODE_200 = 200;
    public static final int CODE_201 = 201;

    public static final int MODE_100 = 100;
    public static final int MODE_101 = 101;
    public static final int MODE_102 = 102;
    public static final int MODE_103 = 103;

    public static final int SOURCE_NONE = 0;
    public static final int SOURCE_CAMERA = 1;
    public static final int SOURCE_MIC = 2;
    public static final int SOURCE_FILE = 3;
    public static final int CODE_2B = 2;


    public static final int VALUE_1 = 1;
    public static final int VALUE_16 = 16;
    public static final int VALUE_17 = 17;
    public static final int VALUE_K_1 = 1;
    public static final int VALUE_2 = 2;
    public static final int VALUE_3 = 3;

    public static final int NO_VALUE = -1;


    private static final String TAG = "PublishCameraView";

    /**
     * Only STATE_READY is read, by stopRecording. Other states are plain literals: 1 after
     * startRecording, 2 prepared, 3 and 4 from info codes, 5 stopping, 6 record stopped, 7 error,
     * 8 released.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_READY = 1;
    ijkMediaStreamer streamer; // 媒体核心
    CameraViewLayout cameraLayout; // 摄像头视图层
    TextView fpsView;

    Log4Android logger = new Log4Android(this);
    /**
     * Last value passed to setState; it starts at 0 and changes only through setState, so
     * listeners see every transition.
     */
    protected int state; // 状态
    boolean enabled = true;
    private HashSet<OnStateChangeListener> stateListeners = new HashSet<>();
    /**
     * Passed to CameraViewLayout when the views are built. It is fixed by the constructor, so
     * later changes to this field do not reach the existing layout.
     */
    private int publishType = 2;// 推流类型

    StateListenHelper stateListenHelper = new StateListenHelper();
    /**
     * Kept in sync with cameraLayout by setPreviewLayout; the value at construction time is what
     * the layout starts with.
     */
    int previewLayout = 3;//previewlayout
    /**
     * Live settings object. The setters below write into whatever instance this field holds, so a
     * Config handed to setConfig is shared rather than copied.
     */
    Config config = new Config();
    /**
     * False until setConfig has run with a streamer present. It is reset by initStreamer, so a new
     * streamer gets its resolution and camera binding applied on the next setConfig.
     */
    boolean configApplied = false;
    /**
     * Holds at most one pending action. setPending overwrites any earlier one, and onStateReached
     * runs it once when the dispatched state equals the target, then drops it so it cannot fire
     * again.
     */
    private class StateListenHelper {

        int targetState;
        Runnable callback;

        private void setPending(int targetState, Runnable callback) {
            this.targetState = targetState;
            this.callback = callback;
        }

        /**
         * Called from dispatchStateChanged before the listeners run. A callback that calls
         * setState again therefore re-enters dispatch before outside listeners see the first
         * change.
         */
        public void onStateReached(int state) {
            if (this.targetState == state && callback != null) {
                callback.run();
                callback = null;
            }
        }
    }

    OnMusicStateChangedListener musicStateListener;
    MLAdjustFilter adjustFilter;

    /**
     * Guards selectCamera and stopCamera so the streamer is asked to select or unselect a camera
     * only once per pairing, however often setConfig or release are called.
     */
    boolean cameraSelected = false;

    public ijkMediaStreamer getStreamer() {
        return streamer;
    }

    /**
     * Cached by setZoomLevel only when a streamer accepted the value, so it reflects the last
     * level actually forwarded.
     */
    int zoomLevel = 0;

    /**
     * Passes true to setupViews, so this constructor creates a streamer whatever the third
     * argument is.
     */
    public PublishView(Context context, @PublishType int type, boolean createStremer) {
        super(context);
        this.publishType = type;
        setupViews(true);
    }

    /**
     * The second argument becomes publishType. showDebugView is not read; the FPS overlay depends
     * on the application's debug flag instead.
     */
    public PublishView(Context context, int cameraLandscape, boolean createStreamer, boolean showDebugView) {
        super(context);
        this.publishType = cameraLandscape;
        setupViews(createStreamer);
    }

    public interface OnStateChangeListener {
        void onStateChanged(int originState, int state);
    }


    public int getPublishType() {
        return publishType;
    }

    /**
     * The camera layout is built before initStreamer runs, so it receives the streamer field while
     * it is still null. setConfig later hands it the real streamer through setStreamer.
     */
    private void setupViews(boolean createStreamer) {

        cameraLayout = new CameraViewLayout(getContext(), streamer, previewLayout, publishType);
        if (cameraLayout.getParent() != null) {
            removeView(cameraLayout);
        }
        addView(cameraLayout, new ViewGroup.LayoutParams(-1, -1));
        // fps overlay when debugging
        if (AppManager.getInstance().isDebug()) {
            if (fpsView == null) {
                fpsView = new TextView(getContext());
                fpsView.setTextColor(Color.RED);
                fpsView.setGravity(Gravity.RIGHT);
                // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, and -1 in addRule is
                // RelativeLayout.TRUE, so the text spans the width, aligns right and is vertically
                // centred.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, -2);
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
                params.addRule(RelativeLayout.CENTER_VERTICAL, -1);
                fpsView.setLayoutParams(params);
            }
            // Removing first lets this run again without the "child already has a parent" failure.
            // Re-adding at index getChildCount() puts the overlay last, so it draws above the
            // camera layout.
            removeView(fpsView);
            addView(fpsView, getChildCount());
        }

        if (createStreamer) {
            initStreamer();
        }

    }


    /**
     * Replaces any existing streamer object and registers every callback on the new one. Each
     * callback posts its work to the main thread before touching view state or listeners, because
     * the streamer invokes them from its own threads.
     */
    public void initStreamer() {
        // Cleared so the next setConfig treats the new streamer as unconfigured and re-sends
        // resolution, the camera selection and the filter.
        configApplied = false;
        streamer = new ijkMediaStreamer(getContext());
        streamer.setPreferCameraSize(480, 640);
        streamer.setHost(true);
        streamer.setFaceDetectEnable(1);
        streamer.loadFaceModel();
        streamer.setAudioSource(1);
        streamer.setVideoSource(1);
        streamer.setAudioEncoder(3);
        streamer.setVideoEncoder(2);
        streamer.setOnErrorListener(this);
        streamer.setOnPreparedListener(new ijkMediaStreamer.OnPreparedListener() {
            @Override
            public void onPrepared(ijkMediaStreamer streamer) {
                MainThreadExecutor.post(new Runnable() {
                    @Override
                    public void run() {
                        setState(2);
                    }
                });
                // Runs on the streamer's callback thread right away, not inside the posted
                // runnable, so the model paths are set before the main thread sees state 2.
                PublishView.this.streamer.setFaceDetectModelPath(AssetsHelper.getModelPaths());
            }
        });
        streamer.setOnRecordStoped(new ijkMediaStreamer.OnRecordStopedListener() {
            @Override
            public void onRecordStoped(ijkMediaStreamer ijkMediaStreamer) {
                MainThreadExecutor.post(new Runnable() {
                    @Override
                    public void run() {
                        setState(6);
                    }
                });
            }
        });

        streamer.setOnSurroundMusicStatusListener(new ijkMediaStreamer.OnSurroundMusicStatusListener() {
            @Override
            public void OnSurroundMusicStatus(final ijkMediaStreamer streamer, final int arg1, int arg2) {
                MainThreadExecutor.post(new Runnable() {
                    @Override
                    public void run() {
                        if (musicStateListener != null)
                            musicStateListener.onMusicStateChanged(arg1);
                    }
                });
            }
        });
        streamer.setOnInfoListener(new ijkMediaStreamer.OnInfoListener() {
            @Override
            public void onInfo(final ijkMediaStreamer streamer, final int arg1, final int arg2) {
                MainThreadExecutor.post(new Runnable() {
                    @Override
                    public void run() {
                        handleInfo(streamer, arg1, arg2);
                        // Checks the current field rather than the callback argument, so the
                        // bitrate reset is skipped if release has already cleared the streamer.
                        // With the default Config this sets 1,000,000.
                        if (arg1 == CODE_102 && PublishView.this.streamer != null) {
                            PublishView.this.streamer.setVideoEncodingBitRate(Config.DEFAULT_VIDEO_BITRATE);
                        }
                    }
                });
            }
        });


        streamer.setMediaCodecEnable(true);
        // Face detection starts on only if the current config already has a positive thin or eye
        // scale. Later setters and stickers can switch it on, but nothing here switches it off.
        streamer.setDoFaceDetect((config.thinScale > 0 || config.eyeScale > 0));

        // The FPS listener is registered only in debug builds, the same condition under which
        // setupViews creates fpsView, so setFpsText has a view to write to.
        if (AppManager.getInstance().isDebug()) {
            streamer.setOnFPSChangeListener(new ijkMediaStreamer.OnFPSRateListener() {
                @Override
                public void onFpsInfoChange(final String text, int i) {
                    MainThreadExecutor.post(new Runnable() {
                        @Override
                        public void run() {
                            setFpsText(text);
                        }
                    });
                }
            });
        }
    }


    /**
     * Registers the path both as the output of the in/out setup and as the RTMP path. The call is
     * dropped without effect if no streamer exists yet.
     */
    public void setStreamingPath(String path) {
        if (streamer != null) {
            streamer.setStreamerInOutAndType(10, null, path);
            streamer.setRtmpPath(path);
        }
    }

    public void setTcpOutput(String ip, int port) {
        String url = "tcp://" + ip + ":" + String.valueOf(port);
        if (streamer != null) {
            logger.debug("dev---" + " setStreamerInOutAndType outpath=" + url);
            streamer.setStreamerInOutAndType(10, null, url);
        }


    }


    /**
     * A null config is ignored. Without a streamer the object is only stored, and configApplied
     * stays false, so the first call after a streamer exists applies everything.
     */
    public void setConfig(Config config) {
        if (config == null) {
            return;
        }
        Log.i(TAG, "setConfig:" + config.toString());

        if (streamer != null) {
            // These rate and sampling values are sent on every call, unlike resolution and camera
            // binding, which are guarded below.
            streamer.setVideoFrameRate(config.getVideoFrameRate());
            streamer.setAudioEncodingBitRate(config.getAudioBitRate());
            streamer.setVideoEncodingBitRate(config.getVideoBitRate());
            streamer.setAudioSamplingRate(config.getAudioSampleRate());
            boolean resSet = false;
            // this.config still holds the previously applied settings at this point, so these
            // comparisons detect a change only because the new object is assigned after them.
            // When applySettings passes getConfig() itself, both sides are the same object, and
            // only the first application (configApplied false) re-sets resolution and rebinds the
            // camera.
            if (!configApplied || this.config.getVideoResolution() != config.getVideoResolution()) {
                streamer.setVideoResolution(config.getVideoResolution());
                resSet = true;
            }
            streamer.setCameraRotation(config.fcmProtocol, config.bcmProtocol);
            streamer.setMediaCodecEnable(config.isMediaCodecEnabled());

            streamer.setBitRateAdaptiveEnable(config.isBitRateAdaptiveEnabled());

            streamer.setMaxPacketDuration(config.getMaxPacketDuration());
            streamer.setMinCacheDuration(config.getMinCacheDuration());
            streamer.setNotifyTriggerDuration(config.getNotifyTriggerDuration());

            // This block runs when the resolution changed, on the first application, or when the
            // camera position differs. selectCamera does nothing while cameraSelected is already
            // true, so a camera change here alone does not reselect the device.
            if (resSet || !configApplied || this.config.getCameraPos2() != config.getCameraPos2()) {
                cameraLayout.setStreamer(streamer);
                selectCamera(config.getCameraPos2());
                // The filter object is created once and then kept. Later passes only swap its base
                // filter, so stickers and masks already added to it survive a config change.
                if (adjustFilter == null) {
                    adjustFilter = new MLAdjustFilter(GPUImageFilterTools.createFilterForType(getContext(), Filter.getFilterType3(config.getFilterType2()), Filter.getLutResId(config.getFilterType2())), IndexConfigs.getInstance().getDataEntity().getUseOldSkinFilter() == 1, getContext());
                } else {
                    adjustFilter.selectFilter(GPUImageFilterTools.createFilterForType(getContext(), Filter.getFilterType3(config.getFilterType2()), Filter.getLutResId(config.getFilterType2())));
                }
                streamer.selectFaceDetectFilter(getContext(), adjustFilter);
                adjustFilter.setSkinLightingLevel(config.getSkinLightLevel());
                adjustFilter.setSkinSmoothLevel(config.getSkinSmoothLevel());
                adjustFilter.setThinFace(config.thinScale);
                adjustFilter.setBigEye(config.eyeScale);
                // Assigned before setEffect and putEffectMagic because both write into
                // this.config. Without this line the effect id and magics would be recorded on the
                // previous object.
                this.config = config;
                setEffect(config.effectId);
                // Replays each stored magic under its own type key so the newly bound filter
                // receives the gesture models kept in the config.
                for (EffectMagic effectMagic : config.getEffectMagics().values()) {
                    putEffectMagic(effectMagic.getType(), effectMagic);
                }
            }
            // Eye and thin scales are pushed to the streamer on every call, even when the rebind
            // block was skipped.
            streamer.setFaceEyeScale(config.eyeScale);
            streamer.setFaceThinScale(config.thinScale);

            configApplied = true;
        }
        this.config = config;
    }

    /**
     * Requires adjustFilter, which exists only after setConfig has run with a streamer. It clears
     * the filter's beauty values without touching config, so restoreFilterFromConfig can bring
     * them back.
     */
    public void resetFilter() {
        adjustFilter.selectFilter(GPUImageFilterTools.createFilterForType(getContext(), GPUImageFilterTools.FilterType.NORMAL, Filter.getLutResId(0)));
        adjustFilter.setSkinLightingLevel(0f);
        adjustFilter.setSkinSmoothLevel(0f);
        adjustFilter.setThinFace(0);
        adjustFilter.setBigEye(0);
    }

    /**
     * Undoes resetFilter by rebuilding the base filter and levels from the current config. The
     * stickers and masks on the filter are left as they are.
     */
    public void restoreFilterFromConfig(){
        Config config = getConfig();
        adjustFilter.selectFilter(GPUImageFilterTools.createFilterForType(getContext(), Filter.getFilterType3(config.getFilterType2()), Filter.getLutResId(config.getFilterType2())));
        adjustFilter.setSkinLightingLevel(config.getSkinLightLevel());
        adjustFilter.setSkinSmoothLevel(config.getSkinSmoothLevel());
        adjustFilter.setThinFace(config.thinScale);
        adjustFilter.setBigEye(config.eyeScale);
    }

    public Config getConfig() {
        return config;
    }

    /**
     * Edits the current Config in place and reapplies it. The beauty level from the settings is
     * stored as the filter type, so it selects an entry of Filter.
     */
    public void applySettings(PublishSettings settings) {
        Config config = getConfig();
        config.setSkinLightLevel2(settings.getSkinLightLevel());
        config.setSkinSmoothLevel2(settings.getSkinSmoothLevel());
        config.setEyeScale(settings.getFaceEyeScale());
        config.setThinScale(settings.getFaceThinScale());
        config.setFilterType(settings.getBeautyLevel());
        setConfig(config);
    }


    // 开始录播
    public void startRecording() {

        if (streamer == null) {
            return;
        }

        streamer.startRecording();
        setState(1);

        Log.i(TAG, "mStreamer.startRecording()");
    }

    public void setPreviewLayout(int previewLayout) {
        this.previewLayout = previewLayout;
        cameraLayout.setPreviewLayout(previewLayout);
        refreshLayout();
    }

    /**
     * Can be called from streamer callback threads; the layout update itself runs on the main
     * thread and is skipped if no camera layout exists.
     */
    public void refreshLayout() {
        MainThreadExecutor.post(new Runnable() {
            @Override
            public void run() {
                if (null != cameraLayout) {
                    cameraLayout.updateLayout();
                }
            }
        });
    }

    public void setZOrderMediaOverlay(boolean z) {
        cameraLayout.setZOrderMediaOverlay(z);
    }

    /**
     * If recording was started but not yet prepared (state 1), stopping is deferred. A pending
     * callback waits for state 2 and calls this method again. Otherwise the state goes to 5, the
     * camera is unselected and the streamer is stopped.
     */
    public void stopRecording(final boolean andFinish) {
        if (state == STATE_READY) {
            stateListenHelper.setPending(CODE_2B, new Runnable() {
                @Override
                public void run() {
                    stopRecording(andFinish);
                }
            });
        } else {
            // Set before the streamer is touched, so listeners see state 5 even when no streamer
            // exists.
            setState(CODE_5);
            if (streamer != null) {
                stopCamera();
                streamer.stopRecording();
            }

            Log.i(TAG, "mStreamer.stopRecording()");
        }
    }

    /**
     * Toggles the stored position so config follows the hardware switch. 0 becomes 1 and any other
     * value becomes 0. Without a streamer neither the camera nor config changes.
     */
    public void switchCamera() {
        if (streamer != null) {
            streamer.switchCamera();
            if (config.getCameraPos2() == 0) {
                config.setCameraPos2(1);
            } else {
                config.setCameraPos2(0);
            }

            refreshLayout();
        }
    }

    public void setOnMusicStateChangedListener(OnMusicStateChangedListener l) {
        musicStateListener = l;
    }

    /**
     * The music methods below forward to the streamer's surround-music calls and do nothing
     * without a streamer. The getters return 0 in that case.
     */
    public void startMusic(String path, int loopSize, long timelong) {

        if (streamer != null) {
            streamer.startSurroundMusic(path, loopSize, timelong);
        }
    }

    public void stopMusic() {

        if (streamer != null) {
            streamer.stopSurroundMusic();
        }
    }

    /**
     * Adds the sticker only when a filter exists, and turns on face detection first so the sticker
     * can track a face.
     */
    public void addSticker(Sticker sticker) {
        if (adjustFilter != null) {
            streamer.setDoFaceDetect(true);
            adjustFilter.addSticker(sticker);
        }
    }

    public void resumeMusic() {

        if (streamer != null) {
            streamer.resumeSurroundMusic();
        }
    }

    public void pauseMusic() {

        if (streamer != null) {
            streamer.pauseSurroundMusic();
        }
    }

    public void seekMusic(long time) {

        if (streamer != null) {
            streamer.seekToSurroundMusic(time);
        }
    }

    public interface OnMusicStateChangedListener {
        void onMusicStateChanged(int state);
    }

    public long getSurroundMusicPos() {

        if (streamer != null) {
            return streamer.getSurroundMusicPos();
        }
        return 0;
    }

    public long getSurroundMusicDuration() {

        if (streamer != null) {
            return streamer.getSurroundMusicDuration();
        }
        return 0;

    }

    public void setSlaveAudioLevel(float volume) {

        if (streamer != null) {
            streamer.setSlaveAudioLevel(volume);
        }
    }

    public float getSlaveAudioLevel() {

        if (streamer != null) {
            return streamer.getSlaveAudioLevel();
        }
        return 0f;
    }


    public float getMasterAudioLevel() {

        if (streamer != null) {
            return streamer.getMasterAudioLevel();
        }
        return 0f;
    }

    public void setMasterAudioLevel(float volume) {

        if (streamer != null) {
            streamer.setMasterAudioLevel(volume);
        }
    }

    public void setOnWiredHeadsetStatusListener(ijkMediaStreamer.OnWiredHeadsetStatusListener l) {
        if (streamer != null) {
            streamer.setOnWiredHeadsetStatusListener(l);
        }
    }


    public int getMediaStatus() {

        if (streamer != null) {
            return streamer.getMediaStatus();
        }

        return 0;
    }

    /**
     * Reads bit 0 of the media status. A status of 0x11 reports both streaming and paused, while
     * 0x10 reports paused only.
     */
    public boolean isStreaming() {
        if (streamer != null) {
            return (getMediaStatus() & 1) != 0;
        }
        return false;
    }

    public boolean isStreamPaused() {


        if (streamer != null) {
            return (getMediaStatus() & 0x10) != 0;
        }

        return false;
    }

    public boolean isWiredHeadsetConnected() {

        if (streamer != null)
            return streamer.isWiredHeadsetOn();

        return false;
    }

    /**
     * Without a streamer this falls back to the cached current level, so a caller never gets a
     * limit below the level it last set.
     */
    public int getMaxZoomLevel() {

        if (null != streamer) {
            return streamer.getMaxZoomLevel();
        }

        return getCurrentZoomLevel();
    }

    public int getCurrentZoomLevel() {

        return zoomLevel;
    }

    public void setZoomLevel(int level) {

        if (null != streamer) {
            streamer.setZoomLevel(level);
            zoomLevel = level;
        }
    }

    /**
     * Stores the value as the filter type and swaps the filter's base filter. The value goes
     * through Filter, so 0 selects NORMAL and any other id selects the lookup filter.
     */
    @Override
    public void setPreviewLayout2(int previewLayout) {

        config.filterType = previewLayout;
        if (adjustFilter != null) {
            adjustFilter.selectFilter(GPUImageFilterTools.createFilterForType(getContext(), Filter.getFilterType3(previewLayout), Filter.getLutResId(previewLayout)));
        }
    }


    public int getFilterType() {
        return config.filterType;
    }

    /**
     * A mask without beauty data restores the config's beauty values. A mask with beauty data sets
     * the filter directly and leaves config untouched, so restoreBeautyDefaults can later undo it.
     */
    public void applyMask(MaskModel model) {
        if (streamer != null)
            streamer.setDoFaceDetect(true);

        if (adjustFilter != null) {
            // 处理美颜效果
            BeautyFace beautyFace = model.getBeautyFace();
            if (beautyFace == null) {
                restoreBeautyDefaults();
            } else {
                adjustFilter.setBigEye(beautyFace.getBigEye());
                adjustFilter.setThinFace(beautyFace.getThinFace());
                adjustFilter.setSkinSmoothLevel(beautyFace.getSkinSmoothing());
            }

            // 处理颜文字
            for (Sticker sticker : model.getStickers()) {
                adjustFilter.addSticker(sticker);
            }
        }
    }

    /**
     * The path is stored even when no filter exists, so setConfig replays it once the filter is
     * built. An empty or null path clears masks of model type 3 and restores the beauty values.
     */
    @Override
    public void setEffect(String path) {
        config.effectId = path;

        if (adjustFilter == null) {
            return;
        }

        if (TextUtils.isEmpty(config.effectId)) {
            adjustFilter.clearMaskWithModelType(3);
            restoreBeautyDefaults();
            return;
        }

        if (streamer != null)
            streamer.setDoFaceDetect(true);
        // If no mask matches the path, the method returns with effectId already stored, and a
        // later setConfig tries again.
        MaskModel model = MaskStore.getInstance().getMask(getContext(), config.effectId);
        if (model == null) {
            return;
        }
        model.setModelType(3);
        // A duration of 999,999,999 ms is about 11.6 days, so within a session the effect does not
        // time out, unlike the 5000 ms gesture models.
        model.setDuration(999999999l);
        adjustFilter.addMaskModel(model);
    }

    /**
     * Goes through the public setters, so the config values are written back to config and also
     * reach both the streamer and the filter when they exist.
     */
    public void restoreBeautyDefaults(){
        setFaceEyeScale(config.getEyeScale());
        setFaceThinScale(config.getThinScale());
        setSkinSmoothLevel(config.getSkinSmoothLevel());
    }

    @Override
    public void setSkinSmoothLevel(float value) {
        config.skinSmoothLevel = value;
        if (adjustFilter != null)
            adjustFilter.setSkinSmoothLevel(config.skinSmoothLevel);
    }

    @Override
    public void setSkinLightLevel(float value) {
        config.skinLightLevel = value;
        if (adjustFilter != null)
            adjustFilter.setSkinLightingLevel(config.skinLightLevel);
    }

    /**
     * A positive scale turns face detection on. A scale of 0 or below updates the values but
     * leaves face detection as it was.
     */
    @Override
    public void setFaceEyeScale(float scale) {
        config.eyeScale = scale;
        if (streamer != null) {
            streamer.setFaceEyeScale(config.eyeScale);
            if (scale > 0)
                streamer.setDoFaceDetect(true);
        }
        if (adjustFilter != null) {
            adjustFilter.setBigEye(config.eyeScale);
        }
    }

    @Override
    public void setFaceThinScale(float scale) {
        config.thinScale = scale;

        if (streamer != null){
            streamer.setFaceThinScale(config.thinScale);
            if (scale > 0)
                streamer.setDoFaceDetect(true);
        }
        if (adjustFilter != null) {
            adjustFilter.setThinFace(config.thinScale);
        }
    }

    /**
     * The streamer switches only when the requested id differs from the stored one. The id is
     * recorded even without a streamer, so setConfig uses it later.
     */
    @Override
    public void setCameraPos(int camId) {
        if (streamer != null && config.getCameraPos2() != camId) {
            streamer.switchCamera();
        }
        config.setCameraPos2(camId);
    }

    /**
     * A null magic removes the entry and its gesture model for that place. Otherwise the magic is
     * stored first, so it is kept for setConfig even if no filter exists yet or the mask cannot be
     * loaded.
     */
    @Override
    public void putEffectMagic(String place, EffectMagic magic) {
        if (magic == null) {
            config.getEffectMagics().remove(place);
            if (adjustFilter != null) {
                adjustFilter.removeGestureModel(place);
            }
            return;
        }

        config.getEffectMagics().put(place, magic);
        if (adjustFilter != null) {
            MaskModel model = MaskStore.getInstance().getMask(getContext(), magic.getPath());
            if (model == null) {
                return;
            }
            model.setModelType(1);
            model.setDuration(5000l);
            adjustFilter.addGestureModel(place,model);
        }
    }

    @Override
    public int getCameraPos() {
        return config.getCameraPos2();
    }

    /**
     * State 8 is dispatched before teardown, so listeners can react while the streamer still
     * exists. Afterwards streamer and adjustFilter are null, which turns the forwarding methods
     * into no-ops.
     */
    public void release() {

        setState(8);
        stopCamera();
        if (streamer != null) {
            Log.i(TAG, "mStreamer.release()");
            if (adjustFilter != null) {
                adjustFilter.stopGestureDetect();
            }
            streamer.release();
            adjustFilter = null;
            streamer = null;
        }
    }

    /**
     * Like release but keeps the streamer. It only drops the filter, so a later setConfig that
     * reaches the rebind branch builds a fresh one.
     */
    public void releaseFilter() {

        setState(8);
        stopCamera();
        if (streamer != null) {
            Log.i(TAG, "mStreamer.release()");
            if (adjustFilter != null) {
                adjustFilter.stopGestureDetect();
            }
            adjustFilter = null;
        }
    }

    /**
     * Listeners are held in a HashSet, so adding the same listener twice registers it once and the
     * notification order is unspecified.
     */
    public void addStateChangeListener(OnStateChangeListener listener) {
        this.stateListeners.add(listener);
    }

    public void removeStateChangeListener(OnStateChangeListener listener) {
        this.stateListeners.remove(listener);
    }

    /**
     * Repeating the current state dispatches nothing, so a pending callback or listener sees each
     * transition once.
     */
    protected void setState(int state) {
        int originState = this.state;
        this.state = state;
        if (originState == this.state) {
            return;
        }
        dispatchStateChanged(originState, this.state);
    }

    protected void dispatchStateChanged(int originState, int state) {
        Log.i(TAG, "onStateChanged originState:" + originState + " state:" + state);
        stateListenHelper.onStateReached(state);
        for (OnStateChangeListener stateListener : this.stateListeners) {
            stateListener.onStateChanged(originState, state);
        }
    }


    /**
     * The context must be an Activity because it is cast before being passed to the streamer. The
     * flag is set before the call, so a second call does nothing until stopCamera clears it.
     */
    protected void selectCamera(int camera) {
        if (!cameraSelected) {
            if (streamer != null) {
                cameraSelected = !cameraSelected;
                streamer.selectCamera((Activity) getContext(), camera);
            }
        }
    }

    protected void stopCamera() {
        if (cameraSelected) {
            cameraSelected = !cameraSelected;
            streamer.unSelectCamera();
        }
    }


    /**
     * Info 103 sets state 3 and info 105 sets state 4. 106 and 107 call the empty hooks below,
     * which subclasses can override, and other codes are ignored.
     */
    protected void handleInfo(ijkMediaStreamer streamer, int arg1, int arg2) {
        if (arg1 == 103) {
            setState(CODE_3B);
        } else if (arg1 == 105) {
            setState(CODE_4B);

        } else if (arg1 == EVENT_STREAM_STOPPED) {
            onStreamStopped();

        } else if (arg1 == EVENT_STREAM_ERROR) {
            onStreamErrorRecovered();
        }
    }

    protected void onMessage(int what, String msg) {

    }

    protected void onStreamStopped() {

    }

    protected void onStreamErrorRecovered() {

    }

    /**
     * A fixed list of lookup filters built once when the class loads. Each entry links an id to a
     * LUT drawable and a preview drawable.
     */
    public static class Filter {
        public static class FilterInfo {
            public String name;
            public int id;
            public int lutResId;
            public int previewResId;

            public FilterInfo(String name, int id, int lutResId, int previewResId) {
                this.name = name;
                this.id = id;
                this.lutResId = lutResId;
                this.previewResId = previewResId;
            }
        }

        static ArrayList<FilterInfo> filterList;

        static {
            initFilters();
        }

        /**
         * Clears and refills the list, so repeated calls leave exactly the 11 entries with ids 0
         * to 10. Entry 0 has no LUT (0).
         */
        static void initFilters() {
            if (null == filterList) {
                filterList = new ArrayList<>();
            } else {
                filterList.clear();
            }

            filterList.add(new FilterInfo("无", FilterType.FILTER_INDEX_0, 0, R.drawable.hani_filter_preview_lookup_none));
            filterList.add(new FilterInfo("自然清新", FilterType.FILTER_INDEX_1, R.drawable.hani_filter_lookup_shu, R.drawable.hani_filter_preview_lookup_shu));
            filterList.add(new FilterInfo("和风日系", FilterType.FILTER_INDEX_2, R.drawable.hani_filter_lookup_tokyo, R.drawable.hani_filter_preview_lookup_tokyo));
            filterList.add(new FilterInfo("自然明亮", FilterType.FILTER_INDEX_3, R.drawable.hani_filter_lookup_gingham, R.drawable.hani_filter_preview_lookup_gingham));
            filterList.add(new FilterInfo("学生时代", FilterType.FILTER_INDEX_4, R.drawable.hani_filter_lookup_heart, R.drawable.hani_filter_preview_lookup_heat));
            filterList.add(new FilterInfo("冰蓝诱惑", FilterType.FILTER_INDEX_5, R.drawable.hani_filter_lookup_clarendon, R.drawable.hani_filter_preview_lookup_clarendon));
            filterList.add(new FilterInfo("重庆森林", FilterType.FILTER_INDEX_6, R.drawable.hani_filter_lookup_forest, R.drawable.hani_filter_preview_lookup_forest));
            filterList.add(new FilterInfo("甜美可人", FilterType.FILTER_INDEX_7, R.drawable.hani_filter_lookup_sweet, R.drawable.hani_filter_preview_lookup_sweet));
            filterList.add(new FilterInfo("复古迷梦", FilterType.FILTER_INDEX_8, R.drawable.hani_filter_lookup_best, R.drawable.hani_filter_preview_lookup_best));
            filterList.add(new FilterInfo("异域风情", FilterType.FILTER_INDEX_9, R.drawable.hani_filter_lookup_exotic, R.drawable.hani_filter_preview_lookup_exotic));
            filterList.add(new FilterInfo("高冷月光", FilterType.FILTER_INDEX_10, R.drawable.hani_filter_lookup_elegant, R.drawable.hani_filter_preview_lookup_elegant));
        }

        /**
         * A linear scan by id. An unknown id returns a new entry with id 0 and zero resources
         * rather than null, so getLutResId(42) yields 0.
         */
        public static FilterInfo findFilter(int id) {
            if (null == filterList) {
                initFilters();
            }
            for (FilterInfo fi : filterList) {
                if (fi.id == id) {
                    return fi;
                }
            }
            return new FilterInfo("none", FilterType.FILTER_INDEX_0, 0, 0);
        }

        /**
         * Only id 0 maps to NORMAL. Every other id, even one missing from the list such as 42,
         * maps to LOOKUP_SHU, which then receives LUT 0 from getLutResId.
         */
        public static GPUImageFilterTools.FilterType getFilterType3(int id) {
            if (id == 0) {
                return GPUImageFilterTools.FilterType.NORMAL;
            }
            return GPUImageFilterTools.FilterType.LOOKUP_SHU;
        }

        public static int getLutResId(int id) {
            FilterInfo fi = findFilter(id);
            if (null != fi) {
                return fi.lutResId;
            }
            return 0;
        }

        /**
         * Returns a copy, so callers cannot add or remove entries in the shared static list,
         * although the entries themselves are shared.
         */
        public static ArrayList<FilterInfo> getFilterList() {
            if (null == filterList) {
                initFilters();
            }
            return new ArrayList<PublishView.Filter.FilterInfo>(filterList);
        }

        public interface FilterType {


            int FILTER_INDEX_0 = 0;
            int FILTER_INDEX_1 = 1;
            int FILTER_INDEX_2 = 2;
            int FILTER_INDEX_3 = 3;
            int FILTER_INDEX_4 = 4;
            int FILTER_INDEX_5 = 5;
            int FILTER_INDEX_6 = 6;
            int FILTER_INDEX_7 = 7;
            int FILTER_INDEX_8 = 8;
            int FILTER_INDEX_9 = 9;
            int FILTER_INDEX_10 = 10;
        }
    }

    /**
     * Width and height come from the streamer's current video quality. -1 means there is no
     * streamer or no quality yet.
     */
    public int getVideoWidth() {
        if (streamer != null) {
            VideoQuality vq = streamer.getVideoQuality();
            if (vq != null) {
                return vq.resX;
            }
        }
        return -1;
    }

    public int getVideoHeight() {
        if (streamer != null) {
            VideoQuality vq = streamer.getVideoQuality();
            if (vq != null) {
                return vq.resY;
            }
        }
        return -1;
    }


    /**
     * Only the error code is logged; extra is ignored. State 7 is set on the main thread because
     * the streamer reports errors from its own threads.
     */
    @Override
    public void onError(ijkMediaStreamer mp, int what, int extra) {
        Log.i(TAG, "onError errorCode:" + what);
        MainThreadExecutor.post(new Runnable() {
            @Override
            public void run() {
                setState(7);
            }
        });

    }


    protected void setFpsText(String fpsInfo) {
        fpsView.setText(fpsInfo);
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface PublishType {
    }

    public long getAverageSendBitRateB() {
        if (streamer != null) {
            return streamer.getAverageSendBitRateB();
        }
        return 0;
    }

    /**
     * Clears any previous PCM callback before installing the new one. Passing null leaves audio
     * data delivery switched off.
     */
    public void setAudioDataCallback(SinkBase.PcmDateCallback callback) {
        if (streamer != null) {
            streamer.setPcmDataCallback(null);
            if (callback != null) {
                streamer.setPcmDataCallback(callback);
            }
        }
    }

    /**
     * Settings holder whose package-private fields PublishView writes directly. Defaults are 20
     * fps, 64,000 bps audio, 1,000,000 bps video, 44,100 Hz, camera position 1 and a 3000 ms
     * notify trigger.
     */
    public static class Config {
        int videoFrameRate = 20;
        int audioBitRate = 64 * 1000;
        int videoBitRate = DEFAULT_VIDEO_BITRATE;
        int audioSampleRate = 44100;
        int cameraPos = 1;
        int videoResolution = 1;
        int fcmProtocol = 0;
        int bcmProtocol = 0;
        boolean mediaCodecEnabled = true;
        boolean bitRateAdaptiveEnabled = false;

        int notifyTriggerDuration = 3 * 1000;
        int minCacheDuration;
        int maxPacketDuration;
        int reconnectDuration;

        public String getBeautyModelPath() {
            return beautyModelPath;
        }

        public void setBeautyModelPath(String beautyModelPath) {
            this.beautyModelPath = beautyModelPath;
        }

        public String getStickerPath() {
            return stickerPath;
        }

        public void setStickerPath(String stickerPath) {
            this.stickerPath = stickerPath;
        }

        public String getMusicPath() {
            return musicPath;
        }

        public void setMusicPath(String musicPath) {
            this.musicPath = musicPath;
        }

        String beautyModelPath = "";
        String stickerPath = "";
        String musicPath = "";

        float eyeScale = 0f;
        float thinScale = 0f;
        float skinSmoothLevel = 0f;
        float skinLightLevel = 0f;
        int filterType = 0;
        String effectId = "";
        HashMap<String, EffectMagic> effectMagics = new HashMap<>();
        String streamUrl = "";

        public String getStreamUrl() {
            return streamUrl;
        }

        public void setStreamUrl(String urlString) {
            this.streamUrl = urlString;
        }

        public String getRecordPath() {
            return recordPath;
        }

        public void setRecordPath(String filePath) {
            this.recordPath = filePath;
        }

        String recordPath = "";

        /**
         * A mutable static read both by the videoBitRate initializer and by the info-102 handler,
         * so changing it affects new Configs and later bitrate resets.
         */
        static int DEFAULT_VIDEO_BITRATE = 1 * 1000 * 1000;

        public HashMap<String, EffectMagic> getEffectMagics() {
            return effectMagics;
        }

        public void setEffectMagics(HashMap<String, EffectMagic> effectMagics) {
            this.effectMagics = effectMagics;
        }

        public Config() {

        }

        public String getEffectId() {
            return effectId;
        }

        public void setEffectId(String effectId) {
            this.effectId = effectId;
        }

        public float getEyeScale() {
            return eyeScale;
        }

        public void setEyeScale(float eyeScale) {
            this.eyeScale = eyeScale;
        }

        public float getThinScale() {
            return thinScale;
        }

        public void setThinScale(float thinScale) {
            this.thinScale = thinScale;
        }

        public float getSkinSmoothLevel() {
            return skinSmoothLevel;
        }

        public void setSkinSmoothLevel2(float skinSmoothLevel) {
            this.skinSmoothLevel = skinSmoothLevel;
        }

        public float getSkinLightLevel() {
            return skinLightLevel;
        }

        public void setSkinLightLevel2(float skinLightLevel) {
            this.skinLightLevel = skinLightLevel;
        }

        public int getFilterType2() {
            return filterType;
        }

        public void setFilterType(int filterType) {
            this.filterType = filterType;
        }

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

        public int getReconnectDuration() {
            return reconnectDuration;
        }

        public void setReconnectDuration(int reconnectDuration) {
            this.reconnectDuration = reconnectDuration;
        }

        public int getVideoFrameRate() {
            return videoFrameRate;
        }

        public void setVideoFrameRate(int videoFrameRate) {
            this.videoFrameRate = videoFrameRate;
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

        public int getCameraPos2() {
            return cameraPos;
        }

        public void setCameraPos2(int cameraPos) {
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

        /**
         * Copies the stream and beauty fields. effectId, the path strings, the stream and record
         * URLs and the three durations keep their defaults, and effectMagics is the same map, so
         * changes to magics show in both objects.
         */
        public Config copy() {
            Config config = new Config();
            config.videoFrameRate = videoFrameRate;
            config.audioBitRate = audioBitRate;
            config.videoBitRate = videoBitRate;
            config.audioSampleRate = audioSampleRate;
            config.cameraPos = cameraPos;
            config.videoResolution = videoResolution;
            config.fcmProtocol = fcmProtocol;
            config.bcmProtocol = bcmProtocol;
            config.mediaCodecEnabled = mediaCodecEnabled;
            config.bitRateAdaptiveEnabled = bitRateAdaptiveEnabled;
            config.eyeScale = eyeScale;
            config.thinScale = thinScale;
            config.skinSmoothLevel = skinSmoothLevel;
            config.skinLightLevel = skinLightLevel;
            config.filterType = filterType;
            config.effectMagics = effectMagics;
            return config;

        }

        /**
         * Lists only the stream and encoder fields. The beauty, filter and path values are absent
         * from the setConfig log line.
         */
        @Override
        public String toString() {
            String ret = "";
            ret += "PublishView.LiveAidPushConfig";
            ret += ", frameRate:" + videoFrameRate;
            ret += ", abitRate:" + audioBitRate;
            ret += ", vbitRate:" + videoBitRate;
            ret += ", sampleRate:" + audioSampleRate;
            ret += ", campos:" + cameraPos;
            ret += ", videoResolution:" + videoResolution;
            ret += ", fcmprot:" + fcmProtocol;
            ret += ", bcmprot:" + bcmProtocol;
            ret += ", mediaCodecEnable:" + mediaCodecEnabled;
            ret += ", bitRateAdaptiveEnable:" + bitRateAdaptiveEnabled;
            return ret;
        }
    }


}
