/*
 * Declares a player-style input stage with start, seek, volume, duration, position and
 * surround-music hooks; the single default a only forwards to setPlayerStateCallback.
 */
package com.dorviria.pub.momoInterface.input;

import com.dorviria.piplineext.input.AidInput;
import com.dorviria.piplinemomoext.input.audio.ISurroundMusicExt;

public interface IIjkInputPipline extends IInputPipline {
    void start();
    void release();
    void seekTo(long millSeconds);

    void setPlayerStateCallback(AidInput.OnPlayerStateCallback callback);

    void setVolume(float volume);

    void setSurroundMusic(ISurroundMusicExt extensions);

    long getDuration();

    long getPosition();

    default void a(AidInput.OnPlayerStateCallback callback) {
        setPlayerStateCallback(callback);
    }
}
