package com.dorviria.piplineext;

/**
 * Told the statistics of a link-mic session as they are updated.
 */
public interface MRtcStatsUpdataHandle {
    default void onStatsUpdate(String stats) {
    }
}
