/*
 * Carries one ranking position, stored as passed with no range check.
 */
package com.talvetra.pelrovel.foundation.eventcenter.event;

public class AuthorRankingPosEvent extends BaseEvent {
    public int position;

    public AuthorRankingPosEvent(int position) {
        this.position = position;
    }
}
