package com.dorviria.pub.implement.input;

import com.dorviria.piplineext.input.AidInput;
import com.dorviria.piplinemomoext.input.audio.ISurroundMusicExt;
import com.dorviria.pub.momoInterface.input.IIjkInputPipline;

/**
 * Stand-in for the media engine's player input (a video file or stream played into the
 * pipeline). It keeps the play position and volume; nothing is decoded.
 */
public class IjkInputPipline extends BaseInputPipline implements IIjkInputPipline {
    private final int type;
    private AidInput.OnPlayerStateCallback callback;
    private ISurroundMusicExt surroundMusic;
    private float volume = 1f;
    private long positionMs;
    private boolean started;

    public IjkInputPipline(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    @Override
    public void start() {
        started = true;
    }

    @Override
    public void release() {
        started = false;
        super.release();
    }

    @Override
    public void seekTo(long millSeconds) {
        positionMs = millSeconds;
    }

    @Override
    public void setPlayerStateCallback(AidInput.OnPlayerStateCallback callback) {
        this.callback = callback;
    }

    @Override
    public void setVolume(float volume) {
        this.volume = volume;
    }

    @Override
    public void setSurroundMusic(ISurroundMusicExt extensions) {
        this.surroundMusic = extensions;
    }

    @Override
    public long getDuration() {
        return 0;
    }

    @Override
    public long getPosition() {
        return positionMs;
    }
}
