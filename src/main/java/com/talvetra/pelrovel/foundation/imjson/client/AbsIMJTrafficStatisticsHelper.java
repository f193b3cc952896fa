package com.talvetra.pelrovel.foundation.imjson.client;

/**
 * Set on a connection by whoever wants its traffic reported; the connection only holds it.
 */
public abstract class AbsIMJTrafficStatisticsHelper {
}
