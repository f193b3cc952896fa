/*
 * Defines the player contract that ILivePlayer builds on: setting the data source in several
 * forms, transport controls, position and buffering queries, display mode and controller wiring.
 * State is exposed as the integer STATE_ constants, both through getState and through
 * onStateChanged, and PlayerListener mirrors the old/new signature of onStateChanged.
 */
package com.talvetra.pelrovel.media.player;

import android.graphics.Rect;
import android.net.Uri;

import com.talvetra.pelrovel.media.player.bean.LivePlayerInfo;

public interface IPlayer {

    // Player states
    int STATE_ERROR = -1;
    /**
     * STATE_ERROR is the only negative value; the other states run from 0 to 9.
     */
    int STATE_IDLE = 0;
    int STATE_PREPARING = 1;
    int STATE_PREPARED = 2;
    int STATE_PLAYING = 3;
    int STATE_PAUSED = 4;
    int STATE_STOPPED = 5;
    int STATE_COMPLETED = 6;
    int STATE_BUFFERING = 7;
    int STATE_SEEKING = 8;
    int STATE_RELEASED = 9;

    // Display modes
    int DISPLAY_MODE_ORIGINAL = 0;
    /**
     * These match CommVideoView's MODE_ constants, name for name and value for value.
     */
    int DISPLAY_MODE_FIT_HEIGHT = 1;
    int DISPLAY_MODE_FILL = 2;
    int DISPLAY_MODE_FIT_WIDTH = 3;

    void start(boolean onMic) throws IllegalStateException;

    public void start() throws IllegalStateException;

    void stopPlayback() throws IllegalStateException;

    /**
     * setDataSource comes in four forms: a LivePlayerInfo with a play type, the same with a
     * boolean reusePreProxy flag, a plain path string, or a Uri.
     */
    void setDataSource(LivePlayerInfo livePlayerInfo, int l);

    void setDataSource(LivePlayerInfo livePlayerInfo, int playType, boolean reusePreProxy);

    void seekTo(long l) throws IllegalStateException;

    long getDuration();

    void pause() throws IllegalStateException;

    String getDataSource();

    long getCurrentPosition();

    void resume() throws IllegalStateException;

    int getBufferPercentage();

    void setDataSource(String path);

    void reset();

    void release();

    int getState();

    void setVolume(float l, float r);

    long getCurrentPts();

    void setScreenOnWhilePlaying(boolean screen);

    int getVideoWidth();

    int getVideoHeight();

    void setDisplayMode(int DISPLAY_MODE_FILL);

    IPlayerController getController();

    void setController(IPlayerController controller);

    boolean isInPlaybackState();

    boolean isPlaying();

    void addListener(PlayerListener playerListener);

    void removeListener(PlayerListener playerListener);

    void onStateChanged(int oldState, int newState);

    String getServerIpAddr();

    boolean isOnline();

    Rect getPlayerRect();

    void setConfiguration(Configuration newConfig);

    void setDataSource(Uri sideUri);

    void addJsonDataCallback(JsonDateCallback jsonDateCallback);

    void removeJsonDataCallback(JsonDateCallback jsonDateCallback);

    void setRate(float step);

    interface JsonDateCallback {

        void onCallback(String data);
    }

    /**
     * Its state callback takes the same old/new STATE_ pair as IPlayer.onStateChanged, and
     * buffering arrives as a percentage, like getBufferPercentage.
     */
    interface PlayerListener {

        abstract void onStateChanged(int oldState, int newState);

        abstract void onBufferingUpdate(int percent);

    }
}
