package com.talvetra.referee.configs;

/**
 * Decides when the referee's host list is fetched again.
 */
public interface IUpdateChecker {

    boolean shouldUpdate(long lastUpdateTime, long intervalMs);
}
