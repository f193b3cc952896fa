/*
 * Wraps a swappable live player in a FrameLayout, so callers keep one view and one player API
 * while the underlying player changes. bindRawPlayer puts forwarding listeners on the new player;
 * these read this wrapper's listener fields each time an event fires. It also makes the player's
 * view fill the frame and tells raw-player-change observers, and clearRawPlayer undoes that
 * wiring. Most ILivePlayer and IOnline calls are forwarded only while a player is bound. Size
 * changes and every layout pass run relayoutPlayer, which sets a custom display rectangle for a
 * few specific video sizes.
 */
package com.talvetra.pelrovel.gui.activities.live.palyer;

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
import com.talvetra.pelrovel.foundation.PelrovelLog.PelrovelLog;
import com.talvetra.pelrovel.foundation.util.Log4Android;
import com.talvetra.pelrovel.foundation.util.ObserverListenHelper;
import com.talvetra.pelrovel.media.ext.utils.Flow;
import com.talvetra.pelrovel.media.player.Configuration;
import com.talvetra.pelrovel.media.player.ILivePlayer;
import com.talvetra.pelrovel.media.player.IOnline;
import com.talvetra.pelrovel.media.player.IPlayer;
import com.talvetra.pelrovel.media.player.IPlayerController;
import com.talvetra.pelrovel.media.player.IjkLivePlayer;
import com.talvetra.pelrovel.media.player.bean.LivePlayerInfo;

import tv.danmaku.ijk.media.streamer.ijkMediaStreamer;

/**
 * Serves both as the player API for callers and as the JSON data callback registered on each bound
 * raw player. One instance can therefore relay raw-player JSON to its own observer list.
 */
public class DecoratePlayer extends FrameLayout implements ILivePlayer, IOnline, IPlayer.JsonDateCallback {
    /**
     * Bound raw player, or null; only bindRawPlayer sets it and clearRawPlayer nulls it. The
     * object must also be a View, because bindRawPlayer casts it in order to add it as a child.
     */
    ILivePlayer mPlayer;
    /**
     * Prefix for the connect-event log lines written by the forwarder in bindRawPlayer.
     */
    private final String TAG = "llc->";

    /**
     * Single listener set through setOnVideoSizeChanged. On each size change it is called before
     * the observers in mOnVideoSizeChangeListeners.
     */
    ILivePlayer.OnVideoSizeChangedListener mOnVideoSizeChangeListener;
    ObserverListenHelper<ILivePlayer.OnVideoSizeChangedListener> mOnVideoSizeChangeListeners = new ObserverListenHelper<>();

    /**
     * JSON callbacks are held here rather than on the raw player, so they stay registered when
     * bindRawPlayer swaps players.
     */
    ObserverListenHelper<IPlayer.JsonDateCallback> mJsonSateCallbacks = new ObserverListenHelper<>();

    /**
     * Notified at the end of each bindRawPlayer call that receives a non-null player.
     */
    ObserverListenHelper<OnRawPlayerChangeListener> mOnRawPlayerChangeListeners = new ObserverListenHelper<>();

    /**
     * The forwarders installed in bindRawPlayer read these listener fields when an event fires.
     * Setting them before or after binding therefore both take effect, and a null field means the
     * event is dropped.
     */
    ILivePlayer.RenderingStartListener mRenderingStartListener;
    ILivePlayer.OnLiveEndListener mOnLiveEndListener;
    ILivePlayer.LogicListener mLogicListener;
    ILivePlayer.OnVideoOrientationChangeListener mOnVideoOrientationChangeListener;
    ILivePlayer.OnAudioVolumeChangeListener mAudioVolumeListener;
    ILivePlayer.ConnectListener mConnectListener;
    /**
     * Controller kept across bindings. setController sets it, bindRawPlayer re-reads it from each
     * new player, and clearRawPlayer leaves it alone, so the next player bound is given it again.
     */
    IPlayerController mPlayerController;

    /**
     * Receives the newly bound raw player after bindRawPlayer has installed its forwarders and
     * added its view.
     */
    public interface OnRawPlayerChangeListener {
        void onRawPlayerChange(ILivePlayer newPlayer);
    }

    /**
     * Standard View constructors; no player is bound until bindRawPlayer is called.
     */
    public DecoratePlayer(@NonNull Context context) {
        super(context);
    }

    public DecoratePlayer(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public DecoratePlayer(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public DecoratePlayer(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void registerOnRawPlayerChangeListener(OnRawPlayerChangeListener listener) {
        mOnRawPlayerChangeListeners.addObserver(listener);
    }

    public void unregisterOnRawPlayerChangeListener(OnRawPlayerChangeListener listener) {
        mOnRawPlayerChangeListeners.removeObserver(listener);
    }

    /**
     * Replaces the bound raw player. Any earlier player is cleared first, so passing null simply
     * unbinds. Otherwise each event type gets a forwarding listener, the controller is reconciled,
     * the player view is moved into this frame and change observers are told.
     */
    public void bindRawPlayer(ILivePlayer player) {
        if (mPlayer != null) {
            clearRawPlayer();
        }
        mPlayer = player;
        if (mPlayer == null) {
            return;
        }
        // Each forwarder looks up the wrapper's listener field at event time instead of capturing
        // the current value here.
        mPlayer.setRenderingStartListener(new RenderingStartListener() {
            @Override
            public void onRenderingStart() {
                if (mRenderingStartListener != null) {
                    mRenderingStartListener.onRenderingStart();
                }
            }
        });

        mPlayer.setOnLiveEndListener(new OnLiveEndListener() {
            @Override
            public void onLiveEnd() {
                if (mOnLiveEndListener != null) {
                    mOnLiveEndListener.onLiveEnd();
                }
            }
        });

        mPlayer.setLogicListener(new LogicListener() {
            @Override
            public void showDialog(String title, String text, DialogInterface.OnClickListener onClick) {
                if (mLogicListener != null) {
                    mLogicListener.showDialog(title, text, onClick);
                }
            }
        });

        mPlayer.setOnVideoOrientationChangeListener(new OnVideoOrientationChangeListener() {
            @Override
            public void onVideoOrientationChanged(boolean landscape) {
                if (mOnVideoOrientationChangeListener != null) {
                    mOnVideoOrientationChangeListener.onVideoOrientationChanged(landscape);
                }
            }
        });

        // Each connect event is logged with TAG and then forwarded; onDisConnected logs only pk,
        // not tip.
        mPlayer.setConnectListener(new ConnectListener() {

            @Override
            public void onJoinSuccess(long uid) {
                Log4Android.info(TAG, "onJoinSuccess.." + uid);
                if (mConnectListener != null) {
                    mConnectListener.onJoinSuccess(uid);
                }
            }

            @Override
            public void onJoinFail(long uid) {
                Log4Android.info(TAG, "onJoinFail.." + uid);
                if (mConnectListener != null) {
                    mConnectListener.onJoinFail(uid);
                }
            }


            @Override
            public void onChannelAdd(int uid, SurfaceView sv) {
                Log4Android.info(TAG, "onChannelAdd.." + uid + "<>" + sv);
                if (mConnectListener != null) {
                    mConnectListener.onChannelAdd(uid, sv);
                }
            }

            @Override
            public void onChannelRemove(int uid) {
                Log4Android.info(TAG, "onChannelRemove.." + uid);
                if (mConnectListener != null) {
                    mConnectListener.onChannelRemove(uid);
                }
            }

            @Override
            public void onConnected(boolean oldPk) {
                Log4Android.info(TAG, "onConnected.." + oldPk);
                if (mConnectListener != null) {
                    mConnectListener.onConnected(oldPk);
                }
            }

            @Override
            public void onDisConnected(boolean pk, int tip) {
                Log4Android.info(TAG, "onDisConnected.." + pk);
                if (mConnectListener != null) {
                    mConnectListener.onDisConnected(pk, tip);
                }
            }

            @Override
            public void onTrySwitchPlayer(int type) {
                Log4Android.info(TAG, "onTrySwitchPlayer.." + type);
                if (mConnectListener != null) {
                    mConnectListener.onTrySwitchPlayer(type);
                }
            }
        });
        // Registers this wrapper, so onCallback relays the player's JSON to every callback in
        // mJsonSateCallbacks.
        mPlayer.addJsonDataCallback(this);

        // If this wrapper holds a controller that differs from the new player's own, the new
        // player is given it. The field is then re-read, so it matches what the player reports;
        // when no controller was held, that is the player's own controller.
        if (mPlayerController != null && mPlayerController != mPlayer.getController()) {
            mPlayer.setController(mPlayerController);
        }
        mPlayerController = mPlayer.getController();

        mPlayer.setOnAudioVolumeChangeListener(new OnAudioVolumeChangeListener() {
            @Override
            public void onAudioVolumeChange(AudioVolumeWeight[] audiovolumeweight, int totalVolume) {
                if (mAudioVolumeListener != null) {
                    mAudioVolumeListener.onAudioVolumeChange(audiovolumeweight, totalVolume);
                }
            }
        });

        // On each size change the single listener runs first, then every added observer, and then
        // relayoutPlayer recomputes the rectangle for the new size.
        mPlayer.setOnVideoSizeChanged(new OnVideoSizeChangedListener() {
            @Override
            public void sizeChange(final int width, final int height) {
                if (mOnVideoSizeChangeListener != null) {
                    mOnVideoSizeChangeListener.sizeChange(width, height);
                }
                mOnVideoSizeChangeListeners.notifyObservers(new ObserverListenHelper.Call<OnVideoSizeChangedListener>() {
                    @Override
                    public void onCall(OnVideoSizeChangedListener listener) {
                        listener.sizeChange(width, height);
                    }
                });
                relayoutPlayer();
            }
        });

        // The cast requires the raw player to be a View. A view held by another parent is detached
        // before being added here. A view already inside this frame is left as is. The -1, -1
        // values are MATCH_PARENT for width and height.
        View playerView = (View) mPlayer;
        if (playerView.getParent() != null && playerView.getParent() != this) {
            ((ViewGroup) playerView.getParent()).removeView(playerView);
            addView(playerView, new ViewGroup.LayoutParams(-1, -1));
        } else if (playerView.getParent() == null) {
            addView(playerView, new ViewGroup.LayoutParams(-1, -1));
        }
        // Observers run after the wiring and view insertion, so the player they receive is already
        // attached.
        mOnRawPlayerChangeListeners.notifyObservers(new ObserverListenHelper.Call<OnRawPlayerChangeListener>() {
            @Override
            public void onCall(OnRawPlayerChangeListener listener) {
                listener.onRawPlayerChange(mPlayer);
            }
        });
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        relayoutPlayer();
    }

    /**
     * Picks a custom display rectangle for the bound player from the video size and this view's
     * size. The logging lines record both sizes before the choice is made.
     */
    private void relayoutPlayer() {
        PelrovelLog.debug("spr_ypt", "DecoratePlayer==> relayoutPlayer videoWidth=" + getVideoWidth());
        PelrovelLog.debug("spr_ypt", "DecoratePlayer==> relayoutPlayer videoHeight=" + getVideoHeight());
        Flow.getInstance().logFlow(getClass(), "relayoutPlayer->videoWidth:" + getVideoWidth() + ",videoHeight:" + getVideoHeight());
        Flow.getInstance().logFlow(getClass(), "relayoutPlayer->width:" + getWidth() + ",height:" + getHeight());
         // Because || binds loosest, a video height of 416 enters this branch whatever the width.
         // Otherwise the width must be 540 or 544 and the height 402 or 404.
         if ((getVideoWidth() == 540 || getVideoWidth() == 544) && (getVideoHeight() == 402 || getVideoHeight() == 404) || getVideoHeight() == 416) {//新PK 推有效部分
             Flow.getInstance().logFlow(getClass(), "relayoutPlayer->新PK 推有效部分:");
            // width is the width a 352:640 frame would have at this view's full height.
            int height = getHeight();
            int width = (int) (height * 352 / 640.f);
            // A wide enough view (width/height at least 0.55) fits the frame to the view width and
            // centres it vertically. The band starts 0.2175 of the frame height down and spans
            // 0.409 of it. Example: 1080x1920 gives newheight 1963 and an offset of (1920-1963)/2
            // = -21 by integer division, so Rect(0, 405, 1080, 1208).
            if ((float) getWidth() / getHeight() >= 0.55f) {
                Flow.getInstance().logFlow(getClass(), "relayoutPlayer->新PK 推有效部分:1");
                int newwidth = getWidth();
                int newheight = (int) (getWidth() * 640 / 352.f);
                mPlayer.setCustomLayout(new Rect(0, (int) (0.2175f * newheight + (getHeight() - newheight) / 2), newwidth, (int) (0.2175f * newheight + (getHeight() - newheight) / 2 + 0.409f * newheight)));
            } else {
                // A narrow view uses the height-derived width, centred horizontally, so left goes
                // negative and the video overflows both sides. The band height keeps a 402:540
                // ratio to width. Example: 720x1440 gives width 792 and Rect(-36, 313, 756, 902).
                int left = -(width - getWidth()) / 2;
                int right = getWidth() + (width - getWidth()) / 2;
                int top = (int) (0.2175f * height);
                int bottom = (int) (top + width * 402 / 540f);
                Flow.getInstance().logFlow(getClass(), "relayoutPlayer->新PK 推有效部分2:" + "layoutWidth:" + width + ", getWidth():" + getWidth() + ",left:" + left + ",top:" + top + ",right:" + right + ",bottom:" + bottom);
                mPlayer.setCustomLayout(new Rect(left, top, right, bottom));
            }
        }
        else if (getVideoWidth() == 528 && getVideoHeight() == 564) {
            // A 528x564 video uses the same 352:640 frame. Its band starts 0.0532 of the frame
            // height down and spans 564/960 of it; newheight * 564 / 960 is integer arithmetic.
            // Example: 1080x1920 gives Rect(0, 83, 1080, 1236).
            int height = getHeight();
            int width = (int) (height * 352 / 640.f);
            if ((float) getWidth() / getHeight() >= 0.55f) {
                int newwidth = getWidth();
                int newheight = (int) (getWidth() * 640 / 352.f);
                mPlayer.setCustomLayout(new Rect(0, (int) (0.0532f * newheight) + (getHeight() - newheight) / 2, newwidth, (int) (0.0532f * newheight + (getHeight() - newheight) / 2 + newheight * 564 / 960)));
            } else {
                // The narrow-view case also shifts right by 0.0228 of the frame width after
                // centring. Example: 720x1440 gives width 792, left (int)18.06 - 36 = -18, and
                // Rect(-18, 76, 774, 922).
                mPlayer.setCustomLayout(new Rect((int)(0.0228f*width)+(getWidth() - width) / 2, (int) (0.0532f * height), (int)(0.0228f*width)+(getWidth() - width) / 2 + width, (int) (0.0532f * height + height * 564 / 960)));
            }
        } else {
            // Any other size resets the custom layout to null. When no player is bound, both video
            // sizes read 0, so this is the branch taken.
            setCustomLayout(null);
        }
    }

    /**
     * Detaches the bound player. Every forwarder from bindRawPlayer is replaced with null, the
     * JSON relay is removed, the player's video is made visible again and its controller is
     * dropped. Then every child of this frame is removed, not only the player view.
     * mPlayerController and all observer lists stay, so the next bindRawPlayer restores them. Does
     * nothing when no player is bound.
     */
    public void clearRawPlayer() {
        if (mPlayer == null) {
            return;
        }
        mPlayer.setRenderingStartListener(null);
        mPlayer.setOnLiveEndListener(null);
        mPlayer.setLogicListener(null);
        mPlayer.setOnVideoOrientationChangeListener(null);
        mPlayer.setConnectListener(null);
        mPlayer.setOnAudioVolumeChangeListener(null);
        mPlayer.removeJsonDataCallback(this);
        mPlayer.setPlayerVideoVisibilty(true);
        mPlayer.setController(null);
        mPlayer.setOnVideoSizeChanged(null);
        mPlayer = null;
        removeAllViews();
    }

    /**
     * Relays JSON from the bound raw player to every callback added through addJsonDataCallback.
     */
    @Override
    public void onCallback(final String json) {
        mJsonSateCallbacks.notifyObservers(new ObserverListenHelper.Call<JsonDateCallback>() {
            @Override
            public void onCall(JsonDateCallback listener) {
                listener.onCallback(json);
            }
        });
    }

    /**
     * Null when no player is bound.
     */
    public ILivePlayer getRawPlayer() {
        return mPlayer;
    }

    @Override
    public void setFakePlay(LivePlayerInfo info) {
        mPlayer.setFakePlay(info);
    }

    /**
     * Like most forwarding methods below, this does nothing when no player is bound.
     */
    @Override
    public void startPlay(LivePlayerInfo info) {
        if (mPlayer != null) {
            mPlayer.startPlay(info);
        }
    }

    @Override
    public void restartPlay() {
        if (mPlayer != null) {
            mPlayer.restartPlay();
        }
    }

    @Override
    public void resumePlay(LivePlayerInfo info) {

        if (mPlayer != null) {
            mPlayer.resumePlay(info);
        }
    }

    @Override
    public void pausePlay() {
        if (mPlayer != null) {
            mPlayer.pausePlay();
        }
    }

    /**
     * Returns null when unbound. The getters below fall back in the same way: 0 for numbers, false
     * for flags, null for objects and "" for getLastSei.
     */
    @Override
    public LivePlayerInfo getPlayerInfo() {
        if (mPlayer != null) {
            return mPlayer.getPlayerInfo();
        }
        return null;
    }

    /**
     * Only stored here; the forwarder installed by bindRawPlayer reads it at event time, so a
     * player bound later still reaches this listener.
     */
    @Override
    public void setRenderingStartListener(RenderingStartListener listener) {
        mRenderingStartListener = listener;
    }

    @Override
    public void setOnLiveEndListener(OnLiveEndListener listener) {
        mOnLiveEndListener = listener;
    }

    @Override
    public void setRenderMode(RenderMode mode) {
        if (mPlayer != null) {
            mPlayer.setRenderMode(mode);
        }
    }

    @Override
    public void setLogicListener(LogicListener listener) {
        mLogicListener = listener;
    }

    /**
     * Reports the current size straight away only when no listener was set before and the bound
     * player already gives a width above 0. In that case an IjkLivePlayer is also asked to lay out
     * its display. Replacing an existing listener, or passing null, skips this.
     */
    @Override
    public void setOnVideoSizeChanged(OnVideoSizeChangedListener listener) {
        if (mOnVideoSizeChangeListener == null) {
            if (getVideoWidth() > 0) {
                if (listener != null) {
                    listener.sizeChange(getVideoWidth(), getVideoHeight());
                    if (mPlayer != null && mPlayer instanceof IjkLivePlayer) {
                        ((IjkLivePlayer) mPlayer).layoutDisplay();
                    }
                    DebugLog.debug("zk", "layoutDisplay" + getVideoWidth() + "/" + getVideoHeight());
                }
            }
        }
        mOnVideoSizeChangeListener = listener;
    }

    /**
     * Observers added here stay across player swaps and are called after the single listener on
     * each size change.
     */
    public void addOnVideoSizeChangeListener(OnVideoSizeChangedListener listener) {
        mOnVideoSizeChangeListeners.addObserver(listener);
    }

    public void removeOnVideoSizeChangeListener(OnVideoSizeChangedListener listener) {
        mOnVideoSizeChangeListeners.removeObserver(listener);
    }

    @Nullable
    @Override
    public Activity getCurrActivity() {
        if (mPlayer != null) {
            return mPlayer.getCurrActivity();
        }
        return null;
    }

    @Override
    public int getPullType() {
        if (mPlayer != null) {
            return mPlayer.getPullType();
        }
        return 0;
    }

    /**
     * Returns the empty string rather than null when no player is bound.
     */
    @Override
    public String getLastSei() {
        if (mPlayer != null) {
            return mPlayer.getLastSei();
        }
        return "";
    }

    /**
     * Clears callbacks on the raw player only; listeners stored on this wrapper are kept.
     */
    @Override
    public void clearCallbacks() {
        if (mPlayer != null) {
            mPlayer.clearCallbacks();
        }
    }

    @Override
    public void setOnVideoOrientationChangeListener(OnVideoOrientationChangeListener listener) {
        mOnVideoOrientationChangeListener = listener;
    }


    @Override
    public void setOnAudioVolumeChangeListener(OnAudioVolumeChangeListener listener) {
        mAudioVolumeListener = listener;
    }

    @Override
    public void setConnectListener(ConnectListener listener) {
        mConnectListener = listener;
    }

    @Override
    public void resetLandscapeMode() {
        if (mPlayer != null) {
            mPlayer.resetLandscapeMode();
        }
    }

    @Override
    public void startSlaverFriendsConnect(String ukey, boolean enableAudio, String extra) {
        if (mPlayer != null) {
            mPlayer.startSlaverFriendsConnect(ukey, enableAudio, extra);
        }
    }

    @Override
    public void setLinkModel(int model) {
        if (mPlayer != null) {
            mPlayer.setLinkModel(model);
        }
    }

    @Override
    public void setScreenQuality(VideoQuality videoQuality) {
        if (mPlayer != null) {
            mPlayer.setScreenQuality(videoQuality);
        }
    }

    /**
     * relayoutPlayer's fallback branch also goes through this method to reset the layout with
     * null.
     */
    @Override
    public void setCustomLayout(Rect rect) {
        if (mPlayer != null) {
            mPlayer.setCustomLayout(rect);
        }
    }

    @Override
    public ijkMediaStreamer getStreamer() {
        if (mPlayer != null) {
           return mPlayer.getStreamer();
        }
        return null;
    }

    @Override
    public void setPlayerVideoVisibilty(boolean visibilty) {
        if (mPlayer != null) {
            mPlayer.setPlayerVideoVisibilty(visibilty);
        }
    }

    @Override
    public void setDisplayMode(int mode) {
        if (mPlayer != null) {
            mPlayer.setDisplayMode(mode);
        }
    }

    @Override
    public int getBufferPercentage() {
        if (mPlayer != null) {
            return mPlayer.getBufferPercentage();
        }
        return 0;
    }

    @Override
    public int getState() {
        if (mPlayer != null) {
            return mPlayer.getState();
        }
        return 0;
    }

    @Override
    public void setConfiguration(Configuration con) {
        if (mPlayer != null) {
            mPlayer.setConfiguration(con);
        }
    }

    @Override
    public void setDataSource(String path) {
        if (mPlayer != null) {
            mPlayer.setDataSource(path);
        }
    }

    @Override
    public void setDataSource(Uri mine) {
        if (mPlayer != null) {
            mPlayer.setDataSource(mine);
        }
    }

    @Override
    public void setDataSource(LivePlayerInfo playerInfo, int type, boolean reset) {
        if (mPlayer != null) {
            mPlayer.setDataSource(playerInfo, type, reset);
        }
    }

    /**
     * The two-argument form forwards with reset set to false.
     */
    @Override
    public void setDataSource(LivePlayerInfo mPlayerInfo, int runevn) {
        setDataSource(mPlayerInfo, runevn, false);
    }

    @Override
    public String getDataSource() {
        if (mPlayer != null) {
            return mPlayer.getDataSource();
        }
        return null;
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        if (mPlayer != null) {
            mPlayer.setVolume(leftVolume, rightVolume);
        }
    }

    @Override
    public boolean isPlaying() {
        if (mPlayer != null) {
            return mPlayer.isPlaying();
        }
        return false;
    }

    @Override
    public boolean isOnline() {
        if (mPlayer != null) {
            return mPlayer.isOnline();
        }
        return false;
    }



    @Override
    public void start() throws IllegalStateException {
        if (mPlayer != null) {
            mPlayer.start();
        }
    }

    @Override
    public void start(boolean foreStart) throws IllegalStateException {
        if (mPlayer != null) {
            mPlayer.start(foreStart);
        }

    }

    @Override
    public void seekTo(long mesc) throws IllegalStateException {
        if (mPlayer != null) {
            mPlayer.seekTo(mesc);
        }

    }


    @Override
    public void pause() throws IllegalStateException {
        if (mPlayer != null) {
            mPlayer.pause();
        }
    }

    @Override
    public void resume() throws IllegalStateException {
        if (mPlayer != null) {
            mPlayer.resume();
        }
    }


    @Override
    public boolean isInPlaybackState() {
        if (mPlayer != null) {
          return   mPlayer.isInPlaybackState();
        }
        return false;
    }

    @Override
    public void stopPlayback() throws IllegalStateException {
        if (mPlayer != null) {
            mPlayer.stopPlayback();
        }
    }

    @Override
    public void reset() {
        if (mPlayer != null) {
            mPlayer.reset();
        }
    }

    @Override
    public void release() {
        if (mPlayer != null) {
            mPlayer.release();
        }
    }

    @Override
    public void setScreenOnWhilePlaying(boolean screenOn) {
        if (mPlayer != null) {
            mPlayer.setScreenOnWhilePlaying(screenOn);
        }
    }

    @Override
    public int getVideoWidth() {
        if (mPlayer != null) {
            return mPlayer.getVideoWidth();
        }
        return 0;
    }

    @Override
    public int getVideoHeight() {
        if (mPlayer != null) {
            return mPlayer.getVideoHeight();
        }
        return 0;
    }


    @Override
    public String getServerIpAddr() {
        if (mPlayer != null) {
            return mPlayer.getServerIpAddr();
        }
        return null;
    }

    @Override
    public void setRate(float rate) {
        if (mPlayer != null) {
            mPlayer.setRate(rate);
        }
    }


    @Override
    public long getCurrentPosition() {
        if (mPlayer != null) {
            return mPlayer.getCurrentPosition();
        }
        return 0;
    }

    @Override
    public long getCurrentPts() {
        if (mPlayer != null) {
            return mPlayer.getCurrentPts();
        }
        return 0;
    }

    @Override
    public long getDuration() {
        if (mPlayer != null) {
            return mPlayer.getDuration();
        }
        return 0;
    }

    @Override
    public void onStateChanged(int state, int oldState) {
        if (mPlayer != null) {
            mPlayer.onStateChanged(state, oldState);
        }
    }

    /**
     * Stored even when no player is bound, so bindRawPlayer can pass it to the next player.
     */
    @Override
    public void setController(IPlayerController controller) {
        mPlayerController = controller;
        if (mPlayer != null) {
            mPlayer.setController(controller);
        }
    }

    /**
     * Reads the controller from the raw player, so this returns null when unbound even while
     * mPlayerController holds one.
     */
    @Override
    public IPlayerController getController() {
        if (mPlayer != null) {
            return mPlayer.getController();
        }
        return null;
    }

    /**
     * Player listeners go straight to the current raw player, so they do not carry over to a
     * player bound later, unlike JSON callbacks.
     */
    @Override
    public void addListener(IPlayer.PlayerListener listenr) {
        if (mPlayer != null) {
            mPlayer.addListener(listenr);
        }
    }


    @Override
    public void removeListener(IPlayer.PlayerListener listenr) {
        if (mPlayer != null) {
            mPlayer.removeListener(listenr);
        }
    }

    @Override
    public Rect getPlayerRect() {
        if (mPlayer != null) {
            return mPlayer.getPlayerRect();
        }
        return null;
    }

    /**
     * Kept in this wrapper's own list, so a callback can be registered before any player is bound
     * and stays across swaps.
     */
    @Override
    public void addJsonDataCallback(IPlayer.JsonDateCallback listenr) {
        mJsonSateCallbacks.addObserver(listenr);
    }

    @Override
    public void removeJsonDataCallback(IPlayer.JsonDateCallback listenr) {
        mJsonSateCallbacks.removeObserver(listenr);
    }

    @Override
    public void microConnect(LivePlayerInfo mRoomInfo, boolean mMicNeedVideo) {
        if(mPlayer!=null) {
            ((IOnline)mPlayer).microConnect(mRoomInfo, mMicNeedVideo);
        }
    }

    @Override
    public void microDisconnect(LivePlayerInfo mRoomInfo, int reason) {
        // Forwarded only when the bound player implements IOnline; otherwise nothing happens.
        if(mPlayer != null && mPlayer instanceof IOnline) {
            ((IOnline) mPlayer).microDisconnect(mRoomInfo, reason);
        }
    }

    @Override
    public void microSwithPlayer(LivePlayerInfo mRoomInfo) {
        if(mPlayer != null && mPlayer instanceof IOnline) {
            ((IOnline) mPlayer).microSwithPlayer(mRoomInfo);
        }
    }

    @Override
    public void microDisconnectForRelease(LivePlayerInfo mRoomInfo, int reason) {
        if(mPlayer != null && mPlayer instanceof IOnline) {
            ((IOnline) mPlayer).microDisconnectForRelease(mRoomInfo, reason);
        }
    }

    /**
     * The remaining methods forward to the raw player and do nothing when none is bound.
     */
    @Override
    public void uploadLocalVideo(boolean isUploadLocalVideo) {
        if (mPlayer != null) {
            mPlayer.uploadLocalVideo(isUploadLocalVideo);
        }
    }

    @Override
    public void mixAndSetSubVideoPos(long delayTime, String ktvId, boolean isForce) {
        if (mPlayer != null) {
            mPlayer.mixAndSetSubVideoPos(delayTime, ktvId, isForce);
        }
    }

    @Override
    public void startSurroundMusicEx(String path, boolean isLoopback, boolean muteLocalAudio, int playCount) {
        if (mPlayer != null) {
            mPlayer.startSurroundMusicEx(path, isLoopback, muteLocalAudio, playCount);
        }
    }

    @Override
    public void stopSurroundMusic() {
        if (mPlayer != null) {
            mPlayer.stopSurroundMusic();
        }
    }
}
