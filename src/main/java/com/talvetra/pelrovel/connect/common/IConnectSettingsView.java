package com.talvetra.pelrovel.connect.common;

/**
 * The settings panel a connect mode may offer the host; no mode offers one yet, so the creators
 * return null.
 */
public interface IConnectSettingsView {
}
