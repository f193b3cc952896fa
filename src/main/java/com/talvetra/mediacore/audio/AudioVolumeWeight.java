package com.talvetra.mediacore.audio;

/**
 * The speaking volume of one user of a link-mic session.
 */
public class AudioVolumeWeight {
    public long uid;
    public float volume;
}
