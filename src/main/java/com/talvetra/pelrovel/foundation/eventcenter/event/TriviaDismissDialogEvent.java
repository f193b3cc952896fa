package com.talvetra.pelrovel.foundation.eventcenter.event;

/**
 * Has no payload; asks the trivia dialog to close.
 */
public class TriviaDismissDialogEvent extends BaseEvent {
}
