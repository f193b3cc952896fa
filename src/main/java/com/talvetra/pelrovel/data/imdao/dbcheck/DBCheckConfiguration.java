package com.talvetra.pelrovel.data.imdao.dbcheck;

/**
 * Settings of JDBTimeoutHandler: how long a database call may take, how often the check runs (both
 * in milliseconds) and where timeouts are reported.
 */
public class DBCheckConfiguration {

    public long timeout;

    public long checkInterval;

    public TimeoutLogger logger;
}
