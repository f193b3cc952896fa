/*
 * Carries whether the gift menu should show and which tab index to use, both fixed at construction
 * with no setters.
 */
package com.talvetra.pelrovel.foundation.eventcenter.event;

public class GiftMenuShowEvent extends BaseEvent {
    boolean show;
    int tabIndex;

    public GiftMenuShowEvent(boolean isShow, int tabIndex) {
        this.show = isShow;
        this.tabIndex = tabIndex;
    }

    public boolean isShow() {
        return show;
    }

    public int getTabIndex() {
        return tabIndex;
    }
}
