package com.talvetra.pelrovel.foundation.eventcenter.event;

import com.talvetra.pelrovel.api.beans.RoomProfile;

/**
 * The star picked in the header: selectedIndex and actionType hold its index, selectedStar and
 * starsEntity the star.
 */
public class UpdateObsSelectedStarEvent extends BaseEvent {

    public int selectedIndex;
    public int actionType;
    public RoomProfile.DataEntity.StarsEntity selectedStar;
    public RoomProfile.DataEntity.StarsEntity starsEntity;

    public UpdateObsSelectedStarEvent(int selectedIndex, RoomProfile.DataEntity.StarsEntity selectedStar) {
        this.selectedIndex = selectedIndex;
        this.actionType = selectedIndex;
        this.selectedStar = selectedStar;
        this.starsEntity = selectedStar;
    }
}
