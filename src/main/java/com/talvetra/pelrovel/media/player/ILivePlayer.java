/*
 * Extends the IPlayer contract with live-stream operations. These cover starting, pausing and
 * resuming play from a LivePlayerInfo, mixing background music, linking hosts through link modes
 * and friend connections, and exposing the underlying ijkMediaStreamer. Callers register the
 * nested listener interfaces through the matching setters. Those listeners report video size and
 * orientation, the end of a stream, the first rendered frame, audio volume and connection events.
 */
package com.talvetra.pelrovel.media.player;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.view.SurfaceView;

import com.talvetra.mediacore.audio.AudioVolumeWeight;
import com.talvetra.mediacore.strinf.VideoQuality;
import com.talvetra.pelrovel.media.player.bean.LivePlayerInfo;

import tv.danmaku.ijk.media.streamer.ijkMediaStreamer;

public interface ILivePlayer extends IPlayer {

    void uploadLocalVideo(boolean isNeed);

    void startSurroundMusicEx(String filePath, boolean repeat, boolean withVideo, int nVolume);

    void stopSurroundMusic();

    void setLinkModel(int mode);

    LivePlayerInfo getPlayerInfo();

    void setOnVideoSizeChanged(OnVideoSizeChangedListener listener);

    void setOnVideoOrientationChangeListener(OnVideoOrientationChangeListener l);


    void restartPlay();

    void pausePlay();

    /**
     * Resuming takes a LivePlayerInfo, unlike restartPlay, which takes no arguments.
     */
    void resumePlay(LivePlayerInfo playerInfo);

    void clearCallbacks();

    void setOnLiveEndListener(OnLiveEndListener originalCallback);

    void setRenderingStartListener(RenderingStartListener renderingStarterListener);

    String getLastSei();

    void startPlay(LivePlayerInfo livePlayerInfo);

    void setFakePlay(LivePlayerInfo livePlayerInfo);

    void setScreenQuality(VideoQuality quality);

    @Nullable
    Activity getCurrActivity();

    void setCustomLayout(Rect rect);

    void setConnectListener(ConnectListener connectListener);

    void setLogicListener(LogicListener logicListener);

    void setOnAudioVolumeChangeListener(OnAudioVolumeChangeListener onAudioVolumeChangeListener);

    int getPullType();

    void setPlayerVideoVisibilty(boolean visibilty);

    void resetLandscapeMode();

    void mixAndSetSubVideoPos(long livId, String toString, boolean state);

    void startSlaverFriendsConnect(String token, boolean _onMic, String lianmai);

    ijkMediaStreamer getStreamer();

    void setRenderMode(RenderMode mode);

    /**
     * Lets the player have its host show a dialog, given a title, a message and a click handler.
     */
    interface LogicListener {

        void showDialog(String title, String msg, DialogInterface.OnClickListener listener);
    }


    interface RenderingStartListener {

        void onRenderingStart();
    }

    interface OnLiveEndListener {

        void onLiveEnd();
    }

    interface OnVideoSizeChangedListener {

        void sizeChange(int mVideoWidth, int mVideoHeight);
    }

    interface OnVideoOrientationChangeListener {

        void onVideoOrientationChanged(boolean vertical);
    }

    interface OnAudioVolumeChangeListener {

        void onAudioVolumeChange(AudioVolumeWeight[] weights, int totalVolume);
    }

    /**
     * Reports the link-up lifecycle: the join outcome per channel, connect and disconnect with a
     * reason code, and channels added with the SurfaceView that renders them or removed.
     */
    interface ConnectListener {

        void onJoinSuccess(long channel);

        void onJoinFail(long channel);

        void onConnected(boolean connect);

        void onDisConnected(boolean connect, int reason);

        void onChannelAdd(int channel, SurfaceView renderView);

        void onChannelRemove(int channel);

        void onTrySwitchPlayer(int channel);
    }

    /**
     * Selects which Android view type setRenderMode uses for rendering.
     */
    enum RenderMode {
        SurfaceView,
        TextureView,
    }
}
