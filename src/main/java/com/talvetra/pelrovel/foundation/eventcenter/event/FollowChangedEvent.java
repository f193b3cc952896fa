/*
 * Carries a user id and a followed flag, both set at construction and replaceable by setters.
 */
package com.talvetra.pelrovel.foundation.eventcenter.event;

public class FollowChangedEvent extends BaseEvent {
    String userId;
    boolean followed;

    public FollowChangedEvent(String userId, boolean followed) {
        this.userId = userId;
        this.followed = followed;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public boolean isFollowed() {
        return followed;
    }

    public void setFollowed(boolean followed) {
        this.followed = followed;
    }
}
