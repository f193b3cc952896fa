package com.talvetra.pelrovel.foundation.eventcenter.event;

/**
 * Tells the room whether the radio anchor went to the background, so the tip to the audience is
 * shown; isRadioAuthorTip carries the same flag.
 */
public class BackgroundTipsEvent extends BaseEvent {

    public boolean isBackground;
    public boolean isRadioAuthorTip;

    public BackgroundTipsEvent(boolean isBackground) {
        this.isBackground = isBackground;
        this.isRadioAuthorTip = isBackground;
    }
}
