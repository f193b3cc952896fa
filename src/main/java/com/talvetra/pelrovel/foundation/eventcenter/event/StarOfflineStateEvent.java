package com.talvetra.pelrovel.foundation.eventcenter.event;

/**
 * Whether the star is offline, and whether the anchor is online; the one-argument form leaves
 * anchorOnline false.
 */
public class StarOfflineStateEvent extends BaseEvent {

    private boolean offline;
    private boolean anchorOnline;

    public StarOfflineStateEvent(boolean offline) {
        this.offline = offline;
    }

    public StarOfflineStateEvent(boolean offline, boolean anchorOnline) {
        this.offline = offline;
        this.anchorOnline = anchorOnline;
    }

    public boolean isOffline() {
        return offline;
    }

    public boolean isAnchorOnline() {
        return anchorOnline;
    }
}
