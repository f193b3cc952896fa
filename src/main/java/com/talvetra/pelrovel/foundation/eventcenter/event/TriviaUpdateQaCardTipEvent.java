/*
 * Event carrying a count and whether a tip is visible. The two are independent, so a zero count
 * does not hide the tip by itself. Both are replaceable through setters.
 */
package com.talvetra.pelrovel.foundation.eventcenter.event;

public class TriviaUpdateQaCardTipEvent extends BaseEvent {
    public TriviaUpdateQaCardTipEvent(int count, boolean tipVisible) {
        this.count = count;
        this.tipVisible = tipVisible;
    }

    private int count;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public boolean isTipVisible() {
        return tipVisible;
    }

    public void setTipVisible(boolean tipVisible) {
        this.tipVisible = tipVisible;
    }

    private boolean tipVisible;
}
