package com.talvetra.referee.configs;

/**
 * Updates once the interval has passed since the last update.
 */
public class DefaultUpdateChecker implements IUpdateChecker {

    @Override
    public boolean shouldUpdate(long lastUpdateTime, long intervalMs) {
        return System.currentTimeMillis() - lastUpdateTime > intervalMs;
    }
}
