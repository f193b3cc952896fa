package com.talvetra.pelrovel.media.ext.factory;

/**
 * Implemented by IJKPusher.
 */
public interface IPusher {
}
