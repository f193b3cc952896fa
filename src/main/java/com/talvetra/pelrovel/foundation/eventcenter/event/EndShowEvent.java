/*
 * Carries a show-ending code; the no-argument constructor leaves it at the field's -1.
 */
package com.talvetra.pelrovel.foundation.eventcenter.event;

/**
 * 关闭直播间事件
 */
public class EndShowEvent  extends BaseEvent{
    public EndShowEvent() {
    }

    public EndShowEvent(int endcode) {
        endCode = endcode;
    }

    public int getEndCode() {
        return endCode;
    }

    public void setEndCode(int endCode) {
        this.endCode = endCode;
    }

    private int endCode = -1 ;
}
