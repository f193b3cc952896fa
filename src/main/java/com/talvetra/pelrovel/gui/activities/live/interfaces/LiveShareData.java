/*
 * Mutable holder passing the room profile, room settings and publish view between live-screen
 * parts. Each field stays null until its setter runs, and nothing here synchronizes access.
 */
package com.talvetra.pelrovel.gui.activities.live.interfaces;

import com.talvetra.pelrovel.api.beans.RoomProfile;
import com.talvetra.pelrovel.api.beans.RoomSettings;
import com.talvetra.pelrovel.media.publish.PublishView;

public class LiveShareData {
    /**
     * Kept as references, so later changes to these objects are seen by every holder of this
     * instance.
     */
    private RoomProfile.DataEntity mRoomProfile;
    private RoomSettings.DataEntity mRoomSettings;
    private PublishView mPublishView;

    public RoomProfile.DataEntity getRoomProfile() {
        return mRoomProfile;
    }

    public void setRoomProfile(RoomProfile.DataEntity mRoomProfile) {
        this.mRoomProfile = mRoomProfile;
    }

    public RoomSettings.DataEntity getRoomSettings() {
        return mRoomSettings;
    }

    public void setRoomSettings(RoomSettings.DataEntity mRoomSettings) {
        this.mRoomSettings = mRoomSettings;
    }

    public PublishView getPublishView() {
        return mPublishView;
    }

    public void setPublishView(PublishView mPublishView) {
        this.mPublishView = mPublishView;
    }
}
