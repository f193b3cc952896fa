package com.talvetra.pelrovel.connect.common;

/**
 * Implemented by TriviaModeAnchorCreator.
 */
public interface IAnchorModeCreator {
}
