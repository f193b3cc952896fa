/*
 * Shows a live stream and joins co-host link channels through an ijkMediaStreamer held by the base
 * class, and reports playback and push statistics while doing so. startPlay arms a 30-second
 * prepare timeout, loads the stream, picks push or pull logging from the session flag, and
 * resolves the stream host's IP on a background thread into hostToIp for later pull-stop logs.
 * Streamer callbacks for joins, channel frames, offline users and errors update joinStatus and
 * online, and are forwarded to the ConnectListener, in some cases posted to the view's queue.
 * microConnect moves logging into push mode and microDisconnect moves it back to pull mode.
 * MediaLogHelper shares streamer and playerInfo with the outer view and uses pushLogEnabled to
 * decide which log types may be sent.
 */
package com.talvetra.pelrovel.media.player.online.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;

import com.talvetra.baseutil.hw.EncoderDebugger;
import com.talvetra.mediacore.audio.AudioVolumeWeight;
import com.talvetra.mediacore.strinf.VideoQuality;
import com.talvetra.pelrovel.AppManager;
import com.talvetra.pelrovel.account.SimpleUser;
import com.talvetra.pelrovel.connect.bean.WindowRatioPosition;
import com.talvetra.pelrovel.connect.utils.ContributionUtil;
import com.talvetra.pelrovel.foundation.util.AES;
import com.talvetra.pelrovel.foundation.util.CodecUtil;
import com.talvetra.pelrovel.foundation.util.Log4Android;
import com.talvetra.pelrovel.foundation.util.LoopLogReporter;
import com.talvetra.pelrovel.foundation.util.PelroVelUtils;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.foundation.util.Toaster;
import com.talvetra.pelrovel.media.MediaReportLogManager;
import com.talvetra.pelrovel.media.player.ILivePlayer;
import com.talvetra.pelrovel.media.player.IjkLivePlayer;
import com.talvetra.pelrovel.media.player.PublishData;
import com.talvetra.pelrovel.media.player.RecordConfig;
import com.talvetra.pelrovel.media.player.bean.LivePlayerInfo;
import com.talvetra.pelrovel.media.publish.PublishSettings;
import com.talvetra.pelrovel.sdk.R;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

import tv.danmaku.ijk.media.streamer.ijkMediaStreamer;

public class OnlinePlayer extends AbsOnlinePlayer implements ILivePlayer {
    public static final int STATE_IDLE4 = 0;
    public static final int STATE_PREPARING3 = 1;
    public static final int STATE_PLAYING2 = 2;
    /**
     * onStreamerError treats this code, together with extra equal to ERROR_RETRY_LIMIT, as the
     * point at which it stops the streamer and disconnects.
     */
    public static final int ERROR_STREAM_LOST = -304;
    public static final int ERROR_RETRY_LIMIT = 10;
    private static final String LOG_TAG = "tkm->LivePlayer";
    private static final int MSG_DISCONNECT = 2;
    private static final int MSG_PREPARE_TIMEOUT = 3;
    /**
     * 30000 ms is 30 s. startPlay arms this timeout, and streamer info code 102 or a stream pause
     * cancels it.
     */
    private static final long PREPARE_TIMEOUT_MS = 30000L;
    private LivePlayerInfo playerInfo;
    private Log4Android ipLogger = new Log4Android(this);
    private ConnectListener connectListener;
    private OnLiveEndListener liveEndListener;
    private boolean errorReported = false;
    private long playStartTime;
    private OnAudioVolumeChangeListener audioVolumeListener;
    private Log4Android connectLogger = new Log4Android(OnlinePlayer.class.getSimpleName() + "->tkm->LivePlayer");
    /**
     * release() clears this map and so does the master-leave path; removeChannelView drops single
     * entries by user id string.
     */
    private Map<String, View> channelViews = new HashMap<>();
    /**
     * The startPlay DNS thread writes this map and resolveServerIp reads it, both while
     * synchronized on the map itself.
     */
    private HashMap<String, String> hostToIp = new HashMap<>();
    protected LogicListener logicListener;
    // 0: joined, 1: joining, 2: not connected
    int joinStatus = 2;
    /**
     * Becomes true when a channel frame arrives for the current user. Becomes false when that user
     * goes offline and on every notifyDisconnected call.
     */
    private boolean online = false;
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the view, so both
     * messages run on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_DISCONNECT:
                    // Reason code 4 is passed straight through, because disconnectPending is not
                    // set on this path.
                    microDisconnect(playerInfo, 4);
                    break;
                case MSG_PREPARE_TIMEOUT:
                    // State 7 only chooses which timeout toast is shown; in both cases the
                    // listener is then asked to switch player with argument 0.
                    if (getState() == 7) {
                        Toaster.show(R.string.hani_online_timeout);
                    } else {
                        Toaster.show(R.string.hani_player_timeout);
                    }
                    if (connectListener != null) {
                        connectLogger.info("handleMessage->MSG_PREPARE_TIMEOUT->mConnectListener.onTrySwitchPlayer");
                        connectListener.onTrySwitchPlayer(0);
                    }
                    break;
            }
        }
    };
    /**
     * When true, microDisconnect logs the caller's reason and maps it through toDisconnectReason
     * for the listener. It is reset after every microDisconnect call.
     */
    private boolean disconnectPending = false;
    MediaLogHelper logHelper = new MediaLogHelper();

    public OnlinePlayer(Context context) {
        super(context);
    }

    @Override
    protected void initPlayer() {
        super.initPlayer();
        setKeepScreenOn(true);
    }

    @Override
    protected void handleStreamerInfo(ijkMediaStreamer mp, int what, int arg2) {
        super.handleStreamerInfo(mp, what, arg2);
        switch (what) {
            case 102:
                mHandler.removeMessages(MSG_PREPARE_TIMEOUT);
                break;
        }
    }

    @Override
    protected void onStreamerError(ijkMediaStreamer streamer, int what, int extra) {
        super.onStreamerError(streamer, what, extra);
        // getPullType below returns 0, so from this class the player-switch request inside this
        // branch is reached only if getPullType returns 1.
        if (what == ERROR_STREAM_LOST && extra == ERROR_RETRY_LIMIT) {
            stopStreamer();
            microDisconnect(getPlayerInfo(), 5);
            if (getPullType() == 1) {
                if (connectListener != null) {
                    connectLogger.info("onError->mConnectListener.onTrySwitchPlayer");
                    connectListener.onTrySwitchPlayer(0);
                }
            }
        }
        // In push mode the error closes the push log and setPushLogEnabled(false) leaves push mode
        // without restarting pull logging. Otherwise the pull log is closed, using extra as the
        // reason.
        if (logHelper.pushLogEnabled) {
            logHelper.reportPushStop(extra);
            logHelper.setPushLogEnabled(false);
        } else {
            logHelper.reportPullStop(extra);
        }
    }

    @Override
    protected void onVideoChannelFrame(int uid, SurfaceView view, int oldVsDegree, int newVsDegree) {
        super.onVideoChannelFrame(uid, view, oldVsDegree, newVsDegree);

        Log4Android.log(LOG_TAG, "onChannelAdded.." + uid);
        Log4Android.log("connect", "onlineplayer...onChannelAdded : " + uid + ".surfaceview." + (view == null));

        // Channel frames from other users do not change online or the screen flag.
        if (isCurrentUser(uid)) {
            online = true;
            setKeepScreenOn(true);
        }
        // Notifying the listener is posted to the view's message queue rather than done inline in
        // the streamer callback.
        post(new Runnable() {
            @Override
            public void run() {
                if (connectListener != null) {
                    connectLogger.info("onChannelAdded->mConnectListener.onChannelAdded:" + uid);
                    connectListener.onChannelAdd(uid, view);
                }
            }
        });
    }

    private boolean isCurrentUser(long uid) {
        // Compares the decimal form of uid with currentMomoid, ignoring case. For example uid 123
        // matches "123", while a null or empty currentMomoid never matches.
        return playerInfo != null && !TextUtils.isEmpty(playerInfo.currentMomoid) && String.valueOf(uid).equalsIgnoreCase(playerInfo.currentMomoid);
    }

    @Override
    public void setDataSource(LivePlayerInfo playerInfo, int pullType) {
        // A null playerInfo gives quickOpen false, and the null info itself is still handed to the
        // three-argument overload.
        setDataSource(playerInfo, pullType, playerInfo != null ? playerInfo.quickOpen : false);
    }

    @Override
    public boolean isOnline() {
        return online;
    }

    @Override
    protected void onRemoteUserOffline(int user, int reason) {
        // online changes at once, but the listener and disconnect work below run later, from the
        // posted Runnable.
        if (isCurrentUser(user)) {
            online = false;
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (connectListener != null) {
                    connectListener.onChannelRemove(user);
                }
                // disconnectPending is set just before each microDisconnect call below.

                if (playerInfo.masterMomoid != null && playerInfo.masterMomoid.equals(String.valueOf(user))) {
                    if (!playerInfo.keepOnMasterLeave) {
                        channelViews.clear();
                        disconnectPending = true;
                        microDisconnect(playerInfo, reason);
                        release();
                    }
                    return;
                }
                // Only the current user in state 7 or 8 triggers a disconnect. For example reason
                // 2 leaves joinStatus at 0 and reports quit code 8, while reason 1 sets joinStatus
                // 2, quit code 7 and error state -1.
                if (isCurrentUser(user) && (getState() == 7 || getState() == 8)) {
                    joinStatus = reason == 2 ? 0 : 2;
                    disconnectPending = true;
                    microDisconnect(getPlayerInfo(), reason);
                    if (reason == 1) {
                        setState(-1);
                    }
                }
                removeChannelView(String.valueOf(user));
            }
        });
    }

    @Override
    protected void onJoinChannel(long useruid) {
        // Logs the user together with the current, master and slave ids, and requires playerInfo
        // to be set.
        Log4Android.log(LOG_TAG, "onJoinSuccess.." + "user:" + useruid + ",current_momoid" + playerInfo.currentMomoid + ",masterid:" + playerInfo.masterMomoid + ",slaveid:" + playerInfo.slaveMomoid);
        if (connectListener != null) {
            connectLogger.info("onJoinSuccess->mConnectListener.onJoinSuccess:" + useruid);
            connectListener.onJoinSuccess(useruid);
        }
        // Only the current user's join cancels a pending MSG_DISCONNECT and marks the user joined;
        // the listener hears about every user.
        if (isCurrentUser(useruid)) {
            mHandler.removeMessages(MSG_DISCONNECT);
            joinStatus = 0;
        }
    }

    @Override
    protected void onJoinChannelFailed(long useruid) {
        Log4Android.log(LOG_TAG, "onJoinFail.." + useruid);
        if (connectListener != null) {
            connectLogger.info("onJoinFail->mConnectListener.onJoinFail:" + useruid);
            connectListener.onJoinFail(useruid);
        }
        // A failure for the current user also cancels MSG_DISCONNECT, and sets joinStatus back to
        // not connected so startPlay will load again.
        if (isCurrentUser(useruid)) {
            mHandler.removeMessages(MSG_DISCONNECT);
            joinStatus = 2;
        }
    }

    @Override
    public void onAudioVolume(AudioVolumeWeight[] uids, int totalVolume) {
        // Volume weights go straight to the listener; with no listener they are dropped.
        if (audioVolumeListener != null) {
            audioVolumeListener.onAudioVolumeChange(uids, totalVolume);
        }
    }

    private void removeChannelView(String user) {
        // The check and the removal use the same string key.
        if (channelViews.containsKey(user)) {
            channelViews.remove(String.valueOf(user));
        }
    }

    private boolean isMasterId(int uid) {
        // The same rule as isCurrentUser, but against masterMomoid and with a case-sensitive
        // comparison.
        return playerInfo != null && !TextUtils.isEmpty(playerInfo.masterMomoid) && String.valueOf(uid).equals(playerInfo.masterMomoid);
    }

    @Override
    public void uploadLocalVideo(boolean upload) {
        if (streamer != null) {
            streamer.uploadLocalVideo(upload);
        }
    }

    @Override
    public void startSurroundMusicEx(String path, boolean useInPublish, boolean loopback, int reverbDelay) {
        if (streamer != null) {
            streamer.startSurroundMusicEx(path, useInPublish, loopback, reverbDelay);
        }
    }

    @Override
    public void stopSurroundMusic() {
        if (streamer != null) {
            streamer.stopSurroundMusic();
        }
    }

    @Override
    public void microConnect(LivePlayerInfo info, boolean v) {
        // The order matters: onPushStart must set pushLogEnabled before reportPushStart, because
        // reportLog drops push-type events while it is false, and configurePushReporter must read
        // playerInfo's intervals before the reporter starts.
        super.microConnect(info, v);
        if (logHelper != null) {
            logHelper.configurePushReporter();
            logHelper.onPushStart();
            logHelper.startPushReporter();
            //发串上开始日志
            logHelper.reportPushStart();
        }
        if (connectListener != null) {
            connectLogger.info("microConnect->mConnectListener.onConnected");
            connectListener.onConnected(true);
        }
    }


    @Override
    public void microDisconnect(LivePlayerInfo info, int reason) {
        // Push logging is closed while still in push mode, and only then does
        // setPushLogEnabled(true) leave push mode and restart pull logging; switching first would
        // let reportLog drop the push-stop event.
        super.microDisconnect(info, reason);
        PelroVelUtils.logCallStack("pqs_slave_microDisconnect");
        Log4Android.log("connect", "onlineplayer...microDisconnect");
        logHelper.stopPushReporter();
        if (disconnectPending) {
            logHelper.reportPushStop(reason);
        } else {
            logHelper.reportPushStop(0);
        }
        logHelper.setPushLogEnabled(true);
        // When pending, reason 1 reaches the listener as 7. Otherwise the raw reason is passed as
        // given.
        notifyDisconnected(true, disconnectPending ? toDisconnectReason(reason) : reason);
        disconnectPending = false;
        // The id is parsed to int and then compared back as a string. "123" matches, but "0123"
        // parses to 123 and fails, and a non-numeric id becomes 0, which matches only an id of
        // "0".
        int uid = PelrovelKit.parseIntOrDefault(playerInfo.currentMomoid, 0);
        if (connectListener != null && isCurrentUser(uid)) {
            connectLogger.info("microDisconnect->mConnectListener.onTrySwitchPlayer");
            connectListener.onTrySwitchPlayer(0);
        }
    }

    @Override
    public void microDisconnectForRelease(LivePlayerInfo info, int reason) {
        // Calls the base implementation directly, so it skips this class's return to pull logging
        // and the player-switch request. The push-stop reason is always 0 and the raw reason goes
        // to the listener.
        super.microDisconnect(info, reason);
        logHelper.stopPushReporter();
        logHelper.reportPushStop(0);
        notifyDisconnected(true, reason);
    }

    @Override
    public void onStateChanged(int oldstate, int newstate) {
        super.onStateChanged(oldstate, newstate);
        switch (newstate) {
            // Entering state 6 restarts playback silently through restartPlay.
            case 6:
                restartPlay();
                break;
        }
        // Counts as the end of playback only when leaving a state outside -1, 0, 1 and 6 for -1, 6
        // or 0. For example 2→0 counts and 1→0 does not. Both reporters stop, and stop events are
        // logged unless the new state is -1.
        if (oldstate != -1 && oldstate != 0 && oldstate != 1 && oldstate != 6 &&
                (newstate == -1 || newstate == 6 || newstate == 0)) {//此时视为播放结束了
            logHelper.stopPullReporter();
            logHelper.stopPushReporter();
            if (playerInfo != null) {
                if (newstate != -1) {
                    logHelper.reportPullStop(0);
                    logHelper.reportPushStop(0);
                }
            }
        }
        // The flag is set the first time the state becomes -1 and is not cleared anywhere in this
        // class.
        if (newstate == -1 && !errorReported) {
            errorReported = true;
        }

    }

    @Override
    public void restartPlay() {
        // Nothing happens without info or a streamer, or while playing.
        if (playerInfo == null || streamer == null) {
            return;
        }
        if (isPlaying()) {
            return;
        }
        // The state is read before release so the branches below see the state the player was in
        // before the restart.
        final int state = getState();
        release();
        // States 7 and 8 tell the listener about a non-sticky disconnect with code 2 before
        // reloading.
        if (state == 7 || state == 8) {
            notifyDisconnected(false, 2);
        }
        post(new Runnable() {
            @Override
            public void run() {
                PelroVelUtils.logCallStack("pqs_slave_restartPlay_静默重启");
                // The reload is posted. State 7 reloads with pull type 2 and every other state
                // with pull type 1.
                if (state == 7) {
                    setDataSource(playerInfo, 2);
                } else {
                    setDataSource(playerInfo, 1);
                }
            }
        });
    }

    /**
     * Sent as the publisher-type field with gated reportLog events and with the pull-stop log.
     */
    protected String getLogPublisherType() {
        return "AgoraSlaver";
    }

    protected void notifyDisconnected(boolean issticky, int quitCode) {
        // online is cleared even when no listener is set; the listener call and its log line need
        // one.
        online = false;
        if (connectListener != null) {
            connectLogger.info("onDisConnected->mConnectListener.onDisConnected");
            connectListener.onDisConnected(issticky, quitCode);
            Log4Android.log("connect", "onlineplayer...onDisConnected" + issticky);
        }
    }

    @Override
    public int getPullType() {
        return 0;
    }

    @Override
    public void resumePlay(LivePlayerInfo playinfo) {
        // The new info replaces the old one before resuming, and both reporters are restarted,
        // whatever logging mode is active.
        playerInfo = playinfo;
        resume();
        logHelper.startPullReporter();
        logHelper.startPushReporter();
    }

    @Override
    public void pausePlay() {
        this.pause();
        // Both periodic reporters stop while paused; resumePlay restarts them.
        logHelper.stopPushReporter();
        logHelper.stopPullReporter();
    }

    @Override
    public void resetLandscapeMode() {
    }


    @Override
    protected void onStreamStart() {
        // Marks the push buffer start time, which onStreamStop's event uses to compute the span.
        logHelper.reportPushBufferStart();
    }

    @Override
    protected void onStreamStop() {
        logHelper.reportPushBufferStop();
    }

    @Override
    protected void setParams(ijkMediaStreamer streamer) {
    }

    @Override
    protected void onStreamPause() {
        // A paused stream must not trigger the prepare-timeout toast or a player switch.
        mHandler.removeMessages(MSG_PREPARE_TIMEOUT);
    }

    @Override
    public void setFakePlay(LivePlayerInfo playerinfo) {
        // Stores the info without loading a stream, setting state or starting any logging.
        playerInfo = playerinfo;
    }

    @Override
    public void startPlay(LivePlayerInfo playerInfo) {
        // The guard tests the argument, not the field. It skips reloading when a join is in
        // progress or done, the state is 7, 3 or 8, and the stream URL equals sourceUrl.
        if (joinStatus != 2 && (getState() == 7 || getState() == 3 || getState() == 8) && playerInfo.streamUrl != null && playerInfo.streamUrl.equals(sourceUrl)) {
            //正在哽但和要上的地址是同一个就不要再拉流了
            return;
        }
        this.playerInfo = playerInfo;
        if (this.playerInfo == null) {
            return;
        }
        // Reaching this point always marks the join as in progress and resets the state to 0, even
        // if streamUrl is empty and nothing is loaded.
        this.joinStatus = 1;
        logHelper.configurePullReporter();
        setState(0);
        try {
            if (!TextUtils.isEmpty(playerInfo.streamUrl)) {
                videoResolution = this.playerInfo.camq;
                // Removing first leaves at most one pending timeout, so a repeated startPlay
                // restarts the 30-second window.
                mHandler.removeMessages(MSG_PREPARE_TIMEOUT);
                mHandler.sendEmptyMessageDelayed(MSG_PREPARE_TIMEOUT, PREPARE_TIMEOUT_MS);
                setDataSource(this.playerInfo, 1);
                playStartTime = System.currentTimeMillis();
                // A new session starts push logging, and closes any open pull log first through
                // onPushStart. Otherwise push mode is cleared without restarting pull logging,
                // then a pull start is sent and its reporter started.
                if (playerInfo.newSession) {
                    logHelper.onPushStart();

                    logHelper.reportPushStart();
                    logHelper.startPushReporter();
                } else {
                    logHelper.setPushLogEnabled(false);

                    logHelper.reportPullStart();
                    logHelper.startPullReporter();
                }
                // Cleared so a later startPlay with the same object takes the pull-logging path.
                playerInfo.newSession = false;
                // With encodeType 1 the play URL is AES-decrypted from Base64 using a key derived
                // from the user id. Any other value uses url as it is.
                if (this.playerInfo.encodeType == 1) {
                    this.playerInfo.playUrl = AES.getInstance().decryptFromBase64(this.playerInfo.url, CodecUtil.encode
                            (SimpleUser.getUserId3()));
                } else {
                    this.playerInfo.playUrl = this.playerInfo.url;
                }
                // Resolving the host blocks, so it runs on its own thread. The IP it finds is only
                // used as the fallback server address in the pull-stop log.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String host = Uri.parse(OnlinePlayer.this.playerInfo.playUrl).getHost();
                            String ip = InetAddress.getByName(host).getHostAddress();
                            if (hostToIp != null)
                                synchronized (hostToIp) {
                                    hostToIp.put(host, ip);
                                }
                            ipLogger.debug("mark: IP地址为：" + ip);
                        } catch (UnknownHostException e) {
                            e.printStackTrace();
                            ipLogger.debug("mark: 域名解析出错");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, "OnLinePlayer-ip").start();
            }
        } catch (Exception e) {
            // Any exception while starting moves the player to error state -1.
            e.printStackTrace();
            setState(-1);
        }

    }

    protected void initCallbacks() {
        // Invokes the live-end listener when one is set; otherwise it does nothing.
        if (liveEndListener != null) {
            liveEndListener.onLiveEnd();
        }
    }

    @Override
    public void setOnLiveEndListener(OnLiveEndListener listener) {
        this.liveEndListener = listener;
    }

    @Override
    public void setRenderMode(RenderMode mode) {
        super.setRenderMode(mode);
    }

    @Override
    public void setLogicListener(LogicListener listener) {
        // A null listener is ignored and the previous one is kept.
        if (listener != null)
            this.logicListener = listener;
    }

    @Nullable
    @Override
    public Activity getCurrActivity() {
        return AppManager.getInstance().getCurrentActivity();
    }

    @Override
    public void stopPlayback() throws IllegalStateException {
        super.stopPlayback();
        // Child views are removed after the base class stops playback.
        removeAllViews();
    }

    @Override
    public void setLinkModel(int linkModel) {
        // The link model is stored in the base class's liveType field.
        this.liveType = linkModel;
    }

    @Override
    public void setScreenQuality(VideoQuality screenQuality) {
        if (streamer != null) {
            streamer.setScreenQuality(screenQuality);
        }
    }

    @Override
    public ijkMediaStreamer getStreamer() {
        return streamer;
    }

    @Override
    public LivePlayerInfo getPlayerInfo() {
        return playerInfo;
    }

    public IjkLivePlayer.onPlayerEvent playerEventListener;

    public void setonPlayerEvent(IjkLivePlayer.onPlayerEvent listener) {
        playerEventListener = listener;
    }

    @Override
    public void clearCallbacks() {
        jsonCallbackHelper.clear();
    }

    @Override
    public void release() {
        // Besides the base release, child views and the channel-view map are cleared.
        super.release();
        removeAllViews();
        channelViews.clear();
    }

    @Override
    protected boolean isMicConnected() {
        return false;
    }

    @Override
    public String getLastSei() {
        return "";
    }

    @Override
    public void setCustomLayout(Rect rect) {

    }


    @Override
    public void setOnVideoOrientationChangeListener(OnVideoOrientationChangeListener cb) {
    }

    @Override
    public void setOnVideoSizeChanged(OnVideoSizeChangedListener listener) {
    }


    @Override
    public int getCameraPos() {
        // Returns the camera position last copied into config, for example by
        // applyPublishSettings.
        return config.camPos;
    }

    @Override
    public void setRenderingStartListener(RenderingStartListener listener) {

    }

    public void loadFaceModel() {
        // Calls getInstance and then clears the streamer's preview-size listener; applyPcmCallback
        // sets it back.
        getInstance();
        if (streamer != null) {
            streamer.setPreviewSizeSetListener(null);
        }
    }

    public void setPreviewSurface(SurfaceView view, int width, int height) {
        // A null view or a missing streamer makes this a no-op. The preview display is cleared
        // before the new holder is set, and the renderer is reset afterwards.
        if (view != null && streamer != null) {
            streamer.setScreenQuality(new VideoQuality(width, height, 0, 0));
            streamer.setPreviewDisplay(null);
            streamer.setPreviewDisplay(view.getHolder());
            renderer.reset();
        }
    }

    public void applyPublishSettings(PublishData publishData, PublishSettings publishSettings) {
        // Both arguments are dereferenced, so neither may be null. The values are copied into the
        // record config and then applied in one applyConfig call.
        this.publishData = publishData;
        RecordConfig config = getConfig();
        config.camPos = publishData.getCamPos();
        config.enabledFlag = publishData.getEnabledFlag();
        config.frontCameraRotation = publishData.getFrontCameraRotation();
        config.backCameraRotation = publishData.getBackCameraRotation();
        config.ratioThird = publishSettings.getRatioThird();
        config.ratioFourth = publishSettings.getRatioFourth();
        config.ratioSecond = publishSettings.getRatioSecond();
        config.ratioFirst = publishSettings.getRatioFirst();
        config.settingsMode = publishSettings.getSettingsMode();
        config.settingsTag = publishSettings.getSettingsTag();
        applyConfig();

    }

    public void applyPcmCallback() {
        // Reinstalls the preview-size listener and reattaches the renderer at the current preview
        // size; without a streamer it does nothing.
        if (streamer == null)
            return;
        streamer.setPreviewSizeSetListener(previewSizeListener);
        if (renderer != null) {
            renderer.reset();
            renderer.attach(streamer, previewWidth, previewHeight);
        }
    }

    PublishData publishData;

    @Override
    public void setConnectListener(ConnectListener callback) {
        connectListener = callback;
    }

    @Override
    public void setOnAudioVolumeChangeListener(OnAudioVolumeChangeListener callback) {
        audioVolumeListener = callback;
    }

    private String linkType = "";

    @Override
    public void startSlaverFriendsConnect(String mcID, boolean agora, String momoId) {
        if (streamer == null) {
            return;
        }
        // The calls must come in this order: attach and start recording, pick the link method, set
        // sources, encoders, role and channel, then start the attached streamer and place the
        // sub-video.
        streamer.attachToSpecStreamer(0);
        streamer.startRecording();
        // 仅支持声网跟唯连接。
        int linkMethod;
        linkType = "agora";
        // true selects link method 1 and "agora"; false selects method 2 and "weila".
        if (agora) {
            linkMethod = 1;
        } else {
            linkType = "weila";
            linkMethod = 2;
        }
        streamer.attachStreamer(linkMethod);

        streamer.setAudioSource(1);
        streamer.setVideoSource(1);
        streamer.setAudioEncoder(3);
        streamer.setVideoEncoder(2);
        streamer.setHost(false);

        streamer.setChannalName(mcID);
        VideoQuality vq = new VideoQuality(480, 480, 500000, 0);
        streamer.setAttachedVideoQuality(vq);

        // momoId is parsed both as int and as long, so a non-numeric id throws
        // NumberFormatException here.
        streamer.setUserID(Integer.parseInt(momoId));

        streamer.startAttachStreamer();
        setupSubVideo(streamer, false, Long.parseLong(momoId));
    }

    private void setupSubVideo(ijkMediaStreamer streamer, boolean isSelf, long uid) {
        // Both branches make the same call, so isSelf does not change the placement.
        WindowRatioPosition channelWIndow = ContributionUtil.getWindowPosition(false);
        if (isSelf) {
            setSubVideoPosition(streamer, uid, channelWIndow);
        } else {
            setSubVideoPosition(streamer, uid, channelWIndow);
        }
    }

    protected void setSubVideoPosition(ijkMediaStreamer streamer, long uid, WindowRatioPosition channelWIndow) {
        if (channelWIndow == null) {
            return;
        }
        // Ratios are scaled against a 352×640 frame and truncated by the int cast. For example an
        // xRatio of 0.5 gives x 176, and a heightRatio of 0.25 gives height 160.
        int w = 352;
        int h = 640;
        int x = (int) (w * channelWIndow.getXRatio());
        int y = (int) (h * channelWIndow.getYRatio());
        int width = (int) (w * channelWIndow.getWidthRatio());
        int height = (int) (h * channelWIndow.getHeightRatio());
        streamer.SetSubVideoPos(uid, x, y, width, height);
    }

    @Override
    public void mixAndSetSubVideoPos(long channelId, String channelName, boolean isSelf) {
        // Without a streamer the call is skipped.
        if (streamer == null) {
            return;
        }
        streamer.mixAndSetSubVideoPos(channelId, channelName, isSelf);
    }

    private int toDisconnectReason(int reason) {
        // Maps reason 0→6, 1→7 and 2→8, and anything else to 13; for example 5 becomes 13.
        int out = 13;
        switch (reason) {
            case 0:
                out = 6;
                break;
            case 1:
                out = 7;
                break;
            case 2:
                out = 8;
                break;
        }
        return out;
    }

    /**
     * Keeps two periodic reporters and paired start/stop events. pushStarted and pullStarted make
     * each start/stop pair fire at most once, and pushLogEnabled chooses whether push-type or
     * pull-type events pass reportLog.
     */
    private class MediaLogHelper {

        //push log
        private long pushBufferStartTime;

        //pull log
        private long bufferStartTime;
        /**
         * Marked volatile because it is read when reports are logged, which may happen away from
         * the thread that changes the mode.
         */
        private volatile boolean pushLogEnabled = false;
        private boolean pushStarted = false;
        private boolean pullStarted = false;

        /**
         * Each sample stores counter deltas since the previous sample. Each report joins the
         * buffered samples and sends them as v2.pushWatch through the gated reportLog.
         */
        protected LoopLogReporter pushReporter = new LoopLogReporter() {
            long lastAudioFrameCapture = 0;
            long lastVideoFrameCapture = 0;
            long lastAudioEncoderSize = 0;
            long lastVideoEncoderSize = 0;
            long lastVideoEncoderPackets = 0;
            long lastRtmpSendSize = 0;
            long lastWriteByte = 0;
            long lastVideoPts = 0;
            long lastRecordTime = 0;

            @Override
            public void onReport() {
                Log.i(LOG_TAG, "onReport invoke.");
                // An empty buffer sends nothing.
                if (reportLogs.size() == 0) {
                    return;
                }
                StringBuilder logs = new StringBuilder();
                for (int i = 0; i < reportLogs.size(); i++) {
                    logs.append(reportLogs.get(i));
                }
                reportLogs.clear();
                MediaLogHelper.this.reportLog("v2.pushWatch", logs.toString());
            }

            @Override
            public void onRecord() {
                Log.i(LOG_TAG, "onRecord invoke.");
                if (streamer == null)
                    return;

                long audioFrameCapture = streamer.getAudioFrameCapture();
                long videoFrameCapture = streamer.getVideoFrameCapture();
                long audioEncoderSize = streamer.getAudioEncoderSizes();
                long videoEncoderSize = streamer.getVideoEncoderSize();
                long videoEncoderPackets = streamer.getVideoEncoderPackets();
                long rtmpSendSize = streamer.getRtmpSendSize();
                long writeByte = streamer.getWriteByte();
                long videoPts = streamer.getVideoPts();

                long nowInterval = System.currentTimeMillis();
                // On the first sample the elapsed wall time counts as 0. The pts field is pts
                // advance minus wall time: 1000 ms of pts over 950 ms gives 50, and on the first
                // sample it equals the raw pts because the baseline is 0.
                if (lastRecordTime == 0) {
                    lastRecordTime = nowInterval;
                }

                // Math.max clamps every delta at 0, so a counter that drops, for example from 500
                // to 120 after a streamer restart, records 0 rather than -380.
                String pushWatchLog = MediaReportLogManager.getInstance().formatArgs(System.currentTimeMillis(),
                        Math.max(audioFrameCapture - lastAudioFrameCapture, 0),
                        Math.max(videoFrameCapture - lastVideoFrameCapture, 0),
                        streamer.getAudioFrameCache(),
                        Math.max(audioEncoderSize - lastAudioEncoderSize, 0),
                        Math.max(videoEncoderSize - lastVideoEncoderSize, 0),
                        Math.max(videoEncoderPackets - lastVideoEncoderPackets, 0),
                        streamer.getAudioCacheSize(),
                        streamer.getVideoCacheSize(),
                        streamer.getVideoPacketCache(),
                        Math.max(rtmpSendSize - lastRtmpSendSize, 0),
                        Math.max(writeByte - lastWriteByte, 0),
                        streamer.getRenderToCodecSurfaceCost(),
                        streamer.getRenderToDisplayCost(),
                        0,
                        PelrovelKit.getAvailableMemoryMb(),
                        streamer.getAVDiff(),
                        (videoPts - lastVideoPts) - (nowInterval - lastRecordTime),
                        streamer.getPacketCacheDuration(),
                        "S",
                        streamer.getFaceDetectionCount(),
                        streamer.getFaceDetectionDuration(),
                        streamer.getCpuVideoProcessingCount(),
                        streamer.getCpuVideoProcessingDuration(),
                        streamer.getGpuVideoProcessingCount(),
                        streamer.getGpuVideoProcessingDuration(),
                        streamer.getAudioBitRate(),
                        streamer.getVideoBitRate(),
                        streamer.getVideoFrameRate(),
                        streamer.getVideoFreezeCount(),
                        streamer.getPublisherVideoWidth(),
                        streamer.getPublisherVideoHigh(),
                        streamer.getAvFlag(),
                        -1,
                        streamer.getRxbytes(),
                        streamer.getVideoRxbytes(),
                        streamer.getAudioRxbytes(),
                        streamer.getAudioVideoStatics(),
                        0,
                        "0,0",
                        100,
                        "full",
                        "-1"
                );
                Log.i(LOG_TAG, "onRecord log:" + pushWatchLog);
                reportLogs.add(pushWatchLog);

                // Baselines are updated only after the sample is formatted, so the next sample
                // measures from this one.
                lastAudioFrameCapture = audioFrameCapture;
                lastVideoFrameCapture = videoFrameCapture;
                lastAudioEncoderSize = audioEncoderSize;
                lastVideoEncoderSize = videoEncoderSize;
                lastVideoEncoderPackets = videoEncoderPackets;
                lastRtmpSendSize = rtmpSendSize;
                lastWriteByte = writeByte;
                lastVideoPts = videoPts;
                lastRecordTime = nowInterval;

                // The base class runs last, after this sample is already buffered.
                super.onRecord();
            }

            // Zeroing the baselines makes the first sample after a restart compare against 0.
            @Override
            public void stop() {
                super.stop();
                lastAudioFrameCapture = 0;
                lastVideoFrameCapture = 0;
                lastAudioEncoderSize = 0;
                lastVideoEncoderSize = 0;
                lastVideoEncoderPackets = 0;
                lastRtmpSendSize = 0;
                lastWriteByte = 0;
                lastVideoPts = 0;
                lastRecordTime = 0;
            }
        };

        /**
         * Pull reports go straight to MediaReportLogManager rather than through reportLog, so the
         * push-mode gate does not drop them, and an empty string goes in the publisher-type
         * position.
         */
        protected LoopLogReporter pullReporter = new LoopLogReporter() {
            long lastAudioCapture = 0;
            long lastVideoCapture = 0;
            long lastEncodedSize = 0;
            float lastRatio = 0f;
            long lastPacketCount = 0;
            float lastLossRate = 0f;
            long lastBytes = 0;

            @Override
            public void onReport() {
                // A report needs both buffered samples and player info for the room id and
                // provider.
                if (reportLogs.size() == 0 || playerInfo == null) return;
                StringBuilder logs = new StringBuilder();
                for (int i = 0; i < reportLogs.size(); i++) {
                    logs.append(reportLogs.get(i));
                }
                reportLogs.clear();
                MediaReportLogManager.getInstance().reportLog("v2.pullWatch", playerInfo.roomId, playerInfo
                        .timeSec, logs.toString(), playerInfo.provider, "");
            }

            @Override
            public void onRecord() {
                if (streamer == null)
                    return;
                // The pull sample is mostly zeros, filled only with available memory, frame rate
                // and audio/video bitrates.
                String pullWatchLog = MediaReportLogManager.getInstance().formatArgs
                        (System.currentTimeMillis(),
                                0,
                                0,
                                0,
                                0,
                                0,
                                0,
                                0,
                                0,
                                0,
                                0,
                                PelrovelKit.getAvailableMemoryMb(),
                                streamer.getVideoFrameRate(),
                                streamer.getAudioBitRate(),
                                streamer.getVideoBitRate(),
                                0,
                                0,
                                "0,0",
                                100,
                                "full",
                                -1,
                                -1
                        );
                connectLogger.debug("onRecord:" + pullWatchLog);
                reportLogs.add(pullWatchLog);
                super.onRecord();
            }

            @Override
            public void stop() {
                super.stop();
                lastAudioCapture = 0;
                lastVideoCapture = 0;
                lastEncodedSize = 0;
                lastRatio = 0f;
                lastPacketCount = 0;
                lastLossRate = 0f;
                lastBytes = 0;
            }
        };

        public void onPushStart() {
            // Closes the open pull session, which goes direct and is not gated, and stops its
            // reporter before entering push mode.
            logHelper.reportPullStop(0);
            logHelper.stopPullReporter();

            pushLogEnabled = true;
        }

        public void setPushLogEnabled(boolean enabled) {
            // The argument never sets push mode: the flag always becomes false, and true only also
            // restarts pull logging. For example true sends a pull start and starts the pull
            // reporter.
            pushLogEnabled = false;
            if (enabled) {
                logHelper.reportPullStart();
                logHelper.startPullReporter();
            }
        }

        public void configurePushReporter() {
            // Recording needs both intervals within 1..600. For example logcolIntSec 5 and
            // logupIntSec 12 give one sample every 5000 ms and a report count of 12, while 0 or
            // 700 disables it. The intervals are set either way.
            final boolean doRecord = playerInfo.logupIntSec > 0 && playerInfo.logupIntSec <= 600 && playerInfo
                    .logcolIntSec > 0 && playerInfo.logcolIntSec <= 600;

            pushReporter.setEnable(doRecord);
            pushReporter.setRecordInterval(playerInfo.logcolIntSec * 1000);
            pushReporter.setReportCount(playerInfo.logupIntSec);
            // The manager's global reporting switch follows logEventEnable being 1; it is set by
            // both configure methods, so the later call wins.
            MediaReportLogManager.getInstance().setReportEnabled(playerInfo.logEventEnable == 1);
        }

        public void configurePullReporter() {
            final boolean doRecord = playerInfo.logupIntSec > 0 && playerInfo.logupIntSec <= 600 && playerInfo
                    .logcolIntSec > 0 && playerInfo.logcolIntSec <= 600;
            pullReporter.setEnable(doRecord);
            pullReporter.setRecordInterval(playerInfo.logcolIntSec * 1000);
            pullReporter.setReportCount(playerInfo.logupIntSec);
            MediaReportLogManager.getInstance().setReportEnabled(playerInfo.logEventEnable == 1);
        }

        public void startPushReporter() {
            pushReporter.start();
        }

        public void stopPushReporter() {
            pushReporter.stop();
        }

        protected void reportLog(String logType, String content) {

            // Push types pass only in push mode, and every other type, such as v2.pullStart or
            // v2.bufferStart, passes only outside it.
            switch (logType) {
                case "v2.pushWatch":
                case "v2.pushStart":
                case "v2.pushStop":
                case "v2.pushBufferStart":
                case "v2.pushBufferStop":
                    if (!pushLogEnabled) {
                        return;
                    }
                    break;
                default:
                    if (pushLogEnabled) {
                        return;
                    }
                    break;
            }

            if (playerInfo == null)
                return;
            final String roomId = playerInfo.roomId;
            MediaReportLogManager.getInstance().reportLog(logType, roomId
                    , playerInfo.timeSec, content, playerInfo.provider, getLogPublisherType());
        }

        public void reportPushStop(int reason) {

            // The flag is cleared before the streamer check, so a stop with no streamer still
            // closes the pair without logging.
            if (!pushStarted) {
                return;
            }
            pushStarted = false;
            if (streamer == null)
                return;
            // A non-positive send size is logged as 0, and a missing server address falls back to
            // the literal placeholder.
            long totalSend = streamer != null && streamer.getRtmpSendSize() > 0L ? streamer.getRtmpSendSize() : 0;
            String log = MediaReportLogManager.getInstance().formatArgs
                    (
                            System.currentTimeMillis(),
                            reason,
                            totalSend,
                            streamer != null && !TextUtils.isEmpty(streamer.getServerIpAddr()) ? streamer
                                    .getServerIpAddr() : "0.0.0.15",
                            "app://onlineplayer/" + linkType,
                            "0.0.0.15"
                    );
            reportLog("v2.pushStop", log);
        }

        public void reportPushStart() {

            // The flag is set before the streamer check, so a start with no streamer still opens
            // the pair and a later stop can log.
            if (pushStarted) {
                return;
            }
            pushStarted = true;
            if (streamer == null) {
                return;
            }
            VideoQuality videoQuality = streamer.getVideoQuality();
            // The last field is "1" when an HEVC encoder is supported; width and height are 0 when
            // the streamer reports no quality.
            boolean isHdr = EncoderDebugger.isCodecSupported(true, "video/hevc");

            int width = videoQuality != null ? videoQuality.resX : 0;
            int height = videoQuality != null ? videoQuality.resY : 0;
            String log = MediaReportLogManager.getInstance().formatArgs
                    (
                            System.currentTimeMillis(),
                            TextUtils.isEmpty(streamer.getServerIpAddr()) ? "0" : streamer.getServerIpAddr(),
                            streamer.getConnectTime(),
                            streamer.getFirstAuidoPacketTime(),
                            streamer.getFirstVideoPacketTime(),
                            streamer.getFirstSendPacketTime(),
                            PelrovelKit.isWifiConnected() ? "wifi" : "other",
                            0,
                            "app://onlineplayer/" + linkType,
                            2,
                            "0.0.0.15",
                            width,
                            height,
                            isHdr ? "1" : "0"
                    );
            reportLog("v2.pushStart", log);
        }

        public void reportPushBufferStart() {

            if (streamer == null) {
                return;
            }
            // Saved so reportPushBufferStop can compute the buffering span.
            pushBufferStartTime = System.currentTimeMillis();
            String log = MediaReportLogManager.getInstance().formatArgs(pushBufferStartTime, 0);
            reportLog("v2.pushBufferStart", log);
        }

        public void reportPushBufferStop() {

            final long now = System.currentTimeMillis();
            // The span comes from MediaReportLogManager.safeDuration, using now and the start time
            // saved by reportPushBufferStart.
            long span = MediaReportLogManager.safeDuration(now, pushBufferStartTime);
            String log = MediaReportLogManager.getInstance().formatArgs(now, span);
            reportLog("v2.pushBufferStop", log);
        }

        public void startPullReporter() {
            pullReporter.start();
        }

        public void stopPullReporter() {
            pullReporter.stop();
        }

        public void reportPullStop(int reason) {

            // Sent straight to the manager rather than through reportLog, so a pull stop is logged
            // even in push mode. The span is measured from playStartTime, set in startPlay.
            if (!pullStarted) {
                return;
            }
            pullStarted = false;

            if (playerInfo == null)
                return;
            String serverIpAddr;
            String poi;
            serverIpAddr = resolveServerIp();
            long now = System.currentTimeMillis();
            long span = MediaReportLogManager.safeDuration(now, playStartTime);
            poi = playerInfo.playUrl;
            String log = MediaReportLogManager.getInstance().formatArgs(
                    now,
                    reason,
                    span,
                    serverIpAddr,
                    poi,
                    "0.0.0.15");
            MediaReportLogManager.getInstance().reportLog("v2.pullStop", playerInfo.roomId, playerInfo
                    .timeSec, log, playerInfo.provider, getLogPublisherType());
        }


        @Nullable
        private String resolveServerIp() {
            String serverIpAddr = getServerIpAddr();
            if (TextUtils.isEmpty(serverIpAddr) && !TextUtils.isEmpty(playerInfo.playUrl)) {
                String host = Uri.parse(playerInfo.playUrl).getHost();
                if (!TextUtils.isEmpty(host)) {
                    synchronized (hostToIp) {
                        serverIpAddr = hostToIp.get(host);
                    }
                }
            }
            if (TextUtils.isEmpty(serverIpAddr)) {
                serverIpAddr = "0.0.0.0";
            }
            ipLogger.debug("mark---------" + serverIpAddr);
            return serverIpAddr;
        }

        public void reportPullStart() {

            // This goes through reportLog, so in push mode the event is dropped while pullStarted
            // still becomes true.
            if (pullStarted) {
                return;
            }
            pullStarted = true;

            if (playerInfo == null)
                return;
            String seq;

            // The server address is logged as reported, with no DNS fallback, and the plain url is
            // used when playUrl is empty.
            seq = getServerIpAddr();
            String log = MediaReportLogManager.getInstance().formatArgs
                    (
                            System.currentTimeMillis(),
                            seq,
                            PelrovelKit.isWifiConnected() ? "wifi" : "other",
                            0,
                            0,
                            0,
                            0,
                            0,
                            0,
                            0,
                            0,
                            0,
                            TextUtils.isEmpty(playerInfo.playUrl) ? playerInfo.url : playerInfo.playUrl,
                            "-1",
                            "0"
                    );
            reportLog("v2.pullStart", log);
        }

        public void reportBufferStart() {

            // Buffer start and stop are pull-type events, so reportLog sends them only outside
            // push mode.
            bufferStartTime = System.currentTimeMillis();
            String log = MediaReportLogManager.getInstance().formatArgs(bufferStartTime);
            reportLog("v2.bufferStart", log);
        }

        public void reportBufferStop() {

            final long now = System.currentTimeMillis();
            // The span uses the start time saved by reportBufferStart.
            final long span = MediaReportLogManager.safeDuration(now, bufferStartTime);
            String log = MediaReportLogManager.getInstance().formatArgs(now, span);
            reportLog("v2.bufferStop", log);
        }
    }


}
