package com.talvetra.moment.mediautils.cmds;

import java.util.List;

/**
 * The audio part of an edit: the original track's volume and the background music.
 */
public class AudioEffects {

    /** The original audio track. */
    public static class AudioSource {
        private float volume = 1f;

        public float getVolume() {
            return volume;
        }
    }

    private AudioSource audioSource;
    private List<AudioBackground> audioBackgrounds;

    public AudioSource getAudioSource() {
        return audioSource;
    }

    public List<AudioBackground> getAudioBackgrounds() {
        return audioBackgrounds;
    }
}
