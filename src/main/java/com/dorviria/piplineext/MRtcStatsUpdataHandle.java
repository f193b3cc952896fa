package com.dorviria.piplineext;

/**
 * Receives the statistics of a link-mic session; the engine stand-in reports none.
 */
public interface MRtcStatsUpdataHandle {
}
