package com.talvetra.pelrovel.radioconnect.media.pipeline.listener;

/**
 * Callback of the connect code.
 */
public interface IBasePusher {
}
