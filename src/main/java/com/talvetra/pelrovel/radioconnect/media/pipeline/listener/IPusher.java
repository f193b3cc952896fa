package com.talvetra.pelrovel.radioconnect.media.pipeline.listener;

/**
 * Implemented by AbsBasePusher.
 */
public interface IPusher {
}
