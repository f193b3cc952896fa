/*
 * Carries one anchor flag set at construction; with no setter, it stays as given.
 */
package com.talvetra.pelrovel.foundation.eventcenter.event;

public class HeaderAvatarClickEvent extends BaseEvent {
    private boolean anchor = false;

    public HeaderAvatarClickEvent(boolean isAnchor) {
        anchor = isAnchor;
    }

    public boolean isAnchor() {
        return anchor;
    }
}
