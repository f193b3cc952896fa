package com.talvetra.moment.mediautils;

/**
 * Stand-in for the media engine's MediaSource (device/renderer code): only the members the pipeline code calls.
 */
public class MediaSource {

    public long getDuration() {
        return 0;
    }
}
