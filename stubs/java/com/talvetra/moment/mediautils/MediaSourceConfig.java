package com.talvetra.moment.mediautils;

/**
 * Stand-in for the video recorder engine's MediaSourceConfig (native media and GL code): the members the recorder
 * calls, doing no media work.
 */
public class MediaSourceConfig {

    public void addMediaSource(String p0, MediaSource p1) {
    }

    public void addTimeRange(String p0, int p1, int p2) {
    }

    public void addTimeRange(String p0, long p1, long p2) {
    }

    public void clearTimeRanges() {
    }

    public java.util.Map<String, MediaSource> getMediaSources() {
        return mediaSources;
    }

    public void release() {
    }

    private final java.util.Map<String, MediaSource> mediaSources = new java.util.HashMap<>();
}
