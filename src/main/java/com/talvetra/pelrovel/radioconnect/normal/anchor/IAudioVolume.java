/*
 * Declares one callback that receives an array of per-speaker AudioVolumeWeight readings.
 */
package com.talvetra.pelrovel.radioconnect.normal.anchor;

import com.talvetra.mediacore.audio.AudioVolumeWeight;

public interface IAudioVolume {

    void onAudioVolumeIndication(AudioVolumeWeight[] volumes);
}
