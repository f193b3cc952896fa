/*
 * A no-op awake hook whose synchronized method a subclass may override.
 */
package com.talvetra.pelrovel.foundation.imjson.client;

public class AbsAwakeHelper {

    public synchronized void awake() {

    }
}
