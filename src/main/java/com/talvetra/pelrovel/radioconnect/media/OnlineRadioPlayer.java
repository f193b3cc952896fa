/*
 * Plays and joins a live voice/video channel through the inherited streamer, then switches between
 * pulling and pushing as the user connects and disconnects. Channel callbacks from the base class
 * update the join status and the online flag, and hand listener notifications to the UI thread
 * with post(). startPlay, setFakePlay and resumePlay set playerInfo, which the callbacks, the
 * timeout handler and the log helper all read afterwards. The inner MediaLogHelper reports either
 * push or pull events, depending on its pushing flag, and runs one periodic sampler for each side.
 * handler2 turns join and prepare timeouts into a disconnect or a request to switch player.
 */
package com.talvetra.pelrovel.radioconnect.media;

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

/**
 * 声网拉流 + 推流，拉流和推流的接口实现都在这个类里。
 */
public class OnlineRadioPlayer extends AbsRadioOnlinePlayer implements ILivePlayer {
    public static final int MODE_NONE = 0;
    public static final int MODE_MASTER = 1;
    public static final int MODE_SLAVE = 2;

    private static final String TAG = "mfx->LivePlayer";

    /**
     * Message codes for handler2. A join timeout disconnects with reason 4, and a prepare timeout
     * asks the connect listener to try switching player.
     */
    private static final int MSG_JOIN_TIMEOUT = 0x2;
    private static final int MSG_PREPARE_TIMEOUT = 0x3;
    /**
     * Thirty seconds. startPlay schedules the prepare timeout with it, and it is cancelled by
     * onStreamStarted or by stream info code 102.
     */
    private static final long PREPARE_TIMEOUT_MS = 30 * 1000;

    /**
     * onStreamerError treats this code together with reason ERROR_EXTRA_RETRY (-304 with 10) as a
     * final streaming failure. It stops the media and disconnects with reason 5.
     */
    public static final int ERROR_STREAM_FAILED = -304;

    public static final int ERROR_EXTRA_RETRY = 10;

    // for log
    private Log4Android log2 = new Log4Android(this);
    /**
     * Set to true the first time onStateChanged sees state -1.
     */
    private boolean errorReported = false;

    protected ILivePlayer.LogicListener logicListener;
    public IjkLivePlayer.onPlayerEvent playerEvent;
    private LivePlayerInfo playerInfo;
    private ILivePlayer.OnLiveEndListener liveEndListener;
    private ILivePlayer.ConnectListener connectListener;

    private ILivePlayer.OnAudioVolumeChangeListener audioVolumeChangeListener;

    /**
     * Separate logger for every ConnectListener notification, so those calls can be traced in one
     * place.
     */
    private Log4Android connectLog = new Log4Android(OnlineRadioPlayer.class.getSimpleName() + "->" + TAG);

    /**
     * Keyed by the decimal user id string. An entry is removed when that user goes offline, and
     * the whole map is cleared when the master leaves or on release.
     */
    private Map<String, View> channelViews = new HashMap<>();

    /**
     * Set when startPlay hands the data source to the streamer. logPullStop reports the time
     * elapsed since then.
     */
    private long startTime;
    /**
     * Host-to-IP cache. A background thread in startPlay writes it and resolveServerIp reads it,
     * so both lock the map itself.
     */
    private HashMap<String, String> hostIpMap = new HashMap<String, String>();


    /**
     * Fires the live-end listener right away if one is registered.
     */
    protected void initListeners() {
        if (liveEndListener != null) {
            liveEndListener.onLiveEnd();
        }
    }

    @Override
    public void setOnLiveEndListener(ILivePlayer.OnLiveEndListener listener) {
        this.liveEndListener = listener;
    }

    @Override
    public void setRenderMode(ILivePlayer.RenderMode renderMode) {
        super.setRenderMode(renderMode);
    }

    /**
     * Null is ignored, so a listener that is already set cannot be cleared through this method.
     */
    @Override
    public void setLogicListener(ILivePlayer.LogicListener listener) {
        if (listener != null) {
            this.logicListener = listener;
        }
    }

    /**
     * Returns whatever activity AppManager reports as current, which may be null.
     */
    @Nullable
    @Override
    public Activity getCurrActivity() {
        return AppManager.getInstance().getCurrentActivity();
    }

    /**
     * Removes the child views after the base playback stops, so no stale video surface stays on
     * screen.
     */
    @Override
    public void stopPlayback() throws IllegalStateException {
        super.stopPlayback();

        removeAllViews();
    }


    /**
     * The link mode is kept in the inherited liveType field.
     */
    @Override
    public void setLinkModel(int linkMode) {
        this.liveType = linkMode;
    }


    @Override
    public void setScreenQuality(VideoQuality videoQuality) {
        if (streamer != null) {
            streamer.setScreenQuality(videoQuality);
        }
    }


    @Override
    public ijkMediaStreamer getStreamer() {
        return streamer;
    }

    @Override
    protected void setParams(ijkMediaStreamer streamer) {
    }

    @Override
    public LivePlayerInfo getPlayerInfo() {
        return playerInfo;
    }

    public void setonPlayerEvent(IjkLivePlayer.onPlayerEvent playerEvent) {
        this.playerEvent = playerEvent;
    }

    /**
     * Only the inherited JSON data callbacks are dropped; the listener fields stay set.
     */
    @Override
    public void clearCallbacks() {
        jsonDataCallbacks.clear();
    }

    /**
     * Base release first, then child views and tracked channel views are dropped. restartPlay and
     * the master-left path both rely on this full teardown.
     */
    @Override
    public void release() {
        super.release();
        removeAllViews();
        channelViews.clear();
    }

    /**
     * Construction runs the base setup. The field initializers create handler2 and mediaLogHelper,
     * and handler2 is bound to the thread that builds the player.
     */
    public OnlineRadioPlayer(Context context) {
        super(context);
    }

    @Override
    protected void init() {
        // After the base init, the view keeps the screen awake while it is attached.
        super.init();
        setKeepScreenOn(true);
    }

    /**
     * Publisher type passed with push events and with the pull-stop event.
     */
    protected String getLogPublisherType() {
        return "AgoraSlaver";
    }

    @Override
    public void setDataSource(LivePlayerInfo livePlayerInfo, int mode) {
        // Two-argument form that passes true as the third setDataSource argument.
        this.setDataSource(livePlayerInfo, mode, true);
    }

    /**
     * True once the current user's video channel is ready. It becomes false when that user goes
     * offline or on any notifyDisconnected.
     */
    private boolean online = false;

    @Override
    public boolean isOnline() {
        return online;
    }

    /**
     * The base handling runs first. The online flag is set synchronously when the uid is the
     * current user, and the listener call is posted so it runs on the view's thread.
     */
    @Override
    protected void onVideoChannelReady(final int uid, final SurfaceView surfaceView, int networkPriority, int networkQuality) {
        super.onVideoChannelReady(uid, surfaceView, networkPriority, networkQuality);
        Log4Android.log(TAG, "onChannelAdded.." + uid);

        Log4Android.log("connect", "onlineplayer...onChannelAdded : " + uid + ".surfaceview." + (surfaceView == null));

        if (isCurrentUser(uid)) {
            online = true;
            setKeepScreenOn(true);
        }

        post(new Runnable() {
            @Override
            public void run() {
                if (connectListener != null) {
                    connectLog.debug("onChannelAdded->mConnectListener.onChannelAdded:" + uid);
                    connectListener.onChannelAdd(uid, surfaceView);
                }
            }
        });
    }

    /**
     * Compares the uid as a decimal string with currentMomoid, ignoring case; for example uid
     * 12345 matches "12345". Returns false when there is no player info or the id is empty.
     */
    private boolean isCurrentUser(long uid) {
        return playerInfo != null && !TextUtils.isEmpty(playerInfo.currentMomoid)
                && String.valueOf(uid).equalsIgnoreCase(playerInfo.currentMomoid);
    }

    @Override
    protected void onRemoteUserOffline(final int uid, final int reason) {
        // The online flag is cleared at once; the listener call and the disconnect logic below run
        // later on the view's thread.
        if (isCurrentUser(uid)) {
            online = false;
        }

        post(new Runnable() {
            @Override
            public void run() {
                if (connectListener != null) {
                    connectListener.onChannelRemove(uid);
                }

                // channelRemoved is set just before each microDisconnect call below. It makes the
                // disconnect log the real reason and map it through toDisconnectCode, and
                // microDisconnect clears it again afterwards.

                if (playerInfo.masterMomoid != null && playerInfo.masterMomoid.equals(String.valueOf(uid))) {
                    if (playerInfo.fullTimeMode || !isOnline()) {
                        return;
                    }
                    //channel leave
                    channelViews.clear();
                    channelRemoved = true;
                    microDisconnect(playerInfo, reason);
                    release();
                } else {
                    // The current user left while the player state is 7 or 8. Reason 2 sets
                    // joinStatus to 0 (joined) and any other reason sets it to 2 (not joined).
                    // Reason 1 also puts the player into state -1.
                    if (isCurrentUser(uid) && (getState() == 7 || getState() == 8)) {
                        joinStatus = (reason == 2 ? 0 : 2);
                        channelRemoved = true;
                        microDisconnect(getPlayerInfo(), reason);

                        if (reason == 1) {
                            setState(-1);
                        }
                    }
                    // Every user who is not the master loses their tracked view, whether or not
                    // the disconnect branch ran.
                    removeChannelView(String.valueOf(uid));
                }
            }
        });

    }

    /**
     * The listener hears about every uid. Only the current user's join cancels the join timeout
     * and marks joinStatus 0, which lets a repeated startPlay on the same channel return early.
     */
    @Override
    protected void onJoinSuccess(long uid) {
        Log4Android.log(TAG, "onJoinSuccess..user:" + uid + ",current_momoid" + playerInfo.currentMomoid
                + ",masterid:" + playerInfo.masterMomoid + ",slaveid:" + playerInfo.slaveMomoid);
        if (connectListener != null) {
            connectLog.debug("onJoinSuccess->mConnectListener.onJoinSuccess:" + uid);
            connectListener.onJoinSuccess(uid);
        }
        if (isCurrentUser(uid)) {
            handler2.removeMessages(MSG_JOIN_TIMEOUT);
            joinStatus = 0;
        }
    }

    /**
     * A failed join of the current user cancels the join timeout and marks the user as not joined
     * (2), so the next startPlay goes through a full join.
     */
    @Override
    protected void onJoinFail(long uid) {
        Log4Android.log(TAG, "onJoinFail.." + uid);
        if (connectListener != null) {
            connectLog.debug("onJoinFail->mConnectListener.onJoinFail:" + uid);
            connectListener.onJoinFail(uid);
        }
        if (isCurrentUser(uid)) {
            handler2.removeMessages(MSG_JOIN_TIMEOUT);
            joinStatus = 2;
        }
    }

    /**
     * The key is already a String, so the valueOf in the remove call changes nothing.
     */
    private void removeChannelView(String momoId) {
        if (channelViews.containsKey(momoId)) {
            channelViews.remove(String.valueOf(momoId));
        }
    }

    /**
     * Exact, case-sensitive comparison with masterMomoid, unlike isCurrentUser, which ignores
     * case.
     */
    private boolean isMasterId(int momoId) {
        return playerInfo != null && !TextUtils.isEmpty(playerInfo.masterMomoid)
                && String.valueOf(momoId).equals(playerInfo.masterMomoid);
    }

    @Override
    public void uploadLocalVideo(boolean flag) {
        // Does nothing until a streamer exists. The next three pass-through methods follow the
        // same rule.
        if (streamer != null) {
            streamer.uploadLocalVideo(flag);
        }
    }

    @Override
    public void mixAndSetSubVideoPos(long l, String point, boolean flag) {
        if (streamer != null) {
            streamer.mixAndSetSubVideoPos(l, point, flag);
        }
    }

    @Override
    public void startSurroundMusicEx(String path, boolean noise, boolean loop, int replace) {
        if (streamer != null) {
            streamer.startSurroundMusicEx(path, noise, loop, replace);
        }
    }

    @Override
    public void stopSurroundMusic() {
        if (streamer != null) {
            streamer.stopSurroundMusic();
        }
    }


    //connect state
    @Override
    public void microConnect(LivePlayerInfo player, boolean isRemoveOld) {
        // After the base connect, the log helper switches to push mode. configurePushReporter
        // reads playerInfo, so player info must already be set. startPushing closes the pull log
        // before the push start is logged.
        super.microConnect(player, isRemoveOld);

        if (mediaLogHelper != null) {
            mediaLogHelper.configurePushReporter();
            mediaLogHelper.startPushing();
            mediaLogHelper.startPushReporter();
            mediaLogHelper.logPushStart();
        }

        if (connectListener != null) {
            connectLog.debug("microConnect->mConnectListener.onConnected");
            // The listener is told about the connection only after push logging has started.
            connectListener.onConnected(true);
        }
    }


    @Override
    public void microDisconnect(LivePlayerInfo player, int reason) {
        // Order matters here. The push reporter stops, then the push stop is logged, then
        // stopPushing(true) restarts pull logging, and only then is the listener notified.
        super.microDisconnect(player, reason);
        PelroVelUtils.logCallStack("kmp_slave_microDisconnect");
        Log4Android.log("connect", "onlineplayer...microDisconnect");

        mediaLogHelper.stopPushReporter();

        // The real reason is logged only when an offline callback set channelRemoved; a disconnect
        // the user asked for logs 0.
        if (channelRemoved) {
            mediaLogHelper.logPushStop(reason);
        } else {
            mediaLogHelper.logPushStop(0);
        }

        mediaLogHelper.stopPushing(true);

        // For a channel removal, the reason is first mapped through toDisconnectCode, so reason 1
        // reaches the listener as 7. Otherwise the raw reason is passed on.
        notifyDisconnected(true, (channelRemoved ? toDisconnectCode(reason) : reason));

        // Cleared here so that a later disconnect without a channel removal logs 0 again.
        channelRemoved = false;

        // currentMomoid is parsed to an int, with 0 as the default, and isCurrentUser compares it
        // back as a string. "12345" matches, but "abc" becomes 0 and does not, so only a numeric
        // id triggers the switch request.
        int momoId = PelrovelKit.parseIntOrDefault(playerInfo.currentMomoid, 0);
        if (connectListener != null) {
            if (isCurrentUser(momoId)) {
                connectLog.debug("microDisconnect->mConnectListener.onTrySwitchPlayer");
                connectListener.onTrySwitchPlayer(0);
            }

        }
    }

    @Override
    public void microDisconnectForRelease(LivePlayerInfo player, int reason) {
        // Lighter disconnect used on release. It logs the push stop with 0, passes the reason
        // through unmapped, does not restart pull logging and does not ask to switch player.
        super.microDisconnect(player, reason);

        mediaLogHelper.stopPushReporter();
        mediaLogHelper.logPushStop(0);

        notifyDisconnected(true, reason);
    }

    /**
     * Maps channel-offline reasons to disconnect codes: 0→6, 1→7, 2→8, and anything else →13.
     */
    private int toDisconnectCode(int reason) {
        switch (reason) {
            case 0:
                return 6;
            case 1:
                return 7;
            case 2:
                return 8;
            default:
                return 13;
        }
    }

    @Override
    public void onStateChanged(int previousState, int state) {
        super.onStateChanged(previousState, state);
        switch (state) {
            case -1:
                break;
            case 2:
                LivePlayerInfo info = playerInfo;
                break;
            case 6:
                // State 6 triggers a silent restart through restartPlay.
                restartPlay();
                break;
        }

        // Handles leaving an active state (the previous state is not -1, 0, 1 or 6) for -1, 6 or
        // 0. Both samplers stop, but stop events are logged only for 0 or 6. For example, 7→0 logs
        // both stops, 7→-1 logs nothing, and 0→-1 does neither.
        if (previousState != -1
                && previousState != 0
                && previousState != 1
                && previousState != 6 &&
                (state == -1
                        || state == 6
                        || state == 0)) {
            mediaLogHelper.stopPullReporter();
            mediaLogHelper.stopPushReporter();

            if (playerInfo != null && state != -1) {
                mediaLogHelper.logPullStop(0);

                mediaLogHelper.logPushStop(0);
            }
        }
        // The flag is set only on the first error state and is not cleared in this class.
        if (state == -1 && !errorReported) {
            errorReported = true;


        }
    }

    @Override
    protected void handleStreamInfo(ijkMediaStreamer streamer, int code, int reason) {
        super.handleStreamInfo(streamer, code, reason);
        switch (code) {
            // Code 102 counts as playback having started, so the 30-second prepare timeout is
            // cancelled, as in onStreamStarted.
            case 102:
                handler2.removeMessages(MSG_PREPARE_TIMEOUT);
                break;
        }

    }

    @Override
    protected void onStreamerError(ijkMediaStreamer streamer, int code, int reason) {
        super.onStreamerError(streamer, code, reason);
        // The final failure pair stops media and disconnects with reason 5, which is not mapped
        // because channelRemoved is false. The switch request is sent only when the pull type is
        // 1.
        if (code == ERROR_STREAM_FAILED && reason == ERROR_EXTRA_RETRY) {
            stopMedia();
            microDisconnect(getPlayerInfo(), 5);

            if (getPullType() == 1
                    && connectListener != null) {
                connectLog.debug("onError->mConnectListener.onTrySwitchPlayer");
                connectListener.onTrySwitchPlayer(0);
            }
        }

        // Every streamer error is logged as a stop event on whichever side is active. In push mode
        // the helper leaves push mode without restarting pull logging.
        if (mediaLogHelper.pushing) {
            mediaLogHelper.logPushStop(code);
            mediaLogHelper.stopPushing(false);
        } else {
            mediaLogHelper.logPullStop(code);
        }
    }


    @Override
    public void restartPlay() {
        // No-op without player info or a streamer, and also while playback is still running.
        if (playerInfo == null || streamer == null) {
            return;
        }

        if (isPlaying()) {
            return;
        }

        // The state is captured before release resets it. It decides both the disconnect notice
        // and the rejoin mode.
        int s = getState();
        release();

        // A connected player (state 7 or 8) reports a disconnect that the user did not ask for,
        // with reason 2, before it rejoins.
        if (s == 7 || s == 8) {
            notifyDisconnected(false, 2);
        }

        // The rejoin runs on a later turn of the message loop, after release has returned. State 7
        // rejoins with mode 2, and any other state with mode 1.
        post(new Runnable() {
            @Override
            public void run() {
                PelroVelUtils.logCallStack("kmp_slave_restartPlay_静默重启");

                if (s == 7) {
                    setDataSource(playerInfo, 2);
                } else {
                    setDataSource(playerInfo, 1);
                }
            }
        });
    }

    protected void notifyDisconnected(boolean userInvoke, int reason) {
        // Cleared even when no listener is registered.
        online = false;

        if (connectListener != null) {
            connectLog.debug("onDisConnected->mConnectListener.onDisConnected");
            connectListener.onDisConnected(userInvoke, reason);
            Log4Android.log("connect", "onlineplayer...onDisConnected" + userInvoke);
        }
    }

    @Override
    public void resumePlay(LivePlayerInfo playerInfo) {
        // Replaces the stored player info before resuming, then restarts both samplers.
        this.playerInfo = playerInfo;
        resume();
        mediaLogHelper.startPullReporter();
        mediaLogHelper.startPushReporter();
    }

    @Override
    public void pausePlay() {
        // Stops both samplers; the pending lines each one holds are kept until the next report.
        pause();
        mediaLogHelper.stopPushReporter();
        mediaLogHelper.stopPullReporter();
    }

    @Override
    protected void onStreamPaused() {
        // Logged as push buffer start and stop events, which reportEvent drops unless the helper
        // is in push mode.
        mediaLogHelper.logPushBufferStart();
    }

    @Override
    protected void onStreamReleased() {
        mediaLogHelper.logPushBufferStop();
    }

    @Override
    protected void onStreamStarted() {
        // Playback started, so the prepare timeout no longer applies.
        handler2.removeMessages(MSG_PREPARE_TIMEOUT);
    }


    @Override
    public void setCustomLayout(Rect ijkRect) {
    }

    @Override
    public void onAudioVolume(AudioVolumeWeight[] weights, int volume) {
        // Forwards per-speaker volume weights and the overall volume when a listener is set.
        if (audioVolumeChangeListener != null) {
            audioVolumeChangeListener.onAudioVolumeChange(weights, volume);
        }
    }

    /**
     * 只记录播放信息，不开始播放。
     */
    @Override
    public void setFakePlay(LivePlayerInfo info) {
        // Only stores the info; no join, state change or logging happens.
        this.playerInfo = info;
    }

    /**
     * Set by onRemoteUserOffline just before microDisconnect and cleared inside it.
     */
    private boolean channelRemoved = false;

    // 0: 已加入, 1: 加入中, 2: 未加入
    int joinStatus = 2;


    @Override
    public void startPlay(LivePlayerInfo info) {
        // Skips a duplicate join when the user is joined or joining, the state is 7, 3 or 8, and
        // the channel name equals the current sourceUrl.
        if (joinStatus != 2
                && (getState() == 7
                || getState() == 3
                || getState() == 8)
                && info.channelName != null && info.channelName.equals(sourceUrl)) {
            return;
        }

        this.playerInfo = info;

        if (this.playerInfo == null) {
            return;
        }
        // Marked as joining (1) before any setup. onJoinSuccess or onJoinFail later moves it to 0
        // or 2.
        joinStatus = 1;

        mediaLogHelper.configurePullReporter();

        // The state is reset to 0 before the data source is set. If the channel name is empty, the
        // method stops here with joinStatus at 1 and nothing started.
        setState(0);

        try {
            if (!TextUtils.isEmpty(info.channelName)) {
                videoResolution = this.playerInfo.camq;

                // 30秒内未开始播放则超时
                handler2.removeMessages(MSG_PREPARE_TIMEOUT);
                // Any earlier prepare timeout is removed first, so only one 30-second timeout is
                // ever pending.
                handler2.sendEmptyMessageDelayed(MSG_PREPARE_TIMEOUT, PREPARE_TIMEOUT_MS);
                setDataSource(this.playerInfo, 1);
                startTime = System.currentTimeMillis();


                // 复用时按推流记录日志，否则按拉流记录
                if (info.reuseFlag) {
                    mediaLogHelper.startPushing();
                    mediaLogHelper.logPushStart();
                    mediaLogHelper.startPushReporter();
                } else {
                    mediaLogHelper.stopPushing(false);
                    mediaLogHelper.logPullStart();
                    mediaLogHelper.startPullReporter();
                }
                // The reuse flag is used once, so the next startPlay with the same info logs as a
                // pull.
                info.reuseFlag = false;

                // With encodeType 1 the url is Base64 text that is AES-decrypted, using a key
                // derived from the user id. Any other value uses the url as it is. Either way,
                // playUrl is what later logs and lookups read.
                if (playerInfo.encodeType == 1) {
                    playerInfo.playUrl = AES.getInstance().decryptFromBase64(this.playerInfo.url,
                            CodecUtil.encode(SimpleUser.getUserId3()));
                } else {
                    playerInfo.playUrl = playerInfo.url;
                }

                // 此地址的域名解析不能放在主线程中

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The host is resolved on a new thread, off the main thread. The
                            // result is cached for resolveServerIp; if resolution fails it is only
                            // logged, and the cache gets no entry.
                            String host = Uri.parse(playerInfo.playUrl).getHost();
                            InetAddress inetAddress = InetAddress.getByName(host);
                            String address = inetAddress.getHostAddress();
                            if (hostIpMap != null) {
                                synchronized (hostIpMap) {
                                    hostIpMap.put(host, address);
                                }
                            }
                            log2.info("jdoe: IP地址为：" + address);
                        } catch (UnknownHostException e) {
                            e.printStackTrace();
                            log2.info("jdoe: 域名解析出错");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }, "OnLineRadioPlayer").start();

            }

        } catch (Exception e) {
            e.printStackTrace();
            // Any setup exception puts the player in error state -1. That state is then seen by
            // onStateChanged.
            setState(-1);
        }
    }

    //set channel Name.
    @Override
    public void startSlaverFriendsConnect(String peerId, boolean isRemoveOld, String body) {

        // Sets up a second, attached stream inside the current streamer. Chat mode is 2 when old
        // streams are kept and 1 when they are removed. body must be a decimal user id, because
        // Integer.parseInt and Long.parseLong throw on anything else.
        if (streamer != null) {
            streamer.attachToSpecStreamer(0);
            streamer.startRecording();
            int chatModeType = !isRemoveOld ? 2 : 1;

            streamer.attachStreamer(chatModeType);
            streamer.setAudioSource(1);
            streamer.setVideoSource(1);

            streamer.setAudioEncoder(3);
            streamer.setVideoEncoder(2);

            streamer.setHost(false);
            streamer.setChannalName(peerId);

            // 256+224 gives a 480 by 480 picture, with 500000 as the third argument.
            VideoQuality quality = new VideoQuality(256 + 224, 256 + 224, 500000, 0);
            streamer.setAttachedVideoQuality(quality);
            streamer.setUserID(Integer.parseInt(body));
            streamer.startAttachStreamer();

            attachSubVideo(streamer, false, Long.parseLong(body));
        }
    }

    private void attachSubVideo(ijkMediaStreamer streamer, boolean autoCrop, long userId) {
        // The window position is fetched from ContributionUtil and applied through
        // setSubVideoPosition.
        WindowRatioPosition data = ContributionUtil.getPostWindowPosition(false);
        if (autoCrop) {
            setSubVideoPosition(streamer, userId, data);
        } else {
            setSubVideoPosition(streamer, userId, data);
        }
    }

    /**
     * Converts ratio positions to pixels on a 352x640 frame, with truncation. For example, an x
     * ratio of 0.5 gives 176 and an h ratio of 0.25 gives 160. Null data leaves the position
     * unchanged.
     */
    protected void setSubVideoPosition(ijkMediaStreamer streamer, long userId, WindowRatioPosition data) {
        if (data == null) {
            return;
        }

        // 按 352x640 的画面换算子画面位置
        float videoWidth = 352;
        float videoHeight = 640;
        streamer.SetSubVideoPos(userId,
                (int) (data.getXRatio() * videoWidth),
                (int) (data.getYRatio() * videoHeight),
                (int) (data.getWRatio() * videoWidth),
                (int) (data.getHRatio() * videoHeight));
    }


    /**
     * Holds the mode switch between push and pull reporting. pushStarted and pullStarted pair each
     * start event with at most one stop event. Two samplers, pushReporter and pullReporter,
     * collect periodic statistics lines and send them in batches.
     */
    private class MediaLogHelper {
        /**
         * volatile so that a mode change is seen at once by reportEvent callers on other threads.
         */
        private volatile boolean pushing = false;

        private long pushBufferStartTime;
        private boolean pushStarted = false;
        private long bufferStartTime;
        private boolean pullStarted = false;

        public void startPushing() {
            // Starting push mode always closes the pull log first, so the two sides never report
            // at the same time.
            mediaLogHelper.logPullStop(0);
            mediaLogHelper.stopPullReporter();

            pushing = true;
        }

        public void stopPushing(boolean startPull) {
            // startPull is true on a normal disconnect, which goes back to pull logging. After a
            // streamer error it is false and nothing is restarted.
            pushing = false;

            if (startPull) {
                mediaLogHelper.logPullStart();
                mediaLogHelper.startPullReporter();
            }
        }

        /**
         * Push reporting is on only when logupIntSec > 0, pushReportCount <= 600 and
         * the interval is between 1 and 600. For example, an interval of 5 s records
         * every 5000 ms.
         */
        public void configurePushReporter() {
            boolean enabled = playerInfo.logupIntSec > 0
                    && playerInfo.logupIntSec <= 10 * 60
                    && playerInfo.logcolIntSec > 0
                    && playerInfo.logcolIntSec <= 10 * 60;

            pushReporter.setEnable(enabled);
            pushReporter.setRecordInterval(playerInfo.logcolIntSec * 1000);
            pushReporter.setReportCount(playerInfo.logupIntSec);
            // Event reporting is turned on only when logEventEnable is exactly 1. The pull
            // configuration sets the same global switch.
            MediaReportLogManager.getInstance().setReportEnabled(playerInfo.logEventEnable == 1);
        }


        /**
         * Uses the same limits as the push configuration, applied to the pull sampler. startPlay
         * calls it before any pull event is logged.
         */
        public void configurePullReporter() {
            boolean enabled = playerInfo.logupIntSec > 0 && playerInfo.logupIntSec <= 10 * 60
                    && playerInfo.logcolIntSec > 0 && playerInfo.logcolIntSec <= 10 * 60;

            pullReporter.setEnable(enabled);
            pullReporter.setRecordInterval(playerInfo.logcolIntSec * 1000);
            pullReporter.setReportCount(playerInfo.logupIntSec);
            MediaReportLogManager.getInstance().setReportEnabled(playerInfo.logEventEnable == 1);
        }

        public void startPushReporter() {
            pushReporter.start();
        }

        /**
         * Each sample reads the streamer's running totals and records the change since the last
         * sample. A total that went down is clamped to 0; for example, audio captures of 1000 and
         * then 1200 record 200, while a drop to 50 after a reset records 0.
         */
        protected LoopLogReporter pushReporter = new LoopLogReporter() {
            long lastAudioCapture;
            long lastVideoCapture;
            long lastAudioEncoderSize;
            long lastVideoEncoderSize;
            long lastVideoEncoderPackets;
            long lastRtmpSendSize;
            long lastWriteByte;
            long lastVideoPts;
            long lastRecordTime;

            @Override
            public void onRecord() {
                Log.i(TAG, "onRecord invoke.");
                if (streamer == null) {
                    return;
                }

                long audioCapture = streamer.getAudioFrameCapture();
                long videoCapture = streamer.getVideoFrameCapture();

                long audioEncoderSize = streamer.getAudioEncoderSizes();
                long videoEncoderSize = streamer.getVideoEncoderSize();
                long videoEncoderPackets = streamer.getVideoEncoderPackets();

                long rtmpSendSize = streamer.getRtmpSendSize();
                long writeByte = streamer.getWriteByte();

                long videoPts = streamer.getVideoPts();

                long now = System.currentTimeMillis();
                // On the first sample, the last record time is set to now so that the elapsed wall
                // time starts at 0.
                if (this.lastRecordTime == 0) {
                    this.lastRecordTime = now;
                }

                // The field videoPts minus lastVideoPts minus the elapsed time shows video
                // timestamp drift. A PTS gain of 1020 ms over 1000 ms gives 20. On the first
                // sample lastVideoPts is 0, so this field holds the raw PTS.
                String log = MediaReportLogManager.getInstance()
                        .formatArgs(System.currentTimeMillis(),
                                (audioCapture > lastAudioCapture ? audioCapture - lastAudioCapture : 0),
                                (videoCapture > lastVideoCapture ? videoCapture - lastVideoCapture : 0),
                                streamer.getAudioFrameCache(),

                                audioEncoderSize > lastAudioEncoderSize ? audioEncoderSize - lastAudioEncoderSize : 0,
                                (videoEncoderSize > lastVideoEncoderSize ? videoEncoderSize - lastVideoEncoderSize : 0),
                                (videoEncoderPackets > lastVideoEncoderPackets ? videoEncoderPackets - lastVideoEncoderPackets : 0),

                                streamer.getAudioCacheSize(),
                                streamer.getVideoCacheSize(),
                                streamer.getVideoPacketCache(),

                                (rtmpSendSize > lastRtmpSendSize ? rtmpSendSize - lastRtmpSendSize : 0),
                                writeByte > lastWriteByte ? writeByte - lastWriteByte : 0,

                                streamer.getRenderToCodecSurfaceCost(),
                                streamer.getRenderToDisplayCost(),
                                0,

                                PelrovelKit.getAvailableMemoryMb(),
                                streamer.getAVDiff(),
                                videoPts - lastVideoPts - (now - lastRecordTime),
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
                Log.i(TAG, "onRecord log:" + log);
                reportLogs.add(log);
                // The baselines are updated only after the line is built, so each delta covers
                // exactly one interval.
                lastAudioCapture = audioCapture;
                lastVideoCapture = videoCapture;
                lastAudioEncoderSize = audioEncoderSize;
                lastVideoEncoderSize = videoEncoderSize;
                lastVideoEncoderPackets = videoEncoderPackets;
                lastRtmpSendSize = rtmpSendSize;
                lastWriteByte = writeByte;

                lastVideoPts = videoPts;
                lastRecordTime = now;

                super.onRecord();
            }

            @Override
            public void onReport() {
                Log.i(TAG, "onReport invoke.");
                if (reportLogs.size() == 0) {
                    return;
                }

                StringBuilder sb = new StringBuilder();

                for (int i = 0; i < reportLogs.size(); i++) {
                    sb.append(reportLogs.get(i));
                }
                reportLogs.clear();
                reportEvent(V2_PUSH_WATCH, sb.toString());
            }

            @Override
            public void stop() {
                // Resetting the baselines stops the first sample after a restart from taking a
                // delta against old totals.
                super.stop();
                lastAudioCapture = 0;
                lastVideoCapture = 0;
                lastAudioEncoderSize = 0;
                lastVideoEncoderSize = 0;
                lastVideoEncoderPackets = 0;
                lastRtmpSendSize = 0;
                lastWriteByte = 0;
                lastVideoPts = 0;
                lastRecordTime = 0;
            }
        };


        public void startPullReporter() {
            pullReporter.start();
        }

        public void stopPullReporter() {
            pullReporter.stop();
        }

        public void stopPushReporter() {
            pushReporter.stop();
        }

        /**
         * Push event names pass only in push mode, and every other event passes only in pull mode.
         * For example, logBufferStart is dropped while pushing. Nothing is sent without player
         * info.
         */
        protected void reportEvent(String event, String s) {
            switch (event) {
                case V2_PUSH_WATCH:
                case V2_PUSH_START:
                case V2_PUSH_STOP:
                case V2_PUSH_BUFFER_START:
                case V2_PUSH_BUFFER_STOP:
                    if (!pushing) return;
                    break;
                default:
                    if (pushing) return;
                    break;
            }

            if (playerInfo == null) {
                return;
            }
            String roomId = playerInfo.roomId;
            MediaReportLogManager.getInstance().reportLog(event, roomId, playerInfo.timeSec, s,
                    playerInfo.provider, getLogPublisherType());
        }

        //push event
        private static final String V2_PUSH_WATCH = "v2.pushWatch";
        private static final String V2_PUSH_START = "v2.pushStart";
        private static final String V2_PUSH_STOP = "v2.pushStop";
        private static final String V2_PUSH_BUFFER_START = "v2.pushBufferStart";
        private static final String V2_PUSH_BUFFER_STOP = "v2.pushBufferStop";

        /**
         * Sends only after a matching logPushStart, and the flag is cleared even when no streamer
         * exists, so no event goes out in that case. Sent size is reported only when it is
         * positive.
         */
        public void logPushStop(int reason) {
            if (!pushStarted) return;
            pushStarted = false;

            if (streamer == null) {
                return;
            }
            long pushSendSize = 0;

            if (streamer != null && streamer.getRtmpSendSize() > 0) {
                pushSendSize = streamer.getRtmpSendSize();
            }

            // A fixed literal address is used when the streamer has no server IP.
            String ip = streamer != null && !TextUtils.isEmpty(streamer.getServerIpAddr()) ? streamer.getServerIpAddr() : "0.0.0.14";

            String s = MediaReportLogManager.getInstance().formatArgs(System.currentTimeMillis(),
                    reason, pushSendSize,
                    ip, "app://OnlineRadioPlayer", "0.0.0.14");

            reportEvent(V2_PUSH_STOP, s);
        }


        /**
         * The started flag is set before the streamer check, so a start without a streamer still
         * blocks a second start and allows a later stop.
         */
        public void logPushStart() {
            if (pushStarted) return;
            pushStarted = true;

            if (streamer == null) {
                return;
            }
            VideoQuality q = streamer.getVideoQuality();

            int rx = 0;
            int ry = 0;

            boolean x264 = EncoderDebugger.a(true, "video/hevc");

            // The resolution comes from the streamer's video quality, or 0 by 0 when there is
            // none.
            rx = q != null ? q.resX : 0;
            ry = q != null ? q.resY : 0;

            String liveType = PelrovelKit.isWifiConnected() ? "wifi" : "other";
            String cdnip = TextUtils.isEmpty(streamer.getServerIpAddr()) ? "0" : streamer.getServerIpAddr();
            String clientIP = "0.0.0.14";
            int fastStart = 2;

            String s = MediaReportLogManager.getInstance().formatArgs(System.currentTimeMillis(),
                    cdnip, streamer.getConnectTime(), streamer.getFirstAuidoPacketTime(), streamer.getFirstVideoPacketTime(),
                    streamer.getFirstSendPacketTime(), liveType, 0, "app://OnlineRadioPlayer",
                    fastStart, clientIP, rx, ry, x264);
            reportEvent(V2_PUSH_START, s);
        }


        public void logPushBufferStart() {
            if (streamer == null) {
                return;
            }
            // The start time is kept for logPushBufferStop, which reports the span through
            // safeDuration.
            pushBufferStartTime = System.currentTimeMillis();
            reportEvent(V2_PUSH_BUFFER_START, MediaReportLogManager.getInstance().formatArgs(pushBufferStartTime, 0));
        }

        public void logPushBufferStop() {
            long pushBufferStopTime = System.currentTimeMillis();
            reportEvent(V2_PUSH_BUFFER_STOP, MediaReportLogManager.getInstance().formatArgs(pushBufferStopTime,
                    MediaReportLogManager.safeDuration(pushBufferStopTime, pushBufferStartTime)));
        }

        //pull event
        private static final String V2_PULL_START = "v2.pullStart";
        private static final String V2_PULL_STOP = "v2.pullStop";
        private static final String V2_BUFFER_START = "v2.bufferStart";
        private static final String V2_BUFFER_STOP = "v2.bufferStop";


        //pull reporter
        protected LoopLogReporter pullReporter = new LoopLogReporter() {

            long lastAudioBytes;
            long lastVideoBytes;
            long lastTotalBytes;
            float lastFrameRate;
            long lastPacketCount;
            float lastAudioRate;
            long lastBitRate;

            // In each pull sample, only available memory and the streamer's frame rate and audio
            // and video bit rates vary. The other fields are fixed values.
            @Override
            public void onRecord() {
                if (streamer == null) {
                    return;
                }

                int ar = 0;
                int vr = 0;
                int tr = 0;
                int rpc = 0;
                int airr = 0;
                int billr = 0;
                int cntTCPConnect = 0;
                int cntReConnect = 0;
                String lq = "0,0";

                int rxq = 100;

                String videoQuality = "full";

                long availMem = PelrovelKit.getAvailableMemoryMb();

                String log = MediaReportLogManager.getInstance().formatArgs(System.currentTimeMillis(),
                        0,
                        0,
                        0,
                        0, ar, vr, tr, airr, billr, rpc,
                        availMem, streamer.getVideoFrameRate(),
                        streamer.getAudioBitRate(),
                        streamer.getVideoBitRate(),
                        cntTCPConnect,
                        cntReConnect, lq, rxq, videoQuality,
                        -1, -1);

                connectLog.info("onRecord:" + log);

                reportLogs.add(log);

                super.onRecord();
            }

            @Override
            public void onReport() {
                if (reportLogs.size() == 0) {
                    return;
                }

                if (playerInfo == null) {
                    return;
                }

                StringBuilder sb = new StringBuilder();

                for (int i = 0; i < reportLogs.size(); i++) {
                    sb.append(reportLogs.get(i));
                }
                reportLogs.clear();

                MediaReportLogManager.getInstance()
                        .reportLog("v2.pullWatch", playerInfo.roomId, playerInfo.timeSec, sb.toString(),
                                playerInfo.provider, "");
            }

            @Override
            public void stop() {
                // Clears the sampler's own fields after the base stop.
                super.stop();
                lastAudioBytes = 0;
                lastVideoBytes = 0;
                lastTotalBytes = 0;
                lastFrameRate = 0;
                lastPacketCount = 0;
                lastAudioRate = 0;
                lastBitRate = 0;
            }
        };

        /**
         * Sent directly as well, so the pull stop is logged in either mode. The duration is
         * measured from the startTime set in startPlay.
         */
        public void logPullStop(int reason) {
            if (!pullStarted) return;
            pullStarted = false;

            if (playerInfo == null) {
                return;
            }

            String ip = resolveServerIp();

            String cip = "0.0.0.17";

            String s = MediaReportLogManager.getInstance().formatArgs(System.currentTimeMillis(),
                    reason, MediaReportLogManager.safeDuration(System.currentTimeMillis(), startTime),
                    ip, playerInfo.playUrl, cip);

            MediaReportLogManager.getInstance().reportLog(V2_PULL_STOP,
                    playerInfo.roomId, playerInfo.timeSec, s, playerInfo.provider, getLogPublisherType());

        }

        @Nullable
        private String resolveServerIp() {
            String ip = getServerIpAddr();

            if (TextUtils.isEmpty(ip) && !TextUtils.isEmpty(playerInfo.playUrl)) {
                Uri uri = Uri.parse(playerInfo.playUrl);
                String host = uri.getHost();

                if (!TextUtils.isEmpty(host)) {
                    synchronized (hostIpMap) {
                        if (hostIpMap.containsKey(host)) {
                            ip = hostIpMap.get(host);
                        }
                    }
                }
            }

            if (TextUtils.isEmpty(ip)) {
                ip = "0.0.0.0";
            }
            log2.info("jdoe---------" + ip);
            return ip;
        }

        public void logPullStart() {
            if (pullStarted) return;
            // The flag is set before the null check and before reportEvent, which drops the event
            // in push mode. Even then, a later logPullStop still sends its stop.
            pullStarted = true;

            if (playerInfo == null) {
                return;
            }

            String liveType = PelrovelKit.isWifiConnected() ? "wifi" : "other";

            String s = MediaReportLogManager.getInstance().formatArgs(System.currentTimeMillis(),
                    getServerIpAddr(), liveType, 0, 0, 0, 0,
                    0, 0, 0, 0, 0, TextUtils.isEmpty(playerInfo.playUrl) ? playerInfo.url : playerInfo.playUrl, "-1", "0");

            reportEvent(V2_PULL_START, s);//单次连接的拉流开始事件
        }

        public void logBufferStart() {
            // The start time is kept so that logBufferStop can report the buffering span through
            // safeDuration.
            bufferStartTime = System.currentTimeMillis();
            reportEvent(V2_BUFFER_START, MediaReportLogManager.getInstance().formatArgs(bufferStartTime));
        }

        public void logBufferStop() {
            long bufferStopTime = System.currentTimeMillis();
            reportEvent(V2_BUFFER_STOP, MediaReportLogManager.getInstance().formatArgs(bufferStopTime,
                    MediaReportLogManager.safeDuration(bufferStopTime, bufferStartTime)));
        }
    }

    /**
     * Created with the no-argument constructor, so messages run on the looper of the thread that
     * built the player. A prepare timeout shows a toast only in state 7, but it always asks the
     * listener to switch player.
     */
    private Handler handler2 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case MSG_JOIN_TIMEOUT:
                    // Reason 4 is passed unmapped, because channelRemoved is not set on this path.
                    microDisconnect(playerInfo, 4);
                    break;
                case MSG_PREPARE_TIMEOUT:
                    if (getState() == 7) {
                        Toaster.showShortResId(R.string.hani_online_timeout);
                    }

                    if (connectListener != null) {
                        connectLog.debug("handleMessage->MSG_PREPARE_TIMEOUT->mConnectListener.onTrySwitchPlayer");
                        connectListener.onTrySwitchPlayer(0);
                    }
                    break;
            }
        }
    };

    /**
     * One helper per player, created along with the other fields, before any method can log
     * through it.
     */
    MediaLogHelper mediaLogHelper = new MediaLogHelper();

    @Override
    public int getCameraPos() {
        // The camera position comes from the record config that setPublishConfig fills in.
        return config.camPos;
    }

    @Override
    public void resetLandscapeMode() {
    }

    @Override
    public String getLastSei() {
        return "";
    }

    @Override
    public int getPullType() {
        // This player always reports pull type 0.
        return 0;
    }

    @Override
    public void setRenderingStartListener(RenderingStartListener renderingStartListener) {

    }

    @Override
    protected boolean isConnected() {
        return false;
    }

    @Override
    public void setOnVideoSizeChanged(ILivePlayer.OnVideoSizeChangedListener onVideoSizeChangedListener) {
    }

    public void applyPcmCallback() {
        // getInstance runs first, then the preview size listener is removed from the streamer if
        // one exists.
        getInstance();
        if (streamer != null) {
            streamer.setPreviewSizeSetListener(null);
        }
    }

    @Override
    public void setOnVideoOrientationChangeListener(ILivePlayer.OnVideoOrientationChangeListener orientationChangeListener) {
    }

    /**
     * A null surface is ignored. Otherwise the screen quality is set to resX by resY with both
     * other arguments 0, the old display is detached before the new holder is attached, and the
     * renderer is reset.
     */
    public void setPreviewSurface(SurfaceView surfaceView, int resX, int resY) {
        if (surfaceView == null) {
            return;
        }

        if (streamer != null) {
            streamer.setScreenQuality(new VideoQuality(resX, resY, 0, 0));
            streamer.setPreviewDisplay(null);
            streamer.setPreviewDisplay(surfaceView.getHolder());
            render.reset();
        }
    }

    public void updatePreviewLayout2() {
        if (streamer == null) {
            return;
        }

        // The size listener is installed again before the renderer is rebound to the current
        // preview size.
        streamer.setPreviewSizeSetListener(previewSizeSetListener);

        if (render != null) {
            render.reset();
            render.bind(streamer, previewWidth, previewHeight);
        }
    }

    PublishData publishData;

    /**
     * Copies camera and ratio settings from both arguments into the shared RecordConfig, then
     * applies it. Both arguments must be non-null.
     */
    public void setPublishConfig(PublishData publishData1, PublishSettings settings) {
        publishData = publishData1;

        RecordConfig config = getConfig();
        config.camPos = publishData1.getCamPos();
        config.enabledFlag = publishData1.getEnabledFlag();
        config.frontCameraRotation = publishData1.getFrontCameraRotation();
        config.backCameraRotation = publishData1.getBackCameraRotation();

        config.ratioThird = settings.getRatioThird();
        config.ratioFourth = settings.getRatioFourth();
        config.ratioSecond = settings.getRatioSecond();
        config.ratioFirst = settings.getRatioFirst();
        config.settingsMode = settings.getSettingsMode();
        config.settingsTag = settings.getSettingsTag();

        applyConfig();
    }

    @Override
    public void setConnectListener(ILivePlayer.ConnectListener connectListener) {
        // May be null. Every notification in this class checks for that before calling.
        this.connectListener = connectListener;
    }

    @Override
    public void setOnAudioVolumeChangeListener(ILivePlayer.OnAudioVolumeChangeListener listener) {
        this.audioVolumeChangeListener = listener;
    }
}
