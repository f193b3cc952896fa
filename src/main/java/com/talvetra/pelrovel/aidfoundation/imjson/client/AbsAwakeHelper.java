/*
 * Default wake-up hook held by AbsConnection; its synchronized wakeUp does nothing.
 */
package com.talvetra.pelrovel.aidfoundation.imjson.client;

public class AbsAwakeHelper {
    public synchronized void wakeUp(){}
}
