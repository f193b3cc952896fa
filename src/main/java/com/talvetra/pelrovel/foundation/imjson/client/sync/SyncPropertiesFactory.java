package com.talvetra.pelrovel.foundation.imjson.client.sync;

/**
 * Held by a connection for its sync state; the room IM keeps no sync properties of its own.
 */
public class SyncPropertiesFactory {
}
