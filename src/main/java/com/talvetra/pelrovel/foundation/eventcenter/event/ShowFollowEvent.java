/*
 * Mutable event pairing a name with a following flag. Both come from the constructor and can be
 * replaced through setters, and neither is checked.
 */
package com.talvetra.pelrovel.foundation.eventcenter.event;

public class ShowFollowEvent extends BaseEvent {
    public ShowFollowEvent(String name, boolean following) {
        this.name = name;
        this.following = following;
    }

    String name;

    boolean following;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isFollowing() {
        return following;
    }

    public void setFollowing(boolean following) {
        this.following = following;
    }
}
