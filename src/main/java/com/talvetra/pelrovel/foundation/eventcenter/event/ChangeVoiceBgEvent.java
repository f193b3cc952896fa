/*
 * Carries a new RoomSettings radio background, optionally tagged with its sender.
 */
package com.talvetra.pelrovel.foundation.eventcenter.event;

import com.talvetra.pelrovel.api.beans.RoomSettings;

public class ChangeVoiceBgEvent extends BaseEvent {
    /**
     * Replaced after construction only through setBackground.
     */
    private RoomSettings.DataEntity.RadioBackGroundItemEntity background;

    public ChangeVoiceBgEvent(RoomSettings.DataEntity.RadioBackGroundItemEntity background) {
        this.background = background;
    }

    public ChangeVoiceBgEvent(RoomSettings.DataEntity.RadioBackGroundItemEntity background, String who) {
        this.background = background;
        // Stores the sender tag in the inherited what field, which the one-argument constructor
        // leaves null.
        this.what = who;
    }

    public RoomSettings.DataEntity.RadioBackGroundItemEntity getBackground() {
        return background;
    }

    public void setBackground(RoomSettings.DataEntity.RadioBackGroundItemEntity background) {
        this.background = background;
    }
}
