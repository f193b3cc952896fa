package com.talvetra.pelrovel.radioconnect.media.pipeline.listener;

/**
 * Implemented by MultiplePusher.
 */
public interface IMultiplePusher {
}
