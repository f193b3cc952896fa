/*
 * Shows the broadcaster's camera preview and passes live-streaming controls to a Publisher, which
 * owns the media pipeline, its inputs and its pushers. Each input, camera or audio, is taken from
 * the publisher once, cached per type, and held as the current input; beauty and effect calls
 * reach the camera input only, music and voice calls the audio input only. A pusher comes from the
 * publisher and is attached to the current input when pushing starts. Publisher callbacks for a
 * successful push or a finished pusher switch replace the held pusher, reapply audio settings
 * saved in pipelineParams, and notify the registered listeners. Preview layout sizes the surface
 * from the encode size and the chosen preview mode. Full-time room calls first pass
 * checkFullTimeRoom, and release tears everything down.
 */
package com.talvetra.pelrovel.media.publish;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.core.glcore.cv.MMCVInfo;
import com.talvetra.mediacore.sink.SinkBase;
import com.talvetra.mediacore.strinf.VideoQuality;
import com.talvetra.pelrovel.bridge.BridgeManager;
import com.talvetra.pelrovel.bridge.FabricHelperBridger;
import com.talvetra.pelrovel.config.IndexConfigs;
import com.talvetra.pelrovel.connect.bean.WindowRatioPosition;
import com.talvetra.pelrovel.connect.utils.ConnectUtil;
import com.talvetra.pelrovel.gui.activities.live.soundeffect.entities.AudioSceneEntity;
import com.talvetra.pelrovel.gui.activities.live.soundeffect.view.LiveSceneView;
import com.talvetra.pelrovel.gui.common.view.watermark.WatermarkTimerManager;
import com.talvetra.pelrovel.gui.common.view.watermark.WatermarkUIHelper;
import com.talvetra.pelrovel.media.ext.PublishParams;
import com.talvetra.pelrovel.media.ext.base.PushUtils;
import com.talvetra.pelrovel.media.ext.input.audio.IAudioInput;
import com.talvetra.pelrovel.media.ext.input.base.IInput;
import com.talvetra.pelrovel.media.ext.input.camera.ICameraInput;
import com.talvetra.pelrovel.media.ext.input.common.FilterParameters;
import com.talvetra.pelrovel.media.ext.input.common.Pipeline;
import com.talvetra.pelrovel.media.ext.input.common.PushSurfaceView;
import com.talvetra.pelrovel.media.ext.model.TypeConstant;
import com.talvetra.pelrovel.media.ext.pipeline.PipelineListener;
import com.talvetra.pelrovel.media.ext.publisher.Publisher;
import com.talvetra.pelrovel.media.ext.push.PusherPublisher;
import com.talvetra.pelrovel.media.ext.push.base.IBasePusher;
import com.talvetra.pelrovel.media.ext.push.base.IPusher;
import com.talvetra.pelrovel.media.ext.push.fulltime.IFullTimePusher;
import com.talvetra.pelrovel.media.ext.push.ijk.IIjkPusher;
import com.talvetra.pelrovel.media.ext.push.multiple.IMultiplePusher;
import com.talvetra.pelrovel.media.ext.utils.Flow;
import com.talvetra.pelrovel.media.player.CameraViewLayout;
import com.talvetra.pelrovel.media.player.ILivePlayer;
import com.talvetra.pelrovel.media.player.IPlayer;
import com.talvetra.pelrovel.media.player.PhoneLivePlayerController;
import com.talvetra.pelrovel.media.player.PublishData;
import com.talvetra.pelrovel.media.player.bean.LivePlayerInfo;
import com.talvetra.pelrovel.media.publish.bean.EffectMagic;
import com.talvetra.pelrovel.media.publish.bean.PipelineParams;
import com.talvetra.pelrovel.media.watch.WatchPlayer;
import com.talvetra.pelrovel.performance.LivePerformanceLevel;
import com.talvetra.pelrovel.preference.PrivatePreference;
import com.talvetra.pelrovel.radioconnect.media.pipeline.listener.IFullTimeFlowListener;
import com.talvetra.pelrovel.radioconnect.normal.anchor.IAudioVolume;
import com.dorviria.mcamera.mask.MaskModel;
import com.dorviria.mcamera.mask.Sticker;
import com.dorviria.pipline.input.audio.AudioInput;
import com.dorviria.piplineext.config.LinkMicParameters;
import com.trello.rxlifecycle2.internal.Preconditions;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;

import tv.danmaku.ijk.media.streamer.ijkMediaStreamer;

public class PipelinePhoneLivePublishView extends VideoPublishView {

    /**
     * Surface the camera input renders into; it can be lent out and returned with
     * takeoutCameraView and putbackCameraView, which swap this reference and toggle
     * cameraViewDetached.
     */
    private PushSurfaceView pushSurfaceView;
    private Activity activity;

    /**
     * Owns the pipeline and creates inputs and pushers; set to null by release, after which the
     * null-guarded methods do nothing.
     */
    private Publisher publisher;
    /**
     * Pusher in use; first set by createPusher, then replaced by the push-success and pusher-ready
     * callbacks.
     */
    private IPusher pusher;
    /**
     * Current input, camera or audio; type checks through isCameraInput and isAudioInput decide
     * which calls reach it.
     */
    private IInput input;
    /**
     * Last mute request; only recorded when an input exists, and reapplied to a new pusher's
     * stream on push success and by restoreLastParams.
     */
    private boolean localAudioMuted = false;
    private WatchPlayer watchPlayer;

    /**
     * Cache of one input per type, so switching between voice and video live reuses the same input
     * objects instead of asking the publisher again; guarded by lock.
     */
    private HashMap<TypeConstant.InputType, IInput> inputs = new HashMap<>();
    private Object lock = new Object();
    /**
     * Preview sizing mode read by layoutPreview: 0 keeps the source size when it fits inside the
     * view, 1 fits inside, 3 fills and crops, any other value stretches to the view.
     */
    int previewLayout;
    boolean landscape;
    boolean fixPreviewMode;
    private PublishView.PreviewSizeSetListener previewSizeSetListener;
    private ijkMediaStreamer.OnWiredHeadsetStatusListener wiredHeadsetStatusListener;
    private PublishView.SwitchPublishListener switchPublishListener;
    private PublishView.MultiPublishListener multiPublishListener;
    private PublishView.ContributionListener contributionListener;
    private PublishView.PublishChangeListener publishChangeListener;
    private PublishView.PublishChangeListener publishMergeChangeListener;
    private PublishView.QueryPubFinishListener queryPubFinishListener;
    private CameraViewLayout.OnVideoViewLayoutChangeListener videoViewLayoutChangeListener;
    /**
     * True while the surface view is lent out; layoutPreview then only updates layoutRect and the
     * listener, without touching the view.
     */
    boolean cameraViewDetached;
    /**
     * Makes the query-finish callback one-shot: cleared the first time a push succeeds while a
     * listener is set, so later successes do not fire it again.
     */
    private boolean queryPubFinishPending = true;
    private IAudioVolume audioVolume;
    /**
     * Audio settings kept across input and pusher changes; the setters write into it and
     * restoreLastParams reads it back.
     */
    private PipelineParams pipelineParams;
    private boolean battleMode = false;
    private int lastSceneIndex = -1;
    private boolean released;
    private WatermarkTimerManager watermarkTimerManager;
    /**
     * Last rectangle applied to the preview; layoutPreview compares against it to skip layout work
     * when nothing changed.
     */
    Rect layoutRect = new Rect();

    public PipelinePhoneLivePublishView(Activity context) {
        super(context);
        init(context);
    }

    public PipelinePhoneLivePublishView(Activity context, boolean option) {
        super(context);
        init(context);
    }

    public PipelinePhoneLivePublishView(Activity context, boolean option, boolean secondOption) {
        super(context);
        init(context);
    }

    @Override
    public void resume() {
        // Face detection is on only while resumed; pause turns it off again.
        Flow.getInstance().logState(getClass(), "resume");
        if (isCameraInput(input)) {
            ((ICameraInput) input).enableFaceDetect();
        }

        if (isAudioInput(input)) {
            ((IAudioInput) input).resume();
        }

        // The pusher is resumed unconditionally, unlike pause, which keeps it running during
        // background push.
        if (pusher != null) {
            pusher.resume();
        }
    }

    @Override
    public void pause() {
        Flow.getInstance().logState(getClass(), "pause");
        if (isCameraInput(input)) {
            ((ICameraInput) input).disableFaceDetect();
        }

        if (isAudioInput(input)) {
            ((IAudioInput) input).pause();
        }

        // When the publisher allows background push the pusher keeps streaming while paused; with
        // no publisher the pusher is paused.
        if (pusher != null && (publisher == null || !publisher.isBackgroundPush())) {
            pusher.pause();
        }

    }

    @Override
    public boolean isPublishing() {
        // False when no pusher has been created yet.
        boolean isPublishing = pusher != null && pusher.isPublishing();
        Flow.getInstance().log(getClass(), "isPublishing:" + isPublishing);
        return isPublishing;
    }

    /**
     * Called by every constructor; the surface view is added before the publisher exists, and both
     * listeners are registered before recreatePipeline runs.
     */
    protected void init(Activity context) {
        Flow.getInstance().logState(getClass(), "init=============================================================================================================");
        activity = context;
        pipelineParams = new PipelineParams();

        // Mode 3 fills the view and crops the overflow; see layoutPreview.
        previewLayout = 3;
        setFixPreviewMode(false);

        pushSurfaceView = new PushSurfaceView(activity);
        addView(pushSurfaceView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        publisher = new Publisher(activity);
        publisher.setPusherSwitchListener(pusherSwitchListener);
        publisher.setPushSuccessListener(pushSuccessListener);
        publisher.recreatePipeline();
    }

    @Override
    public void createInput(TypeConstant.InputType inputType) {
        Flow.getInstance().logState(getClass(), "createInput(TypeConstant.InputType:" + inputType + ")");
        switch (inputType) {
            case AUDIO:
                this.input = createAudioInput();
                break;
            default:
                if (PushUtils.isVphoneLauncherActive()) {
                    Flow.getInstance().log(getClass(), "createInput->模拟器");
                } else {
                    this.input = createCameraInput();
                }
                break;
        }
    }

    /**
     * Returns the cached camera input if one exists. On first use it takes the publisher's camera
     * input, binds it to pushSurfaceView, installs a detection listener and caches it; cached
     * inputs are returned without this wiring again. Returns null when the publisher has been
     * released and nothing is cached.
     */
    private IInput createCameraInput() {
        IInput input = getInput(TypeConstant.InputType.CAMERA);
        Flow.getInstance().logState(getClass(), "start createCameraInput:" + input);
        if (publisher != null && input == null) {
            input = publisher.getCameraInput();
            ICameraInput cameraInput = (ICameraInput) input;
            cameraInput.setSurfaceView(pushSurfaceView);
            // Only the no-detection case is handled: it logs a non-fatal exception through the
            // bridge; detection results are ignored.
            cameraInput.setDetectInfoListener(new com.dorviria.pipline.MomoInterface.input.ICameraInput.OnWelnotecDetectInfoListener() {
                @Override
                public void onNoDetection() {
                    reportDetectTimeout();
                }

                @Override
                public void onDetectInfo(MMCVInfo mmcvInfo) {

                }
            });
            putInput(TypeConstant.InputType.CAMERA, input);
        }
        Flow.getInstance().logState(getClass(), "end createCameraInput:" + input);
        return input;
    }

    /**
     * Same caching as createCameraInput but with no extra wiring; null after release if nothing is
     * cached.
     */
    private IInput createAudioInput() {
        IInput audioInput = getInput(TypeConstant.InputType.AUDIO);
        Flow.getInstance().logState(getClass(), "start createAudioInput:" + audioInput);
        if (publisher != null && audioInput == null) {
            audioInput = publisher.getAudioInput();
            putInput(TypeConstant.InputType.AUDIO, audioInput);
        }
        Flow.getInstance().logState(getClass(), "end createAudioInput:" + audioInput);
        return audioInput;
    }

    /**
     * Both map accessors lock on lock, so input lookup and storage can run from different threads.
     */
    private IInput getInput(TypeConstant.InputType inputType) {
        synchronized (lock) {
            if (inputs != null) {
                return inputs.get(inputType);
            }
            return null;
        }
    }

    private void putInput(TypeConstant.InputType inputType, IInput input) {
        synchronized (lock) {
            if (inputs != null) {
                inputs.put(inputType, input);
            }
        }
    }

    private void releaseInputsExcept(IInput filterInput) {
        synchronized (lock) {
            for (IInput input : inputs.values()) {
                if (input != null && input != filterInput) {
                    input.release();
                }
            }
        }

    }

    /**
     * Releases every cached input and empties the map, so any later createInput takes fresh inputs
     * from the publisher.
     */
    private void releaseAllInputs() {
        synchronized (lock) {
            for (IInput input : inputs.values()) {
                if (input != null) {
                    input.release();
                }
            }
            inputs.clear();
        }

    }

    /**
     * Sent through the bridge as a logged exception; nothing is thrown.
     */
    private void reportDetectTimeout() {
        BridgeManager.obtianBridger(FabricHelperBridger.class).logException(new Exception("close detect by timeout times."));
    }

    @Override
    public void setIsVoiceLive(boolean isVoiceLive) {
        Flow.getInstance().logState(getClass(), "setIsVoiceLive(boolean:" + isVoiceLive + ")");
        if (publisher == null) {
            return;
        }

        if (isVoiceLive) {
            switchToAudioInput();
        } else {
            switchToCameraInput();
        }
        publisher.setVoiceLive(isVoiceLive);
    }

    /**
     * The camera input gets default audio settings through resetParams, then face detection is
     * turned on.
     */
    private void switchToCameraInput() {
        Flow.getInstance().logState(getClass(), "switchCameraInput");
        if (input != null) {
            boolean isAudioInput = input instanceof IAudioInput;
        }

        createInput(TypeConstant.InputType.CAMERA);
        resetParams();
        if (input != null && input instanceof ICameraInput) {
            ((ICameraInput) input).enableFaceDetect();
        }

    }

    /**
     * Face detection on the outgoing camera input is turned off before input is replaced; the
     * audio input then gets the saved settings back from pipelineParams.
     */
    private void switchToAudioInput() {
        Flow.getInstance().logState(getClass(), "swtichAudioInput");
        if (input != null && input instanceof ICameraInput) {

            ((ICameraInput) input).disableFaceDetect();

        }

        createInput(TypeConstant.InputType.AUDIO);
        restoreLastParams();
    }

    @Override
    public void setPublishParams(PublishParams params) {
        Flow.getInstance().logConfig(getClass(), "setPublishParams(PublishParams:" + params + "):");
        if (publisher != null) {
            publisher.setPublishParams(params);
        }
    }

    @Override
    public void createPusher(TypeConstant.PusherType pusherType) {
        Flow.getInstance().logState(getClass(), "createPusher(TypeConstant.PusherType" + pusherType + ")");
        if (publisher != null) {
            pusher = publisher.createPusher(pusherType);
        }
    }

    /**
     * The type the next updatePusher creates; the lazy creation in checkFullTimeRoom uses it too.
     */
    @Override
    public void setPusherType(TypeConstant.PusherType pusherType) {
        this.pusherType = pusherType;
    }

    @Override
    public void updatePusher() {
        createPusher(pusherType);
        startPush();
    }

    /**
     * setFullTimeRoom(true) comes first, so the pusher created here is a full-time one.
     */
    @Override
    public void updateFullTimePusher() {
        createPusher(pusherType);
        initFullTimeRoom();
    }

    @Override
    public void startPush() {
        Flow.getInstance().logState(getClass(), "startPush->push:" + pusher + "->input:" + input);
        if (pusher != null) {
            attachPusher(pusher, input);
            pusher.startPush();
        }
    }

    @Override
    public void stopPush() {
        Flow.getInstance().logState(getClass(), "stopPush->push:" + pusher + "->input:" + input);
        if (pusher != null) {
            pusher.stopPush();
        }
    }

    private boolean isCameraInput(IInput input) {
        return input != null && input instanceof ICameraInput;
    }

    @Override
    public void setSkinSmoothLevel(float skinSmoothLevel) {
        Flow.getInstance().log(getClass(), "setSkinSmoothLevel:" + skinSmoothLevel);
        if (isCameraInput(input)) {
            ((ICameraInput) input).setSkinSmoothLevel(skinSmoothLevel);
        }
    }

    @Override
    public void setSkinLightLevel(float skinLightLeve) {
        Flow.getInstance().log(getClass(), "setSkinLightLevel:" + skinLightLeve);
        if (isCameraInput(input)) {
            ((ICameraInput) input).setSkinLightLevel(skinLightLeve);
        }
    }

    @Override
    public void setFaceEyeScale(float eyeScale) {
        Flow.getInstance().log(getClass(), "setFaceEyeScale:" + eyeScale);
        if (!LivePerformanceLevel.isVersionSupported()) {
            return;
        }

        if (isCameraInput(input)) {
            ((ICameraInput) input).setFaceEyeScale(eyeScale);
        }
    }

    @Override
    public void setFaceThinScale(float faceThinScale) {
        Flow.getInstance().log(getClass(), "setFaceThinScale:" + faceThinScale);
        if (!LivePerformanceLevel.isVersionSupported()) {
            return;
        }

        if (isCameraInput(input)) {
            ((ICameraInput) input).setFaceThinScale(faceThinScale);
        }
    }

    @Override
    public void selectFilter(int index) {
        Flow.getInstance().log(getClass(), "selectFilter:" + index);
        if (isCameraInput(input)) {
            ((ICameraInput) input).selectFilter(index);
        }
    }

    @Override
    public void setEffect(String ename) {
        Flow.getInstance().log(getClass(), "setEffect:" + ename);
        if (isCameraInput(input)) {
            ((ICameraInput) input).setEffect(ename);
        }
    }

    @Override
    public void setEffectMagic(String key, EffectMagic value) {
        Flow.getInstance().log(getClass(), "setEffectMagic:" + key + "<>" + value);
        if (isCameraInput(input)) {
            ((ICameraInput) input).setEffectMagic(key, value);
        }

    }

    @Override
    public void addGiftMaskModel(MaskModel ms) {
        Flow.getInstance().log(getClass(), "addGiftMaskModel:" + ms);
        if (isCameraInput(input)) {
            ((ICameraInput) input).applyMaskWithStickers(ms);
        }
    }

    @Override
    public void addEffectMaskModel(MaskModel ms) {
        Flow.getInstance().log(getClass(), "addEffectMaskModel:" + ms);
        if (isCameraInput(input)) {
            ((ICameraInput) input).applyMask(ms);
        }
    }

    @Override
    public void setEffectLevel(int index) {
        if (isCameraInput(input)) {
            ((ICameraInput) input).setEffectLevel(index);
        }

    }

    @Override
    public void addSticker(Sticker Sticker) {
        if (isCameraInput(input)) {
            ((ICameraInput) input).addSticker(Sticker);
        }
    }

    @Override
    public void removeSticker(String id) {
        if (isCameraInput(input)) {
            ((ICameraInput) input).removeSticker(id);
        }
    }

    @Override
    public void setData(PublishData data, PublishSettings settings) {
        Flow.getInstance().log(getClass(), "setData:" + data + "<>" + settings);
        FilterParameters filterParameters = new FilterParameters();
        filterParameters.faceEyeScale = settings.getFaceEyeScale();
        filterParameters.faceThinScale = settings.getFaceThinScale();
        filterParameters.skinLightLevel = settings.getSkinLightLevel();
        filterParameters.skinSmoothLevel = settings.getSkinSmoothLevel();
        filterParameters.filterIndex = settings.getFilterIndex();
        filterParameters.filterLevel = settings.filterLevel;
        filterParameters.filterValues = new HashMap<>(settings.getFilterValues());

        if (isCameraInput(input)) {
            ((ICameraInput) input).applyFilterParameters(filterParameters);
        }

        // Room and show ids go to the publisher whatever the input type.
        if (publisher != null) {
            publisher.setPublishData(data.getRoomId(), data.getShowId());
        }

    }

    @Override
    public void switchCamera() {
        Flow.getInstance().log(getClass(), "switchCamera");
        if (isCameraInput(input)) {
            ((ICameraInput) input).initFilter();
        }
    }

    @Override
    public void setCameraRotation(int rotate) {
        if (publisher != null) {
            publisher.setRotation(rotate);
            if (pusher != null) {
                publisher.setPushRotation(rotate);
            }
        }

        if (isCameraInput(input)) {
            ((ICameraInput) input).setCameraRotation(rotate);
        }
    }

    @Override
    public void refreshPublish() {
        if (publisher != null) {
            publisher.refresh();
        }
    }

    @Override
    public void setRetryType(int retryType) {
        if (publisher != null) {
            publisher.setRetryType(retryType);
        }
    }

    /**
     * Returns 1 when the publisher has been released.
     */
    @Override
    public int getRetryType() {
        if (publisher != null) {
            return publisher.getRetryType();
        }
        return 1;
    }

    @Override
    public void setCameraPos(int pos) {
        Flow.getInstance().log(getClass(), "setCameraPos:" + pos);
        if (getCameraPos() != pos) {
            switchCamera();
        }
    }

    @Override
    public int getCameraPos() {
        int cmaraPos = 0;
        if (isCameraInput(input)) {
            cmaraPos = ((ICameraInput) input).getCameraPos();
        }
        Flow.getInstance().log(getClass(), "getCameraPos:" + cmaraPos);
        return cmaraPos;
    }

    @Override
    public int getMaxZoomLevel() {
        int maxZoomLevel = 0;
        if (isCameraInput(input)) {
            maxZoomLevel = ((ICameraInput) input).enableFlash();
        }
        Flow.getInstance().log(getClass(), "getMaxZoomLevel:" + maxZoomLevel);

        return maxZoomLevel;
    }

    @Override
    public int getCurrentZoomLevel() {
        int currentZoomLevel = 0;
        if (isCameraInput(input)) {
            currentZoomLevel = ((ICameraInput) input).disableFlash();
        }
        Flow.getInstance().log(getClass(), "getCurrentZoomLevel:" + currentZoomLevel);
        return currentZoomLevel;
    }

    @Override
    public void setZoomLevel(int zoomLevel) {
        Flow.getInstance().log(getClass(), "setZoomLevel:" + zoomLevel);

        if (isCameraInput(input)) {
            ((ICameraInput) input).setZoomLevel(zoomLevel);
        }
    }

    @Override
    public void setOnWelnotecDetect(com.dorviria.pipline.MomoInterface.input.ICameraInput.OnWelnotecDetectInfoListener onWelnotecDetect) {
        Flow.getInstance().log(getClass(), "setOnWelnotecDetect:" + onWelnotecDetect);

        if (isCameraInput(input)) {
            ((ICameraInput) input).setDetectInfoListener(onWelnotecDetect);
        }
    }

    @Override
    public void setBusinessMode(int mode) {
        if (publisher != null) {
            publisher.setBusinessMode(mode);
        }
    }

    @Override
    public void setVoicebackwardsEnable(boolean enable) {
        Flow.getInstance().log(getClass(), "setVoicebackwardsEnable:" + enable);
        if (input != null) {
            input.setVoicebackwardsEnable(enable);
        }
        if (pipelineParams != null) {
            pipelineParams.setVoicebackwardsEnable(enable);
        }
    }

    private boolean isAudioInput(IInput input) {
        return input != null && input instanceof IAudioInput;
    }

    @Override
    public void pauseSurroundMusic() {
        Flow.getInstance().log(getClass(), "pauseSurroundMusic:");
        if (isAudioInput(input)) {
            ((IAudioInput) input).pauseSurroundMusic();
        }
    }

    @Override
    public void resumeSurroundMusic() {
        Flow.getInstance().log(getClass(), "resumeSurroundMusic:");
        if (isAudioInput(input)) {
            ((IAudioInput) input).resumeSurroundMusic();
        }
    }

    @Override
    public void seekToSurroundMusic(long duration) {
        Flow.getInstance().log(getClass(), "seekToSurroundMusic:" + duration);
        if (isAudioInput(input)) {
            ((IAudioInput) input).seekToSurroundMusic(duration);
        }
    }

    @Override
    public void setTonesStrength(int level) {
        Flow.getInstance().log(getClass(), "setTonesStrength:" + level);
        if (isAudioInput(input)) {
            ((IAudioInput) input).setTonesStrength(level);
        }
    }

    @Override
    public void setTimbreStrength(int level) {
        Flow.getInstance().log(getClass(), "setTimbreStrength:" + level);
        if (isAudioInput(input)) {
            ((IAudioInput) input).setTimbreStrength(level);
        }
    }

    @Override
    public void setAudioChange(int audioChange) {
        Flow.getInstance().log(getClass(), "setAudioChange:" + audioChange);
        if (isAudioInput(input)) {
            ((IAudioInput) input).setAudioChange(audioChange);
        }
    }

    @Override
    public float getMasterAudioLevel() {
        Flow.getInstance().log(getClass(), "getMasterAudioLevel");
        if (isAudioInput(input)) {
            return ((IAudioInput) input).getMasterAudioLevel();
        }
        return 0.5f;
    }

    @Override
    public void setMasterAudioLevel(float level) {
        Flow.getInstance().log(getClass(), "setMasterAudioLevel:" + level);
        if (isAudioInput(input)) {
            ((IAudioInput) input).setMasterAudioLevel(level);
        }

        if (pipelineParams != null) {
            pipelineParams.setMusicMasterLevel(level);
        }
    }

    @Override
    public void setSlaveAudioLevel(float level) {
        Flow.getInstance().log(getClass(), "setSlaveAudioLevel:" + level);
        if (isAudioInput(input)) {
            ((IAudioInput) input).setSlaveAudioLevel(level);
        }
        if (pipelineParams != null) {
            pipelineParams.setMusicSlaveLevel(level);
        }
    }

    @Override
    public float getSlaveAudioLevel() {
        Flow.getInstance().log(getClass(), "getSlaveAudioLevel");
        if (isAudioInput(input)) {
            return ((IAudioInput) input).getSlaveAudioLevel();
        }
        return 0.5f;
    }

    @Override
    public void startSurroundMusic(String path, int m, long time) {
        Flow.getInstance().log(getClass(), "startSurroundMusic:" + path + "<>" + m + "<>" + time);
        if (isAudioInput(input)) {
            ((IAudioInput) input).startSurroundMusic(path);
        } else if (isCameraInput(input)) {
            ((ICameraInput) input).startSurroundMusic(path);
        }
    }

    @Override
    public void stopSurroundMusic() {
        Flow.getInstance().log(getClass(), "stopSurroundMusic");
        if (isAudioInput(input)) {
            ((IAudioInput) input).stopSurroundMusic();
        } else if (isCameraInput(input)) {
            ((ICameraInput) input).stopSurroundMusic();
        }
    }

    @Override
    public long getSurroundMusicPos() {
        Flow.getInstance().log(getClass(), "getSurroundMusicPos");
        long pos = 0;
        if (isAudioInput(input)) {
            pos = ((IAudioInput) input).getSurroundMusicPos();
        }
        return pos;
    }

    @Override
    public long getSurroundMusicDuration() {
        Flow.getInstance().log(getClass(), "getSurroundMusicDuration");
        long duration = 0;
        if (isAudioInput(input)) {
            duration = ((IAudioInput) input).getSurroundMusicDuration();
        }

        return duration;
    }

    @Override
    public void muteLocalAudioStream(boolean mute) {
        Flow.getInstance().logState(getClass(), "muteLocalAudioStream:" + mute);
        if (input != null) {
            localAudioMuted = mute;
            input.muteLocalAudioStream(mute);
        }
    }

    @Override
    public void muteLocalLinkAudioStream(boolean mute) {
        Flow.getInstance().logState(getClass(), "muteLocalLinkAudioStream:" + mute);
        if (input != null) {
            input.muteLocalLinkAudioStream(mute);
        }
    }

    @Override
    public void playbackSignalVolume(int volume) {
        Flow.getInstance().logState(getClass(), "playbackSignalVolume:" + volume);
        if (input != null) {
            input.setPlaybackSignalVolume(volume);
        }
    }

    @Override
    public void muteLocalVideoStream(boolean mute) {
        Flow.getInstance().logState(getClass(), "muteLocalVideoStream:" + mute);
        if (input != null) {
            input.muteLocalVideoStream(mute);
        }
    }

    @Override
    public void setRole(int role) {
        Flow.getInstance().logState(getClass(), "setRole:" + role);
        if (publisher != null) {
            publisher.setRole(role);
        }
    }

    @Override
    public void setOnMusicStateChangedListener(final PublishView.OnMusicStateChangedListener listener) {
        Flow.getInstance().log(getClass(), "setOnMusicStateChangedListener:" + listener);
        if (isAudioInput(input)) {
            ((IAudioInput) input).setOnMusicStateChangedListener(new PipelineListener.OnMusicStateChangedListener() {
                @Override
                public void onStateChanged(int state) {
                    listener.onMusicStateChanged(state);
                }
            });
        }
    }

    @Override
    public void setAudioSence(AudioSceneEntity mScenceInfo) {
        Flow.getInstance().log(getClass(), "setAudioSence：" + mScenceInfo);
        if (isAudioInput(input)) {

            IAudioInput audioInput = (IAudioInput) input;
            if (mScenceInfo == null) {
                return;
            }
            if (mScenceInfo.getmScene() == 0) {
                audioInput.clearAudioEffect();
            } else {
                // The mode is 3 when denoise is above 0.2, 2 when above 0.1, else 1; for example
                // 0.15 gives mode 2 and 0.05 gives mode 1.
                audioInput.setAudioEffect(1, mScenceInfo.getmDenoise() > 0.1F ? mScenceInfo.getmDenoise() > 0.2F ? 3 : 2 : 1, mScenceInfo.getmDenoise());
                audioInput.setAudioEffect(2, 1, mScenceInfo.getmSoundMixSize());
                audioInput.setAudioEffect(2, 2, mScenceInfo.getmSoundMixDeep());
                audioInput.setAudioEffect(2, 3, mScenceInfo.getmSoundMixGain());
                audioInput.setAudioEffect(2, 4, mScenceInfo.getmReecho());//回音调控
                audioInput.setAudioEffect(3, 0, mScenceInfo.getM60HezDomainValue());
                audioInput.setAudioEffect(3, 1, mScenceInfo.getM170HezDomainValue());
                audioInput.setAudioEffect(3, 2, mScenceInfo.getM310HezDomainValue());
                audioInput.setAudioEffect(3, 3, mScenceInfo.getM600HezDomainValue());
                audioInput.setAudioEffect(3, 4, mScenceInfo.getM1000HezDomainValue());
                audioInput.setAudioEffect(3, 5, mScenceInfo.getM3000HezDomainValue());
                audioInput.setAudioEffect(3, 6, mScenceInfo.getM6000HezDomainValue());
                audioInput.setAudioEffect(3, 7, mScenceInfo.getM12000HezDomainValue());
                audioInput.setAudioEffect(3, 8, mScenceInfo.getM14000HezDomainValue());
            }
        }
    }

    /**
     * Puts defaults on the current input. Since setMasterAudioLevel and setSlaveAudioLevel also
     * write pipelineParams, the saved levels become 1.0 and 0.5, and a later restoreLastParams
     * brings back those values.
     */
    private void resetParams() {
        Flow.getInstance().logState(getClass(), "resetParams");

        applyVoiceParams();

        // Only master and slave levels are saved by their setters; change, timbre, tone and scene
        // are applied to the input without being saved.
        setMasterAudioLevel(1.0f);
        setSlaveAudioLevel(0.5f);
        setAudioChange(0);
        setTimbreStrength(0);
        setTonesStrength(0);
        setAudioSence(LiveSceneView.audioSceneEntityList.get(0));
    }

    /**
     * Reapplies the saved voice flags, or false for both when pipelineParams is null;
     * setVoiceBackward writes the same value back.
     */
    private void applyVoiceParams() {
        boolean voiceBackward = false;
        boolean voiceBackwardsEnable = false;
        if (pipelineParams != null) {
            voiceBackward = pipelineParams.isVoiceBackward();
            voiceBackwardsEnable = pipelineParams.isVoicebackwardsEnable();
        }
        setVoiceBackward(voiceBackward);
        setVoicebackwardsEnable(voiceBackwardsEnable);
    }

    /**
     * Rebuilds the audio input's state from pipelineParams after an input switch or a pusher
     * change.
     */
    private void restoreLastParams() {
        Flow.getInstance().logState(getClass(), "setLastParams");
        if (pipelineParams == null) {
            return;
        }

        applyVoiceParams();


        int timbreLevel = pipelineParams.getTimbreLevel();
        int toneLevel = pipelineParams.getToneLevel();
        int sceneIndex = pipelineParams.getSceneIndex();
        float masterLevel = pipelineParams.getMusicMasterLevel();
        float slaveLevel = pipelineParams.getMusicSlaveLevel();
        int audioChange = pipelineParams.getVoiceIndex();

        setMasterAudioLevel(masterLevel);
        setSlaveAudioLevel(slaveLevel);
        setAudioChange(audioChange);
        // A voice change overrides timbre and tone: with audioChange 2 and timbreLevel 5, timbre
        // is set to 0.
        setTimbreStrength(audioChange != 0 ? 0 : timbreLevel);
        setTonesStrength(audioChange != 0 ? 0 : toneLevel);

        // An index past the end of the scene list falls back to 0; a negative index skips the
        // scene, as does a config value of audio_scene_on at 0 or below.
        sceneIndex = sceneIndex >= LiveSceneView.audioSceneEntityList.size() ? 0 : sceneIndex;

        int audioSceneOn = IndexConfigs.getInstance().getDataEntity().getAudio_scene_on();
        if (sceneIndex >= 0 && audioSceneOn > 0) {
            setAudioSence(LiveSceneView.audioSceneEntityList.get(sceneIndex));
        }

        // Mute is reapplied only when set; an unmuted state is not pushed back to the input.
        if (localAudioMuted) {
            muteLocalAudioStream(localAudioMuted);
        }
    }

    private void restoreAudioSceneIndex() {
        int sceneIndex = PrivatePreference.getInt("key_audio_scene_index", 0);
        sceneIndex = sceneIndex >= LiveSceneView.audioSceneEntityList.size() ? 0 : sceneIndex;
        int audioSceneOn = IndexConfigs.getInstance().getDataEntity().getAudio_scene_on();
        if (sceneIndex >= 0 && audioSceneOn > 0) {
            setAudioSence(LiveSceneView.audioSceneEntityList.get(sceneIndex));
        }
    }

    /**
     * The channel goes to the pusher when it is a multiple pusher and to the publisher as a string
     * id, before the switch itself runs.
     */
    @Override
    public final void switchLianmaiPublish(PublishView.SwitchPublishListener listener, long channel, int pipelineIndex) {
        if (pusher instanceof IMultiplePusher) {
            ((IMultiplePusher) pusher).setChannel(channel);
        }
        if (publisher != null) {
            publisher.setChannelId(String.valueOf(channel));
        }
        switchLianmaiPublish(listener, pipelineIndex);
    }

    @Override
    public final void switchLianmaiPublish(PublishView.SwitchPublishListener listener, int type) {
        Flow.getInstance().logState(getClass(), "switchLianmaiPublish:" + listener + "<>" + type);
        switchPublishListener = listener;
        TypeConstant.PusherType pusherType = PushUtils.getPusherType(type);
        publisher.switchPusher(pusherType);
    }


    private void attachPusher(IPusher pusher, IInput input) {
        if (pusher != null && input != null) {
            input.attachPusher(pusher);
        }
    }

    private void detachPusher(IPusher pusher, IInput input) {
        if (pusher != null && input != null) {
            input.detachPusher(pusher);
        }
    }

    /**
     * Receives pusher-switch events from the publisher; switches start through
     * switchLianmaiPublish or switchIjkPlayer.
     */
    private PusherPublisher.PusherSwitchListener pusherSwitchListener = new PusherPublisher.PusherSwitchListener() {
        @Override
        public void onPusherStarted(IPusher pusher) {
        }

        @Override
        public void onPusherChanged(IPusher pusher) {
            Flow.getInstance().log(getClass(), "onPusherSwitchStart->1");
            if (isAudioInput(input)) {
                Flow.getInstance().log(getClass(), "onPusherSwitchStart->2");
                ((IAudioInput) input).stopSurroundMusic();
            }

            if (publishMergeChangeListener != null) {
                int publishType = pusher.getPusherType() == TypeConstant.PusherType.IJK ? 1 : 0;
                publishMergeChangeListener.changePublishStart(publishType);
            }
        }

        @Override
        public void onPusherReady(IPusher pusher) {
            if (publishMergeChangeListener != null) {
                int publishType = pusher.getPusherType() == TypeConstant.PusherType.IJK ? 0 : 1;
                Flow.getInstance().log(getClass(), "changeListenerpublishType" + publishType);
                publishMergeChangeListener.changePublish(publishType);
            }
            Flow.getInstance().log(getClass(), "onPusherSwitchSuccess");
            // The new pusher is adopted only if one was already held; it then goes through
            // detachPusher with the current input, and audio settings are restored for an audio
            // input or reset to defaults for a camera input.
            if (PipelinePhoneLivePublishView.this.pusher != null) {
                Flow.getInstance().log(getClass(), "切换推流器" + pusher.getPusherType() + "成功");
                PipelinePhoneLivePublishView.this.pusher = pusher;
                detachPusher(PipelinePhoneLivePublishView.this.pusher, input);
                if (isAudioInput(input)) {
                    restoreLastParams();
                } else {
                    resetParams();
                }
            }

            if (publishChangeListener != null) {
                int publishType = pusher.getPusherType() == TypeConstant.PusherType.IJK ? 0 : 1;
                publishChangeListener.changePublish(publishType);
            }

            // Only switches to a pusher type other than IJK reach the switch listener.
            if (switchPublishListener != null && pusher != null && pusher.getPusherType() != TypeConstant.PusherType.IJK) {
                Flow.getInstance().log(getClass(), "switchPublish");
                switchPublishListener.onPublishSwitched();
            }

        }
    };

    /**
     * Runs when the publisher reports a successful push; it adopts that pusher even when none was
     * held before.
     */
    private PipelineListener.OnPushSuccessListener pushSuccessListener = new PipelineListener.OnPushSuccessListener() {
        @Override
        public void onPushSuccess(IPusher pusher) {
            PipelinePhoneLivePublishView.this.pusher = pusher;
            detachPusher(PipelinePhoneLivePublishView.this.pusher, input);
            // Carries the remembered mute state over to the new pusher's stream.
            if (PipelinePhoneLivePublishView.this.pusher != null && PipelinePhoneLivePublishView.this.pusher.getStream() != null) {
                PipelinePhoneLivePublishView.this.pusher.getStream().muteLocalAudioStream(localAudioMuted);
            }
            if (queryPubFinishListener != null && queryPubFinishPending) {
                queryPubFinishPending = false;
                queryPubFinishListener.onQueryPubFinish();
            }
            // Restarts the watermark timer on every successful push.
            startWatermark();
            if (isAudioInput(input)) {
                restoreLastParams();
            } else {
                resetParams();
            }
        }
    };


    private void restoreSlaveAudioLevel() {
        if (isAudioInput(input)) {
            setSlaveAudioLevel(PrivatePreference.getFloat("KEY_MUSIC_MASTER_LEVEL", 0.5f));
        }

    }

    private void resetMusicLevel() {
        if (isAudioInput(input)) {
            ((IAudioInput) input).resetAudioLevel();
            float slaveLevel = PrivatePreference.getFloat("KEY_MUSIC_MASTER_LEVEL", 0.5f);
            ((IAudioInput) input).setSlaveAudioLevel(slaveLevel);
        }

    }

    @Override
    public int getLogRecordInterval() {
        int logRecordInterval = 0;
        if (pusher != null) {
            logRecordInterval = pusher.getLogRecordInterval();
        }
        Flow.getInstance().log(getClass(), "getLogRecordInterval:" + logRecordInterval);
        return logRecordInterval;
    }

    @Override
    public boolean isOnline() {
        boolean isOnline = publisher.isOnline();
        Flow.getInstance().log(getClass(), "isOnline:" + isOnline);
        return isOnline;
    }

    @Override
    public boolean isLinkAvailable() {
        if (pusher == null) {
            return false;
        }
        if (pusher instanceof IMultiplePusher && pusher.getPusherType() == TypeConstant.PusherType.IJK) {
            return false;
        }
        return true;
    }

    @Override
    public void reportLogFromAid(String bid, String msg) {
        Flow.getInstance().log(getClass(), "reportLogFromAid:" + bid + "<>" + msg);
        if (pusher == null || !(pusher instanceof IIjkPusher)) {
            return;
        }
        ((IIjkPusher) pusher).reportLog(bid, msg);
    }

    /**
     * Builds the timer manager once and reuses it; a running timer is stopped before start so a
     * repeat push restarts it instead of adding a second one.
     */
    private void startWatermark() {
        if (watermarkTimerManager == null) {
            watermarkTimerManager = new WatermarkTimerManager(new WatermarkTimerManager.WatermarkUpdateCallBack() {
                // One bounds rect is reused by both callbacks and filled before each sticker is
                // built.
                Rect bounds = new Rect();

                @Override
                public void onShow() {
                    WatermarkUIHelper.fillWatermarkBounds(bounds, "momoid");
                    // The callbacks may run off the main thread, so the sticker is added after
                    // observeOn moves the work to the Android main thread.
                    Observable.just(bounds).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Rect>() {
                        @Override
                        public void accept(@NonNull Rect nb) throws Exception {
                            showWatermark(nb, "momoid");
                        }
                    });
                }

                @Override
                public void onHide() {
                    WatermarkUIHelper.fillWatermarkBounds(bounds, "date");
                    Observable.just(bounds).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Rect>() {
                        @Override
                        public void accept(@NonNull Rect nb) throws Exception {
                            showWatermark(nb, "date");
                        }
                    });
                }
            });
        } else {
            watermarkTimerManager.stop();
        }
        watermarkTimerManager.start();
    }

    private void stopWatermark() {
        if (watermarkTimerManager != null) {
            watermarkTimerManager.stop();
        }
    }

    /**
     * The sticker is sized from the bounds and added through addSticker, so it shows only while
     * the input is a camera input.
     */
    private void showWatermark(Rect bounds, String watermarkTag) {
        Sticker sticker = WatermarkUIHelper.createSticker(bounds.width(), bounds.height(), watermarkTag);
        addSticker(sticker);
    }

    @Override
    public void restartPublish(boolean checkGpu) {
        Flow.getInstance().log(getClass(), "restartPublish:" + checkGpu);
    }

    @Override
    public void restoreVBitreateByHelper() {
        Flow.getInstance().log(getClass(), "restoreVBitreateByHelper");
    }

    @Override
    public void setAudioDataCallback(final SinkBase.PcmDateCallback callback) {
        if (callback == null) {
            removePcmDateCallback((SinkBase.PcmDateCallback) null);
            return;
        }
        pcmDateCallback = new Pipeline.PcmDateCallback() {
            @Override
            public void onPcmFrame(byte[] buf) {
                if (callback != null) {
                    callback.onPcmDateCallback(0L, buf, 1, true);
                }
            }
        };
        publisher.setPcmDateCallback(pcmDateCallback);
    }

    @Override
    public void removePcmDateCallback(SinkBase.PcmDateCallback callback) {
        Flow.getInstance().log(getClass(), "removePcmDateCallback:" + callback);
        publisher.removePcmDateCallback((Pipeline.PcmDateCallback) null);
    }

    @Override
    public void setOnFrameAvailabelCallback(final AudioInput.OnAudioFrameAvailabel listener) {
        if (publisher != null) {
            publisher.setOnFrameAvailabelCallback(listener);
        }
    }

    @Override
    public void setIAudioVolume(IAudioVolume iAudioVolume) {
        Flow.getInstance().log(getClass(), "setIAudioVolume:" + iAudioVolume);
        if (publisher != null) {
            publisher.setAudioVolume(iAudioVolume);
        }

    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        Flow.getInstance().log(getClass(), "onLayout:" + changed + "<>" + l + "<>" + t + "<>" + r + "<>" + b);
        layoutPreview(landscape);
    }

    @Override
    public boolean isStarted() {
        if (publisher != null) {
            return publisher.isStarted();
        }
        return false;
    }

    /**
     * Sets whether layoutPreview gives the surface a 480x480 buffer instead of the source size;
     * init passes false.
     */
    private void setFixPreviewMode(boolean useFixMode) {
        Flow.getInstance().log(getClass(), "setFixPreviewMode:" + useFixMode);
        fixPreviewMode = useFixMode;

    }

    @Override
    public void layoutPreview(boolean landspace) {
        Flow.getInstance().log(getClass(), "layoutPreview:" + landspace);
        layoutPreview(landspace, false);
    }

    @Override
    public void layoutPreview(boolean registerPreview, boolean forceOffset) {
        Flow.getInstance().log(getClass(), "layoutPreview:->" + registerPreview + "<>" + forceOffset);
        landscape = registerPreview;
        if (pushSurfaceView == null || publisher == null) {
            return;
        }

        // The source size is the publisher's encode size; the two zeros fill the remaining
        // VideoQuality arguments.
        VideoQuality videoQuality = new VideoQuality(publisher.getEncodeWidth(), publisher.getEncodeHeight(), 0, 0);
        int screenWidth = getWidth();
        int screenHeight = getHeight();
        int srcWidth = videoQuality.resX;
        int srcHeight = videoQuality.resY;

        if (registerPreview) {  // 横屏时宽取较长边、高取较短边
            srcWidth = Math.max(videoQuality.resX, videoQuality.resY);
            srcHeight = Math.min(videoQuality.resX, videoQuality.resY);
        }

        // With landscape true, a 720x1280 encode size becomes 1280x720 before these ratios are
        // taken. The divisions are float, so a zero height gives no exception, and the check below
        // skips layout in that case.
        float srcRatio = srcWidth / (float) srcHeight;
        float screenRatio = screenWidth / (float) screenHeight;

        if (srcHeight > 0 && srcWidth > 0) {
            int dstWidth;
            int dstHeight;
            // Mode 0 keeps the source size only when it is smaller than the view on both sides;
            // otherwise it, like any unknown mode, falls through to stretching.
            if (previewLayout == 0 && srcWidth < screenWidth && srcHeight < screenHeight) {
                dstWidth = (int) (srcHeight * srcRatio);
                dstHeight = srcHeight;
            } else if (previewLayout == 3) {
                // Fill and crop. Source 720x1280 in a 1080x2340 view: srcRatio 0.5625 is above
                // screenRatio 0.4615, so height 2340 and width 1316; left becomes -118, cropping
                // 118 px per side.
                if (srcRatio < screenRatio) {
                    dstHeight = (int) (screenWidth / srcRatio);
                    dstWidth = screenWidth;
                } else {
                    dstWidth = (int) (screenHeight * srcRatio);
                    dstHeight = screenHeight;
                }
            } else if (previewLayout == 1) {
                // Fit inside. Same 720x1280 source in 1080x2340: screenRatio is below srcRatio, so
                // width 1080 and height 1920, and top becomes 210, leaving bands above and below.
                boolean fitWidth = screenRatio < srcRatio;
                dstHeight = fitWidth ? (int) (screenWidth / srcRatio) : screenHeight;
                dstWidth = fitWidth ? screenWidth : (int) (screenHeight * srcRatio);
            } else {
                dstWidth = screenWidth;
                dstHeight = screenHeight;
            }

            int left = (screenWidth - dstWidth) / 2;
            int top = (screenHeight - dstHeight) / 2;

            // The current visible rect is read only while the view is attached; when detached the
            // last computed layoutRect stands for it.
            if (!cameraViewDetached) {
                pushSurfaceView.getLocalVisibleRect(layoutRect);
            }
            // Layout, buffer size and listener are updated only when the position or size changes,
            // or when forceOffset asks for it anyway.
            if ((layoutRect.left != left) || (layoutRect.top != top) || (layoutRect.width() != dstWidth) || (layoutRect.height() != dstHeight) || forceOffset) {
                layoutRect = new Rect(left, top, left + dstWidth, top + dstHeight);
                if (!cameraViewDetached) {
                    pushSurfaceView.layout(left, top, left + dstWidth, top + dstHeight);
                }
                // A custom rect, set by friendship mode, overrides the computed position of the
                // surface even while it is detached.
                if (customLayout != null) {
                    pushSurfaceView.layout(customLayout.left, customLayout.top, customLayout.right, customLayout.bottom);
                }
                if (!cameraViewDetached && pushSurfaceView.getHolder() != null) {
                    if (fixPreviewMode) {
                        pushSurfaceView.getHolder().setFixedSize(480, 480);
                    } else {
                        pushSurfaceView.getHolder().setFixedSize(srcWidth, srcHeight);
                    }
                }

                // The listener gets the computed rect only without a custom layout.
                if (videoViewLayoutChangeListener != null && customLayout == null) {
                    videoViewLayoutChangeListener.onLayoutChange(pushSurfaceView, layoutRect.left, layoutRect.top, layoutRect.right, layoutRect.bottom);
                }
            }
        }

    }

    @Override
    public void release() {
        Flow.getInstance().log(getClass(), "release");
        stopWatermark();
        releaseAllInputs();

        if (watchPlayer != null) {
            watchPlayer.stopPlay();
            watchPlayer = null;
        }
        if (publisher != null) {
            publisher.destroy();
            publisher = null;
        }
    }

    @Override
    public void setPreviewLayout(int layout) {
        Flow.getInstance().log(getClass(), "setPreviewLayout:" + layout);
        previewLayout = layout;
        layoutPreview(isLand());
    }

    @Override
    public void setMultiPublishListener(PublishView.MultiPublishListener listener) {
        Flow.getInstance().log(getClass(), "setMultiPublishListener:" + listener);
        multiPublishListener = listener;
        if (publisher != null) {
            publisher.setMultiPublishListener(multiPublishListener);
        }
    }

    @Override
    public void setContributionListener(PublishView.ContributionListener listener) {
        Flow.getInstance().log(getClass(), "setContributionListener:" + listener);
        contributionListener = listener;
        if (publisher != null) {
            publisher.setContributionListener(contributionListener);
        }
    }

    @Override
    public void setListener(PublishView.PhoneLivePublishViewListener listener) {
        Flow.getInstance().log(getClass(), "setListener:" + listener);
        if (publisher != null) {
            publisher.setPhoneLiveListener(listener);
        }
    }

    @Override
    public void setPublishChangeListener(PublishView.PublishChangeListener listener) {
        Flow.getInstance().log(getClass(), "setPublishChangeListener:" + listener);
        publishChangeListener = listener;
    }

    @Override
    public void setPublishMergeChangeListener(PublishView.PublishChangeListener listener) {
        publishMergeChangeListener = listener;
    }

    @Override
    public void setPreviewSizeSetListener(PublishView.PreviewSizeSetListener listener) {
        Flow.getInstance().log(getClass(), "setPreviewSizeSetListener:" + listener);
        previewSizeSetListener = listener;
    }

    @Override
    public void setOnWiredHeadsetStatusListener(ijkMediaStreamer.OnWiredHeadsetStatusListener listener) {
        Flow.getInstance().log(getClass(), "setOnWiredHeadsetStatusListener:" + listener);
        wiredHeadsetStatusListener = listener;
    }

    @Override
    public void setOnVideoViewLayoutChangeListener(CameraViewLayout.OnVideoViewLayoutChangeListener listener) {
        Flow.getInstance().log(getClass(), "setOnVideoViewLayoutChangeListener:" + listener);
        videoViewLayoutChangeListener = listener;
    }

    @Override
    public void setConnectListener(PublishView.ConnectListener listener) {
        Flow.getInstance().log(getClass(), "setConnectListener:" + listener);
        if (publisher != null) {
            publisher.setConnectListener(listener);
        }
    }


    @Override
    public void setQueryPubFinishListener(PublishView.QueryPubFinishListener listener) {
        Flow.getInstance().log(getClass(), "setQueryPubFinishListener:" + listener);
        queryPubFinishListener = listener;
    }

    @Override
    public int getVideoWidth() {
        Flow.getInstance().log(getClass(), "getVideoWidth");
        return publisher.getPreviewWidth();
    }

    @Override
    public int getVideoHeight() {
        Flow.getInstance().log(getClass(), "getVideoHeight");
        return publisher.getPreviewHeight();
    }

    @Override
    public int getEncodeWidth() {
        Flow.getInstance().log(getClass(), "getEncodeWidth");
        if (publisher != null) {
            return publisher.getPushWidth();
        }
        return 352;
    }

    @Override
    public int getEncodeHeight() {
        Flow.getInstance().log(getClass(), "getEncodeHeight");
        if (publisher != null) {
            return publisher.getPushHeight();
        }
        return 640;
    }

    @Override
    public void setVoiceBackward(boolean enable) {
        Flow.getInstance().log(getClass(), "setVoiceBackward:" + enable);
        if (pipelineParams != null) {
            pipelineParams.setVoiceBackward(enable);
        }
    }

    /**
     * Wrapper created by setAudioDataCallback around the caller's PCM callback.
     */
    private Pipeline.PcmDateCallback pcmDateCallback = null;


    @Override
    public void setAudioEffectModel(MaskModel model) {
        Flow.getInstance().log(getClass(), "setAudioEffectModel:" + model);
        if (publisher != null) {
            publisher.setAudioEffect(model);
        }
    }

    @Override
    public void setSei(String content) {
        Flow.getInstance().logState(getClass(), "setSei:" + content);
        if (publisher != null) {
            publisher.setSei(content);
        }
    }

    @Override
    public void setLocalMergeSei(String content) {
        if (publisher != null) {
            publisher.setPushUrl(content);
        }
    }

    @Override
    public void setAllSei(String content, String registeredAnchors) {
        Flow.getInstance().logState(getClass(), "setAllSei:" + content + "<>" + registeredAnchors);
        if (publisher != null) {
            publisher.setSeiAll(content, registeredAnchors);
        }
    }

    @Override
    public void setSubVideoPos(long channelId, WindowRatioPosition position) {
        Flow.getInstance().log(getClass(), "setSubVideoPos:" + channelId + "<>" + position);
        if (publisher == null || position == null) {
            return;
        }
        if (getVideoWidth() >= 0) {
            getVideoWidth();
        }
        if (getVideoHeight() >= 0) {
            getVideoHeight();
        }
        position.mergeKey = channelId + "";
        publisher.setVideoPosition(position);
    }

    @Override
    public void setVideoPosWithBackground(WindowRatioPosition position, Bitmap bitmap) {
        Flow.getInstance().log(getClass(), "setVideoPosWithBackground");
        publisher.setVideoPositionWithBackground(position, bitmap, false);
    }

    /**
     * When set, layoutPreview places the surface here instead of at its computed rect, and skips
     * the layout listener.
     */
    private Rect customLayout;

    public void setCustomLayout(Rect rect) {
        customLayout = rect;

    }

    /**
     * Returns before changing anything when the publisher, its pipeline or their parameters are
     * missing. Entering sets a fixed square push size, offsets, frame rate 2 and a small custom
     * preview rect derived from the view size; leaving restores the default size, zero offsets,
     * frame rate 0 and no custom rect. Both paths then restart the pusher with the new parameters
     * and force a portrait relayout.
     */
    @Override
    public void setFriendshipMode(boolean enter) {
        if (publisher == null || publisher.getPipeline() == null || publisher.getPipeline().getParameters() == null) {
            return;
        }
        ConnectUtil.enabled = enter;

        LinkMicParameters parameters = publisher.getPipeline().getParameters();
        publisher.setMute(enter);

        if (enter) {
            parameters.linkMode = 2;

            parameters.videoWidth = 352;
            parameters.videoHeight = 352;

            parameters.pushWidth = 352;
            parameters.pushHeight = 352;

            parameters.offsetX = 528;
            parameters.offsetY = 564;

            int cameraWidth = (int) (getHeight() * 0.55f);
            int cameraHeight = (int) (cameraWidth * 0.2614f);

            // Taken when the view is at least 0.55 wide per unit of height. For 1080x1920:
            // imageHeight 1963, leftOffset 24, topOffset 104, and the int halving of -43 gives
            // -21, so the rect is (24, 83, 306, 371).
            if (((float) getWidth()) / getHeight() >= 0.55f) {
                int screenWidth = getWidth();
                int imageHeight = (int) (getWidth() / 0.55f);
                int leftOffset = (int) (0.0228f * screenWidth);
                int left = (getWidth() - screenWidth) / 2 + leftOffset;
                int topOffset = (int) (0.0532f * imageHeight);
                int top = (getHeight() - imageHeight) / 2 + topOffset;
                int right = (int) (0.2614f * screenWidth) + leftOffset + (getWidth() - screenWidth) / 2;
                int bottom = (int) (imageHeight * 0.1469f + (getHeight() - imageHeight) / 2 + topOffset);
                setCustomLayout(new Rect(left, top, right, bottom));
            } else {
                // For 1080x2400, where the ratio 0.45 is below 0.55: cameraWidth 1320 and
                // cameraHeight 345, so left is 30 - 120 = -90, top 127, right 255 and bottom 479.
                int left = (int) (0.0228f * cameraWidth) + (getWidth() - cameraWidth) / 2;
                int top = (int) (0.0532f * getHeight());
                int right = left + cameraHeight;
                int bottom = (int) (0.1469f * getHeight() + top);
                setCustomLayout(new Rect(left, top, right, bottom));
            }
            if (publisher != null) {
                publisher.setFrameRate(2);
            }
        } else {
            parameters.linkMode = 0;
            parameters.videoWidth = parameters.defaultWidth;
            parameters.videoHeight = parameters.defaultHeight;

            parameters.pushWidth = parameters.defaultWidth;
            parameters.pushHeight = parameters.defaultHeight;

            parameters.offsetX = 0;
            parameters.offsetY = 0;
            setCustomLayout(null);
            if (publisher != null) {
                publisher.setFrameRate(0);
            }
        }

        publisher.getPipeline().setParameters(parameters);
        publisher.getPipeline().restartPusher();
        // forceOffset makes the relayout apply even when the computed rect equals the last one, so
        // the new or removed custom rect takes effect; the false argument also resets the stored
        // orientation to portrait.
        layoutPreview(false, true);
    }

    @Override
    public void setFriendshipModePara(boolean enabled) {
        if ((publisher.getPipeline() == null) || (publisher.getPipeline().getParameters() == null)) {
            return;
        }
        LinkMicParameters mPara = publisher.getPipeline().getParameters();
        mPara.linkMode = 2;
        if (enabled) {
            mPara.linkMode = 2;
        } else {
            mPara.linkMode = 0;
        }
    }


    @Override
    public void setHostFlag(int hostFlag) {
        Flow.getInstance().log(getClass(), "setHostFlag:" + hostFlag);
        if (publisher != null) {
            publisher.setOrientation(hostFlag);
            // The frame rate is reset to 0 on each call and set to 1 only for host flag 31.
            publisher.setFrameRate(0);
            if (hostFlag == 31) {
                publisher.setFrameRate(1);
            }
        }
    }

    @Override
    public void setBattleRoyal(boolean closePublish) {
        battleMode = closePublish;
        Flow.getInstance().log(getClass(), "isBattleRoyale:" + closePublish);
        if (publisher != null) {
            publisher.setAudioMuted(battleMode);
        }
    }

    @Override
    public void setDoublePusher(boolean closeVideo) {
        Flow.getInstance().log(getClass(), "setDoublePusher:" + closeVideo);
        if (publisher != null) {
            publisher.setVideoMuted(closeVideo);
        }
    }

    @Override
    public void setPkArena(boolean enterPkArena) {
        battleMode = enterPkArena;
        Flow.getInstance().log(getClass(), "setPkArena:" + enterPkArena);
        if (publisher != null) {
            publisher.setAudioMuted(enterPkArena);
        }
    }

    @Override
    public void setFullTimeRoom(boolean isFullTimeRoom) {
        Flow.getInstance().log(getClass(), "setFullTimeRoom:" + isFullTimeRoom, 100);
        // The room flag is passed on as the publisher's hardware-encode setting.
        if (publisher != null) {
            publisher.setHardwareEncode(isFullTimeRoom);
        }
    }


    @Override
    public void restoreVideoPos() {
        Flow.getInstance().log(getClass(), "restoreVideoPos");
        if (publisher != null) {
            publisher.restoreVideoPosition();
        }
    }

    @Override
    public void closeMultiPublish(boolean startCamera) {
        Flow.getInstance().log(getClass(), "closeMultiPublish:" + startCamera);
        restoreVBitreateByHelper();
        if (multiPublishListener != null) {
            if (startCamera) {
                multiPublishListener.onStartCamera();
            } else {
                multiPublishListener.onClosed(true);
            }
        }
        if (contributionListener != null) {
            if (startCamera) {
                contributionListener.onStartCamera();
            } else {
                contributionListener.onClosed();
            }
        }
        restoreStreamer();
    }

    @Override
    public void closeMultiPublish() {
        Flow.getInstance().log(getClass(), "closeMultiPublish:");
        closeMultiPublish(false);
    }

    @Override
    public void switchLandspaceMode(boolean landspace) {
        Flow.getInstance().log(getClass(), "switchLandspaceMode:" + landspace);
        // Landscape is stored for the next layout pass but does not relayout now; the publisher
        // gets it as screen mirroring.
        landscape = landspace;
        if (publisher != null) {
            publisher.setScreenMirror(landspace);
        }
    }

    @Override
    public void setFilterLevel(int position) {
        if (publisher != null) {
            publisher.setFilterLevel(position);
        }
    }

    @Override
    public boolean isLand() {
        Flow.getInstance().log(getClass(), "isLand");
        return landscape;
    }

    @Override
    public void exitLandspaceMode() {
        Flow.getInstance().log(getClass(), "exitLandspaceMode");
        switchLandspaceMode(false);
    }

    @Override
    public void unSelectCameraEnforce() {
        Flow.getInstance().log(getClass(), "unSelectCameraEnforce");
        if (isCameraInput(input)) {
            ((ICameraInput) input).disableFaceDetect();
        }
    }

    @Override
    public void selectCameraEnforce() {
        Flow.getInstance().log(getClass(), "selectCameraEnforce");
        if (isCameraInput(input)) {
            ((ICameraInput) input).enableFaceDetect();
        }
    }

    @Override
    public void restoreStreamer() {
        Flow.getInstance().log(getClass(), "restoreStreamer");
        if (publisher != null) {
            publisher.restoreAidInput();
        }
    }

    @Override
    public void setVBitrateByHelper(int vBitrate) {
        Flow.getInstance().log(getClass(), "setVBitrateByHelper:" + vBitrate);
    }

    @Override
    public void setResolution_level(int resolution_level) {

    }

    @Override
    public void setScreenStreamer(long channel, int width, int height, int op) {
        Flow.getInstance().log(getClass(), "setScreenStreamer:" + channel + "<>" + width + "<>" + height + "<>" + op);
        if (publisher != null) {
            publisher.setScreenStreamer(channel, op, width, height);
        }
    }


    @Override
    public boolean isCameraError() {
        Flow.getInstance().log(getClass(), "isCameraError", 0);
        if (publisher == null) {
            return true;
        }
        return publisher.isRecoverableError();
    }

    @Override
    public boolean isAudioError() {
        Flow.getInstance().log(getClass(), "isAudioError", 0);
        if (publisher == null) {
            return true;
        }
        return publisher.isFatalError();
    }

    @Override
    public boolean isWiredHeadsetOn() {
        Flow.getInstance().log(getClass(), "isWiredHeadsetOn", 0);
        return false;
    }

    @Override
    public void stopPublishHelp(long channel) {
        Flow.getInstance().log(getClass(), "stopPublishHelp:" + channel);
        if (publisher != null) {
            publisher.restoreAidInput();
        }
    }

    @Override
    public void openContributionPicPublishHelp(Activity activity, long path, String addr, int port, int w, ijkMediaStreamer.SizeChangedCallback sizeChangedCallback, int degree) {
        Flow.getInstance().log(getClass(), "openContributionPicPublishHelp:" + activity + "<>" + path + "<>" + addr + "<>" + port + "<>" + w + "<>" + sizeChangedCallback + "<>" + degree);
        if (publisher != null) {
            String url = "tcp://" + addr + ":" + port + "?listen";
            Flow.getInstance().log(getClass(), url);
            publisher.openPublishHelper(url, TypeConstant.AidInputType.Image, sizeChangedCallback, true);
        }
    }

    @Override
    public void openContributionVideoPublishHelp(Activity activity, long path, String addr, ijkMediaStreamer.SizeChangedCallback sizeChangedCallback, int degree) {
        if (publisher != null) {
            Flow.getInstance().log(getClass(), "openContributionVideoPublishHelp:" + activity + "<>" + path + "<>" + addr + "<>" + sizeChangedCallback + "<>" + degree);
            Flow.getInstance().log(getClass(), addr);
            publisher.openPublishHelper(addr, TypeConstant.AidInputType.Video, sizeChangedCallback, true);
        }
    }

    @Override
    public void setMultiPublishSwitch(long channel, boolean fullscreen) {
        Flow.getInstance().log(getClass(), "setMultiPublishSwitch:" + channel + "<>" + fullscreen);
        // A fullscreen request reaches the publisher as full mode false, and the reverse; channel
        // is only logged.
        if (publisher != null) {
            publisher.setFullMode(!fullscreen);
        }
    }

    @Override
    public void openPublishHelp(Activity activity, long path, String addr, int port, int w, int degree) {
        Flow.getInstance().log(getClass(), "openPublishHelp:" + activity + "<>" + path + "<>" + addr + "<>" + port + "<>" + w + "<>" + degree);
        if (publisher != null) {
            String url = "tcp://" + addr + ":" + port + "?listen";
            Flow.getInstance().log(getClass(), url);
            publisher.openPublishHelper(url, TypeConstant.AidInputType.Multi, null, false);
        }
    }

    @Override
    public void setViewShowMode(int mode) {
        Flow.getInstance().log(getClass(), "setViewShowMode:" + mode);
    }

    @Override
    public void putbackCameraView(SurfaceView view) {
        Flow.getInstance().log(getClass(), "putbackCameraView:" + view);
        pushSurfaceView = (PushSurfaceView) view;
        if (pushSurfaceView.getParent() != null) {
            ((ViewGroup) pushSurfaceView.getParent()).removeView(pushSurfaceView);
        }
        addView(pushSurfaceView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        cameraViewDetached = false;
    }

    @Override
    public SurfaceView takeoutCameraView() {
        Flow.getInstance().log(getClass(), "takeoutCameraView");
        if (pushSurfaceView.getParent() != null) {
            ((ViewGroup) pushSurfaceView.getParent()).removeView(pushSurfaceView);
        }
        cameraViewDetached = true;
        return pushSurfaceView;
    }

    @Override
    public void switchIjkPlayer() {
        Flow.getInstance().log(getClass(), "switchIjkPlayer", 101);
        if (publisher != null) {
            publisher.removeChannels();
            publisher.switchPusher(TypeConstant.PusherType.IJK);
        }
    }

    @Override
    public long getTimeDistance() {
        Flow.getInstance().log(getClass(), "getTimeDistance");
        return 0;
    }

    @Override
    public void setPublishBackground(Bitmap bitmap) {
        Flow.getInstance().log(getClass(), "setPublishBackground:" + bitmap);
    }

    @Override
    public ArrayList<Integer> getConnectEncyptUserIds() {
        Flow.getInstance().log(getClass(), "getConnectEncyptUserIds:");
        // A new empty list stands in for the channel user ids when the publisher has been
        // released.
        if (publisher == null) {
            return new ArrayList<Integer>();
        }
        return publisher.getChannelUserIds();
    }

    @Override
    public void onError(ijkMediaStreamer mp, int what, int extra) {
        Flow.getInstance().log(getClass(), "onError:" + mp + "<>" + what + "<>" + extra);
    }

    @Override
    public void setAudioCaptureState(boolean open) {
        Flow.getInstance().log(getClass(), "setAudioCaptureState:" + open);
        if (publisher == null) {
            return;
        }
        if (open) {
            publisher.startAudioCapture();
        } else {
            publisher.stopAudioCapture();
        }
    }

    @Override
    public long getSeiTs() {
        long result = 0L;
        if (pusher != null && pusher instanceof IBasePusher) {
            result = ((IBasePusher) pusher).init();
        }
        return result;
    }

    @Override
    public void switchNormalMode() {
        Flow.getInstance().log(getClass(), "switchNormalMode");
        setViewShowMode(1);
        setSubVideoPos(0, ConnectUtil.getFullWindowPosition());
    }

    @Override
    public void switchAudioMode() {
        Flow.getInstance().log(getClass(), "switchAudioMode:");
        setViewShowMode(2);
        setSubVideoPos(0, new WindowRatioPosition(0.0f, 0.0f, 0.0f, 0.0f));
    }

    /**
     * Throws when the publisher is missing, when the room is not a long room, or when the pusher
     * is not a full-time pusher; a missing pusher is first created from the stored pusherType, so
     * the check can create one.
     */
    private void checkFullTimeRoom() {
        if (publisher == null) {
            throw new RuntimeException("Publisher is null");
        }
        if (!publisher.isLongRoom()) {
            throw new RuntimeException("current is not full day room");
        }
        if (pusher == null) {
            createPusher(pusherType);
        }
        if (!(pusher instanceof IFullTimePusher)) {
            throw new RuntimeException("current is not FullTimePusher");
        }
    }

    /**
     * Type used by updatePusher, updateFullTimePusher and the lazy creation in checkFullTimeRoom;
     * createFullTimeRoom overwrites it.
     */
    private TypeConstant.PusherType pusherType = TypeConstant.PusherType.AGORA;

    @Override
    public void setFullTimeFlowListener(IFullTimeFlowListener listener) {
        Flow.getInstance().logState(getClass(), "setFullTimeFlowListener->" + listener);
        checkFullTimeRoom();

    }

    @Override
    public void createFullTimeRoom(TypeConstant.PusherType pusherType) {
        Flow.getInstance().logState(getClass(), "createFullTimeRoom->pusherType:" + pusherType);
        // The type is stored before the check, so a pusher created lazily by the check is of this
        // type too.
        this.pusherType = pusherType;
        checkFullTimeRoom();
        ((IFullTimePusher) pusher).createRoom(pusherType);
    }

    @Override
    public void destroyFullTimeRoom() {
        Flow.getInstance().logState(getClass(), "destroyFullTimeRoom");
        ((IFullTimePusher) pusher).destroyRoom();

    }

    @Override
    public void watchFullTimeRoom(final LivePlayerInfo playerInfo, final PhoneLivePlayerController playerController, final int mode, final ILivePlayer.OnAudioVolumeChangeListener listener, IPlayer.JsonDateCallback callback) {
        Flow.getInstance().logState(getClass(), "watchFullTimeRoom->playerInfo:" + playerInfo + ",playerController" + playerController + ",callback" + callback);
        Preconditions.checkNotNull(playerInfo, "playerInfo == null");
        Flow.getInstance().logState(getClass(), "start stopPlay");
        if (watchPlayer != null) {
            watchPlayer.stopPlay();
            watchPlayer = null;
        }
        Flow.getInstance().logState(getClass(), "end stopPlay");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Flow.getInstance().logState(PipelinePhoneLivePublishView.this.getClass(), "start startPlay");
                watchPlayer = new WatchPlayer(activity, playerController);
                watchPlayer.play(playerInfo.roomId, mode);
                watchPlayer.setVolumeChangeListener(listener);
                watchPlayer.setJsonDataCallback(callback);
                watchPlayer.startPlay(playerInfo);
                Flow.getInstance().logState(PipelinePhoneLivePublishView.this.getClass(), "end startPlay");
            }
        });


    }

    @Override
    public void masterOnlineRoom() {
        Flow.getInstance().logState(getClass(), "masterOnlineRoom");
        Flow.getInstance().logState(getClass(), "start stopPlay");
        if (watchPlayer != null) {
            watchPlayer.stopPlay();
            watchPlayer = null;
        }
        Flow.getInstance().logState(getClass(), "end stopPlay");
        checkFullTimeRoom();
        ((IFullTimePusher) pusher).onlineRoom();
    }

    @Override
    public void masterOfflineRoom(int reason) {
        Flow.getInstance().logState(getClass(), "masterOfflineRoom:force:" + reason);
        ((IFullTimePusher) pusher).offlineRoom(reason);
    }

    @Override
    public void initFullTimeRoom() {
        Flow.getInstance().logState(getClass(), "initFullTimeRoom");
        checkFullTimeRoom();
        if (input == null) {
            input = createAudioInput();
        }
        if (!(input instanceof IAudioInput)) {
            switchToAudioInput();
        }
        startPush();
    }

    @Override
    public boolean isOnPushing() {
        return false;
    }

    @Override
    public ijkMediaStreamer getStreamer() {
        return null;
    }

    @Override
    public void resetPublish() {

    }

    @Override
    public void setSwitchCameraCallback(PublishView.SwitchCameraCallback callback) {

    }

}
