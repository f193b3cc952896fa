package com.talvetra.pelrovel.gui.activities.live.chat;

import com.talvetra.pelrovel.foundation.eventcenter.event.BaseEvent;

/**
 * Sent when the chat has had nothing to show for a while, so that the IM state gets checked.
 */
public class CheckImStateEvent extends BaseEvent {
}
