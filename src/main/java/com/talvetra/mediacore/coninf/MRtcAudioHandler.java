package com.talvetra.mediacore.coninf;

import com.talvetra.mediacore.audio.AudioVolumeWeight;

/**
 * Told the volumes of the speakers of a link-mic session.
 */
public interface MRtcAudioHandler {
    void onAudioVolumeIndication(AudioVolumeWeight[] speakers, int totalVolume);
}
