/*
 * Immutable holder for one RoomSettings radio announcement, set in the constructor with no setter.
 */
package com.talvetra.pelrovel.foundation.eventcenter.event;

import com.talvetra.pelrovel.api.beans.RoomSettings;

/**
 * 公告事件
 */
public class AnnoucementEvent extends BaseEvent {
    public AnnoucementEvent(RoomSettings.DataEntity.RadioAnnouncement announcement) {
        this.announcement = announcement;
    }
    public RoomSettings.DataEntity.RadioAnnouncement getAnnouncement() {
        return announcement;
    }
    /**
     * Null whenever the constructor was given null.
     */
    private RoomSettings.DataEntity.RadioAnnouncement announcement;
}
