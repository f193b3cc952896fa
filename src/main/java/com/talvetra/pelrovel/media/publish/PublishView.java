/*
 * Abstract base for the live publish views: a RelativeLayout that declares the push, camera,
 * audio, SEI, music and listener operations each concrete view must supply. It also defines the
 * listener interfaces those views report through. Most concrete methods here are alternative names
 * that forward, sometimes with arguments reordered or dropped, to a smaller set of hooks. The
 * hooks default to doing nothing or returning false or null, so a call takes effect only when the
 * concrete view overrides the hook it ends in. The only state held here is the radio-mode flag.
 */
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
import com.talvetra.pelrovel.media.player.ILivePlayer;
import com.talvetra.pelrovel.media.player.IPlayer;
import com.talvetra.pelrovel.media.player.PhoneLivePlayerController;
import com.talvetra.pelrovel.media.player.PublishData;
import com.talvetra.pelrovel.media.player.bean.LivePlayerInfo;
import com.talvetra.pelrovel.media.publish.bean.EffectMagic;
import com.talvetra.pelrovel.radioconnect.media.pipeline.listener.IFullTimeLive;
import com.talvetra.pelrovel.radioconnect.normal.anchor.IAudioVolume;
import com.dorviria.mcamera.mask.MaskModel;
import com.dorviria.mcamera.mask.Sticker;
import com.dorviria.pipline.MomoInterface.input.ICameraInput;
import com.dorviria.pipline.input.audio.AudioInput;

import java.util.ArrayList;

import tv.danmaku.ijk.media.streamer.ijkMediaStreamer;

public abstract class PublishView extends RelativeLayout implements ISoundEffectDelegate, IPublishSettingsable, IFullTimeLive, ijkMediaStreamer.OnErrorListener {

    /**
     * Starts false and changes only through setRadioMode; no constructor sets it, whatever
     * isRadioMode they receive.
     */
    private boolean mIsRadioMode = false;

    public PublishView(Context context) {
        super(context);
    }

    /**
     * portrait is not used; the view is built as with the one-argument constructor, and the same
     * holds for the three-argument form.
     */
    public PublishView(Context context, boolean portrait) {
        super(context);
    }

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

    /**
     * Told when the publish switch is done. Implementors override one of the names; each leads to
     * the next, so the publish views may call any of them.
     */
    public interface SwitchPublishListener {
        default void onSwitchPublish() {
            onSwitched();
        }

        default void onSwitched() {
            onSwitchSuccess();
        }

        default void onSwitchSuccess() {
            onSwitchFinished();
        }

        /**
         * End of the chain. Overriding only this catches every name; overriding onSwitched instead
         * catches onPublishSwitched, onSwitchPublish and onSwitched, but not a direct
         * onSwitchSuccess call.
         */
        default void onSwitchFinished() {
        }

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

    /**
     * What the multi-screen (aid) anchor controller hears of the second stream: it started, it
     * stopped (closed by the anchor or by the server), it was interrupted. The publisher's and the
     * publish views' event names lead to those.
     */
    public interface MultiPublishListener {
        void onMultiPublishStarted();

        void onMultiPublishStopped(boolean serverBroadcast);

        void onMultiPublishInterrupted();

        /**
         * onStart and onMultiPublishStart both report onMultiPublishStarted.
         */
        default void onStart() {
            onMultiPublishStarted();
        }

        default void onMultiPublishStart() {
            onMultiPublishStarted();
        }

        /** A publish that is no longer running (a retry) interrupts the second stream. */
        default void onPublishStateChanged(boolean isPublishing) {
            if (!isPublishing) {
                onMultiPublishInterrupted();
            }
        }

        default void onMultiPublishChanged(boolean isPublishing) {
            onPublishStateChanged(isPublishing);
        }

        /**
         * onStop and onStartCamera report a stop with serverBroadcast false; onClosed passes its
         * own flag through, so onClosed(true) is the server case.
         */
        default void onStop() {
            onMultiPublishStopped(false);
        }

        /**
         * Multi publish is closed and the camera comes back.
         */
        default void onStartCamera() {
            onMultiPublishStopped(false);
        }

        default void onClosed(boolean closed) {
            onMultiPublishStopped(closed);
        }
    }

    public abstract void setMultiPublishListener(MultiPublishListener listener);

    public abstract void setOnWiredHeadsetStatusListener(ijkMediaStreamer.OnWiredHeadsetStatusListener listener);

    public abstract void setPreviewLayout(int flag);

    public abstract void setDoublePusher(boolean isNeedDoublePusher);

    /**
     * Forwards both flags, in order, to the two-argument layoutPreview hook, whose parameters call
     * them registerPreview and forceOffset.
     */
    public void updateLayout(boolean isBackground, boolean toOrientation) {
        layoutPreview(isBackground, toOrientation);
    }

    public abstract void setOnWelnotecDetect(ICameraInput.OnWelnotecDetectInfoListener listener);

    public abstract void setContributionListener(ContributionListener contributionListener);

    public abstract void setSwitchCameraCallback(SwitchCameraCallback callback);

    public abstract void setPkArena(boolean b);

    public void setLayoutMode(int mode) {
        setPublishMode(mode);
    }

    public abstract void setVBitrateByHelper(int vbitrateHelper);

    /**
     * The id goes to the three-argument switchLianmaiPublish, whose base version drops it.
     */
    public void switchPublishForUser(SwitchPublishListener switchPublishListener, long momoId, int online) {
        switchLianmaiPublish(switchPublishListener, momoId, online);
    }

    /**
     * channel is discarded; only the listener and the online value reach the abstract two-argument
     * form, unless a view overrides this one.
     */
    public void switchLianmaiPublish(SwitchPublishListener switchPublishListener, long channel, int online) {
        switchLianmaiPublish(switchPublishListener, online);
    }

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

    /**
     * Calls both landscape hooks, switchLandspaceMode first, so a view may implement either name.
     */
    public void setLandscape(boolean isLandscape) {
        switchLandspaceMode(isLandscape);
        setLandspaceMode(isLandscape);
    }

    public void setMirrorEnabled(boolean enabled) {
    }


    public interface ConnectListener {
        void onNetworkErrorRetry();

        void onChannelAdd(int reason, SurfaceView surfaceView);

        void onChannelRemove(int reason, int uid);
    }

    public abstract void setConnectListener(ConnectListener listener);

    /**
     * What the anchor's contribution (aid help) controller hears of the helper stream: the helper
     * started, its window is to be placed again, it stopped, it was closed, its clip ended. The
     * publisher's and the publish views' event names lead to those.
     */
    public interface ContributionListener {
        void onHelpStarted();

        void onHelpResetPosition();

        void onHelpStopped();

        void onHelpClosed();

        void onHelpPlayEnd();

        /**
         * Several event names share a target: open and start both report onHelpStarted, and update
         * and draw both report onHelpResetPosition. Replay reports onHelpPlayEnd, while close and
         * onClosed report onHelpClosed.
         */
        default void onContributionOpen() {
            onHelpStarted();
        }

        default void onContributionClose() {
            onHelpClosed();
        }

        default void onContributionUpdate() {
            onHelpResetPosition();
        }

        default void onContributionStart() {
            onHelpStarted();
        }

        default void onContributionStop() {
            onHelpStopped();
        }

        default void onContributionDraw() {
            onHelpResetPosition();
        }

        default void onContributionReplay() {
            onHelpPlayEnd();
        }

        /** The help ended and the camera comes back. */
        default void onStartCamera() {
            onHelpStopped();
        }

        default void onClosed() {
            onHelpClosed();
        }
    }

    public interface SwitchCameraCallback {
        void onSwitchCamera();
    }


    /**
     * Always false here; a view that plays surround music has to override it.
     */
    public boolean isSurroundMusicPlaying() {
        return false;
    }

    /**
     * Same as seekSurroundMusic: both end in the seekToSurroundMusic hook.
     */
    public void setSurroundMusicPosition(long curTime) {
        seekToSurroundMusic(curTime);
    }

    public abstract long getSurroundMusicPos();

    public void setConnectInfo(String channelId, boolean isBigSize, String myMomoId, String peerMomoId) {
    }

    public void setPlayUrl(String filePath, String musicName) {
    }

    public boolean isPlayerReady() {
        return false;
    }

    public abstract void setPublishParams(PublishParams params);

    public void seekSurroundMusic(long seekTo) {
        seekToSurroundMusic(seekTo);
    }

    public abstract void setZoomLevel(int curLevel);

    public abstract int getCurrentZoomLevel();

    public abstract int getMaxZoomLevel();

    public abstract void setAudioEffectModel(MaskModel effectModel);

    public abstract void setSei(String sei);

    public void setPublishInfo(String info) {
    }

    public abstract float getMasterAudioLevel();

    public abstract float getSlaveAudioLevel();

    public abstract void setMasterAudioLevel(float v);

    public abstract void setSlaveAudioLevel(float v);

    @Override
    public abstract void setAudioChange(int updateAudioEffectLevel);

    @Override
    public abstract void setAudioSence(AudioSceneEntity entity);

    public abstract void setPublishBackground(Bitmap bitmap);

    @Override
    public abstract void setSkinLightLevel(float whitenlevel);

    @Override
    public abstract void setTonesStrength(int checkedRadioButtonId);

    /**
     * Same hook as setPublicMicEnabled, but with the flag not inverted.
     */
    public void muteLocalLinkAudio(boolean muteLinkAudio) {
        muteLocalLinkAudioStream(muteLinkAudio);
    }

    public abstract void setRetryType(int retryType);

    public abstract int getRetryType();

    /**
     * Abstract here, which ends IPublishSettingsable's forwarding pair; applyEffectMagic always
     * lands on the view's own setEffectMagic.
     */
    @Override
    public abstract void setEffectMagic(String activityName, EffectMagic effectMagic);

    public void setFlashEnabled(boolean enabled) {
    }

    @Override
    public abstract void setFaceThinScale(float faceThinScale);

    @Override
    public abstract void setFaceEyeScale(float faceEyeScale);

    @Override
    public abstract void setSkinSmoothLevel(float skinSmoothLevel);

    @Override
    public abstract void setEffect(String mEffectMaterialPath);

    /**
     * Abstract here, so applyFilter and setFilterIndex from IPublishSettingsable reach the view's
     * selectFilter.
     */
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
     * pauseLive and resumeLive end in the pause and resume hooks, which do nothing unless
     * overridden; PublishManager's pause and resume arrive here.
     */
    public void pauseLive() {
        pause();
    }

    public void resumeLive() {
        resume();
    }

    /**
     * The base has no separate callback-free path; this is plain stopPush unless overridden.
     */
    public void stopPushWithoutCallback() {
        stopPush();
    }

    /**
     * isPushing, isPusherReady, isPublishStarted and isSurfaceAvailable all read the isStarted
     * hook, which is false in the base; isPublishing is a separate abstract query.
     */
    public boolean isPushing() {
        return isStarted();
    }

    public abstract void switchNormalMode();

    public abstract void switchAudioMode();

    public abstract void switchIjkPlayer();

    public abstract void setAudioCaptureState(boolean b);

    /**
     * Calls both volume hooks with the same value, so a view implements whichever name it uses.
     */
    public void setVolume(int current) {
        playbackSignalVolume(current);
        setPlaybackSignalVolume(current);
    }

    /**
     * true mutes the local video stream through its hook.
     */
    public void setMuteCamera(boolean b) {
        muteLocalVideoStream(b);
    }

    public void stopLive() {
        stopPush();
    }

    /**
     * Arguments are reordered: bitmap goes to previewLayout, followed by w and h. startPublish(a,
     * 7, url, 720, 1280, 2) calls startConnect(a, 7, url, 2, 720, 1280).
     */
    public void startPublish(Activity activity, long uid, String rtmp, int w, int h, int bitmap) {
        startConnect(activity, uid, rtmp, bitmap, w, h);
    }

    /**
     * h lands in the previewLayout slot, w in w, and bitmapWidth in viewShowMode.
     */
    public void startPublishWithCallback(Activity activity, long uid, String rtmp, int w, int h, ijkMediaStreamer.SizeChangedCallback callback, int bitmapWidth) {
        startConnectWithSize(activity, uid, rtmp, h, w, callback, bitmapWidth);
    }

    /**
     * The flag is ignored in the base.
     */
    public void setHostFlag(int hostFlag) {

    }

    /**
     * bitmapWidth is passed on as invitePosition.
     */
    public void startPublishWithCallbackOnly(Activity activity, long uid, String rtmp, ijkMediaStreamer.SizeChangedCallback callback, int bitmapWidth) {
        startInviteConnect(activity, uid, rtmp, callback, bitmapWidth);
    }

    public abstract int getLogRecordInterval();

    public void setContributionGiftInterval(int contributionGiftInterval) {
    }

    public void setContributionChargeInterval(int contributionChargeInterval) {
    }

    public abstract boolean isAudioError();

    public abstract boolean isCameraError();

    /**
     * Null unless the view overrides takeoutCameraView.
     */
    public SurfaceView createSurfaceView() {
        return takeoutCameraView();
    }

    /**
     * PublishManager calls this before replacing or dropping its view; the base holds nothing to
     * free.
     */
    public void release() {
    }

    /**
     * The camera view is put back before the remote view is added.
     */
    public void attachSurfaceView(SurfaceView remoteSurfaceView) {
        putbackCameraView(remoteSurfaceView);
        addSurfaceView(remoteSurfaceView);
    }

    public abstract void setLocalMergeSei(String sei);

    public abstract boolean isPublishing();

    /**
     * The recording names map to push start and stop.
     */
    public void startRecording() {
        startPush();
    }

    public void stopRecording() {
        stopPush();
    }

    public abstract void setFullTimeRoom(boolean isFullTimeRoom);

    /**
     * createInput2 and createPusher2 are plain aliases of the hooks of the same name.
     */
    public void createInput2(TypeConstant.InputType inputType) {
        createInput(inputType);
    }

    public void createPusher2(TypeConstant.PusherType pusherType) {
        createPusher(pusherType);
    }

    /**
     * rtmp goes to setPushUrls as outUrl and local as inUrl.
     */
    public void setPublishUrl(String rtmp, String local) {
        setPushUrls(rtmp, local);
    }

    @Override
    public abstract void setCameraPos(int camerapos);

    @Override
    public abstract int getCameraPos();

    public abstract void setResolution_level(int level);

    @Override
    public abstract boolean isOnline();

    /**
     * Restarts with the GPU check off (false).
     */
    public void restartPush() {
        restartPublish(false);
    }

    public abstract long getSeiTs();

    public abstract long getTimeDistance();

    /**
     * resetPublisher, resetConnection and resetPublishState all reach the resetPublish hook.
     */
    public void resetPublisher() {
        resetPublish();
    }

    /**
     * Deselects before selecting again, in that order.
     */
    public void resetCamera() {
        unSelectCameraEnforce();
        selectCameraEnforce();
    }

    public boolean isPusherReady() {
        return isStarted();
    }

    /**
     * The base setData ignores both arguments.
     */
    public void setPublishData(PublishData data, PublishSettings settings) {
        setData(data, settings);
    }

    public abstract void setBusinessMode(int mode);

    public abstract void setRole(int role);

    /**
     * Arguments are remapped: subVideoSize2 goes to setLinkWindow's visible slot, followed by x
     * and y. setSubVideoPosition(9, 10, 20, 1) calls setLinkWindow(9, 1, 10, 20).
     */
    public void setSubVideoPosition(long peerID, int subVideoPositionX, int subVideoPositionY, int subVideoSize2) {
        setLinkWindow(peerID, subVideoSize2, subVideoPositionX, subVideoPositionY);
    }

    /**
     * Both position hooks get the same window, setSubVideoPos first; the channel-based aliases
     * further down call only setSubVideoPos.
     */
    public void setSubWindowPosition(long peerID, WindowRatioPosition subWindowPosition) {
        setSubVideoPos(peerID, subWindowPosition);
        setWindowPosition(peerID, subWindowPosition);
    }

    /**
     * Muting maps to hiding the link: mute true sends visible false.
     */
    public void setSubMute(long peerID, boolean mute) {
        setLinkVisible(peerID, !mute);
    }

    public void muteLocalAudio(boolean muteLocalAudio) {
        muteLocalAudioStream(muteLocalAudio);
    }

    public abstract void startSurroundMusic(String savePath, int repeatCount, long timeStamp);

    public abstract ArrayList<Integer> getConnectEncyptUserIds();

    public abstract int getVideoWidth();

    public abstract int getVideoHeight();

    public abstract void pauseSurroundMusic();

    public abstract void resumeSurroundMusic();

    public abstract void stopSurroundMusic();

    public abstract long getSurroundMusicDuration();

    /**
     * The background and mosaic hooks both get the same position and bitmap.
     */
    public void setSubWindowBitmap(WindowRatioPosition ratioPosition, Bitmap bitmap) {
        setVideoPosWithBackground(ratioPosition, bitmap);
        setMosaic(ratioPosition, bitmap);
    }

    /**
     * Same as registerPcmCallback: ends in the abstract setAudioDataCallback.
     */
    public void setPcmCallback(SinkBase.PcmDateCallback pcmDateCallback) {
        setAudioDataCallback(pcmDateCallback);
    }

    public void setMuted(boolean muted) {
        muteLocalAudioStream(muted);
    }

    public abstract void stopPush();

    public abstract void startPush();

    @Override
    public abstract void switchCamera();

    public abstract int getEncodeWidth();

    public abstract int getEncodeHeight();

    /**
     * Streamer errors are ignored unless a view overrides this.
     */
    @Override
    public void onError(ijkMediaStreamer streamer, int what, int extra) {
    }

    public void startPreview() {
        showPreview();
    }

    public void stopPreview() {
        hidePreview();
    }

    /*
     * What the pipeline views implement under their own names. The base does nothing, so a view
     * that lacks one of them simply ignores the call.
     */

    public void resume() {
    }

    public void pause() {
    }

    public void createInput(TypeConstant.InputType inputType) {
    }

    public void createPusher(TypeConstant.PusherType pusherType) {
    }

    public void setEffectLevel(int index) {
    }

    public void removeSticker(String id) {
    }

    public void setData(PublishData data, PublishSettings settings) {
    }

    public void setCameraRotation(int rotate) {
    }

    public void refreshPublish() {
    }

    public void seekToSurroundMusic(long duration) {
    }

    public void muteLocalAudioStream(boolean mute) {
    }

    public void muteLocalLinkAudioStream(boolean mute) {
    }

    public void playbackSignalVolume(int volume) {
    }

    public void setPlaybackSignalVolume(int volume) {
    }

    public void muteLocalVideoStream(boolean mute) {
    }

    public boolean isLinkAvailable() {
        return false;
    }

    public void reportLogFromAid(String bid, String msg) {
    }

    public void restartPublish(boolean checkGpu) {
    }

    public void restoreVBitreateByHelper() {
    }

    public void removePcmDateCallback(SinkBase.PcmDateCallback callback) {
    }

    public boolean isStarted() {
        return false;
    }

    public void layoutPreview(boolean landscape) {
    }

    public void layoutPreview(boolean registerPreview, boolean forceOffset) {
    }

    public void setAllSei(String content, String registeredAnchors) {
    }

    public void setSubVideoPos(long channelId, WindowRatioPosition position) {
    }

    public void setVideoPosWithBackground(WindowRatioPosition position, Bitmap bitmap) {
    }

    public void restoreVideoPos() {
    }

    public void closeMultiPublish(boolean startCamera) {
    }

    public void closeMultiPublish() {
    }

    public void switchLandspaceMode(boolean landscape) {
    }

    public void setLandspaceMode(boolean landscape) {
    }

    public void enterLandspaceMode() {
    }

    public void exitLandspaceMode() {
    }

    public boolean isLand() {
        return false;
    }

    public void setFilterLevel(int position) {
    }

    public void unSelectCameraEnforce() {
    }

    public void selectCameraEnforce() {
    }

    public void restoreStreamer() {
    }

    public void setScreenStreamer(long channel, int width, int height, int op) {
    }

    public boolean isWiredHeadsetOn() {
        return false;
    }

    public void stopPublishHelp(long channel) {
    }

    public void openContributionPicPublishHelp(Activity activity, long path, String addr, int port, int w, ijkMediaStreamer.SizeChangedCallback sizeChangedCallback, int degree) {
    }

    public void openContributionVideoPublishHelp(Activity activity, long path, String addr, ijkMediaStreamer.SizeChangedCallback sizeChangedCallback, int degree) {
    }

    public void setMultiPublishSwitch(long channel, boolean fullscreen) {
    }

    public void openPublishHelp(Activity activity, long path, String addr, int port, int w, int degree) {
    }

    public void putbackCameraView(SurfaceView view) {
    }

    public SurfaceView takeoutCameraView() {
        return null;
    }

    public void addSurfaceView(SurfaceView surfaceView) {
    }

    public void createFullTimeRoom(TypeConstant.PusherType pusherType) {
    }

    public void destroyFullTimeRoom() {
    }

    public void initFullTimeRoom() {
    }

    public void masterOnlineRoom() {
    }

    public void masterOfflineRoom(int reason) {
    }

    public void watchFullTimeRoom(LivePlayerInfo playerInfo, PhoneLivePlayerController playerController, int mode, ILivePlayer.OnAudioVolumeChangeListener listener, IPlayer.JsonDateCallback callback) {
    }

    public boolean isOnPushing() {
        return false;
    }

    public void resetPublish() {
    }

    public void startPublisher() {
    }

    public void setMergeUrls(String url, String url2) {
    }

    public void setMosaic(WindowRatioPosition fullPosition, Bitmap mosaicBitmap) {
    }

    public void startConnect(Activity activity, long uid, String sign, int previewLayout, int w, int h) {
    }

    public void startConnectWithSize(Activity activity, long uid, String sign, int previewLayout, int w, ijkMediaStreamer.SizeChangedCallback sizeChangedCallback, int viewShowMode) {
    }

    public void startInviteConnect(Activity activity, long uid, String sign, ijkMediaStreamer.SizeChangedCallback sizeChangedCallback, int invitePosition) {
    }

    public void setPushUrls(String outUrl, String inUrl) {
    }

    public void setCaptureVisibility(boolean visible) {
    }

    public void applyPreviewLayout(boolean horizontal, boolean force) {
    }

    public void setWindowPosition(long uid, WindowRatioPosition pos) {
    }

    public void setLinkWindow(long uid, int visible, int x, int y) {
    }

    public void setLinkVisible(long uid, boolean visible) {
    }

    public void removeLinkUser(long uid) {
    }

    public void setMcaSwitch(String mcaSwitch) {
    }

    public boolean isCameraOpened() {
        return false;
    }

    /**
     * Same as release.
     */
    public void release7() {
        release();
    }

    public void setLinkEnabled(boolean enabled) {
    }

    public void resumePreview() {
    }

    public void setPreviewVisible(boolean visible) {
    }

    public void showPreview() {
    }

    public void pausePreview() {
    }

    public void hidePreview() {
    }

    public void setResourceType(int resType) {
    }

    public void setLinkMode(int mode) {
    }

    public void setPublishMode(int mode) {
    }

    @Override
    public void startPlay() {
    }

    @Override
    public void stopPlay() {
    }

    @Override
    public boolean isPlaying() {
        return false;
    }

    @Override
    public void setPusherType(TypeConstant.PusherType pusherType) {
    }

    @Override
    public void play(LivePlayerInfo info, PhoneLivePlayerController controller, int scaleMode, ILivePlayer.OnAudioVolumeChangeListener listener, IPlayer.JsonDateCallback callback) {
        // Arguments go unchanged to watchFullTimeRoom, so full-time room playback happens only
        // where that hook is overridden.
        watchFullTimeRoom(info, controller, scaleMode, listener, callback);
    }

    @Override
    public void setDisplayMode(int mode) {
    }

    /*
     * The names the live rooms and the link-mic controllers call.
     */

    public void addMaskModel(MaskModel model) {
        // Masks added under this name take the effect path, not addGiftMaskModel.
        addEffectMaskModel(model);
    }

    public void removeMasksByModelType(int modelType) {
    }

    /**
     * The attach and restore names all call putbackCameraView, and the detach and get names call
     * takeoutCameraView, so those return null unless that hook is overridden.
     */
    public void attachPreviewSurface(SurfaceView surfaceView) {
        putbackCameraView(surfaceView);
    }

    public SurfaceView detachPreviewSurface() {
        return takeoutCameraView();
    }

    public SurfaceView getLocalSurfaceView() {
        return takeoutCameraView();
    }

    public SurfaceView getPreviewSurfaceView() {
        return takeoutCameraView();
    }

    public void restoreLocalSurfaceView(SurfaceView surfaceView) {
        putbackCameraView(surfaceView);
    }

    public void restorePreviewSurfaceView(SurfaceView surfaceView) {
        putbackCameraView(surfaceView);
    }

    public void restoreSurfaceView(SurfaceView surfaceView) {
        putbackCameraView(surfaceView);
    }

    public boolean isSurfaceAvailable() {
        return isStarted();
    }

    /**
     * The cover, ratio image and splash setters all end in setSubWindowBitmap, and their clear and
     * hide counterparts in restoreVideoPos.
     */
    public void setCover(WindowRatioPosition position, Bitmap bitmap) {
        setSubWindowBitmap(position, bitmap);
    }

    public void setCoverBitmap(WindowRatioPosition position, Bitmap bitmap) {
        setSubWindowBitmap(position, bitmap);
    }

    public void setRatioImage(WindowRatioPosition position, Bitmap bitmap) {
        setSubWindowBitmap(position, bitmap);
    }

    public void setSplash(WindowRatioPosition position, Bitmap bitmap) {
        setSubWindowBitmap(position, bitmap);
    }

    public void showSplashWindow(WindowRatioPosition position, Bitmap bitmap) {
        setSubWindowBitmap(position, bitmap);
    }

    public void clearCover() {
        restoreVideoPos();
    }

    public void clearRatioImage() {
        restoreVideoPos();
    }

    public void clearSplash() {
        restoreVideoPos();
    }

    public void hideSplashWindow() {
        restoreVideoPos();
    }

    /**
     * True while the view pushes on a link-mic (online) pusher.
     */
    public boolean getPublishType() {
        return isOnline();
    }

    public boolean isLinkMode() {
        return isOnline();
    }

    /**
     * Since the base isLinkAvailable is false, any online view counts as busy unless a view
     * overrides it.
     */
    public boolean isLinkBusy() {
        return isOnline() && !isLinkAvailable();
    }

    public boolean isPublishStarted() {
        return isStarted();
    }

    public boolean isSubStreamLandscape() {
        return isLand();
    }

    /**
     * Calls only switchLandspaceMode, unlike setLandscape, which also calls setLandspaceMode.
     */
    public void setSubStreamLandscape(boolean landscape) {
        switchLandspaceMode(landscape);
    }

    public void setHorizontalMode(boolean horizontal) {
        setLandscape(horizontal);
    }

    /**
     * Starts pushing through the abstract startPush; no online-specific step is taken here.
     */
    public void goOnline() {
        startPush();
    }

    /**
     * command goes to the bid slot and sn to msg.
     */
    public void onHelperCommand(String command, String sn) {
        reportLogFromAid(command, sn);
    }

    public void onHelperStats(long channel, int dropVideoBytes, int dropAudioBytes, int bandwidth) {
    }

    /**
     * Always takes the picture variant; openContributionVideoPublishHelp is reached only by
     * calling it directly.
     */
    public void openContributionPublishHelp(Activity activity, long path, String addr, int port, int w, ijkMediaStreamer.SizeChangedCallback sizeChangedCallback, int degree) {
        openContributionPicPublishHelp(activity, path, addr, port, w, sizeChangedCallback, degree);
    }

    public void startStream(Activity activity, long channel, String addr, int port, int w, int degree) {
        openPublishHelp(activity, channel, addr, port, w, degree);
    }

    public void releaseStream(long channel) {
        stopPublishHelp(channel);
    }

    /**
     * Unlike setSubWindowPosition, only setSubVideoPos is called; setStreamRatioPosition is
     * identical.
     */
    public void setPublishHelpPosition(long channel, WindowRatioPosition position) {
        setSubVideoPos(channel, position);
    }

    public void setStreamRatioPosition(long channel, WindowRatioPosition position) {
        setSubVideoPos(channel, position);
    }

    /**
     * selectStream and switchMainSource make the same call.
     */
    public void selectStream(long channel, boolean fullscreen) {
        setMultiPublishSwitch(channel, fullscreen);
    }

    public void switchMainSource(long channel, boolean fullscreen) {
        setMultiPublishSwitch(channel, fullscreen);
    }

    /**
     * Both stop names restore the streamer instead of calling stopPublishHelp; releaseStream is
     * the path that names a channel.
     */
    public void stopSubPublish() {
        restoreStreamer();
    }

    public void stopHelper() {
        restoreStreamer();
    }

    public void playMusic(String path, int repeatCount, long timeStamp) {
        startSurroundMusic(path, repeatCount, timeStamp);
    }

    /**
     * The int timeStamp widens to long before reaching startSurroundMusic.
     */
    public void playSurroundMusic(String path, int repeatCount, int timeStamp) {
        startSurroundMusic(path, repeatCount, timeStamp);
    }

    public void registerPcmCallback(SinkBase.PcmDateCallback callback) {
        setPcmCallback(callback);
    }

    public void removeAudioDataCallback(SinkBase.PcmDateCallback callback) {
        removePcmDateCallback(callback);
    }

    public void resetBitrate() {
        restoreVBitreateByHelper();
    }

    public void resetConnection() {
        resetPublish();
    }

    public void resetPublishState() {
        resetPublish();
    }

    public void setAudioMute(boolean mute) {
        muteLocalAudioStream(mute);
    }

    public void setMute(boolean mute) {
        muteLocalAudioStream(mute);
    }

    /**
     * Inverted: enabling the public mic unmutes the link audio.
     */
    public void setPublicMicEnabled(boolean enabled) {
        muteLocalLinkAudioStream(!enabled);
    }

    public void setMergeEnabled(boolean enabled) {
    }

    public void setInputType(TypeConstant.InputType inputType) {
        // Creates the input, like createInput2.
        createInput(inputType);
    }

    /**
     * masterPosition goes in the content slot and slavePosition in registeredAnchors.
     */
    public void setPositionSei(String masterPosition, String slavePosition) {
        setAllSei(masterPosition, slavePosition);
    }

    /**
     * The quality value goes straight to setResolution_level.
     */
    public void setQuality(int quality) {
        setResolution_level(quality);
    }

    /**
     * Maps to setPreviewVisible, which does nothing in the base.
     */
    public void setViewShown(boolean shown) {
        setPreviewVisible(shown);
    }

    /**
     * Maps starting full-time push to masterOnlineRoom; nothing here pushes by itself.
     */
    public void startFullTimePush() {
        masterOnlineRoom();
    }

    /**
     * Arguments are reordered for setConnectInfo: sessionId becomes channelId, isAnchor becomes
     * isBigSize and sign becomes myMomoId, while peerMomoId stays. The base setConnectInfo does
     * nothing.
     */
    public void startInterConnect(String peerMomoId, boolean isAnchor, String sessionId, String sign) {
        setConnectInfo(sessionId, isAnchor, sign, peerMomoId);
    }

    /**
     * The connect and link stop names all use the no-argument closeMultiPublish, not the
     * startCamera form.
     */
    public void stopConnect() {
        closeMultiPublish();
    }

    public void closeConnect() {
        closeMultiPublish();
    }

    public SurfaceView getSurfaceView() {
        return takeoutCameraView();
    }

    public void stopLink() {
        closeMultiPublish();
    }

    public void stopInterConnectStream() {
        closeMultiPublish();
    }

    public void stopPublish() {
        stopPush();
    }

    /**
     * switchBackIjk, trySwitchBackIjk and switchOutPublish all ask the createPusher hook for an
     * IJK pusher.
     */
    public void switchBackIjk() {
        createPusher(TypeConstant.PusherType.IJK);
    }

    public void trySwitchBackIjk() {
        switchBackIjk();
    }

    public void switchOutPublish() {
        switchBackIjk();
    }

    /**
     * The id passes to switchPublishForUser and is dropped before the abstract two-argument
     * switchLianmaiPublish.
     */
    public void switchPublish(SwitchPublishListener listener, long momoId, int type) {
        switchPublishForUser(listener, momoId, type);
    }

    public void switchToLink(SwitchPublishListener listener, long momoId, int type) {
        switchPublishForUser(listener, momoId, type);
    }

    public void switchPublishType(SwitchPublishListener listener, int type) {
        switchLianmaiPublish(listener, type);
    }

    /**
     * Both update names end in the refreshPublish hook.
     */
    public void updatePusher() {
        refreshPublish();
    }

    public void updateFullTimePusher() {
        refreshPublish();
    }

}
