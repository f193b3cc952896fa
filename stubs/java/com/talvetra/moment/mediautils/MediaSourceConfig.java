package com.talvetra.moment.mediautils;

/**
 * Stand-in for the media engine's MediaSourceConfig (device/renderer code): only the members the pipeline code calls.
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
