package com.talvetra.moment.mediautils;

/**
 * Stand-in for the video recorder engine's MediaSource (native media and GL code): the members the recorder
 * calls, doing no media work.
 */
public class MediaSource {

    public long getDuration() {
        return 0;
    }
}
