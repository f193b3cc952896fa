package com.dorviria.piplinemomoext.input.audio;

import com.dorviria.pipline.MomoInterface.audio.ISurroundMusic;

/**
 * Background music with the push-side extras: the audio wrapper listener, muting of the local
 * microphone and release.
 */
public interface ISurroundMusicExt extends ISurroundMusic {

    void setAudioWrapperListener(ExtAudioWrapper.PushFilterAudioWrapperListener listener);

    void setLocalAudioMuted(boolean muted);

    void setMute(boolean muted);

    /** Switches the audio wrapper on or off. */
    void setWrapperEnabled(boolean enabled);

    void destroy();

    default void setPushFilterAudioWrapperListener(ExtAudioWrapper.PushFilterAudioWrapperListener listener) {
        setAudioWrapperListener(listener);
    }

    default void a(ExtAudioWrapper.PushFilterAudioWrapperListener listener) {
        setAudioWrapperListener(listener);
    }

    default void a(boolean enabled) {
        setWrapperEnabled(enabled);
    }

    default void b() {
        stop();
    }
}
