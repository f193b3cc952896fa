/*
 * Carries the waiting users and a count, each given separately.
 */
package com.talvetra.pelrovel.foundation.eventcenter.event;

import java.util.List;

public class ConnectWaitCountChangeEvent extends BaseEvent {
    List<String> waitingUsers;
    int count;

    public ConnectWaitCountChangeEvent(List<String> waitingUsers, int count) {
        this.waitingUsers = waitingUsers;
        // The count is taken as passed and not derived from waitingUsers, so the two can differ,
        // for example a list of 2 with a count of 5.
        this.count = count;
    }

    public List<String> getWaitingUsers() {
        return waitingUsers;
    }

    public void setWaitingUsers(List<String> waitingUsers) {
        this.waitingUsers = waitingUsers;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
