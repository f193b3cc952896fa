package com.talvetra.pelrovel.foundation.eventcenter.event;

/**
 * Carries the mute state and emotion of a make-friends link preview; all stay unset unless a poster sets them.
 */
public class MFUserPreviewEvent extends BaseEvent {
}
