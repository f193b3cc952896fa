package com.talvetra.pelrovel.foundation.eventcenter.event;

/**
 * Has no payload; posted when a music download changes state.
 */
public class MusicDownloadStateEvent extends BaseEvent {
}
