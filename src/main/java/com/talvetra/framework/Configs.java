package com.talvetra.framework;

/**
 * The app's directories and constants, which the app's own Configs supplies.
 */
public interface Configs {
}
