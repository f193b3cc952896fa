/*
 * Event carrying a profile update type int; the constructor also sets the inherited what field to
 * the runtime class's simple name.
 */
package com.talvetra.pelrovel.foundation.eventcenter.event;

public class UserProfileUpdateNotifyEvent extends BaseEvent {
    public UserProfileUpdateNotifyEvent(int type) {
        what = getClass().getSimpleName();
        this.updateType = type;
    }

    private int updateType;

    public int getUpdateType() {
        return updateType;
    }

    public void setUpdateType(int updateType) {
        this.updateType = updateType;
    }
}
