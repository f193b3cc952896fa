package com.talvetra.pelrovel.radioconnect.media.pipeline.listener;

/**
 * Implemented by ConnectPusher.
 */
public interface IConnectPusher {
}
