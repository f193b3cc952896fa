/*
 * Satisfies the analytics bridge interface without recording anything; every method body is empty,
 * so sessions, events, exceptions and custom logs are discarded.
 */
package com.talvetra.pelrovel.bridge.impl;

import android.content.ContentValues;

import com.talvetra.pelrovel.bridge.FabricHelperBridger;

import java.util.Objects;

/**
 * @deprecated don't use any longer
 */
@Deprecated
public class FabricHelperBridgerImpl implements FabricHelperBridger {

    public FabricHelperBridgerImpl() {
    }

    private void traceContentViewChangeEvent(String screenName, String trigger, String target, ContentValues attributes) {
    }

    private void traceKeyMetricsEvent(String metrics, ContentValues value) {
    }


    @Override
    public void traceUserSession(String channel, String type) {

    }

    @Override
    public void logEvent(String eventName, ContentValues attributes, Object... params) {
        // This is the only effect in the class: a null eventName throws NullPointerException,
        // while attributes and params are never read.
        Objects.requireNonNull(eventName);
    }

    @Override
    public void logException(Throwable throwable) {

    }

    @Override
    public void logCustom(String eventName) {
    }

    @Override
    public void logEventAppUpdate(final String channel) {
    }

}
