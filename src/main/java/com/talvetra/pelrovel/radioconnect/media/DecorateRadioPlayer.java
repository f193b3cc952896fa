/*
 * Wraps a swappable inner ILivePlayer in a FrameLayout and exposes the same player API, so callers
 * keep one stable view while the real player is exchanged. replacePlayer first releases the old
 * player. It then installs forwarding listeners that read this class's listener fields at call
 * time, adds the new player's view as a full-size child, and notifies raw-player-change observers.
 * Listeners, JSON data callbacks and the controller are held on this wrapper and carried across
 * swaps. Most other calls are forwarded to the current player and become no-ops, or return 0,
 * false, null or an empty string, when no player is set. For two stream sizes, layout passes and
 * size changes place the video in a computed rectangle.
 */
package com.talvetra.pelrovel.radioconnect.media;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.annotation.StyleRes;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.talvetra.baseutil.DebugLog;
import com.talvetra.mediacore.audio.AudioVolumeWeight;
import com.talvetra.mediacore.strinf.VideoQuality;
import com.talvetra.pelrovel.foundation.util.Log4Android;
import com.talvetra.pelrovel.foundation.util.ObserverListenHelper;
import com.talvetra.pelrovel.media.player.Configuration;
import com.talvetra.pelrovel.media.player.ILivePlayer;
import com.talvetra.pelrovel.media.player.IOnline;
import com.talvetra.pelrovel.media.player.IPlayer;
import com.talvetra.pelrovel.media.player.IPlayerController;
import com.talvetra.pelrovel.media.player.IjkLivePlayer;
import com.talvetra.pelrovel.media.player.bean.LivePlayerInfo;

import tv.danmaku.ijk.media.streamer.ijkMediaStreamer;

public class DecorateRadioPlayer extends FrameLayout implements ILivePlayer, IOnline, IPlayer.JsonDateCallback {
    /**
     * Prefix for the log lines written by the forwarding ConnectListener.
     */
    private final String logTag = "llc->";
    /**
     * Current inner player. It is null before the first replacePlayer and after releasePlayer.
     * Forwarding methods read it at call time, so a swap takes effect for the next call.
     */
    ILivePlayer player;
    /**
     * Listeners set by callers on this wrapper. The forwarding listeners installed in
     * replacePlayer read these fields at each event, so callers can change or null them without
     * touching the inner player, and they stay in place across player swaps.
     */
    ILivePlayer.RenderingStartListener renderingStartListener;
    ILivePlayer.OnLiveEndListener liveEndListener;
    ILivePlayer.LogicListener logicListener;
    ILivePlayer.OnVideoOrientationChangeListener orientationChangeListener;
    ILivePlayer.OnVideoSizeChangedListener videoSizeChangedListener;
    ILivePlayer.ConnectListener connectListener;
    ILivePlayer.OnAudioVolumeChangeListener audioVolumeChangeListener;
    /**
     * Controller remembered across swaps. setController sets it, and each replacePlayer refreshes
     * it from the new player. releasePlayer clears the controller on the player but not here, so
     * the next player receives it.
     */
    IPlayerController controller;

    /**
     * Subscribers for JSON data, fed by onCallback, which the inner player calls because
     * replacePlayer registers this wrapper with it. Subscribing here instead of on the inner
     * player keeps a subscription alive through player swaps.
     */
    ObserverListenHelper<IPlayer.JsonDateCallback> jsonDataCallbacks = new ObserverListenHelper<>();

    /**
     * Observers told after replacePlayer installs a non-null player.
     */
    ObserverListenHelper<OnRawPlayerChangeListener> rawPlayerChangeListeners = new ObserverListenHelper<>();

    public DecorateRadioPlayer(@NonNull Context context) {
        super(context);
    }

    public DecorateRadioPlayer(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public DecorateRadioPlayer(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public DecorateRadioPlayer(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void addRawPlayerChangeListener(OnRawPlayerChangeListener listener) {
        rawPlayerChangeListeners.addObserver(listener);
    }

    public void removeRawPlayerChangeListener(OnRawPlayerChangeListener listener) {
        rawPlayerChangeListeners.removeObserver(listener);
    }

    /**
     * 替换播放器
     *
     */
    public void replacePlayer(ILivePlayer player) {
        // The old player is detached first. Its forwarding listeners and JSON registration are
        // removed and all child views are dropped, so it stops calling into this wrapper.
        if (this.player != null) {
            releasePlayer();
        }

        this.player = player;
        // A null argument leaves the wrapper empty, and raw-player observers are not notified in
        // that case.
        if (this.player == null)
            return;

        // Each forwarding listener below checks its matching field on every event, so a null field
        // drops the event.
        this.player.setRenderingStartListener(new RenderingStartListener() {
            @Override
            public void onRenderingStart() {
                if (renderingStartListener != null)
                    renderingStartListener.onRenderingStart();
            }
        });

        this.player.setOnLiveEndListener(new OnLiveEndListener() {
            @Override
            public void onLiveEnd() {
                if (liveEndListener != null)
                    liveEndListener.onLiveEnd();
            }
        });

        this.player.setLogicListener(new LogicListener() {
            @Override
            public void showDialog(String title, String msg, DialogInterface.OnClickListener listener) {
                if (logicListener != null)
                    logicListener.showDialog(title, msg, listener);
            }
        });

        this.player.setOnVideoOrientationChangeListener(new OnVideoOrientationChangeListener() {
            @Override
            public void onVideoOrientationChanged(boolean isLandscape) {
                if (orientationChangeListener != null) {
                    orientationChangeListener.onVideoOrientationChanged(isLandscape);
                }
            }
        });

        // Connection events are logged with logTag before being forwarded. onDisConnected logs
        // only autoConnect, not the reason code.
        this.player.setConnectListener(new ConnectListener() {
            @Override
            public void onJoinSuccess(long uid) {
                Log4Android.log(logTag,  "onJoinSuccess.." + uid );
                if (connectListener != null) {
                    connectListener.onJoinSuccess(uid);
                }
            }

            @Override
            public void onJoinFail(long uid) {
                Log4Android.log(logTag,  "onJoinFail.." + uid );
                if (connectListener != null) {
                    connectListener.onJoinFail(uid);
                }
            }

            @Override
            public void onChannelAdd(int channelIndex, SurfaceView peer) {
                Log4Android.log(logTag,  "onChannelAdd.." + channelIndex + "<>" + peer );
                if (connectListener != null) {
                    connectListener.onChannelAdd(channelIndex, peer);
                }
            }

            @Override
            public void onChannelRemove(int streamId) {
                Log4Android.log(logTag,  "onChannelRemove.." + streamId );
                if (connectListener != null) {
                    connectListener.onChannelRemove(streamId);
                }
            }

            @Override
            public void onConnected(boolean reconnected) {
                Log4Android.log(logTag,  "onConnected.." + reconnected );
                if (connectListener != null) {
                    connectListener.onConnected(reconnected);
                }
            }

            @Override
            public void onDisConnected(boolean autoConnect, int reason) {
                Log4Android.log(logTag,  "onDisConnected.." + autoConnect );
                if (connectListener != null) {
                    connectListener.onDisConnected(autoConnect, reason);
                }
            }

            @Override
            public void onTrySwitchPlayer(int level) {
                Log4Android.log(logTag,  "onTrySwitchPlayer.." + level );
                if (connectListener != null) {
                    connectListener.onTrySwitchPlayer(level);
                }
            }
        });

        // Registers this wrapper as the player's JSON callback. onCallback then fans the data out
        // to jsonDataCallbacks.
        this.player.addJsonDataCallback(this);

        // Pushes a controller kept from an earlier player or from setController into the new
        // player, unless the player already uses it. Then caches whatever the player now reports.
        // If no controller was kept, the new player's own controller is adopted.
        if (controller != null && controller != this.player.getController()) {
            this.player.setController(controller);
        }
        controller = this.player.getController();

        this.player.setOnAudioVolumeChangeListener(new OnAudioVolumeChangeListener() {
            @Override
            public void onAudioVolumeChange(AudioVolumeWeight[] strengths, int count) {
                if (audioVolumeChangeListener != null) {
                    audioVolumeChangeListener.onAudioVolumeChange(strengths, count);
                }
            }
        });

        // After forwarding the new size, the custom video rectangle is recomputed because it
        // depends on the stream size.
        this.player.setOnVideoSizeChanged(new OnVideoSizeChangedListener() {
            @Override
            public void sizeChange(int mVideoWidth, int mVideoHeight) {
                if (videoSizeChangedListener != null) {
                    videoSizeChangedListener.sizeChange(mVideoWidth, mVideoHeight);
                }
                updateCustomLayout();
            }
        });

        // The inner player must also be a View. It is moved here from any other parent and shown
        // at full size; if it is already a child of this wrapper it is left as is.
        View view = (View) this.player;
        if (view.getParent() != null && view.getParent() != this) {
            ((ViewGroup) view.getParent()).removeView(view);
            addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else if (view.getParent() == null) {
            addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        // dispatch casts the untyped observer handed over by ObserverListenHelper and passes it
        // the newly installed inner player.
        rawPlayerChangeListeners.notifyObservers(new ObserverListenHelper.Call() {
            @Override
            public void onCall(Object observer) {
                dispatch((OnRawPlayerChangeListener) observer);
            }

            public void dispatch(OnRawPlayerChangeListener observer) {
                observer.onRawPlayerChanged(DecorateRadioPlayer.this.player);
            }
        });
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Recomputes the video rectangle after every layout pass, since it depends on this view's
        // width and height.
        super.onLayout(changed, left, top, right, bottom);
        updateCustomLayout();
    }

    // Places the video in a custom rect for the 540x402 and 528x564 stream sizes; other sizes use the default layout
    private void updateCustomLayout() {
        if (getVideoWidth() == 540 && getVideoHeight() == 402) {
            // Example for a 720x1280 view: curVideoWidth = 1280*352/640 = 704, left = (720-704)/2
            // = 8, top = (int)(1280*0.2175) = 278, right = 712, bottom = 278 + (int)536.06 = 814,
            // giving Rect(8, 278, 712, 814). The width comes from the height and the rect is
            // centred horizontally.
            int height = getHeight();
            int curVideoWidth = (int) (height * ((float) 352) / 640);
            int left = (getWidth() - curVideoWidth) / 2;
            int top = (int) (height * 0.2175f);
            int right = left + curVideoWidth;
            int bottom = top + (int) (height * 0.4188);
            setCustomLayout(new Rect(left, top, right, bottom));
        } else if (getVideoWidth() == 528 && getVideoHeight() == 564) {
            int height = getHeight();
            int curVideoWidth = (int) (height * ((float) 352) / 640);
            // The ratio of view width to height chooses between filling the full width and
            // deriving the size from the height.
            float scale = (float) getWidth() / getHeight();

            if (scale >= 0.55f) {
                // 左右顶满
                int videoHeight = (int) (getWidth() * ((float) 640) / 352);
                float topOffset = videoHeight * 0.0532f;
                int left = 0;
                int top = (int) topOffset + (getHeight() - videoHeight) / 2;
                int right = getWidth();
                int bottom = (int) (topOffset + (getHeight() - videoHeight) / 2 + videoHeight * 564 / 960);
                player.setCustomLayout(new Rect(left, top, right, bottom));
            } else {
                // Example for 1000x2000 (scale 0.5): curVideoWidth = 1100, top = (int)106.4 = 106,
                // left = (int)25.08 + (1000-1100)/2 = 25 - 50 = -25, right = 1075, and bottom =
                // 106 + 2000*564/960 = 106 + 1175 = 1281. The rect may reach past the view's
                // edges.
                int top = (int) (height * 0.0532f);
                int left = (int) (curVideoWidth * 0.0228f) + (getWidth() - curVideoWidth) / 2;
                int right = left + curVideoWidth;
                int bottom = top + height * 564 / 960;
                player.setCustomLayout(new Rect(left, top, right, bottom));
            }

        } else {
            // Any other size clears the custom rectangle, including 0x0 when no player is set;
            // with no player the call does nothing.
            setCustomLayout(null);
        }
    }

    /**
     * 释放播放器
     *
     */
    public void releasePlayer() {
        // Repeat calls, or calls before any player was set, do nothing.
        if (player == null)
            return;

        // Unhooks every forwarding listener and the JSON registration so the released player no
        // longer reaches this wrapper's listeners. Also restores the player's video visibility and
        // clears its controller.
        player.setRenderingStartListener(null);
        player.setOnLiveEndListener(null);
        player.setLogicListener(null);
        player.setOnVideoOrientationChangeListener(null);
        player.setConnectListener(null);
        player.setOnAudioVolumeChangeListener(null);
        player.removeJsonDataCallback(this);
        player.setPlayerVideoVisibilty(true);
        player.setController(null);
        player.setOnVideoSizeChanged(null);

        player = null;

        // Removes the player's view together with any other child of this layout.
        removeAllViews();
    }

    @Override
    public void onCallback(final String data) {
        // Fans the inner player's JSON data out to every subscriber. data is final so the
        // anonymous Call can capture it.
        jsonDataCallbacks.notifyObservers(new ObserverListenHelper.Call() {
            @Override
            public void onCall(Object observer) {
                dispatch((IPlayer.JsonDateCallback) observer);
            }

            public void dispatch(IPlayer.JsonDateCallback observer) {
                observer.onCallback(data);
            }
        });
    }

    public interface OnRawPlayerChangeListener {

        void onRawPlayerChanged(ILivePlayer player);
    }

    public void setRawPlayer(ILivePlayer player) {
        // Same path as replacePlayer, including notifying raw-player observers.
        replacePlayer(player);
    }

    public ILivePlayer getRawPlayer() {
        return player;
    }

    @Override
    public void setFakePlay(LivePlayerInfo info) {
        player.setFakePlay(info);
    }

    @Override
    public void startPlay(LivePlayerInfo info) {
        if (player != null)
            player.startPlay(info);
    }

    @Override
    public void restartPlay() {
        if (player != null)
            player.restartPlay();
    }

    @Override
    public void resumePlay(LivePlayerInfo info) {
        if (player != null)
            player.resumePlay(info);
    }

    @Override
    public void pausePlay() {
        if (player != null)
            player.pausePlay();
    }

    @Override
    public LivePlayerInfo getPlayerInfo() {
        // Like the other getters, returns a default when no player is set: null here, 0 for
        // numeric getters, false for booleans and an empty string for getLastSei.
        if (player != null)
            return player.getPlayerInfo();
        return null;
    }

    @Override
    public void setRenderingStartListener(RenderingStartListener listener) {
        renderingStartListener = listener;
    }

    @Override
    public void setOnLiveEndListener(OnLiveEndListener listener) {
        liveEndListener = listener;
    }

    @Override
    public void setRenderMode(final RenderMode mode) {
        if (player != null)
            player.setRenderMode(mode);
    }

    @Override
    public void setLogicListener(LogicListener listener) {
        logicListener = listener;
    }

    @Override
    public void setOnVideoSizeChanged(final OnVideoSizeChangedListener listener) {
        // Replays the current size to a newly set listener, but only when no listener was set
        // before and the player already reports a width above 0. Replacing an existing listener
        // does not replay. For an IjkLivePlayer the video layout is refreshed at the same time.
        if (videoSizeChangedListener == null && getVideoWidth() > 0 && listener != null) {
            listener.sizeChange(getVideoWidth(), getVideoHeight());

            if (player != null && player instanceof IjkLivePlayer) {
                ((IjkLivePlayer) player).updateVideoLayout();
            }
            DebugLog.log("zk", "layoutDisplay" + getVideoWidth() + "/" + getVideoHeight());
        }

        // Stored here and invoked by the forwarding size listener from replacePlayer, which also
        // reruns updateCustomLayout.
        videoSizeChangedListener = listener;
    }

    @Nullable
    @Override
    public Activity getCurrActivity() {
        if (player != null)
            return player.getCurrActivity();
        return null;
    }

    @Override
    public int getPullType() {
        if (player != null)
            return player.getPullType();
        return 0;
    }

    @Override
    public String getLastSei() {
        if (player != null)
            return player.getLastSei();
        return "";
    }

    @Override
    public void clearCallbacks() {
        if (player != null)
            player.clearCallbacks();
    }

    @Override
    public void setOnVideoOrientationChangeListener(OnVideoOrientationChangeListener listener) {
        orientationChangeListener = listener;
    }

    @Override
    public void setOnAudioVolumeChangeListener(OnAudioVolumeChangeListener listener) {
        this.audioVolumeChangeListener = listener;
    }

    @Override
    public void setConnectListener(ConnectListener connectListener) {
        this.connectListener = connectListener;
    }

    @Override
    public void resetLandscapeMode() {
        if (player != null)
            player.resetLandscapeMode();
    }

    @Override
    public void startSlaverFriendsConnect(String room, boolean pkFlag, String channelMid) {
        if (player != null)
            player.startSlaverFriendsConnect(room, pkFlag, channelMid);
    }

    @Override
    public void setLinkModel(int linkmodel) {
        if (player != null)
            player.setLinkModel(linkmodel);
    }

    @Override
    public void setScreenQuality(VideoQuality quality) {
        if (player != null)
            player.setScreenQuality(quality);
    }

    @Override
    public void setCustomLayout(Rect rect) {
        if (player != null)
            player.setCustomLayout(rect);
    }

    @Override
    public ijkMediaStreamer getStreamer() {
        return player != null ? player.getStreamer() : null;
    }

    @Override
    public void setPlayerVideoVisibilty(boolean isVisibly) {
        if (player != null)
            player.setPlayerVideoVisibilty(isVisibly);
    }

    @Override
    public void setDisplayMode(int mode) {
        if (player != null)
            player.setDisplayMode(mode);
    }

    @Override
    public int getBufferPercentage() {
        if (player != null)
            return player.getBufferPercentage();
        return 0;
    }

    @Override
    public int getState() {
        if (player != null)
            return player.getState();
        return 0;
    }

    @Override
    public void setConfiguration(Configuration config) {
        if (player != null)
            player.setConfiguration(config);
    }

    @Override
    public void setDataSource(String path) {
        if (player != null)
            player.setDataSource(path);
    }

    @Override
    public void setDataSource(Uri uri) {
        if (player != null)
            player.setDataSource(uri);
    }

    @Override
    public void setDataSource(LivePlayerInfo info, int playType, boolean useLastFrameWhenBuffering) {
        if (player != null)
            player.setDataSource(info, playType, useLastFrameWhenBuffering);
    }

    @Override
    public void setDataSource(LivePlayerInfo info, int playType) {
        // Defaults useLastFrameWhenBuffering to false.
        setDataSource(info, playType, false);
    }

    @Override
    public String getDataSource() {
        if (player != null)
            return player.getDataSource();
        return null;
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        if (player != null)
            player.setVolume(leftVolume, rightVolume);
    }

    @Override
    public boolean isPlaying() {
        if (player != null)
            return player.isPlaying();
        return false;
    }

    @Override
    public boolean isOnline() {
        if (player != null)
            return player.isOnline();
        return false;
    }

    @Override
    public void start() throws IllegalStateException {
        if (player != null)
            player.start();
    }

    @Override
    public void start(boolean bufferingEnable) throws IllegalStateException {
        if (player != null)
            player.start(bufferingEnable);
    }

    @Override
    public void seekTo(long msec) throws IllegalStateException {
        if (player != null)
            player.seekTo(msec);
    }

    @Override
    public void pause() throws IllegalStateException {
        if (player != null)
            player.pause();
    }

    @Override
    public void resume() throws IllegalStateException {
        if (player != null)
            player.resume();
    }

    @Override
    public boolean isInPlaybackState() {
        if (player != null)
            return player.isInPlaybackState();
        return false;
    }

    @Override
    public void stopPlayback() throws IllegalStateException {
        if (player != null)
            player.stopPlayback();
    }

    @Override
    public void reset() {
        if (player != null)
            player.reset();
    }

    @Override
    public void release() {
        if (player != null)
            player.release();
    }

    @Override
    public void setScreenOnWhilePlaying(boolean screenOn) {
        if (player != null)
            player.setScreenOnWhilePlaying(screenOn);
    }

    @Override
    public int getVideoWidth() {
        if (player != null)
            return player.getVideoWidth();
        return 0;
    }

    @Override
    public int getVideoHeight() {
        if (player != null)
            return player.getVideoHeight();
        return 0;
    }

    @Override
    public String getServerIpAddr() {
        if (player != null)
            return player.getServerIpAddr();
        return null;
    }

    @Override
    public void setRate(float speed) {
        if (player != null)
            player.setRate(speed);
    }

    @Override
    public long getCurrentPosition() {
        if (player != null)
            return player.getCurrentPosition();
        return 0;
    }

    @Override
    public long getCurrentPts() {
        if (player != null)
            return player.getCurrentPts();
        return 0;
    }

    @Override
    public long getDuration() {
        if (player != null)
            return player.getDuration();
        return 0;
    }

    @Override
    public void onStateChanged(int oldState, int newState) {
        if (player != null)
            player.onStateChanged(oldState, newState);
    }

    @Override
    public void setController(IPlayerController controller) {
        // Kept even when no player is set, so replacePlayer can hand it to the next player.
        this.controller = controller;

        if (player != null)
            player.setController(controller);
    }

    @Override
    public IPlayerController getController() {
        // Returns the inner player's controller, not the cached field, and null when no player is
        // set.
        if (player != null)
            return player.getController();

        return null;
    }

    @Override
    public void addListener(IPlayer.PlayerListener listener) {
        // Unlike JSON callbacks, player listeners go to the current inner player only and are not
        // carried over when it is replaced. With no player the call is dropped.
        if (player != null)
            player.addListener(listener);
    }

    @Override
    public void removeListener(IPlayer.PlayerListener listener) {
        if (player != null)
            player.removeListener(listener);
    }

    @Override
    public Rect getPlayerRect() {
        if (player != null)
            return player.getPlayerRect();
        return null;
    }

    @Override
    public void addJsonDataCallback(IPlayer.JsonDateCallback callback) {
        // Subscriptions live on this wrapper, not on the inner player, so they outlast
        // replacePlayer.
        jsonDataCallbacks.addObserver(callback);
    }

    @Override
    public void removeJsonDataCallback(IPlayer.JsonDateCallback callback) {
        jsonDataCallbacks.removeObserver(callback);
    }

    @Override
    public void microConnect(LivePlayerInfo info, boolean reConnect) {
        if (player != null)
            ((IOnline) player).microConnect(info, reConnect);
    }

    @Override
    public void microDisconnect(LivePlayerInfo info, int reason) {
        // Forwarded only when the inner player also implements IOnline; otherwise nothing happens.
        if (player != null && player instanceof IOnline)
            ((IOnline) player).microDisconnect(info, reason);
    }

    @Override
    public void microSwithPlayer(LivePlayerInfo info) {
        if (player != null && player instanceof IOnline)
            ((IOnline) player).microSwithPlayer(info);
    }

    @Override
    public void microDisconnectForRelease(LivePlayerInfo info, int reason) {
        if (player != null && player instanceof IOnline)
            ((IOnline) player).microDisconnectForRelease(info, reason);
    }

    @Override
    public void uploadLocalVideo(boolean enable) {
        if (player != null)
            player.uploadLocalVideo(enable);
    }

    @Override
    public void mixAndSetSubVideoPos(long mixPos, String url, boolean isUrlReset) {
        if (player != null)
            player.mixAndSetSubVideoPos(mixPos, url, isUrlReset);
    }

    @Override
    public void startSurroundMusicEx(String path, boolean playMusic, boolean startPushEvent, int publishDelay) {
        if (player != null)
            player.startSurroundMusicEx(path, playMusic, startPushEvent, publishDelay);
    }

    @Override
    public void stopSurroundMusic() {
        if (player != null)
            player.stopSurroundMusic();
    }

}
