/*
 * Carries one boolean link type, read with getLinkType and replaceable with setLinkType after
 * construction.
 */
package com.talvetra.pelrovel.foundation.eventcenter.event;

public class ConnectLinkTypeEvent extends BaseEvent {
    boolean linkType;

    public ConnectLinkTypeEvent(boolean linkType) {
        this.linkType = linkType;
    }

    public boolean getLinkType() {
        return linkType;
    }

    public void setLinkType(boolean linkType) {
        this.linkType = linkType;
    }

}
