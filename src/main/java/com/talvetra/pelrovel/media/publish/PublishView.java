package com.talvetra.pelrovel.media.publish;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.SurfaceView;
import android.widget.RelativeLayout;

import com.talvetra.mediacore.sink.SinkBase;
import com.talvetra.pelrovel.connect.bean.WindowRatioPosition;
import com.talvetra.pelrovel.gui.activities.live.soundeffect.ISoundEffectDelegate;
import com.talvetra.pelrovel.gui.activities.live.soundeffect.entities.AudioSceneEntity;
import com.talvetra.pelrovel.media.ext.PublishParams;
import com.talvetra.pelrovel.media.ext.model.TypeConstant;
import com.talvetra.pelrovel.media.player.CameraViewLayout;
import com.talvetra.pelrovel.media.player.PublishData;
import com.talvetra.pelrovel.media.publish.bean.EffectMagic;
import com.talvetra.pelrovel.radioconnect.media.pipeline.listener.IFullTimeLive;
import com.talvetra.pelrovel.radioconnect.normal.anchor.IAudioVolume;
import com.dorviria.mcamera.mask.MaskModel;
import com.dorviria.mcamera.mask.Sticker;
import com.dorviria.pipline.MomoInterface.input.ICameraInput;
import com.dorviria.pipline.input.audio.AudioInput;

import java.util.ArrayList;

import tv.danmaku.ijk.media.streamer.ijkMediaStreamer;

/**
 * Base for live publishing views: a RelativeLayout that also acts as the sound-effect delegate,
 * settings target, full-time-live handler and streamer error listener. Subclasses supply the whole
 * capture and push pipeline.
 */
public abstract class PublishView extends RelativeLayout implements ISoundEffectDelegate, IPublishSettingsable, IFullTimeLive, ijkMediaStreamer.OnErrorListener {

    /**
     * Starts false and only setRadioMode changes it.
     */
    private boolean mIsRadioMode = false;

    public PublishView(Context context) {
        super(context);
    }

    /**
     * portrait is not stored at this level.
     */
    public PublishView(Context context, boolean portrait) {
        super(context);
    }

    /**
     * isRadioMode is not applied here; setRadioMode sets the flag.
     */
    public PublishView(Context context, boolean b, boolean isRadioMode) {
        super(context);
    }

    public boolean isRadioMode() {
        return mIsRadioMode;
    }

    public void setRadioMode(boolean isRadioMode) {
        mIsRadioMode = isRadioMode;
    }

    public abstract ijkMediaStreamer getStreamer();

    public abstract void setOnFrameAvailabelCallback(AudioInput.OnAudioFrameAvailabel callback);

    public interface PublishChangeListener {
        void changePublishStart(int type);

        void changePublish(int type);
    }

    public interface PreviewSizeSetListener {
        void onPreviewSizeSet(int newPreViewWidth, int newPreViewHeight);
    }

    public abstract void setPublishChangeListener(PublishChangeListener listener);

    public abstract void setPublishMergeChangeListener(PublishChangeListener listener);

    public interface OnMusicStateChangedListener {
        void onMusicStateChanged(int state);
    }

    public interface SwitchPublishListener {
        void onSwitchPublish();

        default void onPublishSwitched() {
            onSwitchPublish();
        }
    }

    public abstract void setOnMusicStateChangedListener(OnMusicStateChangedListener onMusicStateChangedListener);

    public interface QueryPubFinishListener {
        void onQueryPubFinish();
    }

    public abstract void setQueryPubFinishListener(QueryPubFinishListener listener);

    public abstract void setPreviewSizeSetListener(PreviewSizeSetListener listener);

    public abstract void setOnVideoViewLayoutChangeListener(CameraViewLayout.OnVideoViewLayoutChangeListener listener);

    public abstract void setViewShowMode(int mode);

    public interface MultiPublishListener {
        void onStart();

        void onPublishStateChanged(boolean isPublishing);

        void onStop();

        default void onMultiPublishStart() {
            onStart();
        }

        default void onMultiPublishChanged(boolean isPublishing) {
            onPublishStateChanged(isPublishing);
        }

        /**
         * Multi publish is closed and the camera comes back.
         */
        default void onStartCamera() {
            onStop();
        }

        default void onClosed(boolean closed) {
            onStop();
        }
    }

    public abstract void setMultiPublishListener(MultiPublishListener listener);

    public abstract void setOnWiredHeadsetStatusListener(ijkMediaStreamer.OnWiredHeadsetStatusListener listener);

    public abstract void setPreviewLayout(int flag);

    public abstract void setDoublePusher(boolean isNeedDoublePusher);

    public abstract void updateLayout(boolean isBackground, boolean toOrientation);

    public abstract void setOnWelnotecDetect(ICameraInput.OnWelnotecDetectInfoListener listener);

    public abstract void setContributionListener(ContributionListener contributionListener);

    public abstract void setSwitchCameraCallback(SwitchCameraCallback callback);

    public abstract void setPkArena(boolean b);

    public abstract void setLayoutMode(int mode);

    public abstract void setVBitrateByHelper(int vbitrateHelper);

    public abstract void switchPublishForUser(SwitchPublishListener switchPublishListener, long momoId, int online);

    public abstract void switchLianmaiPublish(SwitchPublishListener switchPublishListener, int online);

    public abstract void addEffectMaskModel(MaskModel model);

    public abstract void addGiftMaskModel(MaskModel model);

    public abstract void setBattleRoyal(boolean b);

    public abstract void addSticker(Sticker sticker);

    public abstract void setVoicebackwardsEnable(boolean checked);

    public abstract void setVoiceBackward(boolean checked);

    public abstract void setFriendshipMode(boolean b);

    public abstract void setFriendshipModePara(boolean b);

    public abstract void setIsVoiceLive(boolean isVoiceLive);

    public abstract void setLandscape(boolean isLandscape);

    public abstract void setMirrorEnabled(boolean enabled);


    public interface ConnectListener {
        void onNetworkErrorRetry();

        void onChannelAdd(int reason, SurfaceView surfaceView);

        void onChannelRemove(int reason, int uid);
    }

    public abstract void setConnectListener(ConnectListener listener);

    public interface ContributionListener {
        void onContributionOpen();

        void onContributionClose();

        void onContributionUpdate();

        void onContributionStart();

        void onContributionStop();

        default void onContributionDraw() {
            onContributionUpdate();
        }

        default void onContributionReplay() {
            onContributionOpen();
        }

        default void onStartCamera() {
            onContributionClose();
        }

        default void onClosed() {
            onContributionClose();
        }
    }

    public interface SwitchCameraCallback {
        void onSwitchCamera();
    }


    public abstract boolean isSurroundMusicPlaying();

    public abstract void setSurroundMusicPosition(long curTime);

    public abstract long getSurroundMusicPos();

    /**
     * Optional hook: the base does nothing, so views without connect support need not override it.
     */
    public void setConnectInfo(String channelId, boolean isBigSize, String myMomoId, String peerMomoId) {
    }

    public abstract void setPlayUrl(String filePath, String musicName);

    /**
     * The base reports the player as never ready.
     */
    public boolean isPlayerReady() {
        return false;
    }

    public abstract void setPublishParams(PublishParams params);

    public abstract void seekSurroundMusic(long seekTo);

    public abstract void setZoomLevel(int curLevel);

    public abstract int getCurrentZoomLevel();

    public abstract int getMaxZoomLevel();

    public abstract void setAudioEffectModel(MaskModel effectModel);

    public abstract void setSei(String sei);

    public abstract void setPublishInfo(String info);

    public abstract float getMasterAudioLevel();

    public abstract float getSlaveAudioLevel();

    public abstract void setMasterAudioLevel(float v);

    public abstract void setSlaveAudioLevel(float v);

    /**
     * Redeclared from the implemented interfaces. Each concrete view provides its own behaviour.
     */
    @Override
    public abstract void setAudioChange(int updateAudioEffectLevel);

    @Override
    public abstract void setAudioSence(AudioSceneEntity entity);

    public abstract void setPublishBackground(Bitmap bitmap);

    @Override
    public abstract void setSkinLightLevel(float whitenlevel);

    @Override
    public abstract void setTonesStrength(int checkedRadioButtonId);

    public abstract void muteLocalLinkAudio(boolean muteLinkAudio);

    public abstract void setRetryType(int retryType);

    public abstract int getRetryType();

    @Override
    public abstract void setEffectMagic(String activityName, EffectMagic effectMagic);

    public abstract void setFlashEnabled(boolean enabled);

    @Override
    public abstract void setFaceThinScale(float faceThinScale);

    @Override
    public abstract void setFaceEyeScale(float faceEyeScale);

    @Override
    public abstract void setSkinSmoothLevel(float skinSmoothLevel);

    @Override
    public abstract void setEffect(String mEffectMaterialPath);

    @Override
    public abstract void selectFilter(int selectedLutIndex);

    @Override
    public abstract void setTimbreStrength(int timbreStrength);

    public abstract void setAudioDataCallback(SinkBase.PcmDateCallback callback);

    public interface PhoneLivePublishViewListener {
        void onStart();

        void onStop();

        void onPause();

        void onPublishCancelled();
    }

    public abstract void setListener(PhoneLivePublishViewListener phoneLivePublishViewListener);

    public abstract void setIAudioVolume(IAudioVolume audioVolume);

    /**
     * Separate from stopPush; PublishManager.pauseLive reaches this one.
     */
    public abstract void pauseLive();

    public abstract void resumeLive();

    public abstract void stopPushWithoutCallback();

    public abstract boolean isPushing();

    public abstract void switchNormalMode();

    public abstract void switchAudioMode();

    public abstract void switchIjkPlayer();

    public abstract void setAudioCaptureState(boolean b);

    public abstract void setVolume(int current);

    public abstract void setMuteCamera(boolean b);

    public abstract void stopLive();

    public abstract void startPublish(Activity activity, long uid, String rtmp, int w, int h, int bitmap);

    public abstract void startPublishWithCallback(Activity activity, long uid, String rtmp, int w, int h, ijkMediaStreamer.SizeChangedCallback callback, int bitmapWidth);

    /**
     * Optional hook; the base ignores the flag.
     */
    public void setHostFlag(int hostFlag) {

    }

    /**
     * Unlike startPublishWithCallback, it takes no width or height.
     */
    public abstract void startPublishWithCallbackOnly(Activity activity, long uid, String rtmp, ijkMediaStreamer.SizeChangedCallback callback, int bitmapWidth);

    public abstract int getLogRecordInterval();

    public abstract void setContributionGiftInterval(int contributionGiftInterval);

    public abstract void setContributionChargeInterval(int contributionChargeInterval);

    public abstract boolean isAudioError();

    public abstract boolean isCameraError();

    public abstract SurfaceView createSurfaceView();

    /**
     * PublishManager calls this before replacing the tracked view and in releasePublishView.
     */
    public void release() {
    }

    public abstract void attachSurfaceView(SurfaceView remoteSurfaceView);

    public abstract void setLocalMergeSei(String sei);

    public abstract boolean isPublishing();

    public abstract void startRecording();

    public abstract void stopRecording();

    public abstract void setFullTimeRoom(boolean isFullTimeRoom);

    public abstract void createInput2(TypeConstant.InputType inputType);

    public abstract void createPusher2(TypeConstant.PusherType pusherType);

    public abstract void setPublishUrl(String rtmp, String local);

    @Override
    public abstract void setCameraPos(int camerapos);

    @Override
    public abstract int getCameraPos();

    public abstract void setResolution_level(int level);

    @Override
    public abstract boolean isOnline();

    public abstract void restartPush();

    public abstract long getSeiTs();

    public abstract long getTimeDistance();

    public abstract void resetPublisher();

    public abstract void resetCamera();

    public abstract boolean isPusherReady();

    /**
     * Receives the settings object that PublishSettings.load caches per key. Changes made through
     * it are seen by every other holder of that key.
     */
    public abstract void setPublishData(PublishData data, PublishSettings settings);

    public abstract void setBusinessMode(int mode);

    public abstract void setRole(int role);

    /**
     * Takes integer coordinates, while setSubWindowPosition takes a WindowRatioPosition.
     */
    public abstract void setSubVideoPosition(long peerID, int subVideoPositionX, int subVideoPositionY, int subVideoSize2);

    public abstract void setSubWindowPosition(long peerID, WindowRatioPosition subWindowPosition);

    public abstract void setSubMute(long peerID, boolean mute);

    /**
     * PublishManager.mute forwards here.
     */
    public abstract void muteLocalAudio(boolean muteLocalAudio);

    public abstract void startSurroundMusic(String savePath, int repeatCount, long timeStamp);

    public abstract ArrayList<Integer> getConnectEncyptUserIds();

    public abstract int getVideoWidth();

    public abstract int getVideoHeight();

    public abstract void pauseSurroundMusic();

    public abstract void resumeSurroundMusic();

    public abstract void stopSurroundMusic();

    public abstract long getSurroundMusicDuration();

    public abstract void setSubWindowBitmap(WindowRatioPosition ratioPosition, Bitmap bitmap);

    public abstract void setPcmCallback(SinkBase.PcmDateCallback pcmDateCallback);

    public abstract void setMuted(boolean muted);

    /**
     * PublishManager.pausePublish calls this on activity lifecycle changes and when the process
     * goes to the background.
     */
    public abstract void stopPush();

    /**
     * PublishManager.resumePublish calls this when the bridger allows resuming.
     */
    public abstract void startPush();

    @Override
    public abstract void switchCamera();

    public abstract int getEncodeWidth();

    public abstract int getEncodeHeight();

    /**
     * Streamer error callback; what and extra are passed through as the streamer reports them.
     */
    @Override
    public void onError(ijkMediaStreamer streamer, int what, int extra) {
    }

    public abstract void startPreview();

    public abstract void stopPreview();

}
