package com.talvetra.framework.location;

/**
 * Marks where a location request starts and ends, for tracing.
 */
public interface IChainRecorder {

    void startRequestLocation();

    void endRequestLocation();
}
