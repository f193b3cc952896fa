package com.talvetra.moment.mediautils.cmds;

import java.util.List;

/**
 * The video part of an edit: the pieces to keep, the speed changes and the filters.
 */
public class VideoEffects {
    private List<VideoCut> videoCuts;
    private List<TimeRangeScale> timeRangeScales;
    private List<VideoFilter> videoFilters;

    public List<VideoCut> getVideoCuts() {
        return videoCuts;
    }

    public List<TimeRangeScale> getTimeRangeScales() {
        return timeRangeScales;
    }

    public List<VideoFilter> getVideoFilters() {
        return videoFilters;
    }
}
